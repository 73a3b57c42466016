/*
 * Defines the help action, which starts the external hh command on the help file. It opens either
 * the contents or a single section page chosen by the id given at construction. A failure to start
 * the process is printed and reported in an error dialog.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.io.IOException;

/**
 * Tato trida obsahuje akce pro spusteni napovedy.
 */
public class NapovedaActions extends UIActionEnumeration {

	public NapovedaActions() {
		super();
	}

	public static class HelpExec extends UIAction {
		Object idSekce = null;

		public HelpExec(Object idSekce) {
			// A null section id is stored as "", which exec treats as a request for the help
			// contents.
			this.idSekce = (idSekce == null ? "" : idSekce);
			setName("Spustit napovedu");
			setIcon(PostmistrIcon.NAPOVEDA_APLIKACE_48);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			try {
				if (idSekce == null || (idSekce instanceof String && ((String) idSekce).equals(""))) {
					testPrint();
					// zobrazi obsah napovedy
					Runtime.getRuntime().exec("hh napoveda.chm");
				} else {
					testPrint();
					// zobrazi konkretni sekci napovedy
					Runtime.getRuntime().exec("hh napoveda.chm::/html/hs" + idSekce + ".htm");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				PostmistrDialogFactory.error("Nepovedlo se spustit napovedu");
			}
		}
		private void testPrint() {
			try {
				throw new Exception("Pouze testovaci vypis - nic to neznamena.");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("idSekce = " + idSekce);
			}
		}
	}
}
