package cz.solrero.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Row store behind a DataSource: rows as Object[] in the order of the data source's columns.
 * The row methods have defaults so that a server that keeps its rows elsewhere only overrides
 * what it supports.
 */
public interface DataServer {

    int addFilter(Object filter);

    int addFilter(Object filter, int filterClass);

    void clearAllFilters();

    void clearAllFilters(int filterClass);

    void clearAllSorting() throws Exception;

    ArrayList getFilters();

    ArrayList getFilters(int filterClass);

    List removeFilter(int filterId);

    List removeFilter(int filterId, int filterClass);

    /**
     * With the defaults a server has no rows, so its DataSource shows an empty table.
     */
    default int size() {
        return 0;
    }

    default Object[] get(int rowIndex) {
        return null;
    }

    default void open() throws Exception {
    }

    default void close() {
    }

    default void reopen() throws Exception {
        // Closes before opening; if open() then throws, the server stays closed.
        close();
        open();
    }

    default boolean isOpen() {
        return true;
    }

    default void add(Object[] row) {
        throw new UnsupportedOperationException("add");
    }

    default void add(int index, Object[] row) {
        // By default the index is ignored and the row is appended. A server without add() throws
        // UnsupportedOperationException.
        add(row);
    }

    default boolean update(int rowIndex, Column column, Object newValue) throws Exception {
        return false;
    }

    /**
     * Returns false when nothing was deleted. DataSource.delete combines these results over all
     * rows.
     */
    default boolean delete(int rowIndex) throws Exception {
        return false;
    }

    default void clear() {
    }

    default void setSort(int columnIndex, int sortType) throws Exception {
    }

    default int getSortColumn() {
        return -1;
    }

    default int getSortType() {
        return 0;
    }

    default DataSource getDataSource() {
        return null;
    }

    default void setDataSource(DataSource dataSource) {
    }
}
