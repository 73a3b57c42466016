/*
 * Runs small parameterised SQL queries on the application connection and returns the rows as
 * object arrays; hodnota takes the first cell of the first row.
 */
package cz.solrero.postoffice;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import cz.solrero.application.DefaultApp;

/** Small parameterised queries of the postal code lists. */
final class PostOfficeDB {

    private PostOfficeDB() {
    }

    /** First column of the first row; null when there is none or the query fails. */
    static Object hodnota(String sql, Object... params) {
        List<Object[]> rows = radky(sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    static List<Object[]> radky(String sql, Object... params) {
        List<Object[]> navrat = new ArrayList<Object[]>();
        // A failing statement prints its stack trace and yields an empty list, or the rows read
        // before the failure, so callers cannot tell an error from no data.
        try (PreparedStatement ps = DefaultApp.getConn().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // Parameters bind to the placeholders in the given order; JDBC indexes start at 1.
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] r = new Object[n];
                    for (int i = 0; i < n; i++) {
                        r[i] = rs.getObject(i + 1);
                        if (r[i] instanceof String) {
                            // Text cells are trimmed, so callers compare values without leading or
                            // trailing spaces.
                            r[i] = ((String) r[i]).trim();
                        }
                    }
                    navrat.add(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navrat;
    }
}
