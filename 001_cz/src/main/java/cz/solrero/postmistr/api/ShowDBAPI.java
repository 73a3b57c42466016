/*
 * Writes generic table rows back by building INSERT, UPDATE or DELETE statements over all of a
 * RowElement's properties and running them through the generic PostmistrAPI.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.showdb.RowElement;

public class ShowDBAPI {

  public ShowDBAPI() {
  }

  public RowElement put(RowElement anObj, RowElement oldRowElement) throws Exception {
    if (anObj == null) {
      return null;
    }
    String[] names = anObj.getPropertyModel().getPropertyNames();
    SQLBuilder b = new SQLBuilder();
    String sql=null;
    if (anObj.isNewInstance()) {
      sql = b.buildInsert(anObj.getNameTable(),
                          names,
                          anObj.getPropertyValues(names));
    } else {
      // The update matches the row by every old property value, so oldRowElement must hold the row
      // as it was read; a null oldRowElement fails for an existing row.
      sql = b.buildUpdate(anObj.getNameTable(),
                    names,
                    anObj.getPropertyValues(names),
                    names,
                    oldRowElement.getPropertyValues(names));
    }
    PostmistrAPI.getGenericPostmistrAPI().executeSQL(sql);

    return anObj;

  }

  public void delete(RowElement anObj) throws Exception {
    if (anObj==null){
      return;
    }
    SQLBuilder b = new SQLBuilder();
    String[] names = anObj.getPropertyModel().getPropertyNames();
    // The delete condition uses every column of the row, so all its current values must still
    // match the stored row.
    String sql = b.buildDelete(anObj.getNameTable(), names,
                               anObj.getPropertyValues(names));
    PostmistrAPI.getGenericPostmistrAPI().executeSQL(sql);
  }

}
