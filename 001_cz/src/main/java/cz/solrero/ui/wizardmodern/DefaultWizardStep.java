/*
 * Serves as a plain panel step. Its name in the wizard's list is the component name set through
 * setName; it does nothing when shown and always allows leaving.
 */
package cz.solrero.ui.wizardmodern;

import javax.swing.JPanel;

/**
 * Panel of one wizard step; knows the wizard it was added to.
 */
public class DefaultWizardStep extends JPanel implements WizardStep {

    private static final long serialVersionUID = 1L;

    private WizardModern wizard;

    public DefaultWizardStep() {
        super();
    }

    public WizardModern getWizard() {
        return wizard;
    }

    /**
     * Package-private; WizardModern.addStep sets it.
     */
    void setWizard(WizardModern wizard) {
        this.wizard = wizard;
    }

    @Override
    public String getStepName() {
        return getName();
    }

    @Override
    public void stepIsVisible() {
    }

    @Override
    public boolean stepBecomingInvisible(int next) throws Exception {
        return true;
    }
}
