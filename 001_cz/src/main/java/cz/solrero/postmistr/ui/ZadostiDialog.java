/*
 * Runs a modal dialog that shows a requests element in its own ElementPanel below a brown heading.
 * setupElement links the panel to a new ExecEnv and gives the element ZadostElementActions plus a
 * default Close action in the "buttons" area. It then calls the base setupElement. getElementPanel
 * returns this same panel for any area.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.actions.ZadostElementActions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

public class ZadostiDialog
 extends ElementDialog {
	ElementWindowHead dialogHeading;

	/**
	 * One panel per dialog, created with the dialog and reused by setupElement and
	 * getElementPanel.
	 */
	ElementPanel elementContent = new ElementPanel();
		
	protected ElementWindowHead getHeading() {
		System.out.println("UzaverkyElementDialog.getHeading() "+this);
		if (dialogHeading == null) {
			dialogHeading = new ElementWindowHead();
			dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
			dialogHeading.setPreferredSize(PostmistrFrame.getInstance()
					.getHeading().getPreferredSize());
		}
		return dialogHeading;
	}

	public ZadostiDialog() {
		super(PostmistrFrame.getInstance());
		// The dialog is at least 520x350 and blocks input to the main frame while open.
		setMinimumSize(new Dimension(520,350));
		setModal(true);
		setLocationRelativeTo(PostmistrFrame.getInstance());
		
	}

	@Override
	public void setupElement(Element e) {
		System.out.println("ZadostiDialog.setupElement() "+e);
		super.getEnv();
		getHeading().setElement(e);
		getMainPanel()
				.setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(elementContent, BorderLayout.CENTER);
		getMainPanel().setBackground(Color.white);
		// The environment and the panel refer to each other, so actions run through it can reach
		// the panel.
		ExecEnv ee = new ExecEnv();
		elementContent.setEnv(ee);
		ee.setControl(elementContent);
		ZadostElementActions actions = new ZadostElementActions();
		UIAction a = actions.adda(getAkceZavrit());
		a.addEnv(new ExecEnv(null, null, "buttons"));
		// Close is the default action of the dialog's button bar.
		a.setDefault();
		
		((AbstractElement) e).setActions(actions);
		elementContent.setElement(e);
		elementContent.setTopComponent(new ElementPanelHeading(elementContent));
		elementContent.setHeaderSize(50);
		

		// The base setup runs last, once the panel, heading and actions are ready.
		super.setupElement(e);
		
	}

	
	/** The requests' panel, which shows the dialog's "buttons" actions in its own bar. */
	@Override
	public ElementPanel getElementPanel(Object area) {
		return elementContent;
	}

	protected UIAction getAkceZavrit() {
		// Close only disposes this dialog.
		return new UIAction("Zavřít") {

			@Override
			public void exec(ExecEnv env) {
				ZadostiDialog.this.dispose();
			}
			
			
		};
	}
}
