/*
 * Checks whether a number code is already used by another cost centre in P002STRED and resets the
 * outgoing or incoming numbering column of every centre to 1 through one shared static SQLBuilder.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;

public class StrediskoAPI {

  public StrediskoAPI() {
  }

  private static SQLBuilder sqlBuilder = SQLBuilder.createBuilder();
  
  /**
   * Returns true only when some other centre row has this code; the current centre's own row is
   * excluded by the not-equal condition on P002_ID.
   */
  public boolean isUserNumberCode(String code, Integer currentStredisko) {
    // A null code is reported as unused without querying.
    if (code == null){
      return false;
    }
    //test if is used
    try {
      StringBuilder sb = new StringBuilder();
      sb.append(SQLBuilder.getWherePair("P002_A001_KODCISLO", code));
      sb.append(" AND ");
      sb.append(SQLBuilder.getNotWherePair("P002_ID", currentStredisko));
      DBDataServer dbs = new DBDataServer("P002_ID",
                                          "P002STRED", sb.toString(), "", "");
      DataSource ds = dbs.getDataSource();

      ds.open();
      if (ds.getRowCount() > 0) {
        return true;
      }
    }
    catch (Exception e) {
      // Query errors are printed and reported as false, i.e. the same as an unused code.
      e.printStackTrace();
      return false;
    }
    return false;
  }

  public void resetCislovaniOdchozi() throws Exception{
    resetCislovani("P002_CISLOVANI_ODCHOZI");
  }

  public void resetCislovaniDosla() throws Exception{
    resetCislovani("P002_CISLOVANI_DOSLA");
  }

  /**
   * column is used as the SET target name, so it must be a real P002STRED column; the empty
   * condition arrays leave every row affected.
   */
  public void resetCislovani(String column) throws Exception{
    //UPDATE P002STRED SET <column> = 1
    String query= sqlBuilder.buildUpdate("P002STRED", column, Integer.valueOf(1), new String[0], new String[0]);
    DefaultApp.getConn()
        .executeSQL(query);
  }

}
