package cz.solrero.ui;

import cz.solrero.tools.Settings;

/**
 * A form (a Swing panel) that edits a part of a settings tree: setup fills it from the settings,
 * verify checks the input, apply writes the input back.
 */
public interface SettingsForm {

    void setup(Settings settings);

    /**
     * Checks the input only; the settings are written by apply.
     */
    boolean verify() throws Exception;

    boolean apply(Settings settings) throws Exception;
}
