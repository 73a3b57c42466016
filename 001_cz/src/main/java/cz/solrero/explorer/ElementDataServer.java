/*
 * Presents the children of one element as table rows. The lazily created enumeration lists them
 * with the base filters plus the added ElementFilters. get builds each row by reading the
 * element's values named by the data source columns, and update and delete work on the element
 * itself. Adding or removing a filter drops the enumeration, so the next access lists the children
 * again; a set sort is stored and given to each new enumeration as a property comparator. Rows
 * added with add are kept in newElements, after the listed children, until the enumeration's size
 * changes.
 */
package cz.solrero.explorer;

import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.DefaultElementPropertyComparator;
import cz.solrero.explorer.sort.ElementComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Data server of a table view that shows the children of an element: each row is a child element,
 * each column one of its properties. Filters added here limit the children.
 */
public class ElementDataServer implements DataServer {

    /** Columns of the element's name and description (tables of children of different kinds). */
    public static final String NAME_COLUMN = "ELEMENT_NAME";
    public static final String DESCRIPTION_COLUMN = "ELEMENT_DESCRIPTION";

    private final Element element;
    /**
     * Filters given to the constructor. They always apply, and clearAllFilters and removeFilter do
     * not touch them.
     */
    private final List<ElementFilter> baseFilters = new ArrayList<ElementFilter>();
    private final ArrayList<Object> filters = new ArrayList<Object>();
    /** Ids addFilter gave the filters, in the order of filters; an id stays valid when another filter is removed. */
    private final List<Integer> filterIds = new ArrayList<Integer>();
    private int nextFilterId;
    private ElementEnumeration enumeration;
    /** Rows added by add() and not yet listed by the enumeration. */
    private final List<Element> newElements = new ArrayList<Element>();
    /**
     * The enumeration's size at the last add. listed() compares against it to tell when the
     * enumeration has been read again.
     */
    private int listedAtAdd;
    private DataSource dataSource;
    private int sortColumn = -1;
    private int sortType = 0;

    public ElementDataServer(Element element, ElementFilter... filters) {
        this.element = element;
        // A null array or null entries are skipped.
        if (filters != null) {
            for (ElementFilter f : filters) {
                if (f != null) {
                    baseFilters.add(f);
                }
            }
        }
    }

    public Element getElement() {
        return element;
    }

    /** The filters the children are listed with: the given ones and those added later. */
    public ElementFilter[] getFilter() {
        // Only added filters that are ElementFilters are used; other objects stay in the list but
        // do not limit the children.
        List<ElementFilter> all = new ArrayList<ElementFilter>(baseFilters);
        for (Object f : filters) {
            if (f instanceof ElementFilter) {
                all.add((ElementFilter) f);
            }
        }
        return all.toArray(new ElementFilter[0]);
    }

