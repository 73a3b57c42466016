/*
 * Supplies the one edit action for the carrier list. The action takes the row selected in the
 * panel, opens the modal settings dialog for it, and then tells the parent element that its
 * children changed so the list is rebuilt.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;

public class NastaveniDopravcuActions extends UIActionEnumeration{
	@Override
    public void init(){
        clear();
        a = adda(new EditAction());
        // Makes the action available in the action panel.
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);  	
    }
	
    /**
     * Edit action
     */
    public static class EditAction extends UIAction{

        public EditAction(){
            setName("Upravit nastavení");
            setIcon(PostmistrIcon.PRIDELENA_CISLA_CONFIG);
        }

        @Override
        public void exec(ExecEnv env){
            super.exec(env);
            Element element = null;
            if (env.getControlAsComponent() instanceof ElementPanel) {
                element = ((ElementPanel) env.getControlAsComponent()).getSelectedElement();
            }
            // With no element panel or no selection, no dialog opens, but the change event below
            // still fires. The cast expects the panel to list carrier elements.
            if (element != null) {
                final NastaveniDopravcuFormDialog window = new NastaveniDopravcuFormDialog((DopravceElement) element);
                window.setCallerEnv(env);
                window.setVisible(true);
            }
            // This runs only after the dialog closes, because the dialog is modal and setVisible
            // blocks until then.
            env.getRef().fireElementChildrenChanged(new ElementEvent(env.getRef()));
        }
    }
}
