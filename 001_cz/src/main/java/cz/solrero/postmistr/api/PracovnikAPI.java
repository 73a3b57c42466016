/*
 * Persists worker records into the A001ADRESA table and serves two lazily built lookup maps over
 * the rows whose A901_ID equals the worker address-item type id. put and delete write through
 * DBUtil and then drop both cached maps, so the next map request reads the table again. Each map
 * getter fills its cache on the first call and returns that same map instance on later calls until
 * a write clears it.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.ElementPickList;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.PolozkaAdresareElementType;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.adresar.KontaktElement;

public class PracovnikAPI {

  public PracovnikAPI() {
  }

  public PracovnikElement put(PracovnikElement anObj) throws Exception {
    if (anObj == null) {
      return null;
    }
    String[] names = anObj.getPropertyModel().getPropertyNames(new String[] {
        "A001_", "A901_ID"});
    // The id returned by the insert-or-update is stored back on the object, so a newly inserted
    // worker carries its database key after put returns.
    Object id = DBUtil.insertOrUpdate("A001ADRESA", names,
        anObj.getPropertyValues(names), "A001_ID", anObj.getId()
        );
    anObj.setId(id);
    // Both caches are dropped after every write so neither map keeps stale names or e-mails.
    clearCache();

    return anObj;

  }

  public void delete(PracovnikElement anObj) throws Exception {
    DBUtil.delete("A001ADRESA", "A001_ID", anObj.getId());
    clearCache();
  }

  /**
   * Always returns null, whatever newInstance is.
   */
  public ElementPickList getElementPickList(boolean newInstance) {
    return null;
  }

  private void clearCache() {
    vsichniPracovniciMapCache = null;
    allPracovniciMapCache = null;    
  }
  
  private java.util.HashMap<Object,String> vsichniPracovniciMapCache=null;

  public java.util.HashMap<Object,String> getVsichniPracovniciMap() {
    if(vsichniPracovniciMapCache!=null){
      return vsichniPracovniciMapCache;
    }
    // The cache is assigned before the query runs, so if opening the data source throws, the empty
    // or partly filled map stays cached and is returned until clearCache runs.
    vsichniPracovniciMapCache = new java.util.HashMap<Object,String>();
    DBDataServer dbs=new DBDataServer("*","A001ADRESA",SQLBuilder.getWherePair("A901_ID", PolozkaAdresareElementType.PRACOVNIK.getId()),"","");
    DataSource ds=dbs.getDataSource();
    try {
      ds.open();
      for (int i =0 ; i< ds.getRowCount();i++){
        // Rows with a null A001_OSOBA are left out, so such workers have no entry in the name map.
        if (ds.getValueAt(i, "A001_OSOBA") != null) {
          vsichniPracovniciMapCache.put(ds.getValueAt(i, "A001_ID"),
                      (String) ds.getValueAt(i, "A001_OSOBA"));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return vsichniPracovniciMapCache;
  }
  
  
  private java.util.HashMap<Object,KontaktElement> allPracovniciMapCache=null;
  
  public java.util.HashMap<Object,KontaktElement> getEmailyVsechPracovnikuMap() {
    if(allPracovniciMapCache!=null){
      return allPracovniciMapCache;
    }    
    allPracovniciMapCache = new java.util.HashMap<Object,KontaktElement>();
    DBDataServer dbs=new DBDataServer("*","A001ADRESA",SQLBuilder.getWherePair("A901_ID", PolozkaAdresareElementType.PRACOVNIK.getId()),"","");
    DataSource ds=dbs.getDataSource();
    try {
      ds.open();
      for (int i =0 ; i< ds.getRowCount();i++){
        // Every row gets an entry, but only rows with an e-mail get the id and A001_EMAIL set; a
        // worker without an e-mail maps to an empty KontaktElement.
        KontaktElement pracovnik = new KontaktElement();
        if (ds.getValueAt(i, "A001_EMAIL") != null) {
          pracovnik.setId(ds.getValueAt(i, "A001_ID"));
          pracovnik.set("A001_EMAIL",
                      ds.getValueAt(i, "A001_EMAIL"));
        }
        allPracovniciMapCache.put(ds.getValueAt(i, "A001_ID"), pracovnik);
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return allPracovniciMapCache;
  }  

}
