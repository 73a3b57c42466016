package cz.solrero.dts.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import cz.solrero.dts.DTSSettings;
import cz.solrero.ui.wizardmodern.DefaultWizardStep;

/** One page of the DTS wizard. */
public abstract class DTSWizardStep extends DefaultWizardStep {
    protected DTSWizard wizard;
    /** The components of the page. */
    protected final javax.swing.JPanel content = new javax.swing.JPanel(new BorderLayout(6, 6));
    private boolean enabled = true;

    protected DTSWizardStep() {
        
    }

    /**
     * Sets the wizard before build() so that build() may already call settings(). The bold title
     * takes the NORTH region, so pages put their own components in the other regions.
     */
    void init(DTSWizard wizard) {
        this.wizard = wizard;
        JLabel title = new JLabel(getStepName());
        title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD, 14f));
        content.add(title, BorderLayout.NORTH);
        build();
    }

    /**
     * Works only after init(); until then wizard is null.
     */
    protected DTSSettings settings() { return wizard.getDtsSettings(); }

    /** Adds the components of the page. */
    protected abstract void build();

    public abstract String getStepName();

    boolean isStepEnabled() { return enabled; }

    void setStepEnabled(boolean enabled) { this.enabled = enabled; }

    /** Whether the page has anything to show for the current settings. */
    protected boolean isApplicable() { return true; }

    /** Fills the page before it is shown. */
    protected void enter() throws Exception {
    }

    /** Takes over the values of the page; false keeps the page shown. */
    protected boolean leave() throws Exception {
        return true;
    }
}
