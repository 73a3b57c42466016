package cz.solrero.postmistr.ui;

import cz.solrero.explorer.FormExplorerVisual;

/**
 * Form over the address fields of a contact. The same fields are stored under other names in other
 * tables (e.g. a cost centre stores A001_OBEC as P002_A001_OBEC), so the form's fields are named
 * through getFieldName, which puts the prefix in front of the contact's column name.
 */
public class AbstractKontaktElementForm extends FormExplorerVisual {

	/**
	 * Null means the contact's own column names are used unchanged.
	 */
	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/** The property name of the field: the prefix (if any) followed by the column name. */
	public String getFieldName(String name) {
		// For example, prefix "P002_" with "A001_OBEC" gives "P002_A001_OBEC".
		return prefix == null ? name : prefix + name;
	}
}
