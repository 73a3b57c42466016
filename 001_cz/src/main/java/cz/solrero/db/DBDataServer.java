/*
 * Reads the rows of the select that an SQLBuilder builds into the inherited in-memory row list,
 * adding a data source column for each result column not yet known. When the from part names one
 * table, additions, cell changes and deletions are written to that table through DBUtil. Reading
 * is lazy: size, get, add, update and delete call ensureOpen, which runs open once. setSqlBuilder
 * and addFilter clear the open flag, so the next access runs the select again. The key column
 * comes from DBUtil.primaryKey after each read and decides which table row is updated or deleted.
 */
package cz.solrero.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DataServer over the rows of an SQL select (SQLBuilder). The rows are read when the server is
 * opened (or first used). When the select reads a single table whose key is known, changed
 * cells, added and deleted rows are written back to that table.
 */
public class DBDataServer extends AbstractDataServer {

    private SQLBuilder sqlBuilder;
    private final DataSource dataSource;
    private final List<DefaultDataSourcePrepare> prepares = new ArrayList<DefaultDataSourcePrepare>();
    /**
     * Row limit used by open; zero or a negative value reads every row.
     */
    private int bufferSize = 0;
    private boolean open;
    /**
     * Name of the table's key column, found by open. It is null when the select reads no single
     * table, and then update and delete change only memory.
     */
    private String keyColumn;

    public DBDataServer() {
        this(new SQLBuilder());
    }

    public DBDataServer(SQLBuilder sqlBuilder) {
        this.sqlBuilder = sqlBuilder;
        this.dataSource = new DataSource(this);
    }

    public DBDataServer(String select, String from, String where, String groupBy, String orderBy) {
        this(SQLBuilder.createBuilder(select, from, where, groupBy, orderBy));
    }

    public SQLBuilder getSqlBuilder() {
        return sqlBuilder;
    }

