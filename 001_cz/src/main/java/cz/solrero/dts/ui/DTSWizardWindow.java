/*
 * Wraps a DTS wizard panel in a modal dialog owned by the currently active frame and titled with
 * the wizard's name or a fixed fallback. The wizard's close handler only hides the dialog, and
 * each time the dialog is made visible the wizard is restarted through begin() before the window
 * appears.
 */
package cz.solrero.dts.ui;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/** Modal window of a DTS wizard; closes when the wizard is finished or cancelled. */
public class DTSWizardWindow extends JDialog {
    private final DTSWizard wizard;

    public DTSWizardWindow(DTSWizard wizard) {
        super(activeFrame(), wizard.getName() != null ? wizard.getName() : "Přenos dat", true);
        this.wizard = wizard;
        setContentPane(wizard);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        wizard.setCloseHandler(() -> setVisible(false));
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Walks up the owner chain from the active window to the first Frame; returns null when no
     * window is active or no owner is a Frame.
     */
    private static Frame activeFrame() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (w != null && !(w instanceof Frame)) w = w.getOwner();
        return (Frame) w;
    }

    @Override
    public void setVisible(boolean visible) {
        // begin() must run before super.setVisible, because setVisible(true) on a modal dialog
        // blocks until the dialog is hidden.
        if (visible) {
            if (wizard.getName() != null) setTitle(wizard.getName());
            wizard.begin();
        }
        super.setVisible(visible);
    }
}
