package cz.solrero.application;

import cz.solrero.db.Connection;
import cz.solrero.tools.SPConfigure;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * Application-wide state: the named database connections, the current connection and the
 * logged-in user's info. A connection "name" is built from the settings
 * database.connection.name (Firebird "host[/port]:path" or a full JDBC URL),
 * database.user.name and database.password.name.
 */
public class DefaultApp {

    /** Count of SQL statements since the debug timer was started. */
    public static int debugSQLCount = 0;

    private static final String DEFAULT_CONNECTION = "postmistr";

    /**
     * Open connections by name. Reached only through the synchronized getters, which guard it with
     * the class lock.
     */
    private static final Map<String, Connection> connections = new HashMap<String, Connection>();
    private static Connection conn;
    private static HashMap<Object, Object> userInfo = new HashMap<Object, Object>();
    private static boolean lookSet;

    /** The current connection; opens the "postmistr" connection when none was set yet. */
    public static synchronized Connection getConn() {
        if (conn == null) {
            // Only the first call opens the default. Later calls return the same object and do not
            // check whether it was closed.
            conn = getConn(DEFAULT_CONNECTION);
        }
        return conn;
    }

    public static synchronized void setConn(Connection connection) {
        conn = connection;
    }

    /** The named connection, opened on first use and again when it was closed. */
    public static synchronized Connection getConn(Object name) {
        String key = String.valueOf(name);
        Connection c = connections.get(key);
        try {
            // A cached connection is reused only while its low-level connection is open. If
            // isClosed() throws, the code falls through and reopens.
            if (c != null && c.getLowConnection() != null && !c.getLowConnection().isClosed()) {
                return c;
            }
        } catch (SQLException e) {
            // otevre se znovu
        }
        c = openConnection(key);
        // The new connection replaces the stale entry under the same key.
        connections.put(key, c);
        return c;
    }

    private static Connection openConnection(String name) {
        SPConfigure config = SPConfigure.getConfig();
        String setting = config.get("database.connection." + name);
        if (setting == null || setting.trim().isEmpty()) {
            throw new IllegalStateException("Neni nastaveno databazove pripojeni database.connection." + name);
        }
        setting = setting.trim();
        // A bare setting such as "localhost/3050:/data/post.fdb" becomes
        // "jdbc:firebirdsql:localhost/3050:/data/post.fdb".
        String url = setting.startsWith("jdbc:") ? setting : "jdbc:firebirdsql:" + setting;
        // Only sqlserver and jtds URLs count as MSSQL. Every other URL is given the Firebird type.
        int dbType = url.startsWith("jdbc:sqlserver:") || url.startsWith("jdbc:jtds:") ? Connection.DB_MSSQL : Connection.DB_FIREBIRD;
        Properties props = new Properties();
        // User and password fall back to the postmistr settings when the named connection has none
        // of its own.
        String user = config.get("database.user." + name, config.get("database.user." + DEFAULT_CONNECTION));
        String password = config.get("database.password." + name, config.get("database.password." + DEFAULT_CONNECTION));
        if (user != null) {
            props.setProperty("user", user);
        }
        if (password != null) {
            props.setProperty("password", password);
        }
        if (dbType == Connection.DB_FIREBIRD) {
            props.setProperty("encoding", "UTF8");
            // the one connection is shared by the event thread and background loads: in auto-commit
            // another thread's statement must not close a result set still being read
            props.setProperty("defaultResultSetHoldable", "true");
        }
        try {
            return new Connection(DriverManager.getConnection(url, props), dbType);
        } catch (SQLException e) {
            // The message carries the URL and the driver's message, but not the user or password.
            throw new IllegalStateException("Nelze se pripojit k databazi " + url + ": " + e.getMessage(), e);
        }
    }

    public static HashMap<Object, Object> getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(HashMap<Object, Object> info) {
        // null becomes an empty map, so getUserInfo() never returns null.
        userInfo = info != null ? info : new HashMap<Object, Object>();
    }

    /** Sets the system look and feel once. */
    public static synchronized void makeAppLookNice() {
        if (lookSet) {
            return;
        }
        // Set before trying, so a look and feel that fails to load is not tried again.
        lookSet = true;
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Nelze nastavit vzhled aplikace: " + e);
        }
    }
}
