/*
 * Wizard step that shows and stores the export target settings. enter loads the offered targets
 * and the values saved in the target settings node into the controls; leave writes them back and
 * sets the chosen target on the wizard settings. The format is stored as "xml" for an XMLTarget
 * and "txt" for any other target. TemplateSelectForm reads this key again when it builds the
 * target of a template.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cz.solrero.dts.DTSSettingsNode;
import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.target.XMLTarget;

/** Export: output format (text or XML), file, encoding, delimiter and header line. */
class ExportSettingsForm extends DTSWizardStep {
    /**
     * Settings key of the saved format, "xml" or "txt".
     */
    public static final String KEY_TARGET_TYPE = "targetType";
    private final JComboBox<IDTSTarget> targets = new JComboBox<IDTSTarget>();
    private final JTextField file = new JTextField(30);
    private final JComboBox<String> charset = new JComboBox<String>(new String[] { "windows-1250", "UTF-8", "ISO-8859-2" });
    private final JTextField delimiter = new JTextField(";", 4);
    private final JCheckBox heading = new JCheckBox("Na první řádek zapsat názvy sloupců", true);

    public String getStepName() { return "Nastavení exportu"; }

    protected void build() {
        // Editable, so an encoding that is not in the list can be typed.
        charset.setEditable(true);
        JPanel p = new JPanel(new GridLayout(0, 1));
        JPanel r = new JPanel(new FlowLayout(FlowLayout.LEFT));
        r.add(new JLabel("Formát:"));
        r.add(targets);
        p.add(r);
        r = new JPanel(new FlowLayout(FlowLayout.LEFT));
        r.add(new JLabel("Soubor:"));
        r.add(file);
        JButton choose = new JButton("...");
        // The dialog starts from the current path and writes the chosen file back into the field
        // only when the user confirms.
        choose.addActionListener(e -> {
            JFileChooser fc = new JFileChooser(file.getText());
            if (!file.getText().isEmpty()) fc.setSelectedFile(new File(file.getText()));
            if (fc.showSaveDialog(content) == JFileChooser.APPROVE_OPTION) file.setText(fc.getSelectedFile().getPath());
        });
        r.add(choose);
        p.add(r);
        r = new JPanel(new FlowLayout(FlowLayout.LEFT));
        r.add(new JLabel("Kódování:"));
        r.add(charset);
        r.add(new JLabel("Oddělovač (TAB = tabulátor):"));
        r.add(delimiter);
        p.add(r);
        p.add(heading);
        content.add(p, BorderLayout.CENTER);
    }

    @Override
    protected void enter() {
        // Refilled on every entry, because the offered targets come from the settings each time.
        targets.removeAllItems();
        for (IDTSTarget t : settings().getAvailableTargets()) targets.addItem(t);
        DTSSettingsNode st = settings().getTargetSettings();
        IDTSTarget current = settings().getTarget();
        String type = st.getString(KEY_TARGET_TYPE);
        for (int i = 0; i < targets.getItemCount(); i++) {
            IDTSTarget t = targets.getItemAt(i);
            // With a saved format, the matching target is selected; without one, the wizard's
            // current target is. If several targets match, the last one stays selected.
            if (type != null ? type.equals(t instanceof XMLTarget ? "xml" : "txt") : t == current) targets.setSelectedIndex(i);
        }
        File f = st.getFile(FileTarget.KEY_FILE);
        file.setText(f != null ? f.getPath() : "");
        // Missing values fall back to the defaults the controls start with. The header box is
        // ticked unless a saved value says otherwise.
        charset.setSelectedItem(st.getString(FileTarget.KEY_CHARSET) != null ? st.getString(FileTarget.KEY_CHARSET) : "windows-1250");
        delimiter.setText(st.getString(TxtTarget.KEY_DELIMITER) != null ? st.getString(TxtTarget.KEY_DELIMITER) : ";");
        heading.setSelected(st.get(TxtTarget.KEY_HEADING) == null || st.getBoolean(TxtTarget.KEY_HEADING));
    }

    @Override
    protected boolean leave() {
        IDTSTarget t = (IDTSTarget) targets.getSelectedItem();
        // An empty or blank file name keeps the wizard on this step.
        if (file.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(content, "Zadejte cílový soubor.", getStepName(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        DTSSettingsNode st = settings().getTargetSettings();
        st.put(KEY_TARGET_TYPE, t instanceof XMLTarget ? "xml" : "txt");
        // The path is trimmed before it is stored.
        st.put(FileTarget.KEY_FILE, new File(file.getText().trim()));
        st.put(FileTarget.KEY_CHARSET, String.valueOf(charset.getSelectedItem()));
        st.put(TxtTarget.KEY_DELIMITER, delimiter.getText());
        st.put(TxtTarget.KEY_HEADING, heading.isSelected());
        // With no targets offered, the selection is null, and then only the settings node is
        // updated.
        if (t != null) settings().setTarget(t);
        return true;
    }
}
