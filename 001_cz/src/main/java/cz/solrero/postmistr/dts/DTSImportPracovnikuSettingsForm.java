/*
 * A settings form for the staff import with a single combo box of centres, filled from the
 * P002_SECONDNAME values of the centres data source and headed by an empty entry. apply stores the
 * chosen name under "vychoziStredisko", using an empty string when nothing is selected. setup
 * selects the stored name when it is non-empty, so saved settings and the form round-trip through
 * that one key.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.db.DataSource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Vzhled nastaveni a prace s nastavenim pro import pracovniku
 */
public class DTSImportPracovnikuSettingsForm extends DefaultSettingsForm {

    private JComboBox strediskoComboBox;

    public DTSImportPracovnikuSettingsForm() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        strediskoComboBox = new JComboBox();
        strediskoComboBox.setAlignmentX(LEFT_ALIGNMENT);
        strediskoComboBox.setMaximumSize(new Dimension(200, 21));

        // The leading empty entry stands for no default centre and is selected until setup chooses
        // another.
        strediskoComboBox.addItem("");
        DataSource strediska = PostOfficeDataSource.strediskaDataSource(false);
        for (int i = 0; i < strediska.getRowCount(); i++) {
            strediskoComboBox.addItem(strediska.getValueAt(i, "P002_SECONDNAME"));
        }
        strediskoComboBox.setSelectedIndex(0);

        add(Box.createRigidArea(new Dimension(0, 5)));
        JLabel label = new JLabel(getMessage("strediskoPracovnika"));
        label.setAlignmentX(LEFT_ALIGNMENT);
        add(label);
        add(strediskoComboBox);

    }

    @Override
    public boolean apply(Settings settings) throws Exception {
        // A null selection is stored as an empty string, so the key is always written.
        if (strediskoComboBox.getSelectedItem() == null) {
            settings.put("vychoziStredisko", "");
        } else {
            settings.put("vychoziStredisko", strediskoComboBox.getSelectedItem());
        }

        return true;
    }

    @Override
    public void setup(Settings settings) {
        String nazevStrediska = settings.getString("vychoziStredisko");
        // A null or empty name keeps the empty entry. In a non-editable Swing combo box, a name
        // missing from the list leaves the current selection unchanged.
        if (nazevStrediska != null && !nazevStrediska.isEmpty()) {
            strediskoComboBox.setSelectedItem(nazevStrediska);
        }
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(DTSImportPracovnikuSettingsForm.class.getSimpleName() + "." + code);
    }

}
