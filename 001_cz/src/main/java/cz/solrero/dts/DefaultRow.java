/*
 * Holds one row as an array of values.
 */
package cz.solrero.dts;

/** Row backed by a value array. */
public class DefaultRow implements IDTSRow {
    private Object[] data = new Object[0];

    public DefaultRow() {
    }

    public DefaultRow(Object[] data) {
        setColumnsData(data);
    }

    public void setColumnsData(Object[] data) {
        // A null array becomes an empty one, so every getData call then returns null.
        this.data = data != null ? data : new Object[0];
    }

    public Object getData(int columnIndex) {
        // Any index outside the array gives null.
        return columnIndex >= 0 && columnIndex < data.length ? data[columnIndex] : null;
    }

    public Object[] getRowData() {
        // Returns the held array itself, so changes to it change the row.
        return data;
    }
}
