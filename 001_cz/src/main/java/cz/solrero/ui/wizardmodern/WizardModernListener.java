package cz.solrero.ui.wizardmodern;

import java.util.EventListener;

/**
 * Listener of a wizard. The "...ing" methods are asked before the change and may veto it by
 * returning false; the others are told afterwards.
 */
public interface WizardModernListener extends EventListener {

    boolean wizardStepChanging(WizardModernEvent e) throws Exception;

    void wizardStepChanged(WizardModernEvent e);

    boolean wizardFinishing(WizardModernEvent e) throws Exception;

    void wizardFinished(WizardModernEvent e);

    boolean wizardCancelling(WizardModernEvent e) throws Exception;

    void wizardCancelled(WizardModernEvent e);
}
