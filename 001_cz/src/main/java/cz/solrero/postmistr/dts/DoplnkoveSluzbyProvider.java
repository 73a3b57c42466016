/*
 * Base for sources of additional services keyed by code; single lookups read the subclass's map.
 */
package cz.solrero.postmistr.dts;

import java.util.Map;

public abstract class DoplnkoveSluzbyProvider {

	public abstract Map<String,DoplnkovaSluzba> getDoplnkoveSluzby();
	
	public DoplnkovaSluzba getDoplnkovaSluzba(String code) {
		return getDoplnkoveSluzby().get(code);
	}

	
}
