/*
 * Shows the import target's own settings form, and the page applies only when the target creates
 * one. formOf swaps that form into the panel when the target changes and loads it from the target
 * settings. enter() reloads it on every visit, and leave() verifies it and applies it back.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.ui.DefaultSettingsForm;

/** Settings of the import target (its own settings form); off unless the caller enables it. */
public class TargetSettingsForm extends DTSWizardStep {
    private IDTSTarget shownFor;
    private Object form;

    public TargetSettingsForm() {
    }

    public String getStepName() { return "Nastavení cíle"; }

    protected void build() {
    }

    private Object formOf(IDTSTarget t) {
        if (t != shownFor) {
            // The old form is removed before the new one is added, so the centre holds one form at
            // a time.
            if (form instanceof Component) content.remove((Component) form);
            shownFor = t;
            // A null target gives no form, so the page is skipped.
            form = t != null ? t.createTargetSettingsForm() : null;
            if (form instanceof Component) content.add((Component) form, BorderLayout.CENTER);
            if (form instanceof DefaultSettingsForm) ((DefaultSettingsForm) form).setup(settings().getTargetSettings());
        }
        return form;
    }

    @Override
    protected boolean isApplicable() { return formOf(settings().getTarget()) != null; }

    @Override
    protected void enter() {
        formOf(settings().getTarget());
        // Runs setup on every visit, so values changed on other pages are shown; a newly created
        // form is set up twice.
        if (form instanceof DefaultSettingsForm) ((DefaultSettingsForm) form).setup(settings().getTargetSettings());
    }

    @Override
    protected boolean leave() throws Exception {
        if (form instanceof DefaultSettingsForm) {
            DefaultSettingsForm f = (DefaultSettingsForm) form;
            // apply runs only when verify passes; false keeps the page shown.
            return f.verify() && f.apply(settings().getTargetSettings());
        }
        return true;
    }
}
