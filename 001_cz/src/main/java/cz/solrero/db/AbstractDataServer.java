/*
 * Keeps a DataServer's rows as Object[] arrays in memory, together with its filter list and its
 * sort state. Subclasses supply the data source, row access and add(int, Object[]); add(Object[])
 * calls that method with the current row count, so it appends. Each filter is paired by position
 * with an id in filterIds, so removeFilter can find a filter by its id. setSort stores the column
 * and direction, reorders the rows, then tells the data source that the data changed.
 */
package cz.solrero.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** DataServer keeping its rows in memory, with the list of filters and the sorting of the rows. */
public abstract class AbstractDataServer implements DataServer {

    protected final List<Object[]> rows = new ArrayList<Object[]>();
    protected final List<Object> filters = new ArrayList<Object>();
    /** Ids addFilter gave the filters, in the order of filters; an id stays valid when another filter is removed. */
    protected final List<Integer> filterIds = new ArrayList<Integer>();
    /**
     * The id that the next addFilter hands out. It only grows and is not reset by clearAllFilters,
     * so ids are never reused.
     */
    protected int nextFilterId;
    private int sortColumn = -1;
    private int sortType = 0;

    public void add(Object[] row) {
        add(rows.size(), row);
    }

    public void clearAllFilters() {
        filters.clear();
        filterIds.clear();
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
        // Example: filters A and B got ids 0 and 1. After id 0 is removed, filterIds is [1], and
        // id 1 is found at index 0. An unknown id gives an empty list.
        int i = filterIds.indexOf(filterId);
        if (i >= 0) {
            filterIds.remove(i);
            removed.add(filters.remove(i));
        }
        return removed;
    }

    public List removeFilter(int filterId, int filterClass) {
        return removeFilter(filterId);
    }

    /** Sorts the rows by a column; sortType 1 = ascending, 2 = descending. */
    public void setSort(int columnIndex, int sortType) {
        this.sortColumn = columnIndex;
        this.sortType = sortType;
        sortRows();
        if (getDataSource() != null) {
            getDataSource().fireTableDataChanged();
        }
    }

    /**
     * Sorts the rows in place by sortColumn. A row shorter than the column counts as null there,
     * and nulls come before values. Values of the same class that are Comparable use compareTo;
     * anything else compares by toString, so Integer 10 against Long 9 compares "10" with "9" and
     * comes first. Only sortType 2 reverses the order; 0 and 1 both sort ascending.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void sortRows() {
        final int c = sortColumn;
        Comparator<Object[]> cmp = (a, b) -> {
            Object x = c < a.length ? a[c] : null;
            Object y = c < b.length ? b[c] : null;
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable) x).compareTo(y)
                    : x.toString().compareTo(y.toString());
        };
        Collections.sort(rows, sortType == 2 ? cmp.reversed() : cmp);
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortType() {
        return sortType;
    }
}
