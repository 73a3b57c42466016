/*
 * Opens a modal dialog with the prepayment settings form and save and cancel actions, titled from
 * the localized messages.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;
import java.awt.Frame;

public class ZobrazeniPredplneniWindow extends ElementFormDialog{


private static final int WINDOW_MIN_WIDTH = 300;
private static final int WINDOW_WIDTH = 440;
private static final int WINDOW_HEIGHT = 435;


	/**
	 * Creates a new modal dialog showing the prepayment settings form.
	 * 
	 * @param parent
	 */
	public ZobrazeniPredplneniWindow(Frame parent) {
		super(parent, "ZobrazeniDoplnkovychSluzebWindow", "properties");
		setModal(true);
		
		ZobrazeniPredplneniForm zobrazeniForm = new ZobrazeniPredplneniForm();
		
		
		setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
		// Starts at 500 by 815 pixels, larger than the 300 by 435 minimum set on the line above.
		setSize(new Dimension(WINDOW_WIDTH+60, WINDOW_HEIGHT+380));
		setTitle(getMessage("predplneni"));
		setForm(zobrazeniForm);
		setActions(getSaveCancelActions());

	}
	
	private static String getMessage(String code) {
		// Message keys get the prefix ZobrazeniDoplnkovychSluzebWindow and a dot, the same name
		// passed to the superclass constructor; for example predplneni becomes
		// ZobrazeniDoplnkovychSluzebWindow.predplneni.
		return PostmistrI18nMessage.getInstance().getMessage("ZobrazeniDoplnkovychSluzebWindow." + code);
	}
	
}
