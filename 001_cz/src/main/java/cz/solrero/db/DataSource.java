package cz.solrero.db;

import cz.solrero.db.ui.DBTable;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over the rows of a DataServer: the columns, the actual (current) row, editing
 * rules (EditModeModel and the can* methods) and change events. DBTable shows it.
 */
public class DataSource extends AbstractTableModel implements ListSelectionListener {

    private static final long serialVersionUID = 1L;

    protected DataServer dataServer;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<DataSourceValueChangedListener> valueListeners = new ArrayList<DataSourceValueChangedListener>();
    private final List<DataSourceCopyListener> copyListeners = new ArrayList<DataSourceCopyListener>();
    private final List<ModelActualRowListener> rowListeners = new ArrayList<ModelActualRowListener>();
    private EditModeModel editModeModel = new EditModeModel(this, EditModeModel.EDIT_MODE_DEFAULT);
    private int currentRow = -1;
    private DBTable table;
    private String id;
    private String popis;
    private boolean allowCopy;
    private boolean allowsVyplnitHromadne = true;
    private boolean deleteQuestionEnabled = true;
    private boolean vysedniKdyzNejdeEditovat;
    private int maxNewLinesCount = -1;
    private long lastRefreshTime = -1;
    private int updateLaterRow = -1;
    private boolean autoAddRow;
    private boolean disableTableChangedEvents;

    public DataSource(DataServer dataServer) {
        this.dataServer = dataServer;
        // A SimpleDataServer already bound to another data source keeps that binding.
        if (dataServer instanceof SimpleDataServer && ((SimpleDataServer) dataServer).getDataSource() == null) {
            ((SimpleDataServer) dataServer).setDataSource(this); // it finds the written cell's column by this data source
        }
    }

    /** Opened data source of all rows of a table, or null when it cannot be read. */
    public static DataSource createTableDataSource(String table) {
        return createTableDataSource("*", table, "", "", "");
    }

