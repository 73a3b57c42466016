/*
 * Loads the P066STAVZASHISTORY rows for one PohybZasilky parent, matched on P000_ID against the
 * parent's getIdOZE. It adds one PohybZasilkyItem per row. The parent must be a PohybZasilky, or
 * the cast throws ClassCastException.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.PohybZasilky;
import cz.solrero.postmistr.PohybZasilkyItem;

public class PohybZasilkyEnumerationDB extends DefaultElementEnumeration {

	public PohybZasilkyEnumerationDB(Element parent, ElementFilter[] filter) {
		super(parent, filter);

		// The LEFT JOIN keeps history rows that have no matching P916STAVYZASILKY row, with their
		// P916 columns empty.
		DataSource ds = DataSource.createTableDataSource("*", 
				"P066STAVZASHISTORY LEFT JOIN P916STAVYZASILKY ON  P916STAVYZASILKY.P916_ID = P066STAVZASHISTORY.P916_ID", 
				SQLBuilder.getWherePair("P000_ID", ((PohybZasilky)parent).getIdOZE()), "", "P066_DATUM");

		for(int i=0; i < ds.getRowCount(); i++){
			PohybZasilkyItem item = new PohybZasilkyItem();
			DBUtil.fill(ds, i, item);
			add(item);
		}
	}
}
