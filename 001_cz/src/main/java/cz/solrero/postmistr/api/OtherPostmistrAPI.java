/*
 * Reads the A900STAT country table by ISO code. The English name, Czech name and numeric code each
 * have their own map, filled from the whole table on the first call to its getter and then reused.
 * Each map is created before the load, so a failed load leaves it empty and it is not reloaded,
 * and later lookups return null. The two membership checks query the database on every call and
 * return false when no row matches or the query fails.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;

import java.util.HashMap;

public class OtherPostmistrAPI
{
	
	HashMap<String,String> cacheEnglishState = null;
	
	HashMap<String,String> cacheCzechState = null;;
	
	HashMap<String,Integer> cachePostCodeState = null;
	
	/**
	 * Returns null for codes not in the table.
	 */
	public String getEnglishNameState(String isoCode)
	{
		if (cacheEnglishState == null)
		{
			cacheEnglishState = new HashMap<String,String>();
			DataSource ds = DataSource.createTableDataSource("A900STAT");
			try
			{
				ds.open();
				
				for (int i=0; i<ds.getRowCount();i++)
					cacheEnglishState.put((String)ds.getValueAt(i, "A900_ID"), (String)ds.getValueAt(i, "A900_NAZEV_EN"));
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return cacheEnglishState.get(isoCode);
	}
	
	public Integer getPostCodeState(String isoCode)
	{
		if (cachePostCodeState == null)
		{
			cachePostCodeState = new HashMap<String,Integer>();
			DataSource ds = DataSource.createTableDataSource("A900STAT");
			try
			{
				ds.open();
				
				for (int i=0; i<ds.getRowCount();i++)
					cachePostCodeState.put((String)ds.getValueAt(i, "A900_ID"), (Integer)ds.getValueAt(i, "A900_KOD"));
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return cachePostCodeState.get(isoCode);
	}
	
	public String getCzechNameState(String isoCode)
	{
		if (cacheCzechState == null)
		{
			cacheCzechState = new HashMap<String,String>();
			DataSource ds = DataSource.createTableDataSource("A900STAT");
			try
			{
				ds.open();
				
				for (int i=0; i<ds.getRowCount();i++)
					cacheCzechState.put((String)ds.getValueAt(i, "A900_ID"), (String)ds.getValueAt(i, "A900_NAZEV"));
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return cacheCzechState.get(isoCode);
	}	
	
	
	/**
	 * True only when the country with this A900_ID has A900_CLEN_EVROPA set to "A".
	 */
	public boolean isStateInEvropa(String kodStatu)
	{
		String wherePart = SQLBuilder.getWherePair("A900_CLEN_EVROPA","A") +" AND "+SQLBuilder.getWherePair("A900_ID",kodStatu);  
		
		try
		{
			DBDataServer dbs = new DBDataServer("*","A900STAT",wherePart,"","");
			DataSource ds = dbs.getDataSource();
			ds.open();
			
			if (ds.getRowCount() >= 1)
				return true;
			else
				return false;
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;			
	}
	
	/**
	 * Despite the parameter name, the value is matched against A900_ID, so an ISO code is
	 * expected. The result is true when that row has A900_STAT_CLEN_EU "A".
	 */
	public boolean isStateInEu(String nazevStatu)
	{
		String wherePart = SQLBuilder.getWherePair("A900_STAT_CLEN_EU","A") +" AND "+SQLBuilder.getWherePair("A900_ID",nazevStatu);  
		
		try
		{
			DBDataServer dbs = new DBDataServer("*","A900STAT",wherePart,"","");
			DataSource ds = dbs.getDataSource();
			ds.open();
			
			if (ds.getRowCount() >= 1)
				return true;
			else
				return false;
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;		
	}	

	
}
