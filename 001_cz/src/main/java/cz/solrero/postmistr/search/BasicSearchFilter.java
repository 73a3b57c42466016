package cz.solrero.postmistr.search;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.tools.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns plain search text into a SQL WHERE fragment: one condition per property, joined by
 * usedLogicOperator.
 */
@SuppressWarnings("serial")
public class BasicSearchFilter extends BasicElementFilter {

	public static final String EMPTY_QUERY = "";

	/**
	 * While true, the next setQuery treats its argument as search text and replaces it with
	 * generated SQL. setQuery then clears this flag, so later values are stored verbatim.
	 */
	private boolean queryUsedAsPlainText = true;

	/**
	 * Seznam properties používaných při vyhledávání. Každá položka může mít držet
	 * aliast. Jednotlivé Class (hodnoty v mapě) udávají typy polí, které budou
	 * používány pro sestavení vyhledávacího řetězce.
	 */
	private Map<String, Class> searchProperties = new HashMap<String, Class>();

	private SearchLogicOperator usedLogicOperator = SearchLogicOperator.OR;

	/**
	 * Every property given here is searched as a String.
	 */
	public BasicSearchFilter(String[] searchProperties) {
		super();
		Class stringType = String.class;
		this.searchProperties = createPropertiesWithType(searchProperties,
				stringType);
	}

	/**
	 * The map is kept by reference, so later changes to it change the search.
	 */
	public BasicSearchFilter(Map<String, Class> searchProperties) {
		super();
		this.searchProperties = searchProperties;
	}

	public Map<String, Class> getSearchProperties() {
		return searchProperties;
	}

	public void setSearchProperties(Map<String, Class> searchProperties) {
		this.searchProperties = searchProperties;
	}

	public boolean isQueryUsedAsPlainText() {
		return queryUsedAsPlainText;
	}

	public void setQueryUsedAsPlainText(boolean queryUsedAsPlainText) {
		this.queryUsedAsPlainText = queryUsedAsPlainText;
	}

	public SearchLogicOperator getUsedLogicOperator() {
		return usedLogicOperator;
	}

	public void setUsedLogicOperator(SearchLogicOperator usedLogicOperator) {
		this.usedLogicOperator = usedLogicOperator;
	}

	@Override
	public void setQuery(String query) {
		// The raw text must be stored first because getBasicQuery reads it back through
		// getQuery(). Example: "Novak" over A and B, case-insensitive, with OR gives "UPPER(A)
		// LIKE '%NOVAK%' OR UPPER(B) LIKE '%NOVAK%'".
		super.setQuery(query);
		if (query != null && isQueryUsedAsPlainText()) {
			String basicQuery = getBasicQuery(getSearchProperties());
			super.setQuery(basicQuery);
			setQueryUsedAsPlainText(false);
		} else if (query == null) {
			String basicQuery = getBasicQuery(null);
			super.setQuery(basicQuery);
			setQueryUsedAsPlainText(false);
		}
	}

	/**
	 * Metoda vygenerování SQL dotazu pro velmi jednoduché vyhledávání. Nad
	 * množinou zadaných polí budou provedeny jednoduché operace SQL logiky.
	 * 
	 * @param properties
	 * @return
	 */
	public String getBasicQuery(Map<String, Class> properties) {
		// Returns an empty string when there are no properties or no text.
		if (properties == null || properties.size() == 0) {
			return EMPTY_QUERY;
		}

		String searchedText = getQuery();
		if (searchedText == null || searchedText.length() <= 0) {
			return EMPTY_QUERY;
		}
	
		// The properties come from a HashMap, so the order of the parts is not fixed.
		String[] propertiesQueries = createQueryParts(properties, searchedText, null);

		String basicQuery = ArrayUtil.implode(propertiesQueries, this.getUsedLogicOperator().toString());
		System.out.println("Cast WHERE dotazu pro jednoduche vyhledavani: "
				+ basicQuery);
		return basicQuery;
	}

	/***
	 * @param properties
	 *            - seznam properties, nad kterými se vytvoří jednotlivé části
	 *            dotazu.
	 * @param searchedText
	 *            - vyhledávaný řetězec
	 * @param headerFiltersQuery
	 *            - dotaz s podmínkami nachystanými z hlavičkových filtrů
	 * @return
	 */
	protected String[] createQueryParts(Map<String, Class> properties,
			String searchedText, String headerFiltersQuery) {
		return createQueryParts(properties, searchedText, headerFiltersQuery, null);
	}


