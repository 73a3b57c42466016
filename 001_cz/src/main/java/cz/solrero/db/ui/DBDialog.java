/*
 * Lets the user pick rows of a pick list's data source in a modal table. The constructor switches
 * the data source to no-editing mode, shows it, preselects its current row and makes OK the
 * table's default action, so a double-click chooses just as the OK button does. choose turns the
 * selected rows into keys and moves the data source to the first of them.
 */
package cz.solrero.db.ui;

import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.PickList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog choosing rows of a pick list's data source. After OK the data source's actual
 * row is the chosen one and getResult gives the chosen keys; after Cancel getResult is null.
 */
public class DBDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final PickList pickList;
    private final DBComplexTable table = new DBComplexTable();
    private Object[] result;

    public DBDialog(Window owner, PickList pickList) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.pickList = pickList;
        DataSource ds = pickList.getDataSource();
        if (ds != null) {
            // The data source is set to no-editing mode before it is shown in the table.
            ds.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO_EDITING);
            table.setDataSource(ds);
            // A current row below zero means there is nothing to preselect.
            if (ds.getCurrentRow() >= 0) {
                table.getDBTable().setSelelectedSingleLine(ds.getCurrentRow());
            }
        }
        final AbstractAction ok = new AbstractAction("OK") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                choose();
            }
        };
        // setAction puts OK first in the table's actions, making it the default action that
        // DBTable runs on a double-click.
        table.getDefaultTableActions().setAction(ok);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(ok));
        buttons.add(new JButton(new AbstractAction("Storno") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Clearing the result makes getResult return null for every index after a cancel.
                result = null;
                dispose();
            }
        }));
        getContentPane().add(table, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(600, 400));
        pack();
        setLocationRelativeTo(owner);
    }

    private void choose() {
        DBTable t = table.getDBTable();
        int[] rows = t.getSelectedRows();
        DataSource ds = pickList.getDataSource();
        // With nothing selected, OK does nothing and the dialog stays open.
        if (rows.length == 0 || ds == null) {
            return;
        }
        result = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Without a pick list column, the key is the row index itself; with one, it is the
            // value in that column, so selected rows 3 and 5 give the two values from those rows.
            result[i] = pickList.getPickListColumn() == null ? rows[i] : ds.getValueAt(rows[i], pickList.getPickListColumn());
        }
        // The first selected row becomes the data source's current row, which the caller can read
        // after the dialog closes.
        ds.setCurrentRow(rows[0]);
        dispose();
    }

    /** Key of the index-th chosen row; null when the dialog was cancelled. */
    public Object getResult(int index) {
        // An index past the chosen rows gives null, just as a cancel does.
        return result != null && index < result.length ? result[index] : null;
    }
}
