package cz.solrero.db;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.tools.PagedSelect;

import java.math.BigInteger;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * Static helpers over the application connection: fill elements from rows, select, insert or
 * update rows from column names and values, update and delete. Values are passed to the
 * database as statement parameters.
 */
public class DBUtil {

    public static final int INSERT = 1;
    public static final int UPDATE = 2;

    /** What the last insertOrUpdate did: INSERT or UPDATE (0 before the first one). */
    public static int lastIUOperation = 0;

    /**
     * This is static, so it switches the connection for every helper here and for
     * DBDataServer.open.
     */
    private static String connectionName;

    public static void setConnectionName(String name) {
        connectionName = name;
    }

    public static String getConnectionName() {
        return connectionName;
    }

    /** The connection named by setConnectionName, else the default application connection. */
    static Connection conn() {
        return connectionName == null ? DefaultApp.getConn() : DefaultApp.getConn(connectionName);
    }

    // ---------------------------------------------------------------- fill

    /**
     * Sets every column of a row (a DataSource row or a PagedSelect row) into the element, with its
     * notification off: loading a row is no change, so elements that save on change do not save.
     */
    public static void fill(Object rows, int index, PropertyElement element) {
        // The previous notify state is restored even when filling throws.
        boolean notify = element.isNotifyEnabled();
        element.setNotifyEnabled(false);
        try {
            fillRow(rows, index, element);
        } finally {
            element.setNotifyEnabled(notify);
        }
    }

