/*
 * Registers edit and delete actions for one assigned-number series in the popup menu, with edit
 * set as the default. Editing opens the series form dialog on the invoking element. Deletion is
 * handed to ActionsUtils.delete.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.pridelenecislo.PrideleneCisloFormDialog;

public class PrideleneCisloActions extends UIActionEnumeration {

    @Override
    public void init() {
        this.clear();

        a = adda(new EditAction());
        a.addEnv(null, null, "popupmenu");
        a.setDefault();

        a = adda(new DeleteAction());
        a.addEnv(null, null, "popupmenu");
    }

    public static class EditAction extends UIAction {

        public EditAction() {
            this.setName("Upravit řadu");
            this.setIcon(PostmistrIcon.PRIDELENA_CISLA_CONFIG);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // The dialog edits the existing element directly; unlike the add action, no new
            // element or parent is set up.
            PrideleneCisloFormDialog window = new PrideleneCisloFormDialog();
            window.setCallerEnv(env);
            window.setElement(env.getRef());
            window.setVisible(true);
        }
    }

    public static class DeleteAction extends UIAction {

        public DeleteAction() {
            this.setName("Smazat řadu");
            this.setIcon(PostmistrIcon.PRIDELENA_CISLA_REMOVE);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // The main frame instance, not the invoking control, is the component passed to
            // ActionsUtils.
            ActionsUtils.delete(PostmistrFrame.getInstance(), env.getRef());
        }
    }
}