    public ElementEnumeration getEnumeration() {
        if (enumeration == null) {
            enumeration = element.getChildren(getFilter());
            // Applies the stored sort to a fresh enumeration, for example after a filter change.
            // The sort needs the column's name, so it is skipped while no data source has been
            // created.
            if (sortColumn >= 0 && sortType != 0 && dataSource != null) {
                try {
                    String name = dataSource.getColumn(sortColumn).getColumnName();
                    enumeration.setComparators(new ElementComparator[] { new DefaultElementPropertyComparator(new ElementProperty(name), sortType == 2) });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return enumeration;
    }

    public void setEnumeration(ElementEnumeration enumeration) {
        this.enumeration = enumeration;
    }

    public Element getElementAt(Object row) {
        // Accepts a Number or any value whose text is an integer, such as "3".
        int index = row instanceof Number ? ((Number) row).intValue() : Integer.parseInt(String.valueOf(row));
        int listed = listed();
        // Example: with 5 listed children and one added row, index 5 gives that row, and index 6
        // falls through to the enumeration.
        if (index >= listed && index - listed < newElements.size()) {
            return newElements.get(index - listed);
        }
        Object o = getEnumeration().getElementAt(index);
        return o instanceof Element ? (Element) o : null;
    }

    /**
     * Appends a new child of the module (AppElement.createEmptyChildrenInstance) as the last row,
     * with the row's non-null values; it is listed after the children until the rows are read again.
     */
    public void add(Object[] row) {
        // Only an AppElement can create the child. Any other element, or a null child, ends in
        // UnsupportedOperationException.
        Element child = element instanceof AppElement ? ((AppElement) element).createEmptyChildrenInstance(true) : null;
        if (child == null) {
            throw new UnsupportedOperationException("add: " + element);
        }
        DataSource ds = getDataSource();
        if (child instanceof PropertyElement && ds != null && row != null) {
            PropertyElement pe = (PropertyElement) child;
            boolean notify = pe.isNotifyEnabled();
            // Notifications are off while the cells are set, then the earlier setting is restored.
            // Cells are set by column name, only up to the data source's column count.
            pe.setNotifyEnabled(false);
            for (int i = 0; i < row.length && i < ds.getColumnCount(); i++) {
                if (row[i] != null) {
                    pe.set(ds.getColumn(i).getColumnName(), row[i]);
                }
            }
            pe.setNotifyEnabled(notify);
        }
        // Remembers the listed count. For example, with 5 listed before the add, the row shows at
        // index 5 until the enumeration reports another size.
        listedAtAdd = getEnumeration().getSize();
        newElements.add(child);
    }

    /** Size of the enumeration; once it has been read again (its size changed) it lists the added rows itself. */
    private int listed() {
        int listed = getEnumeration().getSize();
        // A changed size is taken to mean that the enumeration now holds the added children, so
        // they are dropped here and not listed twice.
        if (listed != listedAtAdd) {
            newElements.clear();
        }
        return listed;
    }

    // ---------------------------------------------------------------- rows

    public void open() {
        // Drops the old listing and the added rows, then makes the new enumeration read its
        // children at once.
        enumeration = null;
        newElements.clear();
        getEnumeration().ensureInitialized();
    }

    public void close() {
        enumeration = null;
        newElements.clear();
    }

    public boolean isOpen() {
        // getEnumeration creates the enumeration on demand, so any row access also makes this
        // true.
        return enumeration != null;
    }

    public int size() {
        return listed() + newElements.size();
    }

    public Object[] get(int rowIndex) {
        Element el = getElementAt(rowIndex);
        DataSource ds = getDataSource();
        // Without columns the row is empty, and an index with no element gives all nulls. The name
        // and description columns are read from the element; every other column is read as a value
        // of a PropertyElement.
        int count = ds != null ? ds.getColumnCount() : 0;
        Object[] row = new Object[count];
        for (int i = 0; i < count && el != null; i++) {
            String name = ds.getColumn(i).getColumnName();
            if (NAME_COLUMN.equals(name)) {
                row[i] = el.getDisplayName();
            } else if (DESCRIPTION_COLUMN.equals(name)) {
                row[i] = el instanceof AbstractElement ? ((AbstractElement) el).getDescription() : null;
            } else if (el instanceof PropertyElement) {
                row[i] = ((PropertyElement) el).get(name);
            }
        }
        return row;
    }

    public boolean update(int rowIndex, Column column, Object newValue) throws Exception {
        Element el = getElementAt(rowIndex);
        // Returns false, changing nothing, when the row has no element or its element has no
        // values.
        if (!(el instanceof PropertyElement)) {
            return false;
        }
        ((PropertyElement) el).set(column.getColumnName(), newValue);
        return true;
    }

    public boolean delete(int rowIndex) throws Exception {
        Element el = getElementAt(rowIndex);
        if (el == null) {
            return false;
        }
        // Unlike delete(int[]), this keeps the current enumeration.
        el.delete();
        return true;
    }

    /** Deletes the elements of the rows. */
    public boolean delete(int[] rows) {
        // Every index is resolved to its element before anything is deleted, so each index names
        // the element listed before the deletions. The enumeration is dropped afterwards, so the
        // next access lists the children again. Returns true when at least one element was found.
        List<Element> toDelete = new ArrayList<Element>();
        for (int r : rows) {
            Element el = getElementAt(r);
            if (el != null) {
                toDelete.add(el);
            }
        }
        for (Element el : toDelete) {
            el.delete();
        }
        enumeration = null;
        return !toDelete.isEmpty();
    }

    public void setSort(int columnIndex, int sortType) throws Exception {
        this.sortColumn = columnIndex;
        this.sortType = sortType;
        DataSource ds = getDataSource();
        // A negative column or sort type 0 clears the sort, including the comparators of the
        // current enumeration.
        if (columnIndex < 0 || ds == null || sortType == 0) {
            clearAllSorting();
            return;
        }
        String name = ds.getColumn(columnIndex).getColumnName();
        ElementProperty p = new ElementProperty(name);
        // sortType 2 means descending. The stored column and type let getEnumeration apply the
        // sort again after the enumeration is recreated.
        getEnumeration().setComparators(new ElementComparator[] { new DefaultElementPropertyComparator(p, sortType == 2) });
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortType() {
        return sortType;
    }

    public void clearAllSorting() throws Exception {
        sortColumn = -1;
        sortType = 0;
        getEnumeration().setComparators(null);
    }

    // ---------------------------------------------------------------- filters

    public int addFilter(Object filter) {
        filters.add(filter);
        filterIds.add(nextFilterId);
        // Dropping the enumeration makes the next access list the children with the new filter
        // included.
        enumeration = null;
        return nextFilterId++;
    }

    public int addFilter(Object filter, int filterClass) {
        return addFilter(filter);
    }

    public void clearAllFilters() {
        filters.clear();
        filterIds.clear();
        enumeration = null;
    }

    public void clearAllFilters(int filterClass) {
        clearAllFilters();
    }

    public ArrayList getFilters() {
        // Returns the list itself, not a copy.
        return filters;
    }

    public ArrayList getFilters(int filterClass) {
        return filters;
    }

    public List removeFilter(int filterId) {
        List<Object> removed = new ArrayList<Object>();
        // An unknown id removes nothing and returns an empty list; the enumeration is dropped only
        // when a filter was removed.
        int i = filterIds.indexOf(filterId);
        if (i >= 0) {
            filterIds.remove(i);
            removed.add(filters.remove(i));
            enumeration = null;
        }
        return removed;
    }

    public List removeFilter(int filterId, int filterClass) {
        return removeFilter(filterId);
    }

    // ---------------------------------------------------------------- data source

    /** The data source a table shows this server with; subclasses give their own kind. */
    protected DataSource getNewDataSource() {
        // Called by getDataSource the first time a data source is needed.
        return new DataSource(this);
    }

    public DataSource getDataSource() {
        // Created on first use, so get, add and setSort find columns even when setDataSource was
        // never called.
        if (dataSource == null) {
            dataSource = getNewDataSource();
        }
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
