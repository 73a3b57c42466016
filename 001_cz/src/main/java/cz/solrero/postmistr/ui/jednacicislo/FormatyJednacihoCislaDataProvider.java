/*
 * Returns, as its data map, the formats that the JednaciCislaAPI singleton supplies, keyed the
 * same way as that API's map.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.DataProvider;
import cz.solrero.postmistr.jednacicislo.FormatJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.JednaciCislaAPI;

import java.util.Map;

public class FormatyJednacihoCislaDataProvider implements DataProvider {

	@Override
	public Map<Object, FormatJednacihoCislaElement> getData() {
		return JednaciCislaAPI.getInstance().getFormaty();
	}

}
