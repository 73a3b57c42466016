/*
 * Non-modal dialog that shows the delivery-state settings form as its only content, placed over
 * the main Postmistr frame. The constructor builds the form, sizes the window, takes its title
 * from the message bundle and then sets the form.
 */
package cz.solrero.postmistr.stav.nastavevni;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;

public class NastaveniStavuZasilekDialog extends ElementFormDialog {

	//*********
	// CONST
	//*********
	
	private static final int WINDOW_MIN_WIDTH = 300;
	private static final int WINDOW_WIDTH = 240;
	private static final int WINDOW_HEIGHT = 265;

	
	//*********
	// METHODS
	//*********

	public NastaveniStavuZasilekDialog() {
		// The frame returned by PostmistrFrame.getInstance() is passed as the owner, and the
		// string arguments go unchanged to ElementFormDialog.
		super(PostmistrFrame.getInstance(), "NastaveniStavuZasilekDialog", "properties");
		// With the dialog non-modal, the code that opens it carries on and the main frame stays
		// usable while the dialog is shown.
		setModal(false);
		
		NastaveniStavuZasilekForm nastaveniZobrazeniForm = new NastaveniStavuZasilekForm();
		
		// WINDOW_MIN_WIDTH is used for both the minimum and the start size, so the window opens
		// 300 by 265 and cannot shrink below that.
		setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
		setSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
		setTitle(getMessage("title"));
		setForm(nastaveniZobrazeniForm);
	}
	
	
	//********
	// STATIC
	//********
	
	
	private static String getMessage(String code) {
		// Keys are prefixed with the class name, so getMessage("title") looks up
		// NastaveniStavuZasilekDialog.title.
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekDialog." + code);
	}

	
}
