/*
 * Renders the number-part cell of a posting number as the full number, by reading other columns of
 * the same row from the table's DataSource model. getTableCellRendererComponent only swaps the
 * value for the text built by text(). hodnota reads each column and treats a missing column or a
 * null as empty.
 */
package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import cz.solrero.db.DataSource;
import cz.solrero.postoffice.PodaciCisloSource;

/**
 * Shows the whole posting number in the cell of its number part (P000_PODACI): the stored full
 * number P000_PODACI_CISLO of the row, else prefix, post code, number, check digit and suffix.
 */
public class PodaciCisloCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public PodaciCisloCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return super.getTableCellRendererComponent(table, text(table, value, row), isSelected, hasFocus, row, column);
    }

    private static String text(JTable table, Object value, int row) {
        // A value that already knows its own text is shown as it is, without looking at the row.
        if (value instanceof PodaciCisloSource) {
            return ((PodaciCisloSource) value).getText();
        }
        TableModel model = table == null ? null : table.getModel();
        // Without a DataSource model there are no other columns to read, so the plain value is
        // shown.
        if (!(model instanceof DataSource) || value == null || row < 0) {
            return value == null ? "" : value.toString();
        }
        DataSource ds = (DataSource) model;
        // The view row may be sorted or filtered; the model index is needed to read the right
        // record.
        int r = table.convertRowIndexToModel(row);
        String cele = hodnota(ds, r, "P000_PODACI_CISLO");
        if (!cele.isEmpty()) {
            return cele;
        }
        // Example: prefix "RR", post code "12345", value 678, check digit "9" and suffix "CZ" give
        // "RR123456789CZ"; a missing column adds nothing.
        return hodnota(ds, r, "P000_PREFIX") + hodnota(ds, r, "P000_POSTA") + value
                + hodnota(ds, r, "P000_KONTRC") + hodnota(ds, r, "P000_SUFIX");
    }

    private static String hodnota(DataSource ds, int row, String column) {
        // An absent column gives "", so the renderer still works on tables that lack some parts.
        if (ds.getColumnIndex(column) < 0) {
            return "";
        }
        Object v = ds.getValueAt(row, column);
        return v == null ? "" : v.toString().trim();
    }
}
