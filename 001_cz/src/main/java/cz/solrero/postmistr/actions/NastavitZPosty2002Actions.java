/*
 * Defines a single action whose exec runs the base exec and then opens the settings-import dialog.
 * The dialog is owned by the main application frame.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.ImportNastaveniZPosty2002;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;

/**
 * Trida obsahuje akci pro spusteni importu nastaveni z Posty 2002.
 */
public class NastavitZPosty2002Actions extends UIActionEnumeration {

	public NastavitZPosty2002Actions() {
		super();
	}

	public static class NastavitZPosty2002Exec extends UIAction {
		Object idSekce = null;

		public NastavitZPosty2002Exec() {
			setName("Spustit nastaveni");
			setIcon(PostmistrIcon.POSTA2002);
		}

		public void exec(ExecEnv env) {
			super.exec(env);

			// The frame singleton is passed as the owner, so the dialog is tied to the main window
			// rather than to the invoking control.
			ImportNastaveniZPosty2002 dialog = new ImportNastaveniZPosty2002(PostmistrFrame.getInstance());
			dialog.setVisible(true);
		}
	}
}
