/*
 * Provides the action that creates a new DruhZasilkyElement, shown in the popup menu and in
 * toolbar.2. The new element is attached to the collection and given a default description, then
 * shown in a rename dialog. Unless the dialog returns 3, it is stored and its parent fires a
 * children-changed event.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.RenameElementDialog;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.DruhyZasilekElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class DruhyZasilekActions extends UIActionEnumeration {

    @Override
    public void init() {
        clear();
        
        a = adda( new AddZasilkaAction() );
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "toolbar.2");

    }

    public static class AddZasilkaAction extends UIAction {

        public AddZasilkaAction() {
            setName( getMessage("AddZasilkaAction.name") );
            setIcon( PostmistrIcon.DRUH_ZASILKY_ADD );
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            DruhyZasilekElement parent = null;
            // The parent is the ref itself when it is the collection, or the ref's parent when it
            // is an item, so adding from an item creates a sibling; any other ref leaves the
            // parent null.
            if( env.getRef() instanceof DruhyZasilekElement ) {
                parent = (DruhyZasilekElement) env.getRef();
            } else if( env.getRef() instanceof DruhZasilkyElement ) {
                parent = (DruhyZasilekElement) ((DruhZasilkyElement)env.getRef()).getParentElement();
            }
            DruhZasilkyElement newElement = new DruhZasilkyElement();
            newElement.setParentElement( parent );
            // The default description comes from the message bundle and can be edited in the
            // dialog.
            newElement.set( "P913_POPIS", getMessage("AddZasilkaAction.newElement.name"));
            // dialog pro nastaveni parametru a potvrzeni vytoreni
            int code = RenameElementDialog.renameElement(newElement, PostmistrFrame.getInstance());
            // Any return code other than 3 stores the element; with 3 it is never stored.
            if (code != 3) {
                try {
                    newElement.put();
                    // The parent is notified only after put() succeeds, and only if there is a
                    // parent.
                    if (newElement.getParentElement() != null) {
                        newElement.getParentElement().fireElementChildrenChanged(new ElementEvent(newElement.getParentElement()));
                    }
                } catch (Exception ex) {
                    // A failure while storing or notifying is printed and also shown to the user
                    // in an exception dialog.
                    ex.printStackTrace();
                    PostmistrDialogFactory.exception(ex);
                }
            }
        }
    }
        private static String getMessage( String code ) {
        // Keys get the class prefix, so AddZasilkaAction.name is read as
        // DruhyZasilekActions.AddZasilkaAction.name.
        return PostmistrI18nMessage.getInstance().getMessage( "DruhyZasilekActions."+code);
    }

}
