package cz.solrero.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** J16: the start loads the courier's (InTime) mail types into the calculator only when asked. */
public class InTimeZasilkyTest {

	@Test
	public void inTimeMailTypesAreAddedOnlyWhenLoaded() {
		int postal = KalkApi.getZasilky().length;
		// With false, no courier type is loaded, so the lookup without a country finds nothing.
		DataSource.nactiInTimeZasilky(false);
		assertNull(KalkApi.getZasilka("S-24-CZ"));
		DataSource.nactiInTimeZasilky(true);
		assertNotNull(KalkApi.getZasilka("S-24-CZ", "CZ"));
		int all = KalkApi.getZasilky().length;
		// A second load must not add the 11 courier types again.
		DataSource.nactiInTimeZasilky(true);
		assertEquals(all, KalkApi.getZasilky().length);
		assertEquals(postal + 11, all);
	}
}
