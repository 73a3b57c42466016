package cz.solrero.dts;

/** One row passed from a DTS source to a target. */
public interface IDTSRow {
    /**
     * DefaultRow gives null for an index out of range.
     */
    Object getData(int columnIndex);
    /**
     * All values of the row, indexed by source column.
     */
    Object[] getRowData();
}