    private static void fillRow(Object rows, int index, PropertyElement element) {
        if (rows instanceof DataSource) {
            for (Map.Entry<String, Object> e : ((DataSource) rows).getRowData(index).entrySet()) {
                element.set(e.getKey(), e.getValue());
            }
        } else if (rows instanceof PagedSelect) {
            PagedSelect ps = (PagedSelect) rows;
            String[] names = ps.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                Object v = ps.getObject(index, i);
                try {
                    // PagedSelect names are upper-cased to match the column names used elsewhere,
                    // e.g. by RowMap.
                    element.set(names[i].toUpperCase(), value(v));
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else {
            throw new IllegalArgumentException("DBUtil.fill: " + rows);
        }
    }

    // ---------------------------------------------------------------- select

    /** Rows of a select as maps column -> value (names ignore case). */
    public static Map[] select(String select, String from, String where, String groupBy, String orderBy) throws SQLException {
        // Integer.MAX_VALUE means no row limit.
        List<Map<String, Object>> rows = query(SQLBuilder.createBuilder(select, from, where, groupBy, orderBy).getQuery(false),
                new Object[0], Integer.MAX_VALUE);
        return rows.toArray(new Map[0]);
    }

    /** Row number index of the select, null if there are fewer rows. */
    public static Map select(String select, String from, String where, String groupBy, String orderBy, int index) throws SQLException {
        Map[] rows = select(select, from, where, groupBy, orderBy);
        return index >= 0 && index < rows.length ? rows[index] : null;
    }

    /** First value of the first row, null when there is no row. */
    public static Object select(String select, String from, String where) {
        try {
            List<Map<String, Object>> rows = query(SQLBuilder.createBuilder(select, from, where, "", "").getQuery(false),
                    new Object[0], 1);
            // This returns the value of the first select column, since RowMap keeps select order.
            return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Values of the columns in the first row, null when there is no row. */
    public static Object[] select(String[] columns, String from, String where) {
        try {
            List<Map<String, Object>> rows = query(SQLBuilder.createBuilder(String.join(", ", columns), from, where, "", "")
                    .getQuery(false), new Object[0], 1);
            // Values come in select order. Columns whose labels differ only in case collapse into
            // one entry, which gives fewer values than columns.
            return rows.isEmpty() ? null : rows.get(0).values().toArray();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** First value of the first row where columns = values. */
    public static Object select(String select, String from, String[] columns, Object[] values) {
        try {
            // Each column is compared with "= ?" and the comparisons are joined by AND. Values
            // bind in column order. No columns means no WHERE, so the first row of the table is
            // returned.
            List<Map<String, Object>> rows = query("SELECT " + select + " FROM " + from + paramWhere(columns), values, 1);
            return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static List<Map<String, Object>> query(String sql, Object[] params, int max) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (PreparedStatement ps = conn().prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                // The size is checked before rs.next(), so no row is fetched beyond max.
                while (rows.size() < max && rs.next()) {
                    Map<String, Object> row = new RowMap();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.put(md.getColumnLabel(i), value(rs.getObject(i)));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- insert / update

    /** Updates the row with key pkValue, or inserts it (a null key takes the table's generator value). Returns the key. */
    public static Object insertOrUpdate(String table, String[] names, Object values, String pkName, Object pkValue) throws SQLException {
        // With a null generator the name becomes SEQ_<TABLE>_<KEY>; for example, table ORDERS with
        // key ORD_ID gives SEQ_ORDERS_ORD_ID.
        return insertOrUpdate(table, names, values, pkName, pkValue, null, false);
    }

    /** As above; forceInsert: the row is new (a complete key is still updated when its row exists). */
    public static Object insertOrUpdate(String table, String[] names, Object values, String pkName, Object pkValue,
            boolean forceInsert) throws SQLException {
        return insertOrUpdate(table, names, values, pkName, pkValue, null, forceInsert);
    }

    /** As above with the generator of a new key (null: SEQ_&lt;TABLE&gt;_&lt;KEY&gt;). */
    public static Object insertOrUpdate(String table, String[] names, Object values, String pkName, Object pkValue,
            Object generator, boolean forceInsert) throws SQLException {
        Object[] ids = insertOrUpdate(table, names, SQLBuilder.toArray(values), new String[] {pkName},
                new Object[] {pkValue}, generator == null ? "SEQ_" + table + "_" + pkName : generator.toString(), forceInsert);
        return ids[0];
    }

    /** Composite key version: returns the key values; a null key part takes the generator's value when a generator is given. */
    public static Object[] insertOrUpdate(String table, String[] names, Object[] values, String[] pkNames, Object[] pkValues,
            String generator) throws SQLException {
        return insertOrUpdate(table, names, values, pkNames, pkValues, generator, false);
    }

    private static Object[] insertOrUpdate(String table, String[] names, Object[] values, String[] pkNames, Object[] pkValues,
            String generator, boolean forceInsert) throws SQLException {
        // The key array is cloned so that generated values do not change the caller's array. Null
        // pkValues means every key part is null.
        Object[] keys = pkValues == null ? new Object[pkNames.length] : pkValues.clone();
        boolean complete = true;
        for (Object k : keys) {
            // The key is complete only when every part is non-null. An empty pkNames counts as
            // complete.
            complete &= k != null;
        }
        // a complete key is updated first even when forceInsert (the caller's "not in DB" flag) is
        // set: rows read with fill() are not flagged as stored
        if (complete) {
            List<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < names.length; i++) {
                sql.append(i > 0 ? ", " : "").append(names[i]).append(" = ?");
                // Missing values bind as NULL. For example, 3 names with 2 values set the third
                // column to NULL.
                params.add(i < values.length ? values[i] : null);
            }
            sql.append(paramWhere(pkNames));
            for (Object k : keys) {
                params.add(k);
            }
            // With no names, the UPDATE is skipped. If no row was updated, the row is inserted
            // with the same keys.
            if (names.length > 0 && executeUpdate(sql.toString(), params.toArray()) > 0) {
                lastIUOperation = UPDATE;
                return keys;
            }
        }
        for (int i = 0; i < keys.length; i++) {
            // Without a generator, null key parts are left out of the insert.
            if (keys[i] == null && generator != null) {
                keys[i] = conn().genId(generator);
            }
        }
        List<String> cols = new ArrayList<String>();
        List<Object> params = new ArrayList<Object>();
        for (int i = 0; i < pkNames.length; i++) {
            if (keys[i] != null) {
                cols.add(pkNames[i]);
                params.add(keys[i]);
            }
        }
        for (int i = 0; i < names.length; i++) {
            // A name that is also a key column is not inserted twice, and the key value is used.
            if (!cols.contains(names[i])) {
                cols.add(names[i]);
                params.add(i < values.length ? values[i] : null);
            }
        }
        executeUpdate(insertSql(table, cols), params.toArray());
        // This is set only after the insert succeeded.
        lastIUOperation = INSERT;
        return keys;
    }

    /** UPDATE table SET column = value WHERE where; returns the number of rows. */
    public static Integer update(String table, String column, Object value, String where) throws SQLException {
        return update(table, new String[] {column}, new Object[] {value}, where);
    }

    public static Integer update(String table, String[] names, Object[] values, String where) throws SQLException {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < names.length; i++) {
            sql.append(i > 0 ? ", " : "").append(names[i]).append(" = ?");
        }
        // A blank where updates every row of the table.
        if (where != null && !where.trim().isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        return executeUpdate(sql.toString(), values);
    }

    // ---------------------------------------------------------------- delete

    public static void delete(String table, String where) {
        // A blank where deletes every row of the table.
        update("DELETE FROM " + table + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where), new Object[0]);
    }

    public static void delete(String table, String column, Object value) {
        update("DELETE FROM " + table + paramWhere(new String[] {column}), new Object[] {value});
    }

    private static int update(String sql, Object[] params) {
        try {
            // An SQLException is rethrown unchecked. The row count is discarded by delete.
            return executeUpdate(sql, params);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String insertSql(String table, List<String> names) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String n : names) {
            cols.append(cols.length() > 0 ? ", " : "").append(n);
            // One ? per column; for example, A, B gives (A, B) VALUES (?, ?).
            marks.append(marks.length() > 0 ? ", ?" : "?");
        }
        return "INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")";
    }

    private static String paramWhere(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(c).append(" = ?");
        }
        return sb.toString();
    }

    static int executeUpdate(String sql, Object[] params) throws SQLException {
        // The counter counts statements that were tried, including ones that fail.
        DefaultApp.debugSQLCount++;
        try (PreparedStatement ps = conn().prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        }
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            if (v instanceof Boolean) {
                // Booleans are stored as the text "A" or "N".
                v = ((Boolean) v) ? "A" : "N";
            } else if (v instanceof java.util.Calendar) {
                v = new Timestamp(((java.util.Calendar) v).getTimeInMillis());
            } else if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
                // A java.util.Date becomes a Timestamp so that its time of day is kept.
                // java.sql.Date and Timestamp pass unchanged.
                v = new Timestamp(((Date) v).getTime());
            } else if (v instanceof Character) {
                v = v.toString();
            } else if (v instanceof String && isDateParameter(ps, i + 1)) {
                // a date column given as text (e.g. "12.12.2026", as dateToString writes it)
                Date d = cz.solrero.tools.DateUtil.convertToDate((String) v);
                // When convertToDate gives null, the parameter is bound as NULL.
                v = d == null ? null : new Timestamp(d.getTime());
            }
            ps.setObject(i + 1, v);
        }
    }

    private static boolean isDateParameter(PreparedStatement ps, int index) {
        try {
            // If the driver cannot report parameter types, the text is passed unchanged.
            int type = ps.getParameterMetaData().getParameterType(index);
            return type == java.sql.Types.DATE || type == java.sql.Types.TIMESTAMP;
        } catch (SQLException e) {
            return false;
        }
    }

    /** A value read from JDBC as the application expects it (text for CLOBs, Long for BIGINT results, Double for decimals). */
    public static Object value(Object v) throws SQLException {
        if (v instanceof Clob) {
            Clob c = (Clob) v;
            // The whole CLOB is read as text. Its length is cast to int.
            return c.getSubString(1, (int) c.length());
        }
        if (v instanceof BigInteger) {
            // Only the low 64 bits are kept when the value exceeds the range of long.
            return ((BigInteger) v).longValue();
        }
        if (v instanceof java.math.BigDecimal) {
            // Digits beyond what a double holds (about 15 to 17 significant digits) are lost.
            return ((java.math.BigDecimal) v).doubleValue();
        }
        return v;
    }

    /** Primary key column of a table (database metadata, else the &lt;PREFIX&gt;_ID column of the data source). */
    static String primaryKey(Connection conn, String table, DataSource ds) {
        try {
            DatabaseMetaData md = conn.getLowConnection().getMetaData();
            try (ResultSet rs = md.getPrimaryKeys(null, null, table)) {
                if (rs.next()) {
                    // trim removes blank padding from the reported name.
                    String key = rs.getString("COLUMN_NAME").trim();
                    // Only a single-column key is accepted. A composite key falls back to the
                    // guess.
                    if (!rs.next()) {
                        return key;
                    }
                }
            }
        } catch (SQLException e) {
            System.err.println("DBUtil.primaryKey " + table + ": " + e);
        }
        // The guess is the first four letters plus _ID; for example, ORDERS gives ORDE_ID. It is
        // used only if the data source has that column.
        String guess = table.length() >= 4 ? table.substring(0, 4) + "_ID" : null;
        return guess != null && ds.getColumnIndex(guess) >= 0 ? guess : null;
    }

    /** Row of values by column name, in select order; names ignore case. */
    static class RowMap extends LinkedHashMap<String, Object> {

        private static final long serialVersionUID = 1L;

        @Override
        public Object put(String key, Object value) {
            // Keys are stored upper-cased, so keySet gives upper-case names. get and containsKey
            // accept any case.
            return super.put(key == null ? null : key.toUpperCase(), value);
        }

        @Override
        public Object get(Object key) {
            return super.get(key instanceof String ? ((String) key).toUpperCase() : key);
        }

        @Override
        public boolean containsKey(Object key) {
            return super.containsKey(key instanceof String ? ((String) key).toUpperCase() : key);
        }
    }
}
