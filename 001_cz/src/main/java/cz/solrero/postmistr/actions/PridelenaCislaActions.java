/*
 * Registers a single action-panel action that creates a new assigned-number series under the
 * current element and opens its form dialog.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;
import cz.solrero.postmistr.ui.pridelenecislo.PrideleneCisloFormDialog;

public class PridelenaCislaActions extends UIActionEnumeration {

    @Override
    public void init() {
        this.clear();

        a = adda(new AddAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }

    public static class AddAction extends UIAction {

        public AddAction() {
            this.setName("Přidat řadu");
            this.setIcon(PostmistrIcon.PRIDELENA_CISLA_ADD);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            PrideleneCisloElement newElement = PrideleneCisloElement.newFactory();
            // The new element gets the current element as its parent before the dialog sees it, so
            // the form edits a child of the invoking element.
            newElement.setParentElement(env.getRef());
            PrideleneCisloFormDialog window = new PrideleneCisloFormDialog();
            window.setCallerEnv(env);
            window.setElement(newElement);
            // Once setVisible returns, the following event tells listeners of the current element
            // that its children changed.
            window.setVisible(true);

            //aktualizace přidělených čísel
            env.getRef().fireElementChildrenChanged(new ElementEvent(env.getRef()));
        }
    }
}
