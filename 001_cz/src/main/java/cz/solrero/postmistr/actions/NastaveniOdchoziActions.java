/*
 * Registers one action, in the popup menu and the action panel, that opens the settings dialog for
 * outgoing items. The dialog is bound to the environment's reference element, and the action uses
 * a fixed, non-localised name.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.odchozizasilka.NastaveniOdchoziDialog;

/**
 * Akce nastaveni odchozich zasilek.
 */
public class NastaveniOdchoziActions extends UIActionEnumeration {

	public NastaveniOdchoziActions() {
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
			setName("Upravit nastavení");
			setIcon(PostmistrIcon.GEAR);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			NastaveniOdchoziDialog dlg = new NastaveniOdchoziDialog();
			// The reference element is handed to the dialog unchecked, before setVisible, so the
			// dialog edits whatever element the environment refers to.
			dlg.setElement(env.getRef());
			dlg.setVisible(true);
		}
	}
}
