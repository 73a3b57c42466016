/*
 * Shows one checkbox per series in MoneyS3SettingsForm.rady. A box is pre-ticked when its series
 * is in MoneyS3Source.radaSet. The state is shared through static fields: on OK, radaSet is
 * cleared and refilled with the ticked series, MoneyS3Source.radMap is replaced with this dialog's
 * map of the ticked series, and the dialog closes.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadyMoneyS3Dialog extends PostmistrDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The same 300x600 size is used as both minimum and preferred size.
	 */
	private Dimension fixSize = new Dimension(300, 600);
		
	private JPanel mainPanel = null;
	
	private JLabel radaLabel;

	private JCheckBox radaCheckBox;
	
	private Map<String,Boolean> radMap = new HashMap<String, Boolean>();

	/**
	 * Filled only in getMainPanel and read by the OK handler, so the main panel must have been
	 * built before OK is pressed.
	 */
	private ArrayList<JCheckBox> pomJCheckBox;
	

	public RadyMoneyS3Dialog() {
		super(PostmistrFrame.getInstance());
		
		this.setMinimumSize(fixSize);
		this.setPreferredSize(fixSize);
		
	}

	protected String getDescHeading() {
		return null;
	}

	
  protected SPIcon getIcon() {
      return null;
  }
	


	
	protected JPanel getMainPanel() {
		
		// Built once and cached; later calls return the same panel without rereading the series
		// sets.
		if (mainPanel == null) {
			
			pomJCheckBox = new ArrayList<JCheckBox>();
			mainPanel = new JPanel(new BorderLayout());

			mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			mainPanel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
			JPanel stredPanel = new JPanel();
			stredPanel.setLayout(null);
			
			
			Set<String> rad = new HashSet<String>();
			
			rad = MoneyS3SettingsForm.rady;
			
			// Rows are placed with absolute bounds 20 pixels apart, so the first row is at y 20,
			// the second at 40 and so on.
			int y = 20;
			String item;
			for( Iterator iter = rad.iterator(); iter.hasNext(); ) {
			item = iter.next().toString();
			radaLabel = new JLabel(getMessage("rady"));
			radaLabel.setBounds(30, y, 50, 21);
			radaCheckBox = new JCheckBox();
			pomJCheckBox.add(radaCheckBox);
			radaCheckBox.setBounds(80, y, 100, 21);
			radaCheckBox.setText(item);
			// Reflects the current selection held in MoneyS3Source.radaSet.
			if((MoneyS3Source.radaSet.contains(item))){
				radaCheckBox.setSelected(true);
			}
			y = y + 20;
			
				stredPanel.add(radaLabel);
				stredPanel.add(radaCheckBox);
			}
			mainPanel.add(stredPanel);
		}
		
		return mainPanel;

	}

	@Override
	protected JPanel getSouthPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		JButton OKButton = new JButton();
		
		OKButton.setBounds(100, 110, 60, 22);
		OKButton.setText("OK");
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jOKButton_actionPerformed(e);
			}
		});
		
		panel.add(OKButton);

		return panel;
	}
	
	

	void jOKButton_actionPerformed(ActionEvent e) {
		
		// Both the map and the shared set are cleared first, so any series left unticked is
		// dropped.
		radMap.clear();
		MoneyS3Source.radaSet.clear();
		
		
		for(int i=0;i<pomJCheckBox.size();i++){
			if(pomJCheckBox.get(i).isSelected()){
				// Only ticked boxes are stored, so every value in the map is true.
				radMap.put(pomJCheckBox.get(i).getText(), pomJCheckBox.get(i).isSelected());
				MoneyS3Source.radaSet.add(pomJCheckBox.get(i).getText());
			}
		}
		
		// Publishes this dialog's map instance to MoneyS3Source.
		MoneyS3Source.radMap = radMap;

		dispose();
	}
	
	

	protected String getTitleHeading() {
		return getMessage("radyTitle");
	}
	
	protected String getTitleWindow() {
		return getMessage("radyTitle");
	}

	
	
	/**
	 * i18n shortcut :-)
	 *
	 * @param code
	 * @return
	 */
	private static String getMessage(String code) {
		// Message keys are prefixed with "MoneyS3Source.", shared with the source class.
		return PostmistrI18nMessage.getInstance().getMessage("MoneyS3Source." + code);
	}
	
}
