/*
 * Final wizard page with a name field and a button that stores the current DTS settings as a
 * template through the wizard's settings provider. enter() prefills the name from the settings'
 * display name. Saving sets the trimmed name as the display name, then calls the provider and
 * reports any failure through the wizard.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cz.solrero.dts.DTSSettingsProvider;

/** Last page: the configuration can be saved as a named template before finishing. */
class SaveTemplateForm extends DTSWizardStep {
    private final JTextField name = new JTextField(30);

    public String getStepName() { return "Uložení šablony"; }

    protected void build() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(new JLabel("Název šablony:"));
        p.add(name);
        JButton save = new JButton("Uložit šablonu");
        save.addActionListener(e -> save());
        p.add(save);
        content.add(p, BorderLayout.CENTER);
        content.add(new JLabel("Tlačítkem Dokončit spustíte přenos dat."), BorderLayout.SOUTH);
    }

    @Override
    protected void enter() {
        // A null display name leaves the field with whatever it already holds.
        if (settings().getDisplayName() != null) name.setText(settings().getDisplayName());
    }

    private void save() {
        DTSSettingsProvider p = wizard.getDtsSettingsProvider();
        // A missing provider gets the same warning as a blank name.
        if (p == null || name.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(content, "Zadejte název šablony.", getStepName(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            // The display name is set before saving, so it stays changed even when save throws.
            settings().setDisplayName(name.getText().trim());
            p.save(settings());
            JOptionPane.showMessageDialog(content, "Šablona byla uložena.", getStepName(), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            wizard.error(ex);
        }
    }
}
