/*
 * A Swing row for editing one LEFT JOIN of an ODBCSource: the user picks a master table column, a
 * joined table and a column of that table, and each choice is copied into the panel's
 * JoinTableDataItem. Combo contents come from the source's metadata, and picking a joined table
 * reloads its column list. setJoinTableDataItem fills the combos from an item while the updating
 * flag stops the listeners writing back; registered ActionListeners receive the "delete" command.
 */
package cz.solrero.dts.source;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import cz.solrero.dts.source.odbc.JoinTableDataItem;

/**
 * Editor of one joined table: master column, joined table and its column. The delete button sends
 * an ActionEvent with command "delete" and this panel as source.
 */
public class ODBCJoinTablePanel extends JPanel {
    private final ODBCSource source;
    private final JComboBox<Object> masterColumn = new JComboBox<Object>();
    private final JComboBox<Object> joinTable = new JComboBox<Object>();
    private final JComboBox<Object> joinColumn = new JComboBox<Object>();
    /**
     * Starts as an empty item so getJoinTableDataItem does not return null before
     * setJoinTableDataItem replaces it.
     */
    private JoinTableDataItem item = new JoinTableDataItem();
    /**
     * Listeners are chained with AWTEventMulticaster, so this one field holds any number of them;
     * null means none.
     */
    private ActionListener listeners;
    /**
     * True while setJoinTableDataItem fills the combos, so the combo listeners do not overwrite
     * the item with half-set selections.
     */
    private boolean updating;

    public ODBCJoinTablePanel(ODBCSource source, String masterTable) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.source = source;
        add(new JLabel(masterTable + "."));
        add(masterColumn);
        add(new JLabel("="));
        add(joinTable);
        add(new JLabel("."));
        add(joinColumn);
        JButton delete = new JButton("Odebrat");
        delete.addActionListener(e -> fire("delete"));
        add(delete);
        // Metadata errors are printed and leave the combos empty, so the panel still opens when
        // the database cannot be reached.
        try {
            if (source != null) {
                masterColumn.setModel(new DefaultComboBoxModel<Object>(source.getColumnNames(masterTable)));
                joinTable.setModel(new DefaultComboBoxModel<Object>(source.getTableNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are added after the models are set, so filling the models does not call store.
        masterColumn.addActionListener(e -> store());
        joinTable.addActionListener(e -> {
            loadJoinColumns();
            store();
        });
        joinColumn.addActionListener(e -> store());
        masterColumn.setSelectedIndex(-1);
        joinTable.setSelectedIndex(-1);
    }

    private void loadJoinColumns() {
        try {
            Object t = joinTable.getSelectedItem();
            // With no joined table chosen, or no source, the column list is emptied, so a column
            // of a previously chosen table cannot stay selected.
            joinColumn.setModel(new DefaultComboBoxModel<Object>(t != null && source != null ? source.getColumnNames(t.toString()) : new Object[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void store() {
        if (updating) return;
        // Each combo's current text is stored, or null when nothing is chosen.
        item.setMasterTableColumnName(str(masterColumn.getSelectedItem()));
        item.setJoinTableName(str(joinTable.getSelectedItem()));
        item.setJoinTableColumnName(str(joinColumn.getSelectedItem()));
    }

    private static String str(Object o) { return o == null ? null : o.toString(); }

    public JoinTableDataItem getJoinTableDataItem() { return item; }

    public void setJoinTableDataItem(JoinTableDataItem item) {
        this.item = item != null ? item : new JoinTableDataItem();
        updating = true;
        // The joined table is selected and its columns loaded before the join column is selected,
        // since that name must be in the freshly loaded list to be selected.
        masterColumn.setSelectedItem(this.item.getMasterTableColumnName());
        joinTable.setSelectedItem(this.item.getJoinTableName());
        loadJoinColumns();
        joinColumn.setSelectedItem(this.item.getJoinTableColumnName());
        updating = false;
    }

    public void addActionListener(ActionListener l) {
        listeners = java.awt.AWTEventMulticaster.add(listeners, l);
    }

    private void fire(String command) {
        // The event source is this panel, so a container holding several panels can tell which one
        // asked to be removed.
        if (listeners != null) listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }
}
