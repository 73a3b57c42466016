/*
 * Matches elements against a list of picked values, either in memory through accept or as an SQL
 * condition through getQuery. Both compare one column with each value's id and succeed when any
 * value matches. The list is the caller's own reference, not a copy, so later changes to it change
 * what the filter matches.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;

import java.util.ArrayList;

/**
 * Default implementace pick listu pro filtrovani elementu.
 */
class DefaultPickListElementFilter extends BasicElementFilter {
	
	String column = null;
	ArrayList<AbstractElement> values = null;
	
	/**
	 * Vytvori instanci filtru.
	 * @param column String jmeno sloupce v tabulce DB
	 * @param values vybrane hodnoty
	 */
	public DefaultPickListElementFilter(String column, ArrayList<AbstractElement> values) {
		super();
		this.column = column;
		this.values = values;
	}
	
	/**
	 * Elements that are not PropertyElement never match.
	 */
	public boolean accept(Element element) {
		if (!(element instanceof PropertyElement)) return false;
		PropertyElement pe = (PropertyElement)element;
		Object elValue = pe.get(column);
		for (AbstractElement value : values) {
			// A null entry matches only an element whose column value is null.
			if ((value == null) && (elValue == null)) return true;
			if (value != null) {
				if (value.getId().equals(elValue)) return true;
			}
		}
		return false;
	}
	
	public String getQuery(String alias) {
		// A null or empty list yields no condition at all.
		if ((values == null) || (values.size() == 0)) return null;
		String navrat = "(";
		for (int i = 0; i < values.size(); i++) {
			// One null entry makes the whole query null, so a null match is expressible in accept
			// but not in SQL.
			if (values.get(i) == null) return null;
			if (i > 0) navrat += " OR ";
			// The local copy keeps the alias prefix from piling up across iterations. Example: two
			// values with alias z give ((A) OR (B)), where A and B are what
			// SQLBuilder.getWherePair returns for z.column and each id.
			String column = this.column;
			if (alias != null) {
				column = alias + "." + column;
			}
			navrat += "("+ SQLBuilder.getWherePair(column, values.get(i).getId()) + ")";
		}
		navrat += ")";
		return navrat;
	}
}
