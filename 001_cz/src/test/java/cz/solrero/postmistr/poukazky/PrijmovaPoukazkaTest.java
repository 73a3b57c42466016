package cz.solrero.postmistr.poukazky;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.TestDatabase;

/** Incoming vouchers: a voucher with the incoming voucher model is named after its sender. */
public class PrijmovaPoukazkaTest {

	@BeforeClass
	public static void database() {
		TestDatabase.prepare();
	}

	@Test
	public void voucherIsNamedAfterItsSender() {
		PrijmovaPoukazkaElement poukazka = PrijmovaPoukazkaElement.factory();
		poukazka.setPropertyModel(PrijmovaPoukazkaModel.getInstance());
		poukazka.set(PrijmovaPoukazkaModel.OD_A001_NAZEV, "Jan Novák");
		assertEquals("Jan Novák", poukazka.getName());
	}
}
