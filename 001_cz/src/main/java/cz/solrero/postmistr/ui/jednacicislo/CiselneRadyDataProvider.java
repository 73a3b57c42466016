/*
 * Builds an ordered map from each CiselnaRadaElement's id to its toString text. The first entry
 * maps null to an empty string, so a null value shows as empty text. Items of other types are
 * skipped. A repeated id replaces the text but keeps its first position.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.CiselnaRadaElement;
import cz.solrero.postmistr.jednacicislo.CiselneRadyEnumeration;
import cz.solrero.postmistr.jednacicislo.DataProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class CiselneRadyDataProvider implements DataProvider {
	public Map<Object, ? extends Object> getData() {
		Map<Object, String> map = new LinkedHashMap<Object, String>();
		
		CiselneRadyEnumeration enumeration = new CiselneRadyEnumeration(null, null);
		
		map.put(null, "");
		while (enumeration.hasMoreElements()) {
			Object item = enumeration.nextElement();
			if (item instanceof CiselnaRadaElement) {
				CiselnaRadaElement el = (CiselnaRadaElement)item;
				System.out.println(el);
				map.put(el.getId(), el.toString());
			}
		}
		
		return map;
	}

}
