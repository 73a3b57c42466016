package cz.solrero.dts.target.model;

import cz.solrero.dts.IDTSColumn;

/** Columns taken by a DTS target, and conversion of a paired row to their values. */
public interface IDTSTargetModel {
    void addColumn(IDTSColumn column);
    IDTSColumn getColumn(int index);
    int getColumnCount();
    /**
     * FileTarget treats a negative result as an unknown name and skips it.
     */
    int getColumnIndex(String name);
    String[] getColumnNames();

    /**
     * Converts a row in target column order (an element may be an Object[] when several source
     * columns feed one column) to the column values, using defaults and data types.
     */
    Object[] prepareRow(Object rowData);
}
