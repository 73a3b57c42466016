/*
 * Extends the simple search with header filter conditions. getBasicQuery first gathers the queries
 * of the stored header filters into one AND-joined condition. It then makes one part per searched
 * property, combining that condition with the property match, and joins the parts with the logic
 * operator. PostmistrSimpleSearchForm stores the header filters through setHeadetFilter before
 * each setQuery.
 */
package cz.solrero.postmistr.search;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.tools.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vlastný filter pre vyhľadávanie. Kombinuje vyhľadávané reťazce
 * a položky z hlavičky.
 */
@SuppressWarnings("serial")
public class SearchFilter extends BasicSearchFilter {
	
	public String prefixForQuery;
	
	public void setPrefixForQueryPart(String prefixForQuery){
		this.prefixForQuery = prefixForQuery;
	}
	
	public String getPrefixForQueryPart(){
		return this.prefixForQuery;
	}
	
	public SearchFilter(Map<String, Class> searchProperties) {
		super(searchProperties);
	}

	public SearchFilter(String[] searchProperties) {
		super(searchProperties);
	}
	
	ElementEnumeration headerFilters = null;
	
	@Override
	public String getBasicQuery(Map<String, Class> properties) {
		// Passes no table prefix, so the prefix set by setPrefixForQueryPart is not used on this
		// path.
		return getBasicQuery(properties, null);
	}
	
	/**
	 * Metoda pro skládání dvou částí filtru - standardní vyhledávarní řetězce
	 * a vyhledávací řetězce generované z hlavičkových filtrů.
	 */
	public String getBasicQuery(Map<String, Class> properties, String prefixForQueryPart) {
		String headerFiltersQuery = null;
		if (headerFilters != null) {
	        // Rewinds the stored enumeration, which is walked again on every query build.
	        headerFilters.reset();
	        List<String> filtersQueryPart = new ArrayList<String>();
	        while (headerFilters.hasMoreElements()){
	        	Element headerFilter = (Element) headerFilters.nextElement();
	        	if (headerFilter instanceof DefaultPickListHeaderFilter) {
	        		ElementFilter elementFilter = 
        				((DefaultPickListHeaderFilter)headerFilter).getFilter();
	        		if (elementFilter != null) {
	        			// A pick-list filter's condition must be a BasicElementFilter, or this
	        			// cast throws.
	        			BasicElementFilter basicFilter = 
	        					(BasicElementFilter) elementFilter;
	        			String query = basicFilter.getQuery();
	        			filtersQueryPart.add(query);
	        		}
					} else if (headerFilter instanceof DatumHeaderFilter) {
						DatumHeaderFilter dateFilter = 
								(DatumHeaderFilter) headerFilter;
						
						// ElementPropertyFilter is tested first and gets no prefix. Only a
						// BasicElementFilter date filter is given the table prefix before its
						// query is read.
						if (dateFilter.getFilter() instanceof ElementPropertyFilter) {
							ElementPropertyFilter elementPropertyFilter = (ElementPropertyFilter) dateFilter.getFilter();
							if (elementPropertyFilter != null) {
								String query = elementPropertyFilter
										.getQuery();
								filtersQueryPart.add(query);
							}
						}else if (dateFilter.getFilter() instanceof BasicElementFilter) {
							BasicElementFilter basicElementFilter = (BasicElementFilter) dateFilter.getFilter();
							if (basicElementFilter != null) {
								basicElementFilter.setPrefixForQuery(prefixForQueryPart);
								String query = basicElementFilter.getQuery();
								filtersQueryPart.add(query);
							}
						}
					}
				}
	        // For example, header queries A and B give "A AND B". With none, the header condition
	        // stays null.
	        if (filtersQueryPart.size() > 0){
	        	headerFiltersQuery = ArrayUtil.implode(filtersQueryPart.toArray(), 
	        			" AND " );
	        }
		}
		

		
        // With no properties, the header condition alone is returned.
        if (properties == null || properties.isEmpty()) {
			if (headerFiltersQuery != null) {
				return headerFiltersQuery;
			}
        }
		String searchedText = null;
		searchedText = getQuery();
		// With no search text the result is null, even if header conditions exist.
		if (searchedText == null || searchedText.isEmpty()) {
			return null;
		}
		// Each part repeats the header condition. For example, header H, text "ab", columns X and
		// Y, case-insensitive and OR give (H) AND (UPPER(X) LIKE '%AB%') OR (H) AND (UPPER(Y) LIKE
		// '%AB%'), in map order.
		String[] propertiesQueries = createQueryParts(properties, searchedText,
				headerFiltersQuery,
				prefixForQueryPart);

		String basicQuery = ArrayUtil.implode(propertiesQueries,
				this.getUsedLogicOperator().toString());
		System.out.println("Cast WHERE dotazu pro jednoduche vyhledavani: "
				+ basicQuery);
		return basicQuery;
	}
	
	public void setHeadetFilter(ElementEnumeration headerFilters){
		this.headerFilters = headerFilters;
	}
	
}
