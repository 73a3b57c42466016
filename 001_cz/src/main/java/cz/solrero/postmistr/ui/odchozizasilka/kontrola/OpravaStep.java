/*
 * Step with a fixed name and a fixed description, whose centre panel comes from createCenterPanel.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import javax.swing.JPanel;

public class OpravaStep extends KontrolaWizardStep {

    /**
     * Instance field initialisers run before the constructor body, so initStep already sees this
     * text when it builds the header.
     */
    public String DESC_TEXT = "Zde můžete opravit špatně zadané zásilky.";

    public OpravaStep() {
        initStep();
    }

    @Override
    public JPanel createCenterPanel() {
        return null;
    }

    @Override
    String getStepDescription() {
        return DESC_TEXT;
    }

    @Override
    public String getStepName() {
        return "Oprava zásilek";
    }

}
