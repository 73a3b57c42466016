/*
 * Text header filter on the outgoing shipment's posting number, built like the sender filter: set
 * the id and name, then restore saved state from configuration and announce the filter as
 * initialised.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.postmistr.OdchoziZasilkaModel;

public class PodaciCisloHeaderFilter extends SingleTextFieldHeaderFilter  {
	
	public PodaciCisloHeaderFilter () {
		this ("NastaveniOdchozi.podaciCisloElementFilter");
	}

	public PodaciCisloHeaderFilter (String filterId) {
		setFilterId(filterId);
		setName("Podací číslo");
		
		restoreFromConfig();
		fireFilterInited();
	}

	private static String[] PROPERTIES = new String[] {
		OdchoziZasilkaModel.PODACI_CISLO
	};
	
	
	public String[] getProperties() {
		return PROPERTIES;
	}
}
