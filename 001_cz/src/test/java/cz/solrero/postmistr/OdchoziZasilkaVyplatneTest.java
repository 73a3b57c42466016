/*
 * Builds unsaved outgoing mail items from a type code, a weight and the country CZ, then checks
 * the postage that countVyplatne works out. It checks the price of each weight band, and a result
 * of -1 with no stored amount when the weight is over the limit of the type.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Postage of an outgoing mail item priced from the tariff, and the weight limits of its type. */
public class OdchoziZasilkaVyplatneTest {

	/**
	 * Runs once before both tests, so the test database is ready before any item is built or
	 * priced.
	 */
	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	private static OdchoziZasilkaElement zasilka(String kod, double gramy) {
		// a transient mail (never saved), as the digital-mark processing prices one
		OdchoziZasilkaElement z = OdchoziZasilkaElement.factoryTransientEmpty();
		z.setTypZasilky(PostmistrBasePostAPI.getIdZasilkyByCode(kod));
		z.setStat("CZ");
		z.setStredisko(StrediskoElement.VLASTNIK_LICENCE_ID);
		z.setHmotnost(gramy);
		return z;
	}

	@Test
	public void postageFollowsTheWeightBandOfTheTariff() {
		OdchoziZasilkaElement balik = zasilka("BO", 4200.0);
		// countVyplatne also stores the postage in P000_CASTKA, which the next check reads back as
		// a Number.
		assertEquals(139.0, balik.countVyplatne(), 0.001);
		assertEquals(139.0, ((Number) balik.get("P000_CASTKA")).doubleValue(), 0.001);

		// 5000 g still gives 139 while 5001 g gives 159, so the upper edge of a band belongs to
		// that band.
		balik.setHmotnost(5000.0);
		assertEquals(139.0, balik.countVyplatne(false), 0.001);
		balik.setHmotnost(5001.0);
		assertEquals(159.0, balik.countVyplatne(false), 0.001);
	}

	@Test
	public void weightOverTheLimitOfTheTypeHasNoPrice() {
		OdchoziZasilkaElement doporuceny = zasilka("DopB", 2500.0);
		assertFalse(PostmistrBasePostAPI.isHmotnostValid(doporuceny, 2500.0));
		assertTrue(PostmistrBasePostAPI.isHmotnostValid(doporuceny, 2000.0));
		// A result of -1 marks that there is no price, and in that case nothing is stored in
		// P000_CASTKA.
		assertEquals(-1.0, doporuceny.countVyplatne(), 0.001);
		assertNull(doporuceny.get("P000_CASTKA"));
	}
}
