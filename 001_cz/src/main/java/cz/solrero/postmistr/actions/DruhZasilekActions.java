/*
 * Registers the actions for a single DruhZasilkyElement: add (reusing the collection's add action)
 * and edit in the popup menu, with edit as the default, and delete in the root menu. Display names
 * are read with a DruhZasilekActions prefix.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DruhZasilekActions extends UIActionEnumeration {
    @Override
    public void init() {
        clear();
        
        a = adda( new DruhyZasilekActions.AddZasilkaAction() );
        a.addEnv(null, null, "popupmenu");

        a = adda( new EditDruhZasilkyAction() );
        a.addEnv(null, null, "popupmenu");
        // setDefault applies to the edit action just added through a.
        a.setDefault();
        
        a = adda(new DeleteDruhZasilkyAction());
        a.addEnv(null, null, "rootmenu");
    }

    
    public static class EditDruhZasilkyAction extends UIAction {

        public EditDruhZasilkyAction() {
            setName(getMessage("EditDruhZasilkyAction.name"));
            setIcon(PostmistrIcon.DRUH_ZASILKY_WRITE);
        }
        
        public void exec(ExecEnv env) {
            super.exec(env);
            // The ref must be a DruhZasilkyElement, since the cast fails for anything else; the
            // dialog gets the caller's env and the element before it is shown.
            DruhZasilkyElement folder = (DruhZasilkyElement) env.getRef();
            DruhyZasilekFormDialog dialog = new DruhyZasilekFormDialog();
            dialog.setCallerEnv(env);
            dialog.setElement(folder);
            dialog.setVisible(true);
        }
    }

    public static class DeleteDruhZasilkyAction extends UIAction {
        public DeleteDruhZasilkyAction() {
            setName(getMessage("DeleteDruhZasilkyAction.name"));
            setIcon(PostmistrIcon.DRUH_ZASILKY_DELETE);
        }
        public void exec(ExecEnv env) {
            super.exec(env);
            // Deletion and its confirmation are left to ActionsUtils.delete, with the frame as the
            // owner window.
            cz.solrero.postmistr.actions.ActionsUtils.delete(PostmistrFrame.getInstance(), env.getRef());
        }
    }

    private static String getMessage( String code ) {
        // Keys get the class prefix, so EditDruhZasilkyAction.name is read as
        // DruhZasilekActions.EditDruhZasilkyAction.name.
        return PostmistrI18nMessage.getInstance().getMessage( "DruhZasilekActions."+code);
    }

}
