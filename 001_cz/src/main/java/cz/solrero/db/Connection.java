package cz.solrero.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Application database connection: wraps a JDBC connection and knows the database type
 * (DB_FIREBIRD or DB_MSSQL), which decides the SQL dialect used by SQLBuilder.
 */
public class Connection {

    /**
     * genId treats any value other than DB_MSSQL with Firebird syntax.
     */
    public static final int DB_FIREBIRD = 1;
    public static final int DB_MSSQL = 2;

    private java.sql.Connection jdbc;
    private int dbType;

    public Connection(java.sql.Connection jdbc, int dbType) {
        this.jdbc = jdbc;
        this.dbType = dbType;
    }

    public java.sql.Connection getLowConnection() {
        return jdbc;
    }

    public int getDbType() {
        return dbType;
    }

    /**
     * Runs one statement (a String, or the first item of a String[] from SQLBuilder.getQuery).
     * Returns the result set of a query, null for a statement without one.
     */
    public ResultSet executeSQL(Object sql) throws SQLException, ClassNotFoundException {
        // threads share the connection: the (holdable, fetched at once) result is read before
        // another thread's auto-commit can close the cursor
        synchronized (jdbc) {
            // When a result set is returned, this statement stays open. The caller closes it, as
            // DBDataServer.open does through rs.getStatement().
            Statement st = jdbc.createStatement();
            String text = toSql(sql);
            // Leading blanks and case are ignored, so " select ..." also counts as a query.
            String start = text.trim().toUpperCase();
            if (start.startsWith("SELECT") || start.startsWith("WITH")) {
                // one driver call runs and fetches the query, so no statement of another thread
                // (auto-commit) can close its cursor in between
                return st.executeQuery(text);
            }
            // A non-query statement can still produce a result set. In that case it is returned
            // and the statement stays open.
            if (st.execute(text)) {
                return st.getResultSet();
            }
            st.close();
            return null;
        }
    }

    /** Runs an INSERT/UPDATE/DELETE/DDL statement and returns the number of rows changed. */
    public int executeSqlUpdate(Object sql) throws SQLException, ClassNotFoundException {
        // This takes the same lock as executeSQL, so an update never runs while another thread is
        // between executing and reading a query.
        synchronized (jdbc) {
            try (Statement st = jdbc.createStatement()) {
                return st.executeUpdate(toSql(sql));
            }
        }
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Preparing a statement takes no lock. Only execute runs under the connection lock.
        return jdbc.prepareStatement(sql);
    }

    public void execute(PreparedStatement ps) throws SQLException {
        synchronized (jdbc) { // as executeSQL: one driver call runs and fetches the query (the caller reads it by getResultSet), so
            ps.executeQuery(); // no statement of another thread (auto-commit) can close its cursor in between
        }
    }

    /** Next value of a Firebird generator (MS SQL: of a sequence). */
    public Integer genId(Object generator) {
        // The generator name goes into the SQL text rather than a parameter. GEN_ID(..., 1)
        // advances the generator by one.
        String sql = dbType == DB_MSSQL ? "SELECT NEXT VALUE FOR " + generator
                : "SELECT GEN_ID(" + generator + ", 1) FROM RDB$DATABASE";
        try (Statement st = jdbc.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The value is read as an int. With no row, the result is null.
            return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
        } catch (SQLException e) {
            throw new RuntimeException("Generator " + generator + ": " + e.getMessage(), e);
        }
    }

    public void disconnect() {
        try {
            if (jdbc != null && !jdbc.isClosed()) {
                jdbc.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static String toSql(Object sql) {
        if (sql instanceof String[]) {
            // Only the first element of a String[] is run; the other elements are ignored.
            return ((String[]) sql)[0];
        }
        return String.valueOf(sql);
    }
}
