/*
 * A SQL Server dialect that inserts the same first/skip limit placeholders as the Firebird
 * variant, right after the first lowercase "select".
 */
package cz.solrero.explorer.hibernate;

import org.hibernate.dialect.SQLServerDialect;

public class CustomSQLServerDialect extends SQLServerDialect {

    /**
     * Without an offset only " first ?" goes in, so "select x from t" becomes "select first ? x
     * from t".
     */
    public String getLimitString(String sql, boolean hasOffset) {
        int pos = sql.indexOf("select");
        if (pos == -1) {
            pos = 6;
        } else {
            pos += "select".length();
        }
        return (new StringBuffer(sql.length() + 20)).append(sql).insert(pos, hasOffset ? " first ? skip ?" : " first ?").toString();
    }

}
