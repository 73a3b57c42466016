package cz.solrero.db;

import cz.solrero.db.ui.DBDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of a column offered from another row set: the key column (pickListColumn) is stored,
 * the show columns are displayed. The rows come from a DataSource (createPickList); ElementPickList
 * takes them from an explorer element instead.
 */
public class PickList {

    /** Values are offered in a combo box. */
    public static final int MODE_COMBO = 1;
    /** Values are chosen in a dialog. */
    public static final int MODE_DIALOG = 2;

    private String id;
    private DataSource dataSource;
    private String pickListColumn;
    private String[] showColumns;
    private String orderForeignTable;
    private PickListClick pickListClick;
    /**
     * Without a set mode, values are chosen in a dialog.
     */
    private int pickListMode = MODE_DIALOG;
    /**
     * By default, a value missing from the list shows as "".
     */
    private boolean vyzadujePresne = true;

    public PickList() {
    }

    /** Pick list over the rows of ds: keyColumn is the value, showColumns (comma lists allowed) the text. */
    public static PickList createPickList(DataSource ds, String keyColumn, String[] showColumns) {
        PickList pl = new PickList();
        pl.dataSource = ds;
        pl.pickListColumn = keyColumn;
        List<String> cols = new ArrayList<String>();
        // Entries may hold comma lists and must be non-null. {"a, b", "c"} gives {a, b, c}, and
        // blank items are dropped.
        for (String s : showColumns) {
            for (String c : s.split(",")) {
                if (!c.trim().isEmpty()) {
                    cols.add(c.trim());
                }
            }
        }
        pl.showColumns = cols.toArray(new String[0]);
        return pl;
    }

    /** Dialog choosing a row of the pick list's data source; initValue selects the row with that key. */
    public static DBDialog getDBDialog(PickList pl, Object owner, Object initValue) {
        // An owner that is not a Window gives a dialog without owner.
        DBDialog dlg = new DBDialog(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, pl);
        if (initValue != null && pl.getDataSource() != null && pl.getPickListColumn() != null) {
            // Moves the actual row of the shared data source to the row whose key is initValue.
            pl.getDataSource().setActualRow(pl.getPickListColumn(), initValue);
        }
        return dlg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public String getPickListColumn() {
        return pickListColumn;
    }

    public void setPickListColumn(String pickListColumn) {
        this.pickListColumn = pickListColumn;
    }

    public String[] getShowColumns() {
        return showColumns;
    }

    public void setShowColumns(String[] showColumns) {
        this.showColumns = showColumns;
    }

    /** Table of the values, joined when a list is ordered by the shown text. */
    public String getOrderForeignTable() {
        return orderForeignTable;
    }

    public void setOrderForeignTable(String orderForeignTable) {
        this.orderForeignTable = orderForeignTable;
    }

    public PickListClick getPickListClick() {
        return pickListClick;
    }

    public void setPickListClick(PickListClick pickListClick) {
        this.pickListClick = pickListClick;
    }

    public int getPickListMode() {
        return pickListMode;
    }

    public void setPickListMode(int pickListMode) {
        this.pickListMode = pickListMode;
    }

    /** Only values of the list are accepted (false: any typed text is kept). */
    public boolean isVyzadujePresne() {
        return vyzadujePresne;
    }

    public void setVyzadujePresne(boolean vyzadujePresne) {
        this.vyzadujePresne = vyzadujePresne;
    }

    /** Text shown for a stored value: the show columns of the row whose key is value. */
    public String getShowValueFor(Object value) {
        if (value == null) {
            return "";
        }
        // Without a data source or key column the value is shown as it is.
        if (dataSource == null || pickListColumn == null) {
            return value.toString();
        }
        int row = dataSource.getRowIndex(pickListColumn, value);
        if (row < 0) {
            return vyzadujePresne ? "" : value.toString();
        }
        StringBuilder sb = new StringBuilder();
        // With no show columns the key column is shown. Non-null values are joined by one space:
        // "A", null, "B" gives "A B".
        for (String c : showColumns == null ? new String[] {pickListColumn} : showColumns) {
            Object v = dataSource.getValueAt(row, c);
            if (v != null) {
                sb.append(sb.length() > 0 ? " " : "").append(v);
            }
        }
        return sb.toString();
    }
}
