/*
 * Runs a configured SQL statement on the program's connection and turns each result row into a
 * DefaultRow. setupSource or the setters supply the main statement and an optional count
 * statement. open first loads each SQL restriction, then merges their WHERE parts and ORDER BY
 * into both statements through restrict, runs the count to set the progress total, and opens the
 * result set that createNextRow walks. When a source model is present, values are matched to its
 * columns by name, falling back to position; close releases the result set.
 */
package cz.solrero.dts.source;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import cz.solrero.db.Connection;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;

/**
 * Rows of an SQL query on the program's database. The source model names the selected columns;
 * SQL restrictions are added to the WHERE part.
 */
public class DefaultTableSource extends AbstractSource {
    /**
     * Settings key for the main query; KEY_SQL_COUNT names the optional query whose first column
     * of the first row gives the row total.
     */
    public static final String KEY_SQL = "sql";
    public static final String KEY_SQL_COUNT = "sqlCount";

    private Connection connection;
    private String sql;
    private String sqlCount;
    private ResultSet rs;

    public DefaultTableSource() {
    }

    public void setConnection(Connection connection) { this.connection = connection; }
    public Connection getConnection() { return connection; }
    public String getSql() { return sql; }
    public void setSql(String sql) { this.sql = sql; }
    public String getSqlCount() { return sqlCount; }
    public void setSqlCount(String sqlCount) { this.sqlCount = sqlCount; }

    /** No model until a subclass sets its own (it asks getSourceModel() for null first); rows then take the query's columns. */
    @Override
    public IDTSSourceModel createModel() { return null; }

    @Override
    public void setupSource(Settings s) {
        // Keys absent from the settings leave values set earlier through setSql or setSqlCount in
        // place.
        if (s == null) return;
        if (s.getString(KEY_SQL) != null) sql = s.getString(KEY_SQL);
        if (s.getString(KEY_SQL_COUNT) != null) sqlCount = s.getString(KEY_SQL_COUNT);
    }

    /**
     * Only the connection and main query are required; without a count query the progress total
     * stays 0.
     */
    @Override
    public boolean isViable() { return connection != null && sql != null; }

    /** Adds the WHERE parts and ORDER BY of the SQL restrictions to a statement. */
    protected String restrict(String statement, boolean order) {
        StringBuilder where = new StringBuilder();
        String orderBy = null;
        // Only SQLRestriction instances take part; each non-blank WHERE part is wrapped in
        // parentheses and joined with AND, and the last non-null ORDER BY wins.
        for (Restriction r : restrictions) {
            if (!(r instanceof SQLRestriction)) continue;
            String w = ((SQLRestriction) r).getWhereQuery();
            if (w != null && !w.trim().isEmpty()) where.append(where.length() > 0 ? " AND " : "").append("(").append(w).append(")");
            if (((SQLRestriction) r).getOrderBy() != null) orderBy = ((SQLRestriction) r).getOrderBy();
        }
        String s = statement;
        // If the statement already contains " WHERE " (any case, with spaces around it) the
        // restrictions are appended with AND, otherwise a WHERE clause is started; e.g. "SELECT *
        // FROM t WHERE a=1" with restriction "b=2" becomes "SELECT * FROM t WHERE a=1 AND (b=2)".
        if (where.length() > 0) s += (s.toUpperCase().contains(" WHERE ") ? " AND " : " WHERE ") + where;
        // ORDER BY is added only when order is true, which open passes for the main query but not
        // for the count query.
        if (order && orderBy != null && !orderBy.trim().isEmpty()) s += " ORDER BY " + orderBy;
        return s;
    }

    @Override
    public void open() throws Exception {
        // Restrictions load their values before either statement is built, since restrict reads
        // the WHERE parts they produce.
        for (Restriction r : restrictions) if (r instanceof SQLRestriction) ((SQLRestriction) r).loadRestriction();
        setProgress(0);
        setProgressTotal(0);
        if (sqlCount != null) {
            ResultSet c = connection.executeSQL(restrict(sqlCount, false));
            // An empty count result leaves the total at 0.
            if (c.next()) setProgressTotal(c.getInt(1));
            c.close();
        }
        rs = connection.executeSQL(restrict(sql, true));
    }

    @Override
    public IDTSRow createNextRow() {
        try {
            if (rs == null || !rs.next()) return null;
            IDTSSourceModel m = getSourceModel();
            ResultSetMetaData md = rs.getMetaData();
            // With a model the row has the model's column count; without one it has the result
            // set's.
            int n = m != null ? m.getColumnCount() : md.getColumnCount();
            Object[] data = new Object[n];
            for (int i = 0; i < n; i++) {
                String name = m != null ? m.getColumn(i).getName() : null;
                // A model column whose name matches a result label, ignoring case, is read by that
                // name; otherwise the value at the same position is taken, or null past the last
                // result column. E.g. model [id, note] over labels [ID, X]: id reads ID, note has
                // no match and takes column 2, X.
                data[i] = has(md, name) ? rs.getObject(name) : i < md.getColumnCount() ? rs.getObject(i + 1) : null;
            }
            setProgress(getProgress() + 1);
            return new DefaultRow(data);
        } catch (Exception e) {
            // SQL errors are rethrown unchecked because createNextRow declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    private static boolean has(ResultSetMetaData md, String name) throws Exception {
        if (name == null) return false;
        // Compares with column labels (the alias when one is given), numbered from 1 as in JDBC.
        for (int i = 1; i <= md.getColumnCount(); i++) if (name.equalsIgnoreCase(md.getColumnLabel(i))) return true;
        return false;
    }

    @Override
    public void close() throws Exception {
        // Clearing rs makes a later createNextRow return null instead of reading a closed result
        // set.
        if (rs != null) rs.close();
        rs = null;
    }
}
