/*
 * Loads every stredisko row that passes the P002_DELETED filter, joined with its series
 * assignment, and turns each row into a RadyStrediskaElement under the given parent.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

public class RadyStredisekEnumeration extends DefaultElementEnumeration {

  public RadyStredisekEnumeration(Element parent, ElementFilter[] filter) {
    super(parent, filter);
    
    // The left join keeps centres that have no P260STREDRADY row; for them P260_ID and both series
    // columns come back null.
    DataSource ds = DataSource.createTableDataSource (
        "P260_ID, P002STRED.P002_ID as P002_ID, P261_ODCHOZI, P261_DOSLA", //$NON-NLS-1$
        "P002STRED left join P260STREDRADY on P002STRED.P002_ID = P260STREDRADY.P002_ID", //$NON-NLS-1$
        SQLBuilder.getNotWherePair ("P002_DELETED", "A") + " OR " + SQLBuilder.getWherePair ("P002_DELETED", null),
        null,
        "P002_ID"); //$NON-NLS-1$
    
    // One element per result row, in the order the data source returns them.
    for (int i = 0; i < ds.getRowCount(); i++) {
      RadyStrediskaElement el = new RadyStrediskaElement ();
      el.setParentElement(parent);
      DBUtil.fill (ds, i, el);
      add (el);
    }
    
  }
}
