/*
 * Carries one cell change as plain state: the row, the Column, its index, and the value before and
 * after. All fields can be changed after construction, so an event can be built empty and filled
 * in step by step.
 */
package cz.solrero.db;

import java.util.EventObject;

/** A changed cell: row, column (and its index), old and new value. */
public class DataSourceValueChangedEvent extends EventObject {

    private int row;
    private Column column;
    /**
     * Starts at -1 so that an event built with the one-argument constructor has no valid column
     * index until setColumnIndex is called.
     */
    private int columnIndex = -1;
    private Object oldValue;
    private Object newValue;

    /**
     * Leaves the row at 0 and the column and both values null, so the setters must fill them in.
     */
    public DataSourceValueChangedEvent(Object source) {
        super(source);
    }

    public DataSourceValueChangedEvent(Object source, int row, Column column, int columnIndex, Object oldValue, Object newValue) {
        super(source);
        this.row = row;
        this.column = column;
        this.columnIndex = columnIndex;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }
}
