/*
 * Registers one action, placed in the popup menu and the action panel, that opens the settings
 * dialog for received items. The dialog is bound to the environment's reference element. The
 * action's name comes from the message key "NastaveniDoslaActions.name", which carries no
 * per-action suffix.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.doslazasilka.NastavenDoslaDialog;

/**
 * Akce nastaveni doslych zasilek.
 */
public class NastaveniDoslaActions extends UIActionEnumeration {

	public NastaveniDoslaActions() {
		super();
	}

	public void init() {
		clear();
		a = adda(new UpavitNastaveniAction());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
	}

	public static class UpavitNastaveniAction extends UIAction {
		public UpavitNastaveniAction() {
			super();
			setName(PostmistrI18nMessage.getInstance().getMessage("NastaveniDoslaActions.name"));
			setIcon(PostmistrIcon.GEAR);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			NastavenDoslaDialog dlg = new NastavenDoslaDialog();
			// The reference element is passed as it is, with no type or null check, and it is
			// bound before the dialog is shown.
			dlg.setElement(env.getRef());
			dlg.setVisible(true);
		}
	}
}
