package cz.solrero.db;

/** Behaviour of a pick list cell: shown text and what a click (or typed text) does. */
public interface PickListClick {

    String getShowValue(PickList pl, Object value);

    /**
     * Variant given the edited cell: its column, row and data source.
     */
    String getShowValue(PickList pl, Object value, Column targetColumn, int row, DataSource targetDataSource);

    /** True when managePickListClick handles the click instead of the default pick list dialog. */
    boolean isClickManaged();

    /**
     * Called only when isClickManaged is true; currentText is the text typed in the cell.
     */
    Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText);

    Object setValue(DataSource source, Object value, DataSource dataSource, int columnIndex);
}