    public void setSqlBuilder(SQLBuilder sqlBuilder) {
        this.sqlBuilder = sqlBuilder;
        // The old rows stay until the next access runs the select with the new builder.
        this.open = false;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void addPrepare(DefaultDataSourcePrepare prepare) {
        prepares.add(prepare);
    }

    /** Largest number of rows read by open (0 = all). */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** The table when the select reads exactly one table, else null. */
    public String getTableName() {
        String from = sqlBuilder.getFromPart().trim();
        // Example: "orders" gives "ORDERS", while "orders o" or "a, b" contain characters outside
        // the pattern and give null. A null result turns off writing to the table.
        return from.matches("[A-Za-z0-9_$]+") ? from.toUpperCase() : null;
    }

    // ---------------------------------------------------------------- reading

    public void open() throws ClassNotFoundException, SQLException {
        // Result columns are matched to data source columns by their upper-cased label, and
        // target[i] keeps the data source index of result column i. So each row array is as wide
        // as the data source, and columns missing from the result stay null. A new column is named
        // and captioned by its label, takes the single table name or else the driver's table name,
        // and passes through every registered prepare before it is added.
        rows.clear();
        Connection conn = DBUtil.conn();
        String table = getTableName();
        try (ResultSet rs = conn.executeSQL(sqlBuilder.getQuery(false))) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            int[] target = new int[n];
            for (int i = 1; i <= n; i++) {
                String name = md.getColumnLabel(i).toUpperCase();
                int idx = dataSource.getColumnIndex(name);
                if (idx < 0) {
                    Column c = new Column();
                    c.setColumnName(name);
                    c.setCaption(name);
                    c.setTableName(table != null ? table : emptyToNull(md.getTableName(i)));
                    c.setColumnClass(columnClass(md.getColumnClassName(i)));
                    for (DefaultDataSourcePrepare p : prepares) {
                        p.prepareColumn(c);
                    }
                    dataSource.getColumns().add(c);
                    idx = dataSource.getColumnCount() - 1;
                }
                target[i - 1] = idx;
            }
            // The limit is checked after next() has moved on, so with bufferSize 100 exactly 100
            // rows are kept.
            while (rs.next() && (bufferSize <= 0 || rows.size() < bufferSize)) {
                Object[] row = new Object[dataSource.getColumnCount()];
                for (int i = 0; i < n; i++) {
                    row[target[i]] = DBUtil.value(rs.getObject(i + 1));
                }
                rows.add(row);
            }
            rs.getStatement().close();
        }
        // The key is looked up after the rows are read. Sorting again keeps a set sort order
        // across reads, and the structure event lets tables pick up any added columns.
        keyColumn = table == null ? null : DBUtil.primaryKey(conn, table, dataSource);
        open = true;
        if (getSortColumn() >= 0) {
            sortRows();
        }
        dataSource.fireTableStructureChanged();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static Class<?> columnClass(String className) {
        try {
            // A missing or unloadable class name gives Object.class, so the column still gets a
            // class.
            return className == null ? Object.class : Class.forName(className);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    private void ensureOpen() {
        // If open fails, the server is still marked open, so later calls use the rows read so far
        // instead of running the select again. The error is rethrown unchecked.
        if (!open) {
            try {
                open();
            } catch (Exception e) {
                open = true;
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        rows.clear();
        open = false;
    }

    public void reopen() throws ClassNotFoundException, SQLException {
        close();
        open();
    }

    public int size() {
        ensureOpen();
        return rows.size();
    }

    public Object[] get(int rowIndex) {
        ensureOpen();
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    // ---------------------------------------------------------------- writing

    private Object[] sized(Object[] row) {
        // Copies into an array as wide as the data source. A shorter row is padded with nulls, a
        // longer one is cut, and null gives all nulls.
        Object[] r = new Object[dataSource.getColumnCount()];
        if (row != null) {
            System.arraycopy(row, 0, r, 0, Math.min(row.length, r.length));
        }
        return r;
    }

    /** Adds a row; for a single-table select it is inserted (generated columns take a generator value). */
    public void add(int index, Object[] row) {
        // For a single table, a null cell in a sequence or key column gets a new value from the
        // builder's generator for that column, and only non-null cells are named in the insert. If
        // the insert fails, the exception is rethrown and the row is not added to memory. The
        // index is clamped to 0..size, so -1 inserts first and an index that is too large appends.
        ensureOpen();
        Object[] r = sized(row);
        String table = getTableName();
        if (table != null) {
            SQLBuilder b = SQLBuilder.createBuilder();
            List<String> names = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            for (int i = 0; i < r.length; i++) {
                Column c = dataSource.getColumn(i);
                if (r[i] == null && (c.isSequence() || c.isIdentifiedBy(keyColumn))) {
                    r[i] = b.genId(b.generatorName(c));
                }
                if (r[i] != null) {
                    names.add(c.getColumnName());
                    values.add(r[i]);
                }
            }
            try {
                DBUtil.executeUpdate(DBUtil.insertSql(table, names), values.toArray());
            } catch (SQLException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        rows.add(Math.max(0, Math.min(index, rows.size())), r);
    }

    public boolean update(int rowIndex, Column column, Object newValue) throws Exception {
        Object[] row = get(rowIndex);
        // The column is looked up by name in this data source, so a Column object from elsewhere
        // with the same name works.
        int c = dataSource.getColumnIndex(column.getColumnName());
        if (row == null || c < 0) {
            return false;
        }
        int k = keyColumn == null ? -1 : dataSource.getColumnIndex(keyColumn);
        // The table is written only when the key column is known and the row has a key value; the
        // copy in memory changes either way.
        if (k >= 0 && row[k] != null) {
            DBUtil.executeUpdate("UPDATE " + getTableName() + " SET " + column.getColumnName() + " = ? WHERE "
                    + keyColumn + " = ?", new Object[] {newValue, row[k]});
        }
        row[c] = newValue;
        return true;
    }

    public boolean delete(int rowIndex) throws Exception {
        Object[] row = get(rowIndex);
        if (row == null) {
            return false;
        }
        int k = keyColumn == null ? -1 : dataSource.getColumnIndex(keyColumn);
        if (k >= 0 && row[k] != null) {
            DBUtil.executeUpdate("DELETE FROM " + getTableName() + " WHERE " + keyColumn + " = ?", new Object[] {row[k]});
        }
        // rowIndex is known to be valid here, because get returned a row.
        rows.remove(rowIndex);
        return true;
    }

    public void clear() {
        rows.clear();
    }

    // ---------------------------------------------------------------- filters

    /** Adds a where condition (text) to the select; it applies from the next open. */
    public int addFilter(Object filter) {
        return addFilter(filter, 0);
    }

    public int addFilter(Object filter, int filterClass) {
        filters.add(filter);
        filterIds.add(nextFilterId);
        // The filter's text becomes part of the select itself. Clearing open makes the next size
        // or get run the select again.
        sqlBuilder.addFilter(String.valueOf(filter));
        open = false;
        // Returns the current id, then advances the counter.
        return nextFilterId++;
    }
}
