/*
 * Date range filter over one date column, usable in memory on outgoing shipments and as an SQL
 * range condition built by SQLBuilder.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.OdchoziZasilkaElement;

import java.util.Date;

class RozsahDatumFilter extends BasicElementFilter {
	Date odDate = null;
	Date doDate = null;
	/**
	 * Default column, kept when the constructor receives null.
	 */
	String columnName = "P000_DATUM"; 
	
	public RozsahDatumFilter(Date odDate, Date doDate, String columnName) {
		this.odDate = odDate;
		this.doDate = doDate;
		
		if (columnName != null) {
			this.columnName = columnName;
		}
	}
	
	
	public boolean accept(Element element) {
		if (element instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)element;
			
			Date zasilkaDate = (Date)zasilka.getDatum();
			
			// Strict before/after comparisons make both bounds inclusive, so a shipment dated
			// exactly odDate or doDate is accepted. Any other element type is rejected.
			if ((zasilkaDate.before(odDate)) || (zasilkaDate.after(doDate))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	
	@Override
	public String getQuery() {
		return SQLBuilder.getRozsahDatumWhereCast(odDate, doDate, columnName, getPrefixForQuery());
	}

	@Override
	public String getQuery(String prefix) {
		return SQLBuilder.getRozsahDatumWhereCast(odDate, doDate, columnName, prefix);
	}
	

}
