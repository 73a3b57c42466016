/*
 * A modal dialog listing up to PREVIEW_ROWS rows of an ODBCSource in a table. setup must be called
 * after construction and before the dialog is shown; it takes column headers from the source model
 * and rows from the source's readRows.
 */
package cz.solrero.dts.source;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import cz.solrero.dts.source.model.IDTSSourceModel;

/** Shows the first rows of an ODBC source. */
public class ODBCPreviewData extends JDialog {
    public static final int PREVIEW_ROWS = 100;
    private final JTable table = new JTable();

    public ODBCPreviewData() {
        // Without an owner the dialog has no parent window and setLocationRelativeTo centres it on
        // the screen.
        this(null);
    }

    public ODBCPreviewData(Dialog owner) {
        super(owner, "Náhled dat", true);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JButton close = new JButton("Zavřít");
        close.addActionListener(e -> dispose());
        JPanel south = new JPanel();
        south.add(close);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(700, 400);
        setLocationRelativeTo(owner);
    }

    public void setup(ODBCSource source) throws Exception {
        IDTSSourceModel m = source.getSourceModel();
        // Without a model the header list is empty.
        String[] names = m != null ? m.getColumnNames() : new String[0];
        // readRows runs the restricted query on the source's connection; if it throws, setup stops
        // before the table model is replaced.
        List<Object[]> rows = source.readRows(PREVIEW_ROWS);
        DefaultTableModel tm = new DefaultTableModel(names, 0);
        for (Object[] r : rows) tm.addRow(r);
        table.setModel(tm);
    }
}
