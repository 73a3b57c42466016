package cz.solrero.tools.configuration;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.Frame;

/**
 * Dialog umožňující nastavení předplněných doplňkových služeb pro peněžní poukázky.
 */
public class PredplneniDoplnkovychSluzebPeneznichPoukazekDialog extends ElementFormDialog {

	/** Formulář umožňující nastavení předplněných doplňkových služeb pro peněžní poukázky. */
	private PredplneniDoplnkovychSluzebPeneznichPoukazekFormExplorerVisual predplneniSluzebForm = null;
	
	/**
	 * Set by the form: RETURN_YES when OK is pressed, RETURN_NO on cancel; it stays RETURN_NO
	 * if the dialog is closed otherwise.
	 */
	public static final int RETURN_YES = 0;
	public static final int RETURN_NO  = -1;	
	
	private int returnValue = RETURN_NO;
	
	public PredplneniDoplnkovychSluzebPeneznichPoukazekDialog(Frame parent, PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneniElement) {
		super(parent, getMessage("title"), "properties");
		super.setModal(true);
		super.setResizable(false);
		setTitle(getMessage("title"));
		// The form must exist before setSize, because its getWidth and getHeight are computed from
		// its layout constants.
		predplneniSluzebForm = new PredplneniDoplnkovychSluzebPeneznichPoukazekFormExplorerVisual(this, predplneniElement);
		setForm(predplneniSluzebForm);
		
		PostmistrWindowHead head = new PostmistrWindowHead();
		head.setTitle1(getMessage("headTitle"));
		head.setTitle2(null);
		head.setIcon(PostmistrIcon.PREDPLNENI_48);
		getMainPanel().add(head, java.awt.BorderLayout.NORTH);
		
		// Height adds the header and 2*16 pixels of extra space, e.g. form height + header + 32.
		this.setSize(predplneniSluzebForm.getWidth(), predplneniSluzebForm.getHeight() + (int)head.getPreferredSize().getHeight() + 2*16);
		this.setElement(predplneniElement);
	}

	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}
	
	public int getReturnValue() {
		return returnValue;
	}	
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("PredplneniDoplnkovychSluzebPeneznichPoukazekDialog." + code);
	}
}
