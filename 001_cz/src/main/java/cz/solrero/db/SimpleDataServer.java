package cz.solrero.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** DataServer holding its rows in memory (filled with add). */
public class SimpleDataServer implements DataServer {

    private final List<Object[]> rows = new ArrayList<Object[]>();
    private final List<Object> filters = new ArrayList<Object>();
    private DataSource dataSource;
    private int sortColumn = -1;
    private int sortType = 0;

    public SimpleDataServer() {
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        dataSource.setDataServer(this);
    }

    public int size() {
        return rows.size();
    }

    public Object[] get(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    public void add(Object[] row) {
        add(rows.size(), row);
    }

    public void add(int index, Object[] row) {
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
        rows.clear();
        if (dataSource != null) {
            dataSource.fireTableDataChanged();
        }
    }

    public int addFilter(Object filter) {
        filters.add(filter);
        return filters.size() - 1;
    }

    public int addFilter(Object filter, int filterClass) {
        return addFilter(filter);
    }

    public void clearAllFilters() {
        filters.clear();
    }

    public void clearAllFilters(int filterClass) {
        clearAllFilters();
    }

    public void clearAllSorting() {
        sortColumn = -1;
        sortType = 0;
    }

    public ArrayList getFilters() {
        return new ArrayList<Object>(filters);
    }

    public ArrayList getFilters(int filterClass) {
        return getFilters();
    }

    public List removeFilter(int filterId) {
        List<Object> removed = new ArrayList<Object>();
        if (filterId >= 0 && filterId < filters.size()) {
            removed.add(filters.remove(filterId));
        }
        return removed;
    }

    public List removeFilter(int filterId, int filterClass) {
        return removeFilter(filterId);
    }

    /** Sorts the rows by a column; sortType 2 = descending. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setSort(int columnIndex, int sortType) {
        this.sortColumn = columnIndex;
        this.sortType = sortType;
        Comparator<Object[]> cmp = (a, b) -> {
            Object x = columnIndex < a.length ? a[columnIndex] : null;
            Object y = columnIndex < b.length ? b[columnIndex] : null;
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable) x).compareTo(y)
                    : x.toString().compareTo(y.toString());
        };
        Collections.sort(rows, sortType == 2 ? cmp.reversed() : cmp);
        if (dataSource != null) {
            dataSource.fireTableDataChanged();
        }
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortType() {
        return sortType;
    }
}
