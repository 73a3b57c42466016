package cz.solrero.db;

/** Hook of DBDataServer: prepares each column read from the database before it is added. */
public class DefaultDataSourcePrepare {

    public DefaultDataSourcePrepare() {
    }

    public void prepareColumn(Column column) {
        // Only a name ending in _ID, in any case, with a single underscore is made read-only.
        // ORDER_ID becomes read-only; ORDER_LINE_ID stays editable.
        if (column.getColumnName() != null && column.getColumnName().toUpperCase().endsWith("_ID")
                && column.getColumnName().indexOf('_') == column.getColumnName().lastIndexOf('_')) {
            column.setEditable(false);
        }
    }
}
