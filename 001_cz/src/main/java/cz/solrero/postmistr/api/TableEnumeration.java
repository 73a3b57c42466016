/*
 * Lists every database table name from PostOfficeSQL as a TableElement, built at once in the
 * constructor; RowEnumeration later reads KEY_NAZEV from such an element to page through that
 * table.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.showdb.TableElement;
import cz.solrero.postmistr.showdb.TableModel;
import cz.solrero.postoffice.PostOfficeSQL;

public class TableEnumeration
    extends DefaultElementEnumeration {
  public TableEnumeration(Element parent, ElementFilter[] filter) {
    super(parent, filter);
    System.out.println("TableEnumeration");
    String[] names = PostOfficeSQL.getSql().getDBTableNames();
    for (int i = 0; i < names.length; i++) {
      // The table name goes both to the constructor and into KEY_NAZEV, the key RowEnumeration
      // reads.
      TableElement te=new TableElement(names[i]);
      te.set(TableModel.KEY_NAZEV, names[i]);
      add(te);
    }
  }
}
