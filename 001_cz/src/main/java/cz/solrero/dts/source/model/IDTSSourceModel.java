package cz.solrero.dts.source.model;

import cz.solrero.dts.IDTSColumn;

/** Columns offered by a DTS source. */
public interface IDTSSourceModel {
    /**
     * Index runs from 0 to getColumnCount() - 1. XMLSource fills row values in this order.
     */
    IDTSColumn getColumn(int index);
    int getColumnCount();
    int getColumnIndex(String name);
    String[] getColumnNames();
}
