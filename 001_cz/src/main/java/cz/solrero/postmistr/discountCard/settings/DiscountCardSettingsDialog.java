/*
 * Opens a modal properties dialog on the main application frame. It shows a new
 * DiscountCardSettingsForm with save and cancel actions.
 */
package cz.solrero.postmistr.discountCard.settings;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;

/**
 * Dialog pro nastaveni slevove karty.
 * 
 */
public class DiscountCardSettingsDialog extends ElementFormDialog {

	public static Object WINDOW_NAME = "DiscountCardSettingsDialog";

	public static Object WINDOW_CLASS = "properties";

	public DiscountCardSettingsDialog() {
		super(PostmistrFrame.getInstance(), WINDOW_NAME, WINDOW_CLASS);
		setModal(true);
		setActions(getSaveCancelActions());
		// The form places its components at fixed pixels, down to about y 456 and x 295, so this
		// size holds them.
		setSize(320, 600);
		setForm(new DiscountCardSettingsForm());
	}
}
