/*
 * Registers the actions offered for the application settings element and defines the one that
 * opens the settings dialog. init adds both the edit action and the old-parcel deletion action to
 * the popup menu, the tree popup and the action panel. The edit action reloads the element's
 * values from configuration before binding them to a new dialog.
 */
package cz.solrero.postmistr.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DatabaseActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniAplikaceDialog;

import javax.swing.JFrame;

public class NastaveniAplikaceActions extends UIActionEnumeration {

    @Override
    public void init() {
        a = adda(new UpravitNastaveniAplikace());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        
        a = adda(new DatabaseActions.DeleteOldZasilkyAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        
    }
    
     public static class UpravitNastaveniAplikace extends UIAction{
         
         @SuppressWarnings("LeakingThisInConstructor")
        public UpravitNastaveniAplikace() {
            setName(NastaveniAplikaceActions.getMessage("name"));
            setIcon(PostmistrIcon.GEAR);
        }

        @Override
        public void exec(ExecEnv env) {
            // The caller's reference must be a NastaveniAplikaceElement, or the cast throws
            // ClassCastException.
            NastaveniAplikaceElement nastaveniAplikaceElement = (NastaveniAplikaceElement) env.getRef();
            // Reloading first makes the dialog show current configuration values, including host
            // and path freshly derived from the connection string.
            nastaveniAplikaceElement.initProperties();
            JFrame appWin = PostmistrFrame.getInstance();
            NastaveniAplikaceDialog nastaveniApliakceWindow = new NastaveniAplikaceDialog(appWin);
            nastaveniApliakceWindow.setupElement(nastaveniAplikaceElement);
            nastaveniApliakceWindow.setElement(nastaveniAplikaceElement);
            nastaveniApliakceWindow.setCallerEnv(env);
            // The dialog's form is expected to be a TabbedFormExplorerVisual. It is set up only
            // after the element is bound, and the window is shown last.
            TabbedFormExplorerVisual tabs = (TabbedFormExplorerVisual) nastaveniApliakceWindow.getForm();
            tabs.setup(nastaveniAplikaceElement);
            nastaveniApliakceWindow.setVisible(true);
        }

        
        
    }
    
    private static String getMessage(String code){
        // Keys are looked up under the "NastaveniAplikaceActions." prefix.
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikaceActions."+code);
    }

    
}
