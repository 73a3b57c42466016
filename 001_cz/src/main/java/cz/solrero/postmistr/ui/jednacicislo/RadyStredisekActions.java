/*
 * An action set for centre series with a single assign action, offered in the action panel. The
 * action passes execution on to the first selected element of the ElementPanel it was invoked
 * from.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Component;

public class RadyStredisekActions extends UIActionEnumeration {
    
    /* (non-Javadoc)
     * @see cz.solrero.actions.UIActionEnumeration#init()
     */
    public void init() {
        clear();
        a = adda(new AssignAction());
        // Registers the action for the action panel environment.
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }
    
    public static class AssignAction extends UIAction {

        public AssignAction() {
            super();
            setName(PostmistrI18nMessage.getInstance().getMessage("RadyStredisekActions.AssignAction.name"));
            setIcon(PostmistrIcon.PRIDELENA_CISLA_CONFIG);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Component component = env.getControlAsComponent();
            // If the control is not an ElementPanel, or nothing is selected, only super.exec runs.
            if(component instanceof ElementPanel) {
                ElementPanel panel = (ElementPanel)component;
                Element[] elems = panel.getSelectedElements();
                if(elems!=null && elems.length>0) {
                    // Only the first selected element is executed; any further selections are
                    // ignored.
                    elems[0].exec(env);
                }
            }
        }
        
    }
    
}
