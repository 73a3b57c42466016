/*
 * Supplies data as a map from keys to values through getData.
 */
package cz.solrero.postmistr.jednacicislo;

import java.util.Map;

public interface DataProvider
{
	public Map<Object, ? extends Object> getData();
}
