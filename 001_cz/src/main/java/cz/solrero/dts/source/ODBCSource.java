/*
 * Reads rows of one database table, optionally LEFT JOINed to others, through a JDBC connection
 * opened on first use from the configured URL and credentials. setupSource loads the settings and
 * closes any open connection. createModel and getColumnDataType learn columns from a query that
 * returns no rows. open runs the SELECT built from the joins plus the WHERE and ORDER BY of the
 * SQL restrictions, and createNextRow walks its result. The same connection serves the metadata
 * lookups of the join editor and readRows for the preview, and each new connection adds its URL to
 * a remembered list in the configuration.
 */
package cz.solrero.dts.source;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.source.odbc.JoinTableDataItem;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;

/**
 * Database table read over JDBC (there is no ODBC driver here): sourceName holds the JDBC URL,
 * with login, password, sourceTable and joined tables (joinTables_N.joinTable/sourceColumn/joinColumn).
 * SQL restrictions narrow the rows. Used URLs are remembered under "dts.odbc.urls".
 */
public class ODBCSource extends AbstractSource {
    /**
     * Configuration key whose value holds the remembered URLs joined with '|', newest first.
     */
    public static final String KEY_URLS = "dts.odbc.urls";

    private String url;
    private String login;
    private String password;
    private String table;
    private final List<JoinTableDataItem> joins = new ArrayList<JoinTableDataItem>();
    private java.sql.Connection conn;
    private ResultSet rs;

    public ODBCSource() {
        setDisplayName("ODBC / JDBC databáze");
    }

    /** JDBC URLs used before, for the data source choice. */
    public static Object[] getAvailableODBCDataSources() {
        // A missing or empty entry gives an empty array; the LinkedHashSet drops duplicates and
        // keeps stored order, e.g. "a| b|a" gives [a, b].
        String s = SPConfigure.getConfig().get(KEY_URLS, "");
        Set<String> r = new LinkedHashSet<String>();
        for (String u : s.split("\\|")) if (!u.trim().isEmpty()) r.add(u.trim());
        return r.toArray();
    }

    private static void rememberUrl(String url) {
        Object[] known = getAvailableODBCDataSources();
        // A URL already known is not stored again and the order stays as it is; a new one goes in
        // front of the others.
        for (Object k : known) if (k.equals(url)) return;
        StringBuilder sb = new StringBuilder(url);
        for (Object k : known) sb.append('|').append(k);
        SPConfigure.getConfig().set(KEY_URLS, sb.toString());
    }

    @Override
    public void setupSource(Settings s) {
        if (s == null) return;
        url = s.getString("sourceName");
        login = s.getString("login");
        password = s.getString("password");
        table = s.getString("sourceTable");
        // Only join items whose isComplete returns true are kept, so baseSelect is built from
        // those alone.
        joins.clear();
        for (String name : s.getSectionNames("joinTables_")) {
            JoinTableDataItem item = new JoinTableDataItem();
            item.setup(s.getSection(name));
            if (item.isComplete()) joins.add(item);
        }
        // A new configuration may point elsewhere, so the open connection and result set are
        // closed and resetModel is called; the next database call reconnects.
        closeQuietly();
        resetModel();
    }

    @Override
    public boolean isViable() { return url != null && !url.isEmpty() && table != null && !table.isEmpty(); }

    private java.sql.Connection connect() throws Exception {
        // Reconnects when the connection is missing or closed; the URL is remembered only after
        // getConnection succeeds.
        if (conn == null || conn.isClosed()) {
            if (url == null || url.trim().isEmpty()) throw new Exception("Není zadána adresa (JDBC URL) zdroje dat");
            conn = DriverManager.getConnection(url.trim(), login, password);
            rememberUrl(url.trim());
        }
        return conn;
    }

    public Object[] getTableNames() throws Exception {
        List<String> r = new ArrayList<String>();
        // Lists tables and views of every catalog and schema the driver reports; "%" matches any
        // name.
        try (ResultSet t = connect().getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" })) {
            while (t.next()) r.add(t.getString("TABLE_NAME"));
        }
        return r.toArray();
    }

    /** Column names of a table. */
    public String[] getColumnNames(String tableName) throws Exception {
        List<String> r = new ArrayList<String>();
        // tableName is passed as a metadata pattern, so '_' or '%' in it can match other names as
        // well.
        try (ResultSet c = connect().getMetaData().getColumns(null, null, tableName, "%")) {
            while (c.next()) r.add(c.getString("COLUMN_NAME"));
        }
        return r.toArray(new String[0]);
    }

