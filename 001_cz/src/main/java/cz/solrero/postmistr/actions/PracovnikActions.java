/*
 * Defines the actions offered on a worker element and registers them for the popup menus. Editing
 * opens a form dialog bound to the element and the calling environment. Removal asks for
 * confirmation, deletes the element and then rebuilds a column of the received-parcels module
 * through initColumnKRukam. Adding and deleting entries reuse actions from
 * AdresarPracovnikuActions.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PracovnikFormDialog;
import cz.solrero.ui.CustomDialog;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PracovnikActions extends UIActionEnumeration {

    public static class EditAction extends UIAction {

        public EditAction() {
            this.setName(getMessage("EditAction.name"));
            this.setIcon(PostmistrIcon.PRACOVNIK_EDIT_SMALL);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            PracovnikFormDialog window = new PracovnikFormDialog();
            window.setCallerEnv(env);
            window.setElement(env.getRef());
            window.setVisible(true);
        }
    }

    public static class RemoveAction extends UIAction {

        public RemoveAction() {
            this.setName(getMessage("RemoveAction.name"));
            this.setIcon(PostmistrIcon.PRACOVNIK_DELETE_SMALL);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // The prompt names the element by its display name, and its buttons come from the
            // message bundle. Only a result of 0 goes on to the delete; any other answer leaves
            // the element untouched.
            int result = CustomDialog.show(env.getControlAsComponent(),
                    PostmistrI18nMessage.getInstance().getMessageWithParams("PracovnikActions.RemoveAction.confirmDialog.message",
                    new Object[]{env.getRef().getDisplayName()}),
                    PostmistrI18nMessage.getInstance().getItems("PracovnikActions.RemoveAction.confirmDialog.buttons"),
                    getMessage("RemoveAction.confirmDialog.title"), 1);
            if (result == 0) {
                try {
                    // odstraneni elementu ze stromu
                    ((PracovnikElement) env.getRef()).delete();
                    // The column is rebuilt only after a successful delete. If the delete throws,
                    // the exception is shown and the column is left as it was.
                    DosleZasilkyElement dosleZasilkyElement = (DosleZasilkyElement) PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);
                    dosleZasilkyElement.initColumnKRukam();
                } catch (Exception ex) {
                    // A failure of either the delete or the column rebuild is printed and reported
                    // in an exception dialog instead of propagating to the caller.
                    ex.printStackTrace();
                    PostmistrDialogFactory.exception(ex);
                }
            }
        }
    }

    /**
     * Prefixes the key with "PracovnikActions." so every lookup stays in this class's part of the
     * message bundle.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PracovnikActions." + code);
    }

    @Override
    public void init() {
        this.clear();
        // Each adda result is kept in the inherited field a, so the addEnv calls that follow bind
        // that action to its contexts.
        a = adda(new AdresarPracovnikuActions.AppendKontaktAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        // Besides both popup menus, the add action is also bound to the keystroke Ctrl+N.
        a.addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

        a = adda(new EditAction());
        a.addEnv(null, null, "popupmenu");
        // Editing is the only one of the three also offered in the multi-selection popup, and
        // setDefault is applied to it alone.
        a.addEnv(null, null, "multipopup");
        a.addEnv(null, null, "treepopup");
        a.setDefault();

        a = adda(new AdresarPracovnikuActions.SmazaniPracovnikuAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
    }
}
