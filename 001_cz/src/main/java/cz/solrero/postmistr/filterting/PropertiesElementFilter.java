/*
 * SQL condition that matches one search value against one or more columns with LIKE, the columns
 * joined by OR.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;

public class PropertiesElementFilter extends BasicElementFilter {

	private String[] columns = null;
	private String value = null;
	
	
	public PropertiesElementFilter(String columnName) {
		this (new String[] { columnName });
	}
	
	public PropertiesElementFilter(String[] columns) {
		this (columns, null);
	}

	public PropertiesElementFilter(String columnName, String value) {
		this (new String[] { columnName }, value);
	}
	
	public PropertiesElementFilter(String[] columns, String value) {
		this.columns = columns;
		this.value = value;
	}
	
	public void setValue(String filterValue) {
		this.value = filterValue;
	}
	
	/**
	 * Returns null without columns. Each column gets a LIKE pair, prefixed by the table alias when
	 * one is given. The value becomes 'x%' in starts-with mode and '%x%' otherwise, and a null
	 * value is passed on unwrapped. Example: columns A and B, prefix t, value x, contains mode
	 * give the pairs for t.A and t.B with '%x%', joined by OR inside parentheses.
	 */
	public String getQuery(String tablePrefix) {
		
		if (columns == null) { return null; }
		
		StringBuilder result = new StringBuilder();
		for (String column : columns) {
			
			if (result.length() > 0) {
				result.append(" OR ");
			}

			if (value == null) {
				result.append(SQLBuilder.getWhereLikePair((tablePrefix != null) ? tablePrefix + "." + column : column, value));
			} else {
				if (isStartsWithOnly()) {
					result.append(SQLBuilder.getWhereLikePair((tablePrefix != null) ? tablePrefix + "." + column : column, value + "%"));
				} else {
					result.append(SQLBuilder.getWhereLikePair((tablePrefix != null) ? tablePrefix + "." + column : column, "%" + value + "%"));
				}
			}
		}
		return "(" + result + ")";
	}

}