    /**
     * Returns null when connecting or reading the metadata fails.
     */
    public String getConnectedDatabaseProductName() {
        try {
            DatabaseMetaData md = connect().getMetaData();
            return md.getDatabaseProductName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** SQL type name of a column of the query, or null. */
    public String getColumnDataType(String columnName) {
        if (columnName == null) return null;
        // "WHERE 1=0" yields no rows but still gives the result metadata; with joins, equal labels
        // from several tables can occur and the first match wins.
        try (Statement st = connect().createStatement(); ResultSet q = st.executeQuery(baseSelect() + " WHERE 1=0")) {
            ResultSetMetaData md = q.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (columnName.equalsIgnoreCase(md.getColumnLabel(i))) return md.getColumnTypeName(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * E.g. table A with one join (master column id, table B, column a_id) gives "SELECT * FROM A
     * LEFT JOIN B ON A.id = B.a_id".
     */
    private String baseSelect() {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(table);
        for (JoinTableDataItem j : joins) {
            sb.append(" LEFT JOIN ").append(j.getJoinTableName()).append(" ON ").append(table).append('.')
                    .append(j.getMasterTableColumnName()).append(" = ").append(j.getJoinTableName()).append('.')
                    .append(j.getJoinTableColumnName());
        }
        return sb.toString();
    }

    /** The SELECT with the restrictions. */
    public String getSelect() {
        // Non-blank WHERE parts go in parentheses joined by AND and the last ORDER BY is kept;
        // baseSelect has no WHERE, so a new clause is started.
        StringBuilder where = new StringBuilder();
        String orderBy = null;
        for (Restriction r : restrictions) {
            if (!(r instanceof SQLRestriction)) continue;
            String w = ((SQLRestriction) r).getWhereQuery();
            if (w != null && !w.trim().isEmpty()) where.append(where.length() > 0 ? " AND " : "").append("(").append(w).append(")");
            if (((SQLRestriction) r).getOrderBy() != null) orderBy = ((SQLRestriction) r).getOrderBy();
        }
        String s = baseSelect();
        if (where.length() > 0) s += " WHERE " + where;
        if (orderBy != null && !orderBy.trim().isEmpty()) s += " ORDER BY " + orderBy;
        return s;
    }

    @Override
    public IDTSSourceModel createModel() throws Exception {
        DefaultSourceModel m = new DefaultSourceModel();
        // A source not yet configured gets an empty model without touching the database.
        if (!isViable()) return m;
        try (Statement st = connect().createStatement(); ResultSet q = st.executeQuery(baseSelect() + " WHERE 1=0")) {
            ResultSetMetaData md = q.getMetaData();
            // Column labels become model columns in query order, the same order in which
            // createNextRow fills row values.
            for (int i = 1; i <= md.getColumnCount(); i++) m.addColumn(new DefaultColumn(md.getColumnLabel(i)));
        }
        return m;
    }

    @Override
    public void open() throws Exception {
        // Restrictions must load their values before getSelect reads their WHERE parts.
        for (Restriction r : restrictions) if (r instanceof SQLRestriction) ((SQLRestriction) r).loadRestriction();
        // The statement stays open with the result set; closeQuietly later closes it through
        // rs.getStatement().
        rs = connect().createStatement().executeQuery(getSelect());
        setProgress(0);
        setProgressTotal(0);
    }

    @Override
    public IDTSRow createNextRow() {
        try {
            if (rs == null || !rs.next()) return null;
            int n = rs.getMetaData().getColumnCount();
            Object[] data = new Object[n];
            for (int i = 0; i < n; i++) {
                Object v = rs.getObject(i + 1);
                // String values are trimmed, e.g. a padded "ab   " becomes "ab"; other types pass
                // through unchanged.
                data[i] = v instanceof String ? ((String) v).trim() : v;
            }
            setProgress(getProgress() + 1);
            return new DefaultRow(data);
        } catch (Exception e) {
            // Rethrown unchecked because createNextRow declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /** Up to max rows of the query, for a preview. */
    public List<Object[]> readRows(int max) throws Exception {
        List<Object[]> r = new ArrayList<Object[]>();
        try (Statement st = connect().createStatement(); ResultSet q = st.executeQuery(getSelect())) {
            int n = q.getMetaData().getColumnCount();
            // The size check comes before next, so no row is fetched once max is reached and max
            // of 0 or less gives an empty list; unlike createNextRow, strings are not trimmed.
            while (r.size() < max && q.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) row[i] = q.getObject(i + 1);
                r.add(row);
            }
        }
        return r;
    }

    @Override
    public void close() throws Exception {
        closeQuietly();
    }

    private void closeQuietly() {
        try {
            // Closing the statement also closes its result set; errors are ignored and both fields
            // are cleared anyway, so close may be called repeatedly.
            if (rs != null) rs.getStatement().close();
            if (conn != null) conn.close();
        } catch (Exception e) {
            // already closed
        }
        rs = null;
        conn = null;
    }
}
