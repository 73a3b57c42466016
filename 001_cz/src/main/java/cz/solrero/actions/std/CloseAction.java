/*
 * Closes the window that holds the component the action was run from: exec takes the env's
 * control, or its source when the control is not a component, then disposes that window; a null
 * env or one without a component does nothing.
 */
package cz.solrero.actions.std;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.ui.SPIcon;

/**
 * Standard "close" action: closes the window that holds the env's control (or source).
 */
public class CloseAction extends UIAction {

    private static final long serialVersionUID = 1L;

    public CloseAction() {
        super("Zavřít", new SPIcon(CloseAction.class.getResource("/resource/img/views_close_16.png")));
        setDescription("Zavřít okno");
    }

    @Override
    public void exec(ExecEnv env) {
        super.exec(env);
        Component c = env == null ? null : env.getControlAsComponent();
        if (c == null && env != null && env.getSource() instanceof Component) {
            c = (Component) env.getSource();
        }
        // A window control is disposed itself; any other component is resolved to its window
        // ancestor, which is null for a component not yet in a window.
        Window w = c instanceof Window ? (Window) c : (c == null ? null : SwingUtilities.getWindowAncestor(c));
        if (w != null) {
            w.dispose();
        }
    }
}
