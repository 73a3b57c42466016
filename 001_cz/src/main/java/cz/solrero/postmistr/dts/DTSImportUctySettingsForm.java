/*
 * Provides the account import's settings form, which loads nothing and whose apply accepts every
 * settings object by returning true.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;

public class DTSImportUctySettingsForm extends DefaultSettingsForm {

    public boolean apply(Settings settings) throws Exception {
       return true;
    }

    public void setup(Settings settings) {
       
    }
}
