package cz.solrero.ui.wizardmodern;

/**
 * One page of a WizardModern.
 */
public interface WizardStep {

    /** Name shown in the wizard's list of steps. */
    String getStepName();

    /** Called after the step has been shown. */
    void stepIsVisible();

    /** Called before the wizard leaves the step for step next (-1 when finishing); false stays. */
    boolean stepBecomingInvisible(int next) throws Exception;
}
