/*
 * Text header filter that matches outgoing shipments by sender name, street, town or postal code.
 * The id is set before restoreFromConfig because the stored keys are derived from it.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.postmistr.OdchoziZasilkaModel;

public class OdesilatelHeaderFilter extends SingleTextFieldHeaderFilter  {

	public OdesilatelHeaderFilter () {
		this ("NastaveniOdchozi.odesilatelFilter");
	}
	
	public OdesilatelHeaderFilter (String filterId) {
		setFilterId(filterId);
		setName("Odesilatel");
		
		restoreFromConfig();
		fireFilterInited();
	}

	private static String[] PROPERTIES = new String[] {
		OdchoziZasilkaModel.KEY_ODESILATEL_NAZEV,
		OdchoziZasilkaModel.KEY_ODESILATEL_ULICE,
		OdchoziZasilkaModel.KEY_ODESILATEL_OBEC,
		OdchoziZasilkaModel.KEY_ODESILATEL_PSC
	};
	
	
	public String[] getProperties() {
		return PROPERTIES;
	}
}
