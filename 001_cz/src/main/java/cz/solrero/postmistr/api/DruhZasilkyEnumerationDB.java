/*
 * Lists the consignment kinds by reading every row of P913DRUHZASILKY, ordered by P913_POPIS, all
 * at once in the constructor.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DruhZasilkyElement;

public class DruhZasilkyEnumerationDB extends DefaultElementEnumeration {
	

	public DruhZasilkyEnumerationDB(Element parent, ElementFilter[] filter) {
		super(parent, filter);

		DataSource ds = DataSource.createTableDataSource("*","P913DRUHZASILKY","","","P913_POPIS");
		
		// Each row becomes one filled element with this enumeration's parent, added in query
		// order.
		for (int i=0;i<ds.getRowCount();i++) {
			DruhZasilkyElement item = new DruhZasilkyElement();
			DBUtil.fill(ds,i,item);
			item.setParentElement(getParent());
			this.add(item);
		}
		
	}
}
