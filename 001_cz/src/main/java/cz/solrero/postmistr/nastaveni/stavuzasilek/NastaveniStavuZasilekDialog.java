/*
 * Modal form dialog that hosts NastaveniStavuZasilekForm with save and cancel actions. It sets the
 * size and localized title for the shipment-state settings.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;

public class NastaveniStavuZasilekDialog extends ElementFormDialog {

	private static final int WINDOW_MIN_WIDTH = 300;

	private static final int WINDOW_WIDTH = 440;

	private static final int WINDOW_HEIGHT = 300;

	public NastaveniStavuZasilekDialog() {
		super(PostmistrFrame.getInstance(), "NastaveniStavuZasilekDialog", "properties");
		setModal(true);
		NastaveniStavuZasilekForm nastaveniZobrazeniForm = new NastaveniStavuZasilekForm();
		setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
		// Opens at 500 x 300 (440 + 60 wide) and can shrink to 300 wide at the same height.
		setSize(new Dimension(WINDOW_WIDTH + 60, WINDOW_HEIGHT));
		setTitle(getMessage("title"));
		setForm(nastaveniZobrazeniForm);
		setActions(getSaveCancelActions());
	}

	private static String getMessage(String code) {
		// Keys are namespaced by class, so "title" looks up "NastaveniStavuZasilekDialog.title".
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekDialog." + code);
	}
}
