package cz.solrero.db;

/** How the rows of a DataSource may be edited in its table. */
public class EditModeModel {

    /** Rows are added, edited and deleted in the table. */
    public static final int EDIT_MODE_DEFAULT = 0;
    /** A browse-only table: no editing, adding or deleting. */
    public static final int EDIT_MODE_NO_EDITING = 1;
    /** A read-only code list: no editing, adding or deleting. */
    public static final int EDIT_MODE_NO = 2;

    private final DataSource dataSource;
    private int modeType;

    public EditModeModel(DataSource dataSource, int modeType) {
        this.dataSource = dataSource;
        this.modeType = modeType;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
        if (dataSource != null) {
            // Tells the table that all data changed, so it reads cells and editability again.
            dataSource.fireTableDataChanged();
        }
    }

    public boolean isCellEditingAllowed() {
        // Only EDIT_MODE_DEFAULT allows anything. The other modes, and any other number, block
        // cells and rows alike.
        return modeType == EDIT_MODE_DEFAULT;
    }

    public boolean isRowChangeAllowed() {
        return modeType == EDIT_MODE_DEFAULT;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
