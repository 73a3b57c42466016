/*
 * Lets the user choose, for each wizard-visible column of the import target, one source column
 * that fills it. enter() refills a combo box with numbered source column labels, which serves as
 * the table's cell editor. It runs automatic pairing when the pairing settings are empty, and
 * show() then adds one row per visible target column. leave() maps each row's chosen label back to
 * a source index, writes the pairing settings, and keeps the page shown while a required column
 * without a default value is unassigned. targetIndexes keeps table rows aligned with target column
 * indexes.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.PairingSettings;
import cz.solrero.dts.PairingSettingsItem;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.target.model.IDTSTargetModel;

/** Import: which source column fills each target column. */
class PairingSettingsForm extends DTSWizardStep {
    /**
     * First combo box item; a row showing it has no source column.
     */
    private static final String NONE = "<nepřiřazeno>";
    private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "Cílový sloupec", "Sloupec zdroje" }, 0) {
        @Override
        public boolean isCellEditable(int row, int column) { return column == 1; }
    };
    private final JTable table = new JTable(tableModel);
    private final JComboBox<Object> sourceColumns = new JComboBox<Object>();
    /**
     * Target column index of each table row, in row order; hidden target columns get no row, so
     * row r is not always target column r.
     */
    private final List<Integer> targetIndexes = new ArrayList<Integer>();
    private IDTSSourceModel sourceModel;

    public String getStepName() { return "Přiřazení sloupců"; }

    protected void build() {
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(sourceColumns));
        table.setRowHeight(22);
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        JButton auto = new JButton("Přiřadit automaticky");
        auto.addActionListener(e -> {
            settings().getPairingSettings().automaticSetup();
            show(settings().getPairingSettings());
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(auto);
        content.add(south, BorderLayout.SOUTH);
    }

    @Override
    protected boolean isApplicable() { return settings().getSource() != null && settings().getTarget() != null; }

    @Override
    protected void enter() {
        sourceModel = settings().getSource().getSourceModel();
        sourceColumns.removeAllItems();
        sourceColumns.addItem(NONE);
        // Labels carry the 1-based position, e.g. source index 2 becomes "3: " plus its name, so
        // equal display names still give distinct items for the lookup in leave().
        for (int i = 0; sourceModel != null && i < sourceModel.getColumnCount(); i++) sourceColumns.addItem(label(i));
        PairingSettings p = settings().getPairingSettings();
        if (p.isEmpty()) p.automaticSetup();
        show(p);
    }

    private String label(int i) {
        IDTSColumn c = sourceModel.getColumn(i);
        return (i + 1) + ": " + c.getDisplayName();
    }

    private void show(PairingSettings p) {
        // Ends an open edit before the rows are dropped, so the editor does not keep a value for a
        // row that is about to be removed.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        tableModel.setRowCount(0);
        targetIndexes.clear();
        IDTSTargetModel tm = settings().getTarget().getTargetModel();
        for (int t = 0; t < tm.getColumnCount(); t++) {
            IDTSColumn c = tm.getColumn(t);
            if (!c.isWizardVisible()) continue;
            int[] cols = p.getColumnSettings(t).getSourceColumns();
            // Only the first paired source column is shown; a null or empty array, or an index
            // outside the source model, shows NONE, e.g. {7} with five source columns.
            int s = cols != null && cols.length > 0 ? cols[0] : -1;
            boolean ok = sourceModel != null && s >= 0 && s < sourceModel.getColumnCount();
            // Required target columns get a trailing asterisk.
            tableModel.addRow(new Object[] { c.getDisplayName() + (c.isRequired() ? " *" : ""), ok ? label(s) : NONE });
            targetIndexes.add(t);
        }
    }

    @Override
    protected boolean leave() {
        // Commits the value still in the editor so that getValueAt below reads it.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        PairingSettings p = settings().getPairingSettings();
        IDTSTargetModel tm = settings().getTarget().getTargetModel();
        List<String> missing = new ArrayList<String>();
        for (int r = 0; r < targetIndexes.size(); r++) {
            int t = targetIndexes.get(r);
            Object v = tableModel.getValueAt(r, 1);
            int s = -1;
            // The search starts at item 1 to skip NONE, so a match at item i means source column i
            // - 1; NONE or no match leaves s at -1.
            for (int i = 1; i < sourceColumns.getItemCount(); i++) if (sourceColumns.getItemAt(i).equals(v)) s = i - 1;
            if (s < 0) {
                // An unassigned row clears the pairing of that target column; only required
                // columns without a default value block leaving.
                p.put(t, null);
                IDTSColumn c = tm.getColumn(t);
                if (c.isRequired() && c.getDefaultValue() == null) missing.add(c.getDisplayName());
            } else {
                PairingSettingsItem item = new PairingSettingsItem();
                item.setTargetColumn(t);
                // Always exactly one source column, matching what show() displays.
                item.setSourceColumns(new int[] { s });
                p.put(t, item);
            }
        }
        // Every row is written before this check, so the settings keep the user's choices even
        // when the page stays shown.
        if (!missing.isEmpty()) {
            JOptionPane.showMessageDialog(content, "Přiřaďte povinné sloupce: " + String.join(", ", missing), getStepName(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
