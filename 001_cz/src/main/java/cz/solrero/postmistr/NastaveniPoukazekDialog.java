/*
 * Modal properties dialog that edits the voucher settings of one StrediskoElement through a
 * NastaveniPoukazekElementForm with save and cancel actions; the constructor sets up the window,
 * form and actions before it passes the element in.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Dialog pro nastaveni poukazek.
 */
public class NastaveniPoukazekDialog extends ElementFormDialog {
	
	private FormExplorerVisual nastaveniPoukazkyElementForm = new NastaveniPoukazekElementForm();
	 
	public NastaveniPoukazekDialog(StrediskoElement stred)
	{
		super(PostmistrFrame.getInstance(), getMessage("title"), "properties");
		setTitle(getMessage("title")); 
		setSize(800, 520);
		super.setModal(true);
		setActions(getSaveCancelActions());
		setForm(nastaveniPoukazkyElementForm);
		setElement(stred);
	}
	
	@Override
	public void setElement(Element element) {
		super.setElement(element);
		// Packing after each new element resizes the window to fit the rebuilt form, which
		// replaces the 800x520 size set earlier in the constructor.
		pack();
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazekDialog." + code);
	}
}
