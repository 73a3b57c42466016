package cz.solrero.ui.wizardmodern;

/**
 * Wizard listener that allows every change and does nothing (the listener's defaults); override
 * what is needed.
 */
public class WizardModernAdapter implements WizardModernListener {

    /**
     * Overrides nothing and only gives the listener's defaults a concrete class to subclass or
     * instantiate.
     */
    public WizardModernAdapter() {
    }
}
