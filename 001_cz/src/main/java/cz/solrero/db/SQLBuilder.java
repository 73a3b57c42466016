package cz.solrero.db;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds SQL text from select / from / where / group by / order by parts, in the syntax of the
 * application database (Firebird, or MS SQL for database type 2), and formats values as SQL
 * literals for the where/insert/update helpers the callers concatenate.
 */
public class SQLBuilder {

    /** Alias of the main table when a query joins a pick-list table for ordering. */
    public static final String MAIN_TABLE_PREFIX = "t1";

    /**
     * A blank select part always means "*".
     */
    private String selectPart = "*";
    private String fromPart = "";
    private String wherePart = "";
    private String groupByPart = "";
    private String orderByPart = "";
    private final List<String> filters = new ArrayList<String>();
    private final List<String> orderColumns = new ArrayList<String>();
    private String collation;
    private String reversePagingKey;
    private DataSource dataSource;
    private String defaultSortColumn;

    /** Server time minus local time, read with getNow(true). */
    private static long serverTimeOffset = 0;
    private static boolean serverTimeRead;

    public SQLBuilder() {
    }

    public SQLBuilder(String selectPart, String fromPart, String wherePart, String groupByPart, String orderByPart) {
        setSelectPart(selectPart);
        setFromPart(fromPart);
        setWherePart(wherePart);
        setGroupByPart(groupByPart);
        // Null becomes "" so the order-building code can test it without a null check.
        this.orderByPart = orderByPart == null ? "" : orderByPart;
    }

    public static SQLBuilder createBuilder() {
        return new SQLBuilder();
    }

    public static SQLBuilder createBuilder(String selectPart, String fromPart, String wherePart, String groupByPart, String orderByPart) {
        return new SQLBuilder(selectPart, fromPart, wherePart, groupByPart, orderByPart);
    }

    /** Builder for the default connection; also refreshes the cached server time. */
    public static SQLBuilder getDefaultBuilder() {
        // Queries the server on every call, since getNow(true) always rereads the time.
        getNow(true);
        return createBuilder();
    }

    // ---------------------------------------------------------------- parts

    public void setSelectPart(String selectPart) {
        this.selectPart = isEmpty(selectPart) ? "*" : selectPart;
    }

    public void setFromPart(String fromPart) {
        this.fromPart = fromPart == null ? "" : fromPart;
    }

    public String getFromPart() {
        return fromPart;
    }

    public void setWherePart(String wherePart) {
        this.wherePart = wherePart == null ? "" : wherePart;
    }

    public void setGroupByPart(String groupByPart) {
        this.groupByPart = groupByPart == null ? "" : groupByPart;
    }

    /** Adds a condition joined with AND to the where part. */
    public void addFilter(String filter) {
        if (!isEmpty(filter)) {
            filters.add(filter);
        }
    }

    /** Adds an order column; direction 1 = ascending, 2 = descending. */
    public void setOrderBy(String column, int direction) {
        setOrderBy(column, direction, false);
    }

    /** As setOrderBy(String, int); a text column (caseSensitiv) is ordered with the collation, if one is set. */
    public void setOrderBy(String column, int direction, boolean caseSensitiv) {
        // A blank column adds nothing.
        if (isEmpty(column)) {
            return;
        }
        String col = column;
        // The collation set at the time of this call applies; a later setCollation does not change
        // columns already added.
        if (caseSensitiv && collation != null) {
            col = col + " COLLATE " + collation;
        }
        // Any direction other than 2 orders ascending.
        orderColumns.add(col + (direction == 2 ? " DESC" : " ASC"));
    }

    public void setCollation(String collation) {
        this.collation = collation;
    }

