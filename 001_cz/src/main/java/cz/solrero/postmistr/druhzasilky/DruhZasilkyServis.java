/*
 * Loads shipment kinds from P913DRUHZASILKY by P913_ID and keeps each found element in a map, so
 * repeated lookups of one id skip the database. Missing ids and failed queries return null and are
 * not stored, so they are queried again next time.
 */
package cz.solrero.postmistr.druhzasilky;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.DruhZasilkyElement;

import java.util.HashMap;

public class DruhZasilkyServis {
	
	HashMap<Object, DruhZasilkyElement> buffer = new HashMap<Object, DruhZasilkyElement>(); 
	
	public DruhZasilkyElement getDruhZasilky(Object id) {
		if(buffer.containsKey(id)) {
			return buffer.get(id);
		}
		DBDataServer dbs = new DBDataServer("*", "P913DRUHZASILKY",SQLBuilder.getWherePair("P913_ID", id),"","");
		DataSource ds = dbs.getDataSource();
		try {
			ds.open();
			if(ds.getRowCount()<=0) {
				return null;
			}
			DruhZasilkyElement element = new DruhZasilkyElement();
			// Only row 0 is used; any further rows are ignored.
			DBUtil.fill(ds, 0, element);
			buffer.put(id,element);
			return element;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
