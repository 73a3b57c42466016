package cz.solrero.ui.wizardmodern;

/**
 * Wizard listener that allows every change and does nothing; override what is needed.
 */
public class WizardModernAdapter implements WizardModernListener {

    public WizardModernAdapter() {
    }

    @Override
    public boolean wizardStepChanging(WizardModernEvent e) throws Exception {
        return true;
    }

    @Override
    public void wizardStepChanged(WizardModernEvent e) {
    }

    @Override
    public boolean wizardFinishing(WizardModernEvent e) throws Exception {
        return true;
    }

    @Override
    public void wizardFinished(WizardModernEvent e) {
    }

    @Override
    public boolean wizardCancelling(WizardModernEvent e) throws Exception {
        return true;
    }

    @Override
    public void wizardCancelled(WizardModernEvent e) {
    }
}
