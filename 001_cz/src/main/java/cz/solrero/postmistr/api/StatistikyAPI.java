/*
 * Supplies row counts for statistics: each public method passes a table name and a fixed condition
 * or null to getCount, which runs SELECT count(*) and reads the first column.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;

import java.sql.ResultSet;

public class StatistikyAPI {

  public int getPocetOdchozichZasilekCelkem() {
    return getCount("P000KORESP", "P000_TYP='Z'");
  }

  public int getPocetDoslychZasilekCelkem() {
    return getCount("P000KORESP", "P000_TYP='DZ'");
  }

  public int getPocetZaznamuVAdresari() {
    return getCount("A001ADRESA", null);
  }

  public int getPocetStredisek() {
    return getCount("P002STRED", null);
  }

  /**
   * Returns 0 both when the query fails and when no row comes back, so callers cannot tell a
   * failure from an empty table.
   */
  private int getCount(String table, String where) {
    String sql = "SELECT count(*) FROM " + table;
    if (where != null) {
      // The where text is appended as written, so callers must pass a complete SQL condition.
      sql += " WHERE " + where;
    }
    try {
      ResultSet rs = DefaultApp.getConn().executeSQL(sql);
      if (!rs.next()) {
        return 0;
      }
      return rs.getInt(1);
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

}
