/*
 * Checks the cost-centre round trip against the test database. A centre saved with
 * StrediskoElement.put() is read back through NastaveniAPI, and a second put() updates the same
 * key. delete() leaves the row readable by id but moves it from the map of active centres to the
 * map that includes deleted ones. StrediskoAPI.isUserNumberCode() ignores the centre passed to it
 * as the one to skip. Names and codes take System.nanoTime(), so rows left by the other tests in
 * the same database do not match.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.api.NastaveniAPI;
import cz.solrero.postmistr.api.StrediskoAPI;

/** Cost centres saved and read through cz.solrero.db on the program's Firebird database. */
public class StrediskoDatabaseTest {

	/**
	 * Runs once for the class, and prepare() returns at once if this JVM already has its database.
	 */
	@BeforeClass
	public static void database() {
		TestDatabase.prepare();
	}

	/**
	 * Sets the name, town and number code, then put() inserts the row. The returned element holds
	 * the id given on insert, which the tests use as the key.
	 */
	private static StrediskoElement newStredisko(String name, int kodCislo) throws Exception {
		StrediskoElement s = StrediskoElement.createElement();
		s.set(StrediskoElement.STREDISKO_NAZEV, name);
		s.set("P002_A001_OBEC", "Praha");
		s.set("P002_A001_KODCISLO", kodCislo);
		s.put();
		return s;
	}

	@Test
	public void newCostCentreIsSavedWithItsContractAndReadBack() throws Exception {
		String name = "Středisko " + System.nanoTime();
		StrediskoElement saved = newStredisko(name, 0);
		assertNotNull(saved.getId());

		// A new API object reads the row from the database, so the asserts do not just see the
		// values held by saved.
		StrediskoElement read = new NastaveniAPI().getStredisko(saved.getId());
		assertEquals(name, read.getSecondNazev());
		assertEquals("Praha", read.gets("P002_A001_OBEC"));
		// initAfterInsert: own contract, the owner's contract in use, all mail types allowed
		assertNotNull(read.get("P011_ID_STRED"));
		assertNotNull(new NastaveniAPI().getSmlouvaZasilky(read.get("P011_ID_STRED")));
		assertTrue(read.isPouzitSmlouvuVlastnika());
		assertFalse(read.isPouzivaUver());
		List<Object> typy = new NastaveniAPI().getPouziteTypyZasilek(saved.getId());
		assertFalse(typy.isEmpty());
		assertEquals(name, new NastaveniAPI().getVsechnaStrediskaMap().get(saved.getId()));
	}

	@Test
	public void updateKeepsTheKeyAndDeleteOnlyMarksTheRow() throws Exception {
		StrediskoElement s = newStredisko("Před změnou", 0);
		Object id = s.getId();
		s.set(StrediskoElement.STREDISKO_NAZEV, "Po změně");
		s.put();
		assertEquals(id, s.getId());
		assertEquals("Po změně", new NastaveniAPI().getStredisko(id).getSecondNazev());

		NastaveniAPI api = new NastaveniAPI();
		assertFalse(api.isStrediskoDeleted(s));
		s.delete();
		assertTrue(api.isStrediskoDeleted(s));
		assertNotNull(api.getStredisko(id));
		assertFalse(api.getVsechnaStrediskaMap().containsKey(id));
		assertTrue(api.getVsechnaStrediskaVcSmazanychMap().containsKey(id));
	}

	@Test
	public void numberCodeCountsAsUsedOnlyByAnotherCentre() throws Exception {
		// Example: a nanoTime ending in 123456 gives 123456 + 1000 = 124456.
		int code = (int) (System.nanoTime() % 1000000) + 1000;
		StrediskoElement s = newStredisko("Kód " + code, code);
		StrediskoAPI api = new StrediskoAPI();
		// With -1 no centre is skipped, so the saved code counts as used. Passing the centre's own
		// id makes its code not count, and no centre in this test was saved with code + 1.
		assertTrue(api.isUserNumberCode(String.valueOf(code), -1));
		assertFalse(api.isUserNumberCode(String.valueOf(code), (Integer) s.getId()));
		assertFalse(api.isUserNumberCode(String.valueOf(code + 1), -1));
	}
}
