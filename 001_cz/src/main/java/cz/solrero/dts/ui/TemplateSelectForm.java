/*
 * First wizard page. It lists the saved templates from the wizard's provider after a leading entry
 * for a new configuration. On leave, a chosen template is copied into the wizard settings with
 * apply. Choosing the new configuration after a template puts back a snapshot of the settings
 * taken on the first leave. createExportTarget picks the text or XML file target that a template
 * calls for, using the format key that ExportSettingsForm stores.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.PairingSettingsItem;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.target.XMLTarget;

/** First wizard page: start from a saved template or from an empty configuration. */
public class TemplateSelectForm extends DTSWizardStep {
    private static final String NEW = "<nová konfigurace>";
    private final DefaultListModel<Object> model = new DefaultListModel<Object>();
    private final JList<Object> list = new JList<Object>(model);
    /**
     * The list entry applied on the last leave; it is null until the first leave.
     */
    private Object applied;
    /** What the wizard held before its first template; the new configuration goes back to it. */
    private final DTSSettings fresh = new DTSSettings(null);

    public TemplateSelectForm() {
    }

    public String getStepName() { return "Výběr šablony"; }

    protected void build() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        JButton delete = new JButton("Smazat šablonu");
        delete.addActionListener(e -> {
            // List index 0 is the new-configuration entry, so the provider index is one less.
            // Selecting that entry, or nothing, gives a negative index, and nothing is deleted.
            int i = list.getSelectedIndex() - 1;
            DTSSettingsProvider p = wizard.getDtsSettingsProvider();
            if (p != null && i >= 0 && JOptionPane.showConfirmDialog(content, "Smazat šablonu " + list.getSelectedValue() + "?",
                    "Šablony", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                p.remove(i);
                fill();
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(delete);
        content.add(south, BorderLayout.SOUTH);
    }

    private void fill() {
        model.clear();
        model.addElement(NEW);
        DTSSettingsProvider p = wizard.getDtsSettingsProvider();
        for (int i = 0; p != null && i < p.getSize(); i++) model.addElement(p.getElementAt(i));
        list.setSelectedIndex(0);
    }

    @Override
    protected void enter() {
        // Refills when the list is empty or the provider's count has changed; for example, 3
        // templates need 4 entries. Otherwise the current selection is kept.
        if (model.isEmpty() || wizard.getDtsSettingsProvider() != null && model.size() != wizard.getDtsSettingsProvider().getSize() + 1) fill();
    }

    @Override
    protected boolean leave() {
        Object sel = list.getSelectedValue();
        DTSSettings s = settings();
        // The snapshot is taken only while nothing has been applied, so it holds the settings as
        // they were before any template.
        if (applied == null) {
            fresh.setSource(s.getSource());
            fresh.getSettings().copyFrom(s.getSettings());
            fresh.setTarget(s.getTarget());
        }
        // Leaving again with the same template still selected does not apply it again, so edits
        // made on later pages are kept. The snapshot is restored only when the previous choice was
        // a template.
        if (sel instanceof DTSSettings && sel != applied) apply((DTSSettings) sel, s);
        else if (sel == NEW && applied instanceof DTSSettings) {
            s.setSource(fresh.getSource());
            s.getSettings().copyFrom(fresh.getSettings());
            s.getPairingSettings().clear();
            s.setTarget(fresh.getTarget());
        }
        applied = sel;
        return true;
    }

    /** Copies a template into the wizard settings; the source is taken among the offered ones. */
    static void apply(DTSSettings template, DTSSettings s) {
        // Among the offered sources, the one of the same class as the template's source is used;
        // if several match, the last one wins. Without a match, the current source stays. Pairing
        // items are cleared, then filled with the template's entries under the same keys.
        IDTSSource source = null;
        for (IDTSSource a : s.getAvailableSources()) {
            if (template.getSource() != null && a.getClass() == template.getSource().getClass()) source = a;
        }
        if (source != null) s.setSource(source);
        s.getSettings().copyFrom(template.getSettings());
        s.getPairingSettings().clear();
        for (java.util.Map.Entry<Integer, PairingSettingsItem> e : template.getPairingSettings().getItems().entrySet()) {
            s.getPairingSettings().put(e.getKey(), e.getValue());
        }
        if (s.isExport()) s.setTarget(createExportTarget(template));
    }

    /** The file target of an export template: XML when the template was saved with XML, else text. */
    public static IDTSTarget createExportTarget(DTSSettings dtsSettings) {
        IDTSTarget t = dtsSettings.getTarget();
        String type = dtsSettings.getTargetSettings().getString(ExportSettingsForm.KEY_TARGET_TYPE);
        // Example: no saved format and an XMLTarget give XML, while format "txt" with an XMLTarget
        // gives a new TxtTarget. A target of the right kind is reused; otherwise a new one is
        // made.
        if ("xml".equals(type) || type == null && t instanceof XMLTarget) {
            return t instanceof XMLTarget ? t : new XMLTarget();
        }
        return t instanceof TxtTarget ? t : new TxtTarget();
    }
}