    public static DataSource createTableDataSource(String select, String from, String where, String groupBy, String orderBy) {
        DBDataServer server = new DBDataServer(select, from, where, groupBy, orderBy);
        try {
            // Returns the data source the server holds after open(). Any failure is printed and
            // turns into null.
            server.open();
            return server.getDataSource();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- server

    public DataServer getDataServer() {
        return dataServer;
    }

    public void setDataServer(DataServer dataServer) {
        this.dataServer = dataServer;
    }

    public void open() {
        try {
            dataServer.open();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, with the message kept.
            throw new RuntimeException(e.getMessage(), e);
        }
        lastRefreshTime = System.currentTimeMillis();
        fireTableDataChanged();
        // Keeps the actual row but clamps it to the rows now present. With 7 rows, 9 becomes 6 and
        // -1 becomes 0. With no rows it becomes -1.
        setCurrentRow(getRowCount() > 0 ? Math.max(0, Math.min(currentRow, getRowCount() - 1)) : -1);
    }

    public void reopen() {
        try {
            dataServer.reopen();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        lastRefreshTime = System.currentTimeMillis();
        fireTableDataChanged();
        setCurrentRow(getRowCount() > 0 ? Math.max(0, Math.min(currentRow, getRowCount() - 1)) : -1);
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    // ---------------------------------------------------------------- columns

    public void addColumn(Column column) {
        columns.add(column);
        fireTableStructureChanged();
    }

    /** Removes all columns. */
    public void clear() {
        columns.clear();
        // Set directly, so row listeners are not told.
        currentRow = -1;
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Column getColumn(int index) {
        // An index out of range gives null instead of throwing; getColumnName and getColumnClass
        // rely on this.
        return index >= 0 && index < columns.size() ? columns.get(index) : null;
    }

    public Column getColumn(String name) {
        int i = getColumnIndex(name);
        return i < 0 ? null : columns.get(i);
    }

    public List<Column> getColumns() {
        return columns;
    }

    /** Index of the column identified by name (see Column.isIdentifiedBy), -1 if there is none. */
    public int getColumnIndex(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).isIdentifiedBy(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getColumnName(int index) {
        Column c = getColumn(index);
        return c == null ? null : c.getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int index) {
        Column c = getColumn(index);
        return c == null || c.getColumnClass() == null ? Object.class : c.getColumnClass();
    }

    // ---------------------------------------------------------------- values

    public int getRowCount() {
        return dataServer == null ? 0 : dataServer.size();
    }

    public Object getValueAt(int row, int column) {
        // A negative row or column, or a row past the end, gives null. A stored row shorter than
        // the columns also gives null.
        if (row < 0 || row >= getRowCount() || column < 0) {
            return null;
        }
        Object[] data = dataServer.get(row);
        return data != null && column < data.length ? data[column] : null;
    }

    public Object getValueAt(int row, String column) {
        return getValueAt(row, getColumnIndex(column));
    }

    public String getValueAtS(int row, String column) {
        Object v = getValueAt(row, column);
        return v == null ? null : v.toString();
    }

    /** The stored value of a cell (modified by nothing). */
    public Object getRealValAt(int row, String column) {
        return getValueAt(row, column);
    }

    /** A cell value as an Integer (numbers and numeric text are converted). */
    public Integer getIntegerAt(int row, String column) {
        return toInteger(getValueAt(row, column));
    }

    /** The row as a map column name -> value (names ignore case). */
    public Map<String, Object> getRowData(int row) {
        Map<String, Object> m = new DBUtil.RowMap();
        for (int i = 0; i < columns.size(); i++) {
            m.put(columns.get(i).getColumnName(), getValueAt(row, i));
        }
        return m;
    }

    /** First row whose column equals value, -1 if there is none. */
    public int getRowIndex(String column, Object value) {
        int c = getColumnIndex(column);
        if (c < 0) {
            return -1;
        }
        for (int r = 0; r < getRowCount(); r++) {
            // Uses same(): numbers compare by value, anything else by equals or by trimmed text.
            if (same(getValueAt(r, c), value)) {
                return r;
            }
        }
        return -1;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Column col = getColumn(column);
        if (col == null || row < 0 || row >= getRowCount()) {
            return;
        }
        // Read before the server writes, so the event carries the previous value.
        Object old = getValueAt(row, column);
        try {
            dataServer.update(row, col, value);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // While this row is in update-later mode, the per-cell table event is held back. Value
        // listeners are still told about every cell.
        if (updateLaterRow != row) {
            fireTableCellUpdated(row, column);
        }
        fireValueChanged(new DataSourceValueChangedEvent(this, row, col, column, old, value));
    }

    public void setValueAt(Object value, int row, String column) {
        // Resolved first, so an unknown name throws IllegalArgumentException before any row is
        // added.
        int c = column(column);
        // With 3 rows, writing row 5 adds rows 3, 4 and 5. The loop stops when addRow returns -1;
        // setValueAt then ignores the out-of-range row.
        while (autoAddRow && row >= getRowCount() && addRow() >= 0) {
            // rows are added up to the written one
        }
        setValueAt(value, row, c);
    }

    /** Cell changes of row are shown together at commitUpdateLater. */
    public void startUpdateLater(int row) {
        updateLaterRow = row;
    }

    public void commitUpdateLater() {
        int row = updateLaterRow;
        // Cleared before firing, so cells changed during the event get normal cell events.
        updateLaterRow = -1;
        if (row >= 0 && row < getRowCount()) {
            fireTableRowsUpdated(row, row);
        }
    }

    /** Accepts null as "everything changed"; nothing is sent while the events are disabled. */
    public void fireTableChanged(TableModelEvent e) {
        if (!disableTableChangedEvents) {
            // A TableModelEvent on the model alone means all rows changed.
            super.fireTableChanged(e == null ? new TableModelEvent(this) : e);
        }
    }

    /** While true, no table events are sent; switching back sends one "all changed" event. */
    public void setDisableTableChangedEvents(boolean disable) {
        this.disableTableChangedEvents = disable;
        if (!disable) {
            // Events missed while disabled are covered by one full data change.
            fireTableDataChanged();
        }
    }

    /** Writing to the row after the last one adds it. */
    public void setAutoAddRow(boolean autoAddRow) {
        this.autoAddRow = autoAddRow;
    }

    /** Makes row the actual row and selects it in the table. */
    public void moveTo(int row) {
        setCurrentRow(row);
        if (table != null && row >= 0 && row < getRowCount()) {
            // The selection comes back through valueChanged with the same row, which fires no
            // second actual-row event.
            table.setSelelectedSingleLine(row);
        }
    }

    /** Reads all rows again, dropping the remembered position. */
    public void reopenHard() {
        // With -1 the clamp in reopen lands on the first row.
        currentRow = -1;
        reopen();
    }

    // ---------------------------------------------------------------- actual row

    /** The actual row; a data source with rows and no actual row yet stands on its first row. */
    public Integer getCurrentRow() {
        // This getter can fire an actual-row event.
        if (currentRow < 0 && getRowCount() > 0) {
            setCurrentRow(0);
        }
        return currentRow;
    }

    public void setCurrentRow(int row) {
        int old = currentRow;
        currentRow = row;
        if (old != row) {
            ModelActualRowEvent e = new ModelActualRowEvent(this, old, row);
            // Listeners are called on a copy, so they may add or remove listeners while being
            // notified.
            for (ModelActualRowListener l : new ArrayList<ModelActualRowListener>(rowListeners)) {
                l.actualRowChanged(e);
            }
        }
    }

    public void first() {
        setCurrentRow(getRowCount() > 0 ? 0 : -1);
    }

    public void last() {
        // With no rows this gives -1.
        setCurrentRow(getRowCount() - 1);
    }

    /** Moves the actual row to the first row whose column equals value; false if there is none. */
    public boolean setActualRow(String column, Object value) {
        int r = getRowIndex(column, value);
        if (r < 0) {
            return false;
        }
        setCurrentRow(r);
        return true;
    }

    public Object getActualValue(String column) {
        // getCurrentRow runs first, so currentRow is set before it is read.
        return getCurrentRow() < 0 ? null : getValueAt(currentRow, column);
    }

    public Integer getActualInteger(String column) {
        return toInteger(getActualValue(column));
    }

    /** Writes value into column of the actual row. */
    public void setActualValue(Object value, Object column) {
        if (getCurrentRow() >= 0) {
            // An unknown column name throws IllegalArgumentException.
            setValueAt(value, currentRow, String.valueOf(column));
        }
    }

    /** Follows the row selection of the table: the lead selected row becomes the actual row. */
    public void valueChanged(ListSelectionEvent e) {
        // Reacts only to the finished selection. A lead of -1 (cleared selection) or out of range
        // leaves the actual row unchanged.
        if (!e.getValueIsAdjusting() && e.getSource() instanceof ListSelectionModel) {
            int lead = ((ListSelectionModel) e.getSource()).getLeadSelectionIndex();
            if (lead >= 0 && lead < getRowCount()) {
                setCurrentRow(lead);
            }
        }
    }

    public void addModelActualRowListener(ModelActualRowListener l) {
        rowListeners.add(l);
    }

    public void removeModelActualRowListener(ModelActualRowListener l) {
        rowListeners.remove(l);
    }

    // ---------------------------------------------------------------- editing rules

    public EditModeModel getEditModeModel() {
        return editModeModel;
    }

    public void setEditModeModel(EditModeModel editModeModel) {
        this.editModeModel = editModeModel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Column c = getColumn(column);
        // Needs the mode, the column and the row to all allow editing.
        return editModeModel.isCellEditingAllowed() && c != null && c.isEditable() && canEditRow(row);
    }

    public boolean canEditRow(int row) {
        return editModeModel.isCellEditingAllowed() && row >= 0 && row < getRowCount();
    }

    public boolean canAddRow() {
        // -1 means no limit and 0 means none left. A positive count goes down in addRow: 2 allows
        // two more rows.
        return editModeModel.isRowChangeAllowed() && maxNewLinesCount != 0;
    }

    public boolean canDeleteRow(int row) {
        return editModeModel.isRowChangeAllowed() && row >= 0 && row < getRowCount();
    }

    public void setMaxNewLinesCount(int maxNewLinesCount) {
        this.maxNewLinesCount = maxNewLinesCount;
    }

    public void setVysedniKdyzNejdeEditovat(boolean b) {
        this.vysedniKdyzNejdeEditovat = b;
    }

    /** Leave the edit mode of the table when the cell cannot be edited. */
    public boolean isVysedniKdyzNejdeEditovat() {
        return vysedniKdyzNejdeEditovat;
    }

    public void setAllowCopy(boolean allowCopy) {
        this.allowCopy = allowCopy;
    }

    public boolean isAllowCopy() {
        return allowCopy;
    }

    public void setAllowsVyplnitHromadne(boolean b) {
        this.allowsVyplnitHromadne = b;
    }

    public boolean isAllowsVyplnitHromadne() {
        return allowsVyplnitHromadne;
    }

    public void setDeleteQuestionEnabled(boolean b) {
        this.deleteQuestionEnabled = b;
    }

    // ---------------------------------------------------------------- rows

    /** Appends an empty row (column defaults filled in); returns its index or -1. */
    public int addRow() {
        if (!canAddRow()) {
            return -1;
        }
        // One default per column, in column order, so the row length matches the column count.
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = columns.get(i).getDefaultValue();
        }
        dataServer.add(row);
        if (maxNewLinesCount > 0) {
            maxNewLinesCount--;
        }
        // Assumes the server appended the row at the end.
        int index = getRowCount() - 1;
        fireTableRowsInserted(index, index);
        return index;
    }

    public int addRowMoveLastGetIndex() {
        int index = addRow();
        if (index >= 0) {
            moveTo(index);
        }
        return index;
    }

    /** Deletes the actual row. */
    public boolean delete() throws Exception {
        // Uses the field directly; unlike getCurrentRow it does not fall back to row 0.
        if (currentRow < 0) {
            return false;
        }
        return delete(new int[] {currentRow});
    }

    /** Deletes the rows (asking first when the delete question is enabled). */
    public boolean delete(int[] rows) throws Exception {
        if (rows == null || rows.length == 0) {
            // An empty or null selection counts as done, without asking.
            return true;
        }
        for (int r : rows) {
            // If any row cannot be deleted, none are.
            if (!canDeleteRow(r)) {
                return false;
            }
        }
        // Without a display the question is skipped and the rows are deleted.
        if (deleteQuestionEnabled && !GraphicsEnvironment.isHeadless()
                && JOptionPane.showConfirmDialog(table, "Smazat vybrané řádky (" + rows.length + ")?", "Smazat",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        boolean ok = true;
        // Goes from the highest index down, so a deletion does not shift rows still to be deleted:
        // {2, 5} deletes 5, then 2.
        for (int i = sorted.length - 1; i >= 0; i--) {
            // A failed row does not stop the rest; the result is false if any failed.
            ok &= dataServer.delete(sorted[i]);
        }
        fireTableDataChanged();
        // With no rows left the actual row becomes -1.
        if (currentRow >= getRowCount()) {
            setCurrentRow(getRowCount() - 1);
        }
        return ok;
    }

    /** Copies a row into a new row (not the generated columns); listeners are told when notifyListeners. */
    public boolean copy(int rowIndex, boolean notifyListeners) {
        if (!allowCopy || rowIndex < 0 || rowIndex >= getRowCount()) {
            return false;
        }
        // The index the new row is expected to get; the after-event uses the row actually added.
        int target = getRowCount();
        if (notifyListeners) {
            // Fired even if addRow then fails.
            fireCopy(new DataSourceCopyEvent(this, rowIndex, target), true);
        }
        int added = addRow();
        if (added < 0) {
            return false;
        }
        for (int c = 0; c < columns.size(); c++) {
            // Sequence columns keep the default given by addRow.
            if (!columns.get(c).isSequence()) {
                // Each cell goes through setValueAt, so value listeners fire once per copied cell.
                setValueAt(getValueAt(rowIndex, c), added, c);
            }
        }
        if (notifyListeners) {
            fireCopy(new DataSourceCopyEvent(this, rowIndex, added), false);
        }
        return true;
    }

    /** Called when a run of copies is done. */
    public void copyFinished() {
        fireTableDataChanged();
    }

    // ---------------------------------------------------------------- sorting

    public int getSortColumn() {
        return dataServer == null ? -1 : dataServer.getSortColumn();
    }

    /** True when sorted ascending. */
    public boolean isRostouci() {
        // Also true with no data server and for every sort type other than 2.
        return dataServer == null || dataServer.getSortType() != 2;
    }

    // ---------------------------------------------------------------- table

    public DBTable getTable() {
        return table;
    }

    public void setTable(DBTable table) {
        this.table = table;
    }

    public void startTableEditing() {
        if (table != null) {
            table.startEditMode();
        }
    }

    public void stopTableEditing() {
        if (table != null && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public void killEditMode() {
        if (table != null && table.getCellEditor() != null) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    // ---------------------------------------------------------------- listeners, misc

    public void addDataSourceValueChangedListener(DataSourceValueChangedListener l) {
        valueListeners.add(l);
    }

    public void removeDataSourceValueChangedListener(DataSourceValueChangedListener l) {
        valueListeners.remove(l);
    }

    public void addDataSourceCopyListener(DataSourceCopyListener l) {
        copyListeners.add(l);
    }

    protected void fireValueChanged(DataSourceValueChangedEvent e) {
        for (DataSourceValueChangedListener l : new ArrayList<DataSourceValueChangedListener>(valueListeners)) {
            l.valueChanged(e);
        }
    }

    private void fireCopy(DataSourceCopyEvent e, boolean before) {
        for (DataSourceCopyListener l : new ArrayList<DataSourceCopyListener>(copyListeners)) {
            if (before) {
                l.beforeCopy(e);
            } else {
                l.afterCopy(e);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    private int column(String name) {
        int c = getColumnIndex(name);
        if (c < 0) {
            throw new IllegalArgumentException("Neznámý sloupec " + name);
        }
        return c;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            // Compared as BigDecimal of the text, so Integer 1 equals Double 1.0.
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString())) == 0;
        }
        // Integer 5 equals String " 5" through the trimmed text.
        return a.equals(b) || a.toString().trim().equals(b.toString().trim());
    }

    static Integer toInteger(Object v) {
        // Null stays null.
        if (v == null || v instanceof Integer) {
            return (Integer) v;
        }
        if (v instanceof Number) {
            // Truncates: 2.9 gives 2.
            return ((Number) v).intValue();
        }
        String s = v.toString().trim();
        // Blank text gives null. Other text that is not a whole number, such as "2.5", throws
        // NumberFormatException.
        return s.isEmpty() ? null : Integer.valueOf(s);
    }
}
