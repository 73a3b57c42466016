/*
 * Shows a dialog fixed at 650×400 whose main panel displays NapocetPoukazekItemElement.result in
 * an ElementPanel. An OK button disposes the dialog. Texts come from localized messages under the
 * NapocetVydajovychPoukazek prefix.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class NapocetPoukazekDialog extends PostmistrDialog
{
	
	private Dimension fixSize = new Dimension(650, 400);
	private ElementPanel mainPanel = null;
	
	public NapocetPoukazekDialog(PostmistrFrame frame)
	{
		super(frame);

		setMinimumSize( fixSize );
		setPreferredSize( fixSize );
		
	}
		
	@Override
	protected String getDescHeading()
	{
		return getMessage("desc");
	}

	@Override
	protected SPIcon getIcon()
	{
		return PostmistrIcon.POUKAZKY_NAPOCET;
	}

	@Override
	protected JPanel getMainPanel()
	{
		// The panel shows NapocetPoukazekItemElement.result as it stands on the first call. Later
		// calls return the cached panel without reading result again.
		NapocetPoukazekElement napPoukElem = new NapocetPoukazekElement();
		napPoukElem = NapocetPoukazekItemElement.result;
		if ( mainPanel == null )
		{
			mainPanel = new ElementPanel();
			mainPanel.setElement(napPoukElem);
		}
		
		return mainPanel;
	}

	@Override
	protected JPanel getSouthPanel()
	{
		// The panel is right-aligned and holds only the OK button.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton OKButton = new JButton();

		OKButton.setBounds(100, 110, 60, 22);
		OKButton.setText("OK");
		OKButton.addActionListener
		(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					jOKButton_actionPerformed(e);
				}
			}
		);

		panel.add(OKButton);
		return panel;
	}
	
	/**
	 * Closes the dialog without saving or returning anything.
	 */
	void jOKButton_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	@Override
	protected String getTitleHeading()
	{
		return getMessage("title");
	}

	@Override
	protected String getTitleWindow()
	{
		return getMessage("title");
	}
	
	/**
	 * Builds keys such as NapocetVydajovychPoukazek.title. The window title and the heading both
	 * use that same key.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NapocetVydajovychPoukazek."+code);
	}

}
