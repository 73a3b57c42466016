/*
 * Binds a simple search form to one SearchFilter. The form's text is fed into that filter, which
 * rewrites it into an SQL WHERE fragment together with the header filters of the matching shipment
 * module. createFilter is the entry point, and getHeaderFilters picks the module from the filter's
 * class.
 */
package cz.solrero.postmistr.search;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SimpleSearchForm;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;

@SuppressWarnings("serial")
public class PostmistrSimpleSearchForm extends SimpleSearchForm {

	/**
	 * Definice filtru, kterým se naplní vysledek.
	 */
	private SearchFilter searchFilter = null;
	
	/**
	 * Filtery dotiahnute z aktivneho view z aktivneho modulu.
	 */
	private ElementEnumeration headerFilters = null;
	
	
	
	
	public PostmistrSimpleSearchForm(SearchFilter searchFilter) {
		super();
		this.searchFilter = searchFilter;
		if (searchFilter != null) {
			// Search through this form is always case-insensitive, so the parts use UPPER(...)
			// LIKE with uppercased text.
			this.searchFilter.setCaseSensitive(false);
		}
	}
	
	public ElementEnumeration getHeaderFilters() {
		System.out.println("PostmistrSimpleSearch: ziskani filtru pro " + 
				this.searchFilter + ".");
		
		Class zasilkyModulClass = null;
		if (this.searchFilter instanceof OdchoziZasilkySearchFilter)  {
			zasilkyModulClass = OdchoziZasilkyElement.class;
		} else if (this.searchFilter instanceof DosleZasilkySearchFilter)  {
			zasilkyModulClass = DosleZasilkyElement.class;
		}
		// Only the outgoing and incoming shipment filters have a module. For any other filter, the
		// previously stored headerFilters are returned, which are initially null.
		if (zasilkyModulClass != null) {
	        ZasilkyElement element = (ZasilkyElement) 
	        	PostmistrFrame.getFactory().getModules().get(zasilkyModulClass);
	        headerFilters = element.getHeaderFilters();
		}
		return headerFilters;
	}
	
	public BasicSearchFilter getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(SearchFilter searchFilter) {
		this.searchFilter = searchFilter;
	}
	
	/**
	 * Vytvoření vyhledávacího filtru podle zadaných hodnot. Pokud formulář neobsahuje 
	 * žádná vyhledávací kritéria, je vrácen předem nastavený {@link #searchFilter}. Jinak 
	 * je vrácen tento nastavený filtr, ale jeho dotaz je nastaven podle hodnot vyplněných 
	 * ve formuláři.
	 */
	public ElementFilter createFilter() {
		if (searchFilter == null) return null;
		
		ElementFilter filter = super.createFilter();
		if (filter == null) {
			// The flag and the header filters must be set before setQuery, because setQuery builds
			// the SQL at that moment and then clears the flag. Without resetting the flag, a
			// repeat search would keep the raw text. A null query leaves only the header
			// conditions.
			searchFilter.setQueryUsedAsPlainText(true);
			searchFilter.setHeadetFilter(getHeaderFilters());
			searchFilter.setQuery(null);
			return searchFilter;
		}
		if (filter instanceof BasicElementFilter) {
			String query = ((BasicElementFilter) filter).getQuery();
			searchFilter.setQueryUsedAsPlainText(true);
			searchFilter.setHeadetFilter(getHeaderFilters());
			searchFilter.setQuery(query);
			return searchFilter;
		}
		// Filters of any other type pass through unchanged.
		return filter;
	}

}
