/*
 * Sets up a single-text-field header filter over the addressee name, street, town and postcode
 * properties; the no-argument form uses the same id string as
 * HeaderFilterDescriptor.KEY_ODCHOZI_ADRESAT.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.postmistr.OdchoziZasilkaModel;

public class AdresatHeaderFilter extends SingleTextFieldHeaderFilter {

	public AdresatHeaderFilter() {
		this("NastaveniOdchozi.adresatFilter");
	}

	public AdresatHeaderFilter(String filterId) {
		super();
		setFilterId(filterId);
		setName("Adresát");
		restoreFromConfig();
		fireFilterInited();
	}
	
	private static String[] PROPERTIES = {OdchoziZasilkaModel.KEY_ADRESAT_NAZEV, OdchoziZasilkaModel.KEY_ADRESAT_ULICE, OdchoziZasilkaModel.KEY_ADRESAT_OBEC, OdchoziZasilkaModel.KEY_ADRESAT_PSC};
	
	public String[] getProperties() {
		return PROPERTIES;
	}
	
}
