/*
 * Settings for post-office centers and related records, read and written through DBDataServer
 * queries, DBUtil.fill and DBUtil.insertOrUpdate, plus two flags kept in SPConfigure. Getters
 * build a WHERE clause with SQLBuilder, open a DataSource and copy the first row into an element.
 * The put overloads write a fixed or prefix-selected list of columns and store the returned key
 * back in the element. Most database errors are printed and swallowed, so callers see null, an
 * empty collection or a partly filled element rather than an exception. Centers read by
 * getStredisko are cached per instance in strediskaBuffer.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.PredplneniZasilekElement;
import cz.solrero.postmistr.SmlouvaZasilkyElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.postmistr.nastaveniDopravcu.DopravceElement;
import cz.solrero.postmistr.nastaveniDopravcu.DopravceModel;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NastaveniAPI
{
	/**
	 * Config key for the flag read by isRucneDoplnitPodaciEnabled, which defaults to true when the
	 * key is absent.
	 */
	public static final String KEY_RUCNE_DOPLNOVAT = "NastaveniAPI.rucneDoplnovatPodaci";

	/**
	 * Config key for the grouping flag, which defaults to false when absent.
	 */
	public static final String KEY_SHLUKOVANI_EVID_DEK = "NastaveniAPI.shlukovaniEvidDek";

	/**
	 * Returns null when tuzemsko is null or no row matches, otherwise the first matching
	 * prepayment row for the center. If the query throws, the error is printed and the still-empty
	 * element is returned instead of null.
	 */
	public PredplneniZasilekElement getPredplneniProStredisko(Object strediskoId, Boolean tuzemsko)
	{
		if (tuzemsko == null) return null;
		
		String wherePart = SQLBuilder.getWherePair("P002_ID",strediskoId);
		
		PredplneniZasilekElement element = new PredplneniZasilekElement();
		
		// Domestic lookups also accept rows whose P120_TUZEMNEBOZAHRAN is null, so rows saved
		// without the flag count as domestic; foreign lookups need an explicit "N".
		if (tuzemsko)
			wherePart = wherePart + " AND ("+SQLBuilder.getWherePair("P120_TUZEMNEBOZAHRAN", "A") +" OR "+SQLBuilder.getWherePair("P120_TUZEMNEBOZAHRAN", null)	+")";
		else
			wherePart = wherePart + " AND "+SQLBuilder.getWherePair("P120_TUZEMNEBOZAHRAN", "N");
					
		try
		{
			DBDataServer dbs = new DBDataServer("*","P120PRZAS",wherePart,"","");
			
			DataSource ds = dbs.getDataSource();
			ds.open();
			
			if (ds.getRowCount() < 1) return null;
			
			DBUtil.fill(ds, 0, element);
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		
		return element;
	}
	
	/**
	 * Rewrites P120_HMOTNOST in every prepayment row as the stored value times 1000, for example
	 * 0.25 becomes 250.0. Each call multiplies again, so a second run would turn 0.25 into
	 * 250000.0; rows with no weight are left as they are.
	 */
	public void changeHmotnostZasilekPredplneniNaGramy()
	{
		
		try
		{
			DBDataServer dbs = new DBDataServer("*","P120PRZAS","","","");
			
			DataSource ds = dbs.getDataSource();
			ds.open();
			
			if (ds.getRowCount() < 1) return;
			
			for (int i=0; i< ds.getRowCount(); i++)
			{
				if (ds.getRowData(i).get("P120_HMOTNOST") == null || ds.getRowData(i).get("P120_HMOTNOST") == "") continue;
				
				PredplneniZasilekElement element = new PredplneniZasilekElement();
				Double novaHodnota = (Double) ds.getRowData(i).get("P120_HMOTNOST") * 1000;
				// fill runs before set, so the converted weight replaces the original value that
				// fill copied from the row.
				DBUtil.fill(ds, i, element);
				element.set("P120_HMOTNOST", novaHodnota);
				// Saved through put(PredplneniZasilekElement), which updates the row by its
				// P120_ID.
				put(element);
			}
						
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}		
	}
	
	/**
	 * Filters by center only when email is null, or by address only when the center is null. With
	 * both or neither given, wherePart stays null. As with the prepayment getter, a failed query
	 * returns the empty element and an empty result returns null.
	 */
	public NastaveniEmailoveKomunikaceElement getNastaveniEmailoveKomunikace(Integer strediskoId, String email)
	{
		String wherePart = null;
		if (email == null && strediskoId != null)
			wherePart = SQLBuilder.getWherePair("P136_P002_ID",strediskoId);
		if (email != null && strediskoId == null)
			wherePart = SQLBuilder.getWherePair("P136_EMAILADRESA",email);
		
		NastaveniEmailoveKomunikaceElement element = new NastaveniEmailoveKomunikaceElement();
		
		try
		{
			DBDataServer dbs = new DBDataServer("*","P136NASTEMAILKOMUN",wherePart,"","");
			
			DataSource ds = dbs.getDataSource();
			ds.open();
			
			if (ds.getRowCount() < 1) return null;
			
			DBUtil.fill(ds, 0, element);
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		
		return element;
	}	
	
	/**
	 * Returns the contract row with the given P011_ID, or null when there is none or the query
	 * fails.
	 */
	public SmlouvaZasilkyElement getSmlouvaZasilky(Object smlouvaId)
	{			
		DBDataServer dbs = new DBDataServer("*","P011SMLOZ", SQLBuilder.getWherePair("P011_ID", smlouvaId),"","");
		
		DataSource ds = dbs.getDataSource();
		try
		{
			ds.open();
			
			if (ds.getRowCount() <= 0) return null;
			
			SmlouvaZasilkyElement element = new SmlouvaZasilkyElement();
			DBUtil.fill(ds,0,element);
			
			return element;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Lists the P911_ID of every mail type marked active ("A") for the center. Returns an empty
	 * list when none are active and null only when the query throws.
	 */
	public ArrayList<Object> getPouziteTypyZasilek(Object strediskoId)
	{
		DBDataServer dbs = new DBDataServer("*","P811ZAS2STRED", SQLBuilder.getWherePart(new String[]{"P002_ID","P811_AKTIVNI"},new Object[]{strediskoId,"A"}),"","");
		
		DataSource ds = dbs.getDataSource();
		try
		{
			ds.open();
			
			ArrayList<Object> navrat = new ArrayList<Object>();
			
			for (int i=0;i<ds.getRowCount();i++)
				navrat.add(ds.getValueAt(i, "P911_ID"));
			
			return navrat;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Upsert of one center–mail-type link: the UPDATE matches on P002_ID and P911_ID, and only
	 * when it changes no row is a new row inserted. pouzit maps to "A" or "N".
	 */
	public void setPouzitTypZasilky(Object strediskoId, Object typZasilkyId, boolean pouzit)
	{
		//pokusit se o update
		String sql = SQLBuilder.createBuilder().buildUpdate("P811ZAS2STRED", new String[]{"P002_ID","P911_ID", "P811_AKTIVNI"}, new Object[]{strediskoId,typZasilkyId,pouzit?"A":"N"},new String[]{"P002_ID","P911_ID"},new Object[]{strediskoId,typZasilkyId});
		
		try
		{
			int updateCount = DefaultApp.getConn().executeSqlUpdate(sql);
			
			// no existing row to update, insert a new one
			if (updateCount == 0)
			{
				// P811_IDENTVL is given "N" only when a new row is created. An existing row keeps
				// its value because the update does not touch it.
				sql = SQLBuilder.createBuilder().buildInsert("P811ZAS2STRED", new String[]{"P002_ID","P911_ID", "P811_AKTIVNI", "P811_IDENTVL"}, new Object[]{strediskoId,typZasilkyId,pouzit?"A":"N","N"});
				DefaultApp.getConn().executeSqlUpdate(sql);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks every mail type in P911CZAS as used for every center from getVsechnaStrediskaMap. Only
	 * non-deleted centers that have a P002_SECONDNAME get this, and each pair costs one UPDATE and
	 * possibly one INSERT.
	 */
	public void setPouzivatVsechnyTypyZasilek()
	{
		DataSource mailTypeTable = DataSource.createTableDataSource("P911CZAS");
		
		if (mailTypeTable == null) return;
		
		for (Object strediskoId : getVsechnaStrediskaMap().keySet())
		{
			for (int i=0; i< mailTypeTable.getRowCount(); i++)
			{
				Object mailTypeId = mailTypeTable.getValueAt(i, "P911_ID");
				
				setPouzitTypZasilky(strediskoId,mailTypeId,true);
			}
		}
	}
	
	/**
	 * Inserts an active link for each mail type without checking for existing rows. Each insert
	 * has its own try, so one failed insert is printed and the loop goes on with the next type.
	 */
	public void setPouzivatVsechnyTypyZasilekInserts(Object strediskoId)
	{
		DataSource ds = DataSource.createTableDataSource("P911CZAS");
		if (ds == null) return;
		
		for (int i=0;i<ds.getRowCount();i++)
		{
			Object zasilkaId = ds.getValueAt(i, "P911_ID");
			
			String sql = SQLBuilder.createBuilder().buildInsert(
				"P811ZAS2STRED", new String[]
				                            {
					"P002_ID",
					"P911_ID", 
					"P811_AKTIVNI", 
					"P811_IDENTVL"}, 
					new Object[]{
						strediskoId,
						zasilkaId,
						"A",
						"N"});
			
			try
			{
				DefaultApp.getConn().executeSqlUpdate(sql);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps center id to P002_SECONDNAME for centers whose P002_DELETED is like "N" or is null,
	 * skipping centers with no second name. On a query error the map holds whatever was read
	 * before the failure.
	 */
	public HashMap<Object, String> getVsechnaStrediskaMap()
	{
		HashMap<Object,String> navrat = new HashMap<Object,String>();
		String wherePart = SQLBuilder.getWhereLikePair("P002_DELETED", "N");
		wherePart = wherePart + " OR "+SQLBuilder.getWherePair("P002_DELETED", null);
		
		DBDataServer dbs = new DBDataServer("*","P002STRED",wherePart,"","");
		DataSource ds = dbs.getDataSource();
		
		try
		{
			ds.open();
			
			for (int i=0; i < ds.getRowCount(); i ++)
			{
				if (ds.getValueAt(i, "P002_SECONDNAME") != null)
					navrat.put(ds.getValueAt(i,"P002_ID"),(String)ds.getValueAt(i, "P002_SECONDNAME"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return navrat;
	}
	
  /**
   * Same mapping as getVsechnaStrediskaMap but with no filter, so soft-deleted centers are
   * included.
   */
  public HashMap<Object, String> getVsechnaStrediskaVcSmazanychMap()
  {
    HashMap<Object,String> navrat = new HashMap<Object,String>();
    
    
    DBDataServer dbs = new DBDataServer("*","P002STRED","","","");
    DataSource ds = dbs.getDataSource();
    
    try
    {
      ds.open();
      
      for (int i=0; i < ds.getRowCount(); i ++)
      {
        if (ds.getValueAt(i, "P002_SECONDNAME") != null)
          navrat.put(ds.getValueAt(i,"P002_ID"),(String)ds.getValueAt(i, "P002_SECONDNAME"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return navrat;
  }	
	
	
	/**
	 * Builds one DopravceElement per carrier row holding only id, name and a display status. P024
	 * activity "A" becomes "AKTIVNÍ" and any other value becomes "NEAKTIVNÍ".
	 */
	public List getSeznamDopravcu()
	{
		List navrat = new ArrayList<DopravceElement>();
		
		DBDataServer dbs = new DBDataServer("*","P024NASTAVENIDOPRAVCU2","","","");
		DataSource ds = dbs.getDataSource();
		
		try
		{
			ds.open();
			
			for (int i=0; i < ds.getRowCount(); i ++)
			{
				DopravceElement dopravceElement = new DopravceElement();
				dopravceElement.set(DopravceModel.COLUMN_ID, ds.getValueAt(i, DopravceModel.COLUMN_ID));
				dopravceElement.set(DopravceModel.COLUMN_DOPRAVCE_NAME, ds.getValueAt(i, DopravceModel.COLUMN_DOPRAVCE_NAME));
				if (ds.getValueAt(i, DopravceModel.COLUMN_DOPRAVCE_AKTIVNI).equals("A"))
					dopravceElement.set(DopravceModel.COLUMN_DOPRAVCE_AKTIVNI, "AKTIVNÍ");
				else
					dopravceElement.set(DopravceModel.COLUMN_DOPRAVCE_AKTIVNI, "NEAKTIVNÍ");				
				navrat.add(dopravceElement);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return navrat;
	}	
	
	/**
	 * Per-instance cache keyed by the id exactly as passed. Lookups that find no row are not
	 * cached, and put and delete do not update this map, so a cached center keeps its first-loaded
	 * state while this instance lives.
	 */
	HashMap<Object, StrediskoElement> strediskaBuffer = new HashMap<Object, StrediskoElement>(); 
	public StrediskoElement getStredisko(Object strediskoId)
	{				
		if (strediskaBuffer.containsKey(strediskoId))
			return strediskaBuffer.get(strediskoId);		
		
		DBDataServer dbs = new DBDataServer("*","P002STRED", SQLBuilder.getWherePair("P002_ID", strediskoId),"","");
		DataSource ds = dbs.getDataSource();
		
		try
		{
			ds.open();
			
			if (ds.getRowCount() <= 0) return null;
			
			StrediskoElement element = StrediskoElement.createElement();
			DBUtil.fill(ds,0,element);
			
			strediskaBuffer.put(strediskoId, element);
			
			return element;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Saves every property whose name starts with "P024_" and copies the key returned by
	 * insertOrUpdate into the element, so a new element gets its generated id.
	 */
	public DopravceElement put(DopravceElement element) throws Exception
	{
		if (element == null) return null;
		
		String[] propertyNames = element.getPropertyModel().getPropertyNames(new String[]{"P024_"});
		
		
		Object id = DBUtil.insertOrUpdate("P024NASTAVENIDOPRAVCU2", propertyNames, element.getPropertyValues(propertyNames), "P024_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}
	
	public StrediskoElement put(StrediskoElement element) throws Exception
	{
		if (element == null) return null;
		
		// Properties prefixed "P011_" are written too, so contract columns held on the center
		// element go into the P002STRED row.
		String[] propertyNames = element.getPropertyModel().getPropertyNames(new String[]{"P002_", "P011_"});
		
		Object id = DBUtil.insertOrUpdate("P002STRED", propertyNames, element.getPropertyValues(propertyNames), "P002_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}
	
	public PredplneniZasilekElement put(PredplneniZasilekElement element) throws Exception
	{
		if (element == null) return null;
		
		String[] propertyNames = new String[]{"P120_ID", "P002_ID", "P911_ID_ZASTUZ","P910_ID_DOBPOUK","P120_TYPPOUK","P910_ID_PENPOUK","P910_ID_PENPOUKZAHR","P120_KONSTSYM","P120_SPECSYM","P120_HMOTNOST","P120_UDANA","P120_DOBIRKA","P120_ROZMER","P915_ID","P120_VYPPREDPL", "P120_TUZEMNEBOZAHRAN", "P120_VYPPREDPLPROIMPORT"};
		
		Object id = DBUtil.insertOrUpdate("P120PRZAS", propertyNames, element.getPropertyValues(propertyNames), "P120_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}
	
	public NastaveniEmailoveKomunikaceElement put(NastaveniEmailoveKomunikaceElement element) throws Exception
	{
		if (element == null) return null;
		
		String[] propertyNames = new String[]{"P136_ID", "P136_P002_ID", "P136_SERVERSMTP","P136_PORT","P136_EMAILADRESA","P136_POUZJMENOAHESL","P136_JMENO","P136_HESLO","P136_POUZSSL","P136_POUZTLS"};
		
		Object id = DBUtil.insertOrUpdate("P136NASTEMAILKOMUN", propertyNames, element.getPropertyValues(propertyNames), "P136_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}	

	/**
	 * An empty P011_OBVOD is stored as null, so a blank district and a missing one are saved the
	 * same way.
	 */
	public SmlouvaZasilkyElement put(SmlouvaZasilkyElement element) throws Exception
	{
		if (element == null) return null;
		
		String obvod = element.gets("P011_OBVOD");
		if (obvod != null && obvod.equals("")) element.set("P011_OBVOD",null);
		
		String[] propertyNames = new String[]{"P011_ID", "P011_OBVOD", "P011_ZAKCIS", "P011_TYP_POD","P011_TYP_KOMP","P011_TYP_KOMP_IMP"};
		
		Object id = DBUtil.insertOrUpdate("P011SMLOZ", propertyNames, element.getPropertyValues(propertyNames), "P011_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}	
	
	/**
	 * Soft delete: only P002_DELETED is written, set to "A", and the row stays. An element whose
	 * id is 0 is left unchanged.
	 */
	public void delete(StrediskoElement element) throws Exception
	{
		if (element.getId() != null && ((Integer)element.getId()) == 0) return;
		
		String[] propertyNames = new String[]{"P002_DELETED"};
		element.set("P002_DELETED", "A");
		
		DBUtil.insertOrUpdate("P002STRED", propertyNames, element.getPropertyValues(propertyNames), "P002_ID", element.getId());
	}
		
	
	/**
	 * True when a row exists with this center's id and P002_DELETED "A", which is the value delete
	 * writes.
	 */
	public boolean isStrediskoDeleted(StrediskoElement stredisko)
	{
		Integer strediskoId = (Integer) stredisko.getId();
		
		DBDataServer dbs = new DBDataServer("*", "P002STRED", SQLBuilder.getWherePart(new String[]{"P002_ID","P002_DELETED"},new Object[]{strediskoId, "A"}),"","");
		DataSource ds = dbs.getDataSource();
		
		try
		{
			ds.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (ds.getRowCount() > 0)
		{
			return true;
		}
		else
			return false;
	}
	
	
	public boolean isRucneDoplnitPodaciEnabled()
	{
		return SPConfigure.getConfig().getBoolean(KEY_RUCNE_DOPLNOVAT, Boolean.TRUE);
	}
	
	public boolean isShlukovaniEvidencnichListku()
	{
		return SPConfigure.getConfig().getBoolean(KEY_SHLUKOVANI_EVID_DEK,Boolean.FALSE);
	}
	
	public void setShlukovaniEvidencnichListku(boolean shlukovat)
	{
		SPConfigure.getConfig().setBoolean(KEY_SHLUKOVANI_EVID_DEK, shlukovat);
	}
	
	public void setRucneDoplnitPodaciEnabled(boolean enabled)
	{
		SPConfigure.getConfig().setBoolean(KEY_RUCNE_DOPLNOVAT, enabled);
	}
	
	
}
