package cz.solrero.tools;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a select built by an SQLBuilder, run on the current connection when first asked for and
 * then read from memory by row and column index.
 */
public class PagedSelect {

    private final SQLBuilder builder;
    private List<Object[]> rows;
    private String[] columnNames;

    public PagedSelect(SQLBuilder builder) {
        this.builder = builder;
    }

    private synchronized void load() {
        if (rows != null) {
            return;
        }
        List<Object[]> result = new ArrayList<Object[]>();
        try {
            DefaultApp.debugSQLCount++;
            ResultSet rs = DefaultApp.getConn().executeSQL(builder.getQuery());
            if (rs != null) {
                try {
                    ResultSetMetaData md = rs.getMetaData();
                    int count = md.getColumnCount();
                    columnNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        columnNames[i] = md.getColumnLabel(i + 1);
                    }
                    // Computed BIGINT columns (COUNT in Firebird dialect 3) are read by the callers as Integer.
                    boolean[] computedBigint = new boolean[count];
                    for (int i = 0; i < count; i++) {
                        String table = md.getTableName(i + 1);
                        computedBigint[i] = md.getColumnType(i + 1) == Types.BIGINT && (table == null || table.trim().isEmpty());
                    }
                    while (rs.next()) {
                        Object[] row = new Object[count];
                        for (int i = 0; i < count; i++) {
                            row[i] = rs.getObject(i + 1);
                            if (computedBigint[i] && row[i] instanceof Long
                                    && (Long) row[i] <= Integer.MAX_VALUE && (Long) row[i] >= Integer.MIN_VALUE) {
                                row[i] = ((Long) row[i]).intValue();
                            }
                        }
                        result.add(row);
                    }
                } finally {
                    rs.getStatement().close();
                }
            }
        } catch (SQLException | ClassNotFoundException e) {
            throw new IllegalStateException("Chyba dotazu: " + e.getMessage(), e);
        }
        if (columnNames == null) {
            columnNames = new String[0];
        }
        rows = result;
    }

    public int getRowCount() {
        load();
        return rows.size();
    }

    /** Value in the row and column (both from 0). */
    public Object getObject(int row, int column) {
        load();
        return rows.get(row)[column];
    }

    /** Names (labels) of the selected columns, for filling elements by column name. */
    public String[] getColumnNames() {
        load();
        return columnNames.clone();
    }
}
