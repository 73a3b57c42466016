/*
 * Builds a small settings panel with a checkbox and a combo box of strediska names, stacked
 * vertically. `apply` copies the two controls into `Settings` under "ukladatAdresy" and
 * "vychoziStredisko", and `setup` loads the same keys back into the controls.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.db.DataSource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DTSImportVydajovePoukazkySettingsForm extends DefaultSettingsForm {

    private JCheckBox ukladatAdresy;
    private JComboBox strediskoComboBox;



    public DTSImportVydajovePoukazkySettingsForm() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15,15,15,15));


        ukladatAdresy = new JCheckBox(getMessage("ukladatAdresy"));
        ukladatAdresy.setAlignmentX(Component.LEFT_ALIGNMENT);

        strediskoComboBox = new JComboBox();
        strediskoComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        strediskoComboBox.setMaximumSize(new Dimension(200, 21));
        // The blank first item stands for "no default stredisko"; when it is selected, `apply`
        // stores the empty string.
        strediskoComboBox.addItem("");

        // One combo item is added per data-source row, taken from its P002_SECONDNAME column, so
        // the stored setting is that name and not a row id.
        DataSource strediska = PostOfficeDataSource.strediskaDataSource(false);
        for (int i = 0; i < strediska.getRowCount(); i++) {
            strediskoComboBox.addItem(strediska.getValueAt(i, "P002_SECONDNAME"));
        }
        strediskoComboBox.setSelectedIndex(0);

        add(ukladatAdresy);
        add(Box.createRigidArea(new Dimension(0, 5)));
        JLabel label = new JLabel(getMessage("vychoziStredisko"));
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(label);
        add(strediskoComboBox);
    }


    public boolean apply(Settings settings) throws Exception {
        // The checkbox is written as the letter "A" or "N", not as a boolean.
        settings.put("ukladatAdresy", ukladatAdresy.isSelected() ? "A" : "N");

        // Falls back to the empty string when the combo has no selection, so the key is written on
        // every apply.
        if (strediskoComboBox.getSelectedItem() == null) {
            settings.put("vychoziStredisko", "");
        } else {
            settings.put("vychoziStredisko", strediskoComboBox.getSelectedItem());
        }
        return true;
    }

    public void setup(Settings settings) {
        ukladatAdresy.setSelected(settings.getBoolean("ukladatAdresy"));

        String nazevStrediska = settings.getString("vychoziStredisko");
        // A null or empty saved name leaves the blank item selected. A name missing from the list
        // is ignored by a non-editable `JComboBox`, which keeps its current selection.
        if (nazevStrediska != null && !nazevStrediska.isEmpty()) {
            strediskoComboBox.setSelectedItem(nazevStrediska);
        }
    }

    /**
     * Message keys are prefixed with the class name, e.g. "ukladatAdresy" becomes
     * "DTSImportVydajovePoukazkySettingsForm.ukladatAdresy".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DTSImportVydajovePoukazkySettingsForm." + code);
    }
}