	/**
	 * Vytvori jednotlive casti dotazu na zaklade vyhladavaneho textu a vybraneho CZT filtra.
	 * @param properties
	 * @param searchedText
	 * @param headerFiltersQuery
	 * @param tableAlias
	 * @return
	 */
	protected String[] createQueryParts(Map<String, Class> properties,
			String searchedText, String headerFiltersQuery, String tableAlias) {
		List<String> propertiesQueries = new ArrayList<String>();
		for (Map.Entry<String, Class> propertyWithType : properties.entrySet()) {
			String property = propertyWithType.getKey();
			Class propertyType = propertyWithType.getValue();
			propertiesQueries
					.add(getQueryPart(searchedText, property, propertyType, headerFiltersQuery, tableAlias));
		}
		return propertiesQueries.toArray(new String[0]);
	}

	protected String getQueryPart(String searchedText, String property,
			Class propertyType, String headerFiltersQuery) {
		return getQueryPart(searchedText, property, propertyType, headerFiltersQuery, null);
	}

	/**
	 * Metoda pro vytvoření fragmentu WHERE dotazu. Tento fragment obsahuje
	 * informaci o konkrétní vyhledávané hodnotě v konkrétním poli.
	 * 
	 * @param searchedText
	 *            - vyhledávaný řetězec
	 * @param property
	 *            - vyhledávané pole tabulky, může být identifikován pomocí
	 *            aliasu nebo plným názvem tabulky.
	 * @param propertyType
	 *            - typ položky který je hledán, podle tohoto typu se vytvářejí
	 *            operátory pro dotaz
	 * @param headerFiltersQuery
	 *            - dotaz s podmínkami nachystanými z hlavičkových filtrů
	 * @param prefixForQueryPart
	 * 			  prefix, ktorýto pri time property potreba.
	 * @return
	 */
	protected String getQueryPart(String searchedText, String property,
			Class propertyType, String headerFiltersQuery, String prefixForQueryPart) {
		String realQuery = "";
		if (prefixForQueryPart != null && prefixForQueryPart != "") {
			property = prefixForQueryPart + "." + property;
		}
		// Quotes are doubled, so "O'Neil " becomes "UPPER(A) LIKE '%O''NEIL%'" case-insensitively.
		// Trimming happens only in the case-insensitive branch.
		if (String.class.isAssignableFrom(propertyType)) {
			// zdvojeni apostrofu, aby hledany text nemohl ukoncit SQL retezec
			searchedText = escapeQuotes(searchedText);
			if (isCaseSensitive()) {
				// The header conditions are parenthesised and ANDed into this single part.
				if (headerFiltersQuery != null && headerFiltersQuery != "") {
					realQuery = "(" + headerFiltersQuery + ")" + " AND ("
							+ property + " LIKE '%" + searchedText + "%'" + ")";
				} else {
					realQuery = property + " LIKE '%" + searchedText + "%'";
				}
			} else {
				if (headerFiltersQuery != null && headerFiltersQuery != "") {
					realQuery = "(" + headerFiltersQuery + ")"
							+ " AND" + " (UPPER(" + property + ")"
							+ " LIKE '%" + searchedText.trim().toUpperCase()
							+ "%'" + ")";
				} else {
					realQuery = "UPPER(" + property + ") LIKE '%"
							+ searchedText.trim().toUpperCase() + "%'";
				}
			}
		} else if (Number.class.isAssignableFrom(propertyType)) {
			try {
				Integer.parseInt(searchedText);
				if (headerFiltersQuery != null && headerFiltersQuery != "") {
					realQuery = "(" + headerFiltersQuery + ")" + " AND " + "("
							+ property + " = " + searchedText + ")";
				} else {
					realQuery = property + " = " + searchedText;
				}
			} catch (NumberFormatException nfe) {
				// nepodarilo se provest export na cislo, nicmene vyhledavat
				// budem dal v textoych polich. vysledek dotazu je tedy ''.
			}
		}
		return realQuery;
	}

	// /*** POMOCNÉ METODY ***/

	private static String escapeQuotes(String text) {
		// Null stays null.
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Metoda pro transformaci pole s instanty Property do mapy properties s
	 * příslušnými typy.
	 * 
	 * @return mapa vstupních objektů Property s jejich typem (Class).
	 */
	private Map<String, Class> createPropertiesWithType(String[] searchProperties, Class propertyType) {
		Map<String, Class> propertiesWithTypes = new HashMap<String, Class>();
		for (int i = 0; i < searchProperties.length; i++) {
			String property = searchProperties[i];
			propertiesWithTypes.put(property, propertyType);
		}
		return propertiesWithTypes;
	}

	/***
	 * Definice operátorů, pomocí kterých budou odděleny jednotlivé fragmenty
	 * dotazu.
	 */
	public enum SearchLogicOperator {
		/**
		 * The spaces around the operators separate the joined parts.
		 */
		AND(" AND "), OR(" OR ");

		private String operatorString;

		private SearchLogicOperator(String operatorString) {
			this.operatorString = operatorString;
		}

		@Override
		public String toString() {
			return operatorString;
		}

	}
}