    /** Key column that makes the paging order unique (added as the last order column). */
    public void setUseReversePaging(String keyColumn) {
        this.reversePagingKey = keyColumn;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDefaultSortColumn(String column) {
        this.defaultSortColumn = column;
    }

    public String buildWherePart() {
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(wherePart)) {
            // Parenthesised so an OR cannot bind across the ANDed filters: "a=1 OR b=2" with
            // filter "c=3" gives "(a=1 OR b=2) AND (c=3)".
            sb.append('(').append(wherePart).append(')');
        }
        for (String f : filters) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append('(').append(f).append(')');
        }
        return sb.toString();
    }

    /** "ORDER BY ..." from the added order columns, then the order part (ties), or "" when there is none. */
    public String buildOrderByPart() {
        // Added columns come first and the fixed order part after them, so the fixed part only
        // breaks ties.
        List<String> cols = new ArrayList<String>(orderColumns);
        if (!isEmpty(orderByPart)) {
            cols.add(orderByPart);
        }
        // The default sort applies only when no other order exists.
        if (cols.isEmpty() && !isEmpty(defaultSortColumn)) {
            cols.add(defaultSortColumn);
        }
        // Appends the key unless it is already an order column. The match ignores case, direction
        // and table prefix, so "t1.ID DESC" counts for key ID. Rows with equal sort values have no
        // fixed order in SQL, so without a unique last column pages could repeat or skip rows.
        if (reversePagingKey != null && !cols.isEmpty()) {
            String all = String.join(",", cols).toUpperCase();
            String key = reversePagingKey.trim().toUpperCase();
            boolean found = false;
            for (String part : all.split(",")) {
                String name = part.trim().split("\\s+")[0];
                if (name.equals(key) || name.endsWith("." + key)) {
                    found = true;
                }
            }
            if (!found) {
                cols.add(reversePagingKey);
            }
        }
        // Returns "" when no order column, order part or default column exists; the key alone
        // never forms an ORDER BY.
        return cols.isEmpty() ? "" : "ORDER BY " + String.join(", ", cols);
    }

    private String body(boolean withOrder) {
        StringBuilder sb = new StringBuilder(" FROM ").append(fromPart);
        String where = buildWherePart();
        if (!where.isEmpty()) {
            sb.append(" WHERE ").append(where);
        }
        if (!isEmpty(groupByPart)) {
            sb.append(" GROUP BY ").append(groupByPart);
        }
        if (withOrder) {
            String order = buildOrderByPart();
            if (!order.isEmpty()) {
                sb.append(' ').append(order);
            }
        }
        return sb.toString();
    }

    /** The select [0] and the row count of that select [1]. */
    public String[] getQuery() {
        return new String[] {getQuery(false), getQuery(true)};
    }

    /** The select statement, or with count = true the statement counting its rows. */
    public String getQuery(boolean count) {
        if (count) {
            if (!isEmpty(groupByPart)) {
                // With GROUP BY a plain COUNT(*) gives one count per group, so the grouped select
                // is wrapped and its rows counted.
                return "SELECT COUNT(*) FROM (SELECT " + selectPart + body(false) + ") CNT";
            }
            // The order is left out of the count, where it has no effect.
            return "SELECT COUNT(*)" + body(false);
        }
        return "SELECT " + selectPart + body(true);
    }

    /** One page of the select: at most rows rows from offset (0-based); [1] counts all rows. */
    public String[] getQuery(int rows, int offset) {
        String sql;
        // OFFSET/FETCH needs an ORDER BY on MS SQL. ORDER BY (SELECT NULL) satisfies that without
        // fixing any order. A negative offset becomes 0; rows is used as given. Rows 20, offset 40
        // gives rows 41 to 60.
        if (getDbType() == Connection.DB_MSSQL) {
            String order = buildOrderByPart();
            sql = "SELECT " + selectPart + body(false) + " "
                    + (order.isEmpty() ? "ORDER BY (SELECT NULL)" : order)
                    + " OFFSET " + Math.max(0, offset) + " ROWS FETCH NEXT " + rows + " ROWS ONLY";
        } else {
            // Firebird puts FIRST/SKIP before the select list.
            sql = "SELECT FIRST " + rows + " SKIP " + Math.max(0, offset) + " " + selectPart + body(true);
        }
        return new String[] {sql, getQuery(true)};
    }

    // ---------------------------------------------------------------- DML

    public String buildInsert(Object table, String[] names, Object values) {
        // values may be one value or an array; names without a value get NULL.
        Object[] vals = toArray(values);
        StringBuilder cols = new StringBuilder();
        StringBuilder vs = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                cols.append(", ");
                vs.append(", ");
            }
            cols.append(names[i]);
            vs.append(getSQLValueFormat(i < vals.length ? vals[i] : null));
        }
        return "INSERT INTO " + table + " (" + cols + ") VALUES (" + vs + ")";
    }

    public String buildUpdate(String table, String[] names, Object[] values, String where) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(names[i]).append(" = ").append(getSQLValueFormat(i < values.length ? values[i] : null));
        }
        // A blank where updates every row of the table.
        if (!isEmpty(where)) {
            sb.append(" WHERE ").append(where);
        }
        return sb.toString();
    }

    /** UPDATE of one column (String, value) or several (String[], Object[]) where condColumns = condValues. */
    public String buildUpdate(Object table, Object columns, Object values, String[] condColumns, Object condValues) {
        // A String[] takes values as an array. Any other columns object is one column name, and
        // values is its single value even when it is an array.
        String[] cols = columns instanceof String[] ? (String[]) columns : new String[] {String.valueOf(columns)};
        Object[] vals = columns instanceof String[] ? toArray(values) : new Object[] {values};
        return buildUpdate(String.valueOf(table), cols, vals, getWherePart(condColumns, toArray(condValues)));
    }

    public String buildDelete(Object table, String[] condColumns, Object condValues) {
        String where = getWherePart(condColumns, toArray(condValues));
        // No condition columns give a DELETE without WHERE, removing every row.
        return "DELETE FROM " + table + (where.isEmpty() ? "" : " WHERE " + where);
    }

    // ---------------------------------------------------------------- generators, indexes

    /** Generator of an id column: SEQ_&lt;TABLE&gt;_&lt;COLUMN&gt;. */
    public String generatorName(Column column) {
        String table = column.getTableName();
        // A column without a table name takes the table of the data source's DB data server.
        if (isEmpty(table) && dataSource != null && dataSource.getDataServer() instanceof DBDataServer) {
            table = ((DBDataServer) dataSource.getDataServer()).getTableName();
        }
        // Table orders, column id gives SEQ_ORDERS_ID.
        return ("SEQ_" + table + "_" + column.getColumnName()).toUpperCase();
    }

    public Integer genId(String generator) {
        return DBUtil.conn().genId(generator);
    }

    /** True when the table has an index on the column (the index name is TABLE_COLUMN by convention). */
    public boolean indexExists(Connection conn, String table, String column) {
        // Names are compared upper-cased. Firebird system names are blank-padded, hence TRIM. Any
        // index containing the column counts, whatever its name or position in the index.
        String sql = conn.getDbType() == Connection.DB_MSSQL
                ? "SELECT 1 FROM sys.indexes i JOIN sys.index_columns ic ON i.object_id = ic.object_id AND i.index_id = ic.index_id"
                  + " JOIN sys.columns c ON c.object_id = ic.object_id AND c.column_id = ic.column_id"
                  + " WHERE i.object_id = OBJECT_ID(?) AND UPPER(c.name) = ?"
                : "SELECT 1 FROM RDB$INDICES i JOIN RDB$INDEX_SEGMENTS s ON s.RDB$INDEX_NAME = i.RDB$INDEX_NAME"
                  + " WHERE TRIM(i.RDB$RELATION_NAME) = ? AND TRIM(s.RDB$FIELD_NAME) = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, table.toUpperCase());
            ps.setString(2, column.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            // A failing query counts as no index.
            e.printStackTrace();
            return false;
        }
    }

    public String indexCreateSQL(String table, String column, boolean unique) throws ClassNotFoundException {
        // Table orders, column date gives index ORDERS_DATE.
        return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + (table + "_" + column).toUpperCase()
                + " ON " + table + " (" + column + ")";
    }

    /** Expression with the last n characters of a column. */
    public String pravychN(String column, int n) {
        return "RIGHT(" + column + ", " + n + ")";
    }

    // ---------------------------------------------------------------- where helpers

    public static String getWherePair(String column, Object value) {
        // "= NULL" is never true in SQL, so null needs IS NULL.
        return value == null ? column + " IS NULL" : column + " = " + getSQLValueFormat(value);
    }

    /** As getWherePair; forceTablePrefix qualifies the column with the main table alias t1. */
    public static String getWherePair(String column, Object value, boolean forceTablePrefix) {
        // A column already holding '.' is left unqualified.
        return getWherePair(forceTablePrefix && column.indexOf('.') < 0 ? MAIN_TABLE_PREFIX + "." + column : column, value);
    }

    public static String getNotWherePair(String column, Object value) {
        return value == null ? column + " IS NOT NULL" : column + " <> " + getSQLValueFormat(value);
    }

    public static String getWhereLikePair(String column, String value) {
        return value == null ? column + " IS NULL" : column + " LIKE " + getSQLValueFormat(value);
    }

    /** As getWhereLikePair; ignoreCase compares upper-cased text. */
    public static String getWhereLikePair(String column, String value, boolean ignoreCase) {
        if (value == null || !ignoreCase) {
            return getWhereLikePair(column, value);
        }
        // Only the value is upper-cased; % and _ in it stay wildcards.
        return "UPPER(" + column + ") LIKE " + getSQLValueFormat(value.toUpperCase());
    }

    /** Conditions column = value joined with AND ("" for no columns). */
    public static String getWherePart(String[] columns, Object[] values) {
        return join(columns, values, " AND ");
    }

    public static String getWherePartDisjunction(String[] columns, Object[] values) {
        return join(columns, values, " OR ");
    }

    private static String join(String[] columns, Object[] values, String op) {
        StringBuilder sb = new StringBuilder();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                if (sb.length() > 0) {
                    sb.append(op);
                }
                // Columns beyond the values compare with IS NULL.
                sb.append(getWherePair(columns[i], values != null && i < values.length ? values[i] : null));
            }
        }
        return sb.toString();
    }

    /** The whole day of date in column P000_DATUM. */
    public static String getRozsahDatumWhereCast(Date date) {
        return getRozsahDatumWhereCast(date, date, "P000_DATUM", null);
    }

    /** Second argument: the date column (String), or the end of the range (Date) on P000_DATUM. */
    public static String getRozsahDatumWhereCast(Date date, Object columnOrDateTo) {
        if (columnOrDateTo instanceof Date) {
            return getRozsahDatumWhereCast(date, (Date) columnOrDateTo, "P000_DATUM", null);
        }
        // A null column means P000_DATUM.
        return getRozsahDatumWhereCast(date, date, columnOrDateTo == null ? "P000_DATUM" : columnOrDateTo.toString(), null);
    }

    public static String getRozsahDatumWhereCast(Date from, Date to, String column) {
        return getRozsahDatumWhereCast(from, to, column, null);
    }

    /** Rows of column (with table prefix) from 0:00 of day from to 24:00 of day to; a null end is open. */
    public static String getRozsahDatumWhereCast(Date from, Date to, String column, Object prefix) {
        String col = (prefix == null || prefix.toString().isEmpty()) ? column : prefix + "." + column;
        List<String> parts = new ArrayList<String>();
        // The start is inclusive at 0:00 and the end exclusive at 0:00 of the next day, so every
        // time on the last day counts. From = to = day D at 14:30 gives >= D 0:00 AND < D+1 0:00.
        if (from != null) {
            parts.add(col + " >= " + getSQLValueFormat(dayStart(from, 0)));
        }
        if (to != null) {
            parts.add(col + " < " + getSQLValueFormat(dayStart(to, 1)));
        }
        if (parts.isEmpty()) {
            // With no bounds an always-true condition is returned, so it can still be joined with
            // AND.
            return "1 = 1";
        }
        return "(" + String.join(" AND ", parts) + ")";
    }

    private static Date dayStart(Date d, int addDays) {
        // Midnight is taken in the JVM's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Added after zeroing, so the last day of a month plus 1 rolls into the next month.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c.getTime();
    }

    /** A value as an SQL literal: NULL, a number, 'A'/'N' for booleans, a timestamp or quoted text. */
    public static String getSQLValueFormat(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids the exponent form such as 1E+3 that toString can give.
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            // Booleans are stored as 'A'/'N' flags.
            return ((Boolean) value) ? "'A'" : "'N'";
        }
        if (value instanceof Calendar) {
            value = ((Calendar) value).getTime();
        }
        if (value instanceof Date) {
            if (getDbType() == Connection.DB_MSSQL) {
                // yyyyMMdd is read the same way by SQL Server under any language setting. Both
                // formats drop milliseconds.
                return "'" + new SimpleDateFormat("yyyyMMdd HH:mm:ss").format((Date) value) + "'";
            }
            // a typed literal: Firebird converts a plain text with a time to a DATE column with an error
            return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        // Quotes are doubled: it's becomes 'it''s'.
        return "'" + value.toString().replace("'", "''") + "'";
    }

    /**
     * Current date of the database server (local time shifted by the offset read from the server):
     * withTime = true gives the date and time (and reads the server time again), false today's date
     * at midnight (the day of a record, e.g. a shipment's date that closes at the end of the day).
     */
    public static Date getNow(boolean withTime) {
        // The first call always reads the server. Later date-only calls reuse the offset. The flag
        // is set before the read, so a failed read leaves offset 0 (local time) until a call with
        // withTime.
        if (withTime || !serverTimeRead) {
            serverTimeRead = true;
            try {
                Connection c = DBUtil.conn();
                if (c != null) {
                    String sql = c.getDbType() == Connection.DB_MSSQL ? "SELECT CURRENT_TIMESTAMP"
                            : "SELECT CURRENT_TIMESTAMP FROM RDB$DATABASE";
                    try (ResultSet rs = c.executeSQL(sql)) {
                        if (rs != null && rs.next()) {
                            Timestamp ts = rs.getTimestamp(1);
                            // Server 10:00:05 against local 10:00:00 gives +5000 ms.
                            serverTimeOffset = ts.getTime() - System.currentTimeMillis();
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("SQLBuilder.getNow: " + e);
            }
        }
        Date now = new Date(System.currentTimeMillis() + serverTimeOffset);
        // The date-only result is local midnight of the shifted time.
        return withTime ? now : dayStart(now, 0);
    }

    static int getDbType() {
        Connection c = DBUtil.conn();
        // Without a connection Firebird syntax is used.
        return c == null ? Connection.DB_FIREBIRD : c.getDbType();
    }

    static Object[] toArray(Object values) {
        // Null gives an empty array, so no values or conditions follow.
        if (values == null) {
            return new Object[0];
        }
        return values instanceof Object[] ? (Object[]) values : new Object[] {values};
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
