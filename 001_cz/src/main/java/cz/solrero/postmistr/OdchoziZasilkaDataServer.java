/*
 * Gathers the filters that apply to the outgoing shipments list. getFilter combines the base class
 * filters, the filters carried by header filter elements of the source element, and, under one
 * customization, the element's group filter. getNewDataSource creates an OdchoziZasilkyDataSource
 * bound to this server.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DataSource;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;

import java.util.ArrayList;

public class OdchoziZasilkaDataServer extends ElementDataServer {

    public OdchoziZasilkaDataServer (Element source,
                                     ElementFilter... filter) {
        super(source,filter);
    }

    @Override
	public ElementFilter[] getFilter(){
		
		ElementFilter[] superFilter = super.getFilter();
		ArrayList<ElementFilter> navrat = new ArrayList<ElementFilter>();
		// A null or empty base array adds nothing. The result starts empty and is never null.
		if (superFilter!=null && superFilter.length>0){
			for (int i=0;i<superFilter.length;i++) navrat.add(superFilter[i]);
		}
		if (getElement() instanceof HeaderFilterSource){
			HeaderFilterSource hfs = (HeaderFilterSource)getElement();
			if (hfs.getHeaderFilters()!=null){
				ElementEnumeration ee = hfs.getHeaderFilters();
				// The enumeration is reset first, so the walk starts at the first header filter.
				ee.reset();
				while (ee.hasMoreElements()){
					Element hFilter = (Element)ee.nextElement();
					// Entries that are not HeaderElementFilter, and header filters that yield
					// null, are skipped.
					if (hFilter instanceof HeaderElementFilter){
						ElementFilter ef = ((HeaderElementFilter)hFilter).getFilter();
						if (ef!=null) navrat.add(ef);
					}
				}
				
			} 
		}
		
		if (PostmistrCustomizations.isTrineckeZelezarny()){
			// This cast assumes that, under this customization, the source element is an
			// OdchoziZasilkyElement.
			ElementFilter groupFilter = ((OdchoziZasilkyElement)getElement()).getGroupFilter();
	        if (groupFilter != null){
	        	navrat.add(groupFilter);
	        }
		}

        return navrat.toArray(new ElementFilter[0]);
	}
    
    protected DataSource getNewDataSource(){
    	return new OdchoziZasilkyDataSource(this);    	
    }
}
