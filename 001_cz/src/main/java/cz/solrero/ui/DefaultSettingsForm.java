package cz.solrero.ui;

import javax.swing.JPanel;

import cz.solrero.tools.Settings;

/**
 * Base panel of a settings form. It keeps the settings it was last set up with or applied to
 * (getSettings); subclasses add their fields and override setup / verify / apply.
 */
public class DefaultSettingsForm extends JPanel implements SettingsForm {

    private static final long serialVersionUID = 1L;

    private Settings settings;

    public DefaultSettingsForm() {
        super();
    }

    /** The settings being edited; an empty set until one is given. */
    public Settings getSettings() {
        // The settings are never null here. Before any are given, or after setSettings(null), a
        // fresh empty set is created.
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void setup(Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean verify() throws Exception {
        // The base form accepts every input.
        return true;
    }

    @Override
    public boolean apply(Settings settings) throws Exception {
        // Records the target and reports success. Subclasses write their fields into the settings
        // before this.
        this.settings = settings;
        return true;
    }
}
