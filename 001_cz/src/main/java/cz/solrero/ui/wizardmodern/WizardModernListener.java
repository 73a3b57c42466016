package cz.solrero.ui.wizardmodern;

import java.util.EventListener;

/**
 * Listener of a wizard. The "...ing" methods are asked before the change and may veto it by
 * returning false; the others are told afterwards. By default every change is allowed and nothing
 * is done.
 */
public interface WizardModernListener extends EventListener {

    /**
     * An exception thrown here is shown to the user by WizardModern and treated as a veto.
     */
    default boolean wizardStepChanging(WizardModernEvent e) throws Exception {
        return true;
    }

    /**
     * Called after the change has happened; it cannot veto.
     */
    default void wizardStepChanged(WizardModernEvent e) {
    }

    default boolean wizardFinishing(WizardModernEvent e) throws Exception {
        return true;
    }

    default void wizardFinished(WizardModernEvent e) {
    }

    default boolean wizardCancelling(WizardModernEvent e) throws Exception {
        return true;
    }

    default void wizardCancelled(WizardModernEvent e) {
    }
}
