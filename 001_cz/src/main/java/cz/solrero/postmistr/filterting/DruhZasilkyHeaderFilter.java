/*
 * Sets up a single-text-field header filter on the P000_DRUH_ZASILKY property, stored under
 * KEY_DOSLA_DRUH_ZASILKY, a key outside the default-visible set.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.Element;

public class DruhZasilkyHeaderFilter extends SingleTextFieldHeaderFilter {

	public DruhZasilkyHeaderFilter(Element parentElement) {
		super();
		setFilterId(HeaderFilterDescriptor.KEY_DOSLA_DRUH_ZASILKY);
		setParentElement(parentElement);
		setName("Druh zásilky");
		restoreFromConfig();
		fireFilterInited();
	}
	
	private static String[] PROPERTIES = {"P000_DRUH_ZASILKY"};
	
	public String[] getProperties() {
		return PROPERTIES;
	}
	
}
