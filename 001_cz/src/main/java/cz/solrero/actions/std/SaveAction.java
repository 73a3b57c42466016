/*
 * Saves an edited form by calling apply() on the form visual found from the run environment and
 * shows any failure in an exception dialog. findForm tries, in order, the env's source, the
 * control component itself, a depth-first walk of the control's descendants and then the control's
 * ancestors. The first match wins, so a form given as the source beats one inside the control.
 */
package cz.solrero.actions.std;

import java.awt.Component;

import javax.swing.SwingUtilities;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

/**
 * Standard "save" action of a form window: applies the form (the env's source visual, else the
 * form found in the control) so the edited values are written to its element.
 */
public class SaveAction extends UIAction {

    private static final long serialVersionUID = 1L;

    public SaveAction() {
        super("Uložit", new SPIcon(SaveAction.class.getResource("/resource/img/save_16.png")));
        setDescription("Uložit změny");
    }

    @Override
    public void exec(ExecEnv env) {
        super.exec(env);
        FormExplorerVisual form = findForm(env);
        // When no form is found, nothing is saved and no message is shown.
        if (form == null) {
            return;
        }
        try {
            form.apply();
        } catch (Exception e) {
            CustomDialog.exception(e);
        }
    }

    static FormExplorerVisual findForm(ExecEnv env) {
        if (env == null) {
            return null;
        }
        if (env.getSource() instanceof FormExplorerVisual) {
            return (FormExplorerVisual) env.getSource();
        }
        Component c = env.getControlAsComponent();
        if (c instanceof FormExplorerVisual) {
            return (FormExplorerVisual) c;
        }
        if (c instanceof java.awt.Container) {
            FormExplorerVisual f = find((java.awt.Container) c);
            if (f != null) {
                return f;
            }
        }
        return c == null ? null : (FormExplorerVisual) SwingUtilities.getAncestorOfClass(FormExplorerVisual.class, c);
    }

    /**
     * Each child's subtree is searched fully before its next sibling, so the first form in
     * component order wins, however deep it is.
     */
    private static FormExplorerVisual find(java.awt.Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof FormExplorerVisual) {
                return (FormExplorerVisual) child;
            }
            if (child instanceof java.awt.Container) {
                FormExplorerVisual f = find((java.awt.Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
