package cz.solrero.ui.wizardmodern;

import java.util.EventObject;

/**
 * Event of a wizard: the wizard, the current step index and, for a step change, the next one.
 */
public class WizardModernEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int step;
    private final int nextStep;

    /**
     * Both indexes are -1, meaning no step.
     */
    public WizardModernEvent(Object wizard) {
        this(wizard, -1, -1);
    }

    /**
     * step is -1 before any step is shown; nextStep is -1 for finish and cancel.
     */
    public WizardModernEvent(Object wizard, int step, int nextStep) {
        super(wizard);
        this.step = step;
        this.nextStep = nextStep;
    }

    public Object getWizard() {
        return getSource();
    }

    public int getStep() {
        return step;
    }

    public int getNextStep() {
        return nextStep;
    }
}
