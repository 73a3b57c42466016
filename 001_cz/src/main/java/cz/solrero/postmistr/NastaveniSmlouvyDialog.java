/*
 * Modal 400x415 dialog that hosts a NastaveniSmlouvyElementForm with save and cancel actions; the
 * fixed title passed to super is replaced by a localized one, and the constructor sets no element.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NastaveniSmlouvyDialog extends ElementFormDialog {
	
	private FormExplorerVisual nastaveniSmlouvaElementForm = new NastaveniSmlouvyElementForm();
	
	public NastaveniSmlouvyDialog(){
		super(PostmistrFrame.getInstance(), "Smlouva", "properties");
		setTitle(PostmistrI18nMessage.getInstance().getMessage("NastaveniSmlouvyDialog.title"));
		setSize(400, 415);
		super.setModal(true);

		setActions( getSaveCancelActions() );
		setForm(nastaveniSmlouvaElementForm);

	}

}
