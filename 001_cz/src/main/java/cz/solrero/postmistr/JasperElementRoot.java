/*
 * Feeds JasperReports with the children of one root Element, one child per report record. The
 * first next() call builds and sorts the child enumeration, and later calls advance it. A skip
 * counter can make several records reuse the same child, and getFieldValue reads the current
 * child's properties by field name.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.api.DosleZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyEnumerationDBImpl;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Elementovy JRDataSource pro JasperReports
 *
 */
public class JasperElementRoot implements JRDataSource {
	
	/**
	 * Last child returned by an advancing next(); while null every field reads as null.
	 */
	Object currentObject = null;
	int currentPosition = -1;
	Element rootElement = null;
	/**
	 * Built lazily by the first next() call, so the root's children are queried only when the
	 * report starts reading.
	 */
	ElementEnumeration rootChildrenEnumeration = null;
	
    public JasperElementRoot(Element rootElement) {
    	this.rootElement = rootElement;
	}
    

	/**
	 * The field name "thisObject" yields the element itself, so a report can pass it on whole.
	 * Other names are read as properties; for a String field with a pick list the stored value
	 * becomes its display value, and a null String becomes "".
	 */
	public Object getFieldValue(JRField field) throws JRException {
		if (currentObject != null){
			if (field.getName() != null && field.getName().equals("thisObject"))
				return currentObject;
			
			if (currentObject instanceof PropertyElement) {
				dumpField(field);
				PropertyElement pel = (PropertyElement)currentObject;
				Object navrat = pel.get(field.getName());
				if (pel.getPropertyModel() != null && pel.getPropertyModel().get(field.getName()) != null) {
					ElementProperty ep = pel.getPropertyModel().get(field.getName());
					if (field.getValueClass() == String.class && ep.getPickList() != null) {
						navrat = ep.getPickList().getShowValueFor(navrat);
					}
				}
				
				if (navrat == null) {
					//Pro String nastavit prazdnou hodnotu, jinak zustava null
					Class trida = field.getValueClass();
					if (trida.equals(String.class)) navrat="";
				}
				
				return navrat;
			}
			
		} 
		return null;	
	}

	/**
	 * Prints the current p000_castka value to standard error each time that field is read; other
	 * fields print nothing.
	 */
	private void dumpField(JRField field) {
		rootChildrenEnumeration.getElementAt(currentPosition);
		if (field.getName().equals("p000_castka")) {
			System.err.println("Castka: " + ((PropertyElement)currentObject).get(field.getName()));
		}
		
	}

    /**
     * Vrati agregovany ElementFilter na zaklade zadaneho HeaderFilterSource. 
     * @param hfs HeaderFilterSource
     * @return slozeny filter, pripadne null pokud hfs je null
     */
    private ElementFilter getFilterFromHeadersource(HeaderFilterSource hfs) {
            if (hfs == null) return null;
            // Collects the filter of every HeaderElementFilter child whose filter is non-null;
            // with no such children the compound filter is empty rather than null.
            CompoundElementFilter cef = new CompoundElementFilter();
            ElementFilter ef;
            //filtry z hlavicky
            if (hfs.getHeaderFilters() != null) {
                    ElementEnumeration ee = hfs.getHeaderFilters();
                    ee.reset();
                    while (ee.hasMoreElements()) {
                            Element hFilter = (Element)ee.nextElement();
                            if (hFilter instanceof HeaderElementFilter) {
                                    ef = ((HeaderElementFilter)hFilter).getFilter();
                                    if (ef != null) cef.add(ef);
                            }
                    }
            }
            return cef;
    }
    
    private int skipCount = 0;
    
    /**Pocet nasledujicich volani next(), ktera neposunou na dalsi polozku
     * 
     * @return skipCount
     */
    public int getSkipCount() {
		return skipCount;
	}
    
	/**
	 * On the first call the child enumeration is created: filtered by header filters for a
	 * HeaderFilterSource root, unfiltered for other DefaultElement or DefaultPropertyElement
	 * roots, and given the root's comparators for the three database enumeration types so the
	 * print is sorted.
	 */
	public boolean next() throws JRException {
		
		if (rootElement != null && rootChildrenEnumeration == null){
			if (rootElement instanceof HeaderFilterSource || rootElement instanceof DefaultElement || rootElement instanceof DefaultPropertyElement) {
				//ziskat filter navazany na hlavicku
				if (rootElement instanceof HeaderFilterSource)
					rootChildrenEnumeration = rootElement.getChildren(getFilterFromHeadersource((HeaderFilterSource)rootElement));
				//bez filtru
				else if (rootElement instanceof DefaultElement || rootElement instanceof DefaultPropertyElement)
					rootChildrenEnumeration = rootElement.getChildren((ElementFilter)null);

				//nastavit na dotcenych enumeracich comparatory, aby byl tisk setriden
				if ((rootChildrenEnumeration instanceof OdchoziZasilkyEnumerationDBImpl || rootChildrenEnumeration instanceof DosleZasilkyEnumerationDBImpl || rootChildrenEnumeration instanceof VydejovePoukazkyEnumerationDBImpl) && rootElement.getSupportedComparators() != null && rootElement.getSupportedComparators().length > 0) {
					 // A failure to set comparators is only logged; printing goes on with the
					 // children in unsorted order.
					 try {
						rootChildrenEnumeration.setComparators(rootElement.getSupportedComparators());
					} catch (Exception e) {
						//chyba se nepropaguje, tisk probehne jen nesetrideny
						System.out.println("Pri tisku odchozich zasilek, doslych zasilek nebo poukazek se nepodarilo nastavit comparator na jejich usporadani. Tisku to nijak nevadi - jen nebude setrizen.");
						e.printStackTrace();
					}
				}
			}
			
			//ensureInitialized se vola pred hasMoreElements()
			rootChildrenEnumeration.ensureInitialized();
			currentPosition = 0;
		} else {
			if (skipCount <= 0) currentPosition++;
		}

		if (rootChildrenEnumeration != null) {
			// With skipCount 2 after a record, the next two calls only count down to 0 and return
			// true if more children remain, so that record is repeated twice; the third call
			// advances. If no children remain, the repeat returns false and ends the report.
			if (skipCount > 0) {
				//preskocit posun na dalsi polozku
				skipCount --;
				return rootChildrenEnumeration.hasMoreElements();
			} else
			if (rootChildrenEnumeration.hasMoreElements()) {
				currentObject = rootChildrenEnumeration.nextElement();
				if (currentObject instanceof OdchoziZasilkaElement) {
					((OdchoziZasilkaElement)currentObject).setUseVicekusoveZasilkyCache(true);
				}
				return true;
			}
		} 
			
		return false;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public Object getCurrentObject() {
		return currentObject;
	}
	
}
