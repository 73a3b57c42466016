/*
 * A Firebird dialect that writes the row limit as first/skip placeholders placed right after the
 * first lowercase "select" in the statement.
 */
package cz.solrero.explorer.hibernate;

import org.hibernate.dialect.FirebirdDialect;

public class CustomFirebirdDialect extends FirebirdDialect {

    public CustomFirebirdDialect() {
        super();
    }

    /**
     * For example, "select a from t" with an offset becomes "select first ? skip ? a from t". If
     * no lowercase "select" is found, the text is inserted at position 6.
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
