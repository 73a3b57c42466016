/*
 * Registers one action, "Upravit nastavení", for the shipment-state settings element and offers it
 * in the popup menu and the action panel. Running the action opens a NastaveniStavuZasilekDialog
 * bound to the element it was invoked on.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;

public class NastaveniStavuZasilekActions extends UIActionEnumeration {

    public void init() {
        clear();
        a = adda(new UpavitNastaveniAction());

        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

    }

    public static class UpavitNastaveniAction extends UIAction {

        public UpavitNastaveniAction() {
            setName("Upravit nastavení");
            setIcon(PostmistrIcon.GEAR);
        }

        public void exec(ExecEnv env) {
            super.exec(env);

            NastaveniStavuZasilekDialog dlg = new NastaveniStavuZasilekDialog();
            // The element the action was run on becomes the element the dialog edits.
            dlg.setElement(env.getRef());

            // The dialog is modal, so this call blocks until the user saves or cancels.
            dlg.setVisible(true);
        }
    }
    
}
