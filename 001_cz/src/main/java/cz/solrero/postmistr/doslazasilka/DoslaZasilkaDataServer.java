/*
 * Builds the element-filter list for an ElementDataServer and binds it to a
 * DoslaZasilkaDataSource. getFilter returns the inherited filters, followed by the filter of each
 * HeaderElementFilter that the server's element offers when that element is a HeaderFilterSource.
 * Other kinds of header entries are ignored.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.DataSource;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;

import java.util.ArrayList;

public class DoslaZasilkaDataServer extends ElementDataServer {

	public DoslaZasilkaDataServer(Element source, ElementFilter... filters) {
		super(source, filters);
	}	
	
	protected DataSource getNewDataSource () {
		return new DoslaZasilkaDataSource(this);
	}
	
	@Override
	public ElementFilter[] getFilter () {
		
		ElementFilter[] superFilter = super.getFilter();
		ArrayList<ElementFilter> navrat = new ArrayList<ElementFilter>();
		// A null or empty inherited array just yields an empty starting list.
		if (superFilter!=null && superFilter.length > 0) {
			for (int i = 0; i<superFilter.length; i++) {
				navrat.add(superFilter[i]);
			}
		}
		
		if (getElement() instanceof HeaderFilterSource) {
			
			HeaderFilterSource hfs = (HeaderFilterSource)getElement();
			
			if (hfs.getHeaderFilters()!=null) {
				
				ElementEnumeration ee = hfs.getHeaderFilters();
				// reset moves the enumeration back to its start, so every header filter is visited
				// even if the enumeration was iterated before.
				ee.reset();
				
				while (ee.hasMoreElements()) {
					Element hFilter  = (Element) ee.nextElement();
					if (hFilter instanceof HeaderElementFilter) {
						ElementFilter ef = ((HeaderElementFilter)hFilter).getFilter();
						// Header entries with no filter set are skipped rather than added as null.
						if (ef!=null) {
							navrat.add(ef);
						}
					}
				}
				
			}			
			
		}
		
		return navrat.toArray(new ElementFilter[0]);
		
	}	

}
