/*
 * Answers catalogue questions through the JDBC metadata of the application's low-level connection:
 * which user tables exist, and whether a table has an index on a given column list. One shared
 * instance is reached through getSql.
 */
package cz.solrero.postoffice;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cz.solrero.application.DefaultApp;

/** Database catalogue queries (tables, indexes) through the JDBC metadata of the application connection. */
public class PostOfficeSQL {

    private static final PostOfficeSQL SQL = new PostOfficeSQL();

    public static PostOfficeSQL getSql() {
        return SQL;
    }

    /** Names of the user tables, sorted. */
    public String[] getDBTableNames() {
        List<String> names = new ArrayList<String>();
        try {
            DatabaseMetaData md = DefaultApp.getConn().getLowConnection().getMetaData();
            // Only entries of type TABLE are listed; on failure, the names collected so far are
            // still returned, sorted in case-sensitive String order.
            try (ResultSet rs = md.getTables(null, null, "%", new String[] {"TABLE"})) {
                while (rs.next()) {
                    names.add(rs.getString("TABLE_NAME").trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        java.util.Collections.sort(names);
        return names.toArray(new String[0]);
    }

    /** Whether the table has an index on exactly these columns, in this order. */
    public boolean indexExists(String table, String[] columns) throws Exception {
        DatabaseMetaData md = DefaultApp.getConn().getLowConnection().getMetaData();
        Map<String, Map<Integer, String>> indexy = new TreeMap<String, Map<Integer, String>>();
        // The table name is trimmed and upper-cased before the look-up; unique=false asks for all
        // indexes, not only unique ones.
        try (ResultSet rs = md.getIndexInfo(null, null, table.trim().toUpperCase(), false, false)) {
            while (rs.next()) {
                String name = rs.getString("INDEX_NAME");
                String col = rs.getString("COLUMN_NAME");
                if (name == null || col == null) {
                    continue;
                }
                // Rows are grouped by index name, and the inner TreeMap keyed by ORDINAL_POSITION
                // keeps each index's columns in position order, whatever order the rows arrive in.
                indexy.computeIfAbsent(name.trim(), k -> new TreeMap<Integer, String>())
                        .put(Integer.valueOf(rs.getInt("ORDINAL_POSITION")), col.trim().toUpperCase());
            }
        }
        for (Map<Integer, String> cols : indexy.values()) {
            // An index matches only with the same number of columns in the same order, compared
            // trimmed and case-insensitively: an index on (A, B) matches {"a", "b"} but neither
            // {"b", "a"} nor {"a"}.
            if (cols.size() != columns.length) {
                continue;
            }
            int i = 0;
            boolean shoda = true;
            for (String c : cols.values()) {
                shoda &= c.equals(columns[i++].trim().toUpperCase());
            }
            if (shoda) {
                return true;
            }
        }
        return false;
    }
}
