/*
 * Holds rows only in memory, without a database. The linked data source sets the row width and is
 * told of additions and clearing. Filters are recorded with ids, but size and get do not consult
 * them.
 */
package cz.solrero.db;

/** DataServer holding its rows in memory (filled with add). */
public class SimpleDataServer extends AbstractDataServer {

    private DataSource dataSource;

    public SimpleDataServer() {
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // Links both ways, so the data source reads its rows from this server.
        dataSource.setDataServer(this);
    }

    public int size() {
        return rows.size();
    }

    public Object[] get(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    public void add(int index, Object[] row) {
        // Example: a 2-cell row with 4 data source columns becomes 4 wide, with two nulls. Without
        // a data source the row keeps its length. The copy keeps the caller's array out of the
        // list.
        int n = dataSource == null ? row.length : Math.max(row.length, dataSource.getColumnCount());
        Object[] r = new Object[n];
        System.arraycopy(row, 0, r, 0, row.length);
        rows.add(Math.max(0, Math.min(index, rows.size())), r);
        if (dataSource != null) {
            dataSource.fireTableDataChanged();
        }
    }

    public boolean update(int rowIndex, Column column, Object newValue) {
        Object[] row = get(rowIndex);
        int c = dataSource == null ? -1 : dataSource.getColumnIndex(column.getColumnName());
        if (row == null || c < 0) {
            return false;
        }
        // A row too short for the column's index, for example one added before the column existed,
        // is replaced by a longer copy before the cell is set.
        if (c >= row.length) {
            Object[] r = new Object[c + 1];
            System.arraycopy(row, 0, r, 0, row.length);
            rows.set(rowIndex, r);
            row = r;
        }
        row[c] = newValue;
        return true;
    }

    public boolean delete(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return false;
        }
        rows.remove(rowIndex);
        return true;
    }

    /** Removes all rows. */
    public void clear() {
        // Unlike DBDataServer.clear, this also tells the data source, so a table shows the empty
        // list at once.
        rows.clear();
        if (dataSource != null) {
            dataSource.fireTableDataChanged();
        }
    }

    public int addFilter(Object filter) {
        filters.add(filter);
        filterIds.add(nextFilterId);
        return nextFilterId++;
    }

    public int addFilter(Object filter, int filterClass) {
        return addFilter(filter);
    }
}
