package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.sort.AbstractElementComparator;

/**
 * Třída zajišťuje správné řazení elementů podle více vlastností.
 *
 */
public class MultiplePropertiesElementComparator extends AbstractElementComparator {

	/** Jména vlastností, jejichž hodnoty se porovnávají. */
	String[] propertyNames = null;

	/**
	 * Konstruktor.
	 * @param fieldNames jména vlastností, jejichž hodnoty se porovnávají
	 */
	public MultiplePropertiesElementComparator(String... fieldNames) {
		// The caller's array is kept as given, not copied, so later changes to it change the sort
		// order.
		this.propertyNames = fieldNames;
	}

	/**
	 * Metoda porovnává dva elementy.
	 * @param element1 první element k porovnání
	 * @param element2 druhý element k porovnání
	 * @return vždy 0, řazení zajišťuje databázový dotaz
	 */
	public int compareElements(Element element1, Element element2) {
		// Always 0, so this comparator leaves the element order unchanged; the order comes from
		// the ORDER BY clause built below.
		return 0;
	}

	/**
	 * Metoda vrací název řadícího pole, podle kterého se řadí.
	 * Vrací název vlastnosti u konkatenace jmen při více polích.
	 * @param tableAlias název tabulky pro použití v dotazu
	 * @return název pole
	 */
	@Override
	public String getOrderByField(String tableAlias) {
		// With no property names the result is an empty string.
		String navrat = "";
		if (propertyNames != null) {
			for (int i = 0; i < propertyNames.length; i++) {
				if (i > 0) {
					navrat += ", ";
				}
				// Example: alias "t" and names {"datum", "id"} give "t.DATUM, t.ID"; a null alias
				// gives "DATUM, ID".
				navrat += ((tableAlias != null) ? (tableAlias+".") : "") + propertyNames[i].toUpperCase();
			}
		}
		return navrat;
	}

	/**
	 * Jména vlastností, jejichž hodnoty se porovnávají.
	 * @return jména vlastností
	 */
	@Override
	public String[] getOrderByFields() {
		// Returns the same array held by this comparator, not a copy.
		return this.propertyNames;
	}
}
