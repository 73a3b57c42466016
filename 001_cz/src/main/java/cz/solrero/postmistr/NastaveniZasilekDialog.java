/*
 * Modal dialog with save and cancel actions that hosts NastaveniZasilekElementForm for one cost
 * centre and resizes itself to fit the form.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NastaveniZasilekDialog extends ElementFormDialog {

	private FormExplorerVisual nastaveniZasilkyElementForm = new NastaveniZasilekElementForm();
		
	public NastaveniZasilekDialog(StrediskoElement stred) {
		super(PostmistrFrame.getInstance(), getMessage("title"), "properties");
		setTitle(getMessage("title"));
		setSize(800, 520);
		super.setModal(true);
		setActions(getSaveCancelActions());
		setForm(nastaveniZasilkyElementForm);
		setElement(stred);
	}
	
	/**
	 * pack runs after every element change, so the size set in the constructor is replaced by the
	 * form's preferred size once the constructor calls setElement.
	 */
	public void setElement(Element element) {
		super.setElement(element);
		this.pack();
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
			"NastaveniZasilekDialog." + code);
	}

}
