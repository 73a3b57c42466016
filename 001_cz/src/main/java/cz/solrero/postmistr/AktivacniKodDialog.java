/*
 * Modal save/cancel dialog, owned by the main frame, that hosts an editable activation-code form;
 * its name and title come from localized messages.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Dialog obsahujici properties
 */
public class AktivacniKodDialog extends ElementFormDialog  {

	/**
	 * Built editable, so the code field accepts input and reacts to each change.
	 */
	private FormExplorerVisual kodForm =  new AktivacniKodFormExplorerVisual(true);

	public AktivacniKodDialog()
	{
		super(PostmistrFrame.getInstance(), PostmistrI18nMessage.getInstance().getMessage("AktivacniKodDialog.name"), "properties");
		setTitle(PostmistrI18nMessage.getInstance().getMessage("AktivacniKodDialog.title"));
		setSize(300,300);
		super.setModal(true);
        setActions(getSaveCancelActions());
        setForm(kodForm);
	}




}
