/*
 * Checks that the carrier settings list exactly two carriers and that the form dialog switches
 * InTime on and off. `edit` chooses the state in the dialog's first combo box and asserts the save
 * succeeded. The `finally` block restores the state read before the test.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;

/** J93: the carrier settings list PPL and InTime; "Upravit nastavení" switches a carrier on and off. */
public class NastaveniDopravcuTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	private static void edit(DopravceElement dopravce, String stav) {
		NastaveniDopravcuFormDialog dialog = new NastaveniDopravcuFormDialog(dopravce);
		ModalDialogs.find(dialog.getForm(), JComboBox.class).get(0).setSelectedItem(stav);
		assertTrue(dialog.save());
	}

	@Test
	public void bothCarriersAreListedAndInTimeIsSwitchedOn() {
		// A null filter lists all carriers. `ensureInitialized` loads them before `getSize` is
		// read.
		ElementEnumeration en = NastaveniDopravcuElement.getInstance().getChildren((ElementFilter) null);
		en.ensureInitialized();
		assertEquals(2, en.getSize());
		// If no carrier named "InTime" is listed, this stays null and the first `edit` fails.
		DopravceElement inTime = null;
		for (int i = 0; i < en.getSize(); i++) {
			DopravceElement d = (DopravceElement) en.getElementAt(i);
			if ("InTime".equals(d.getDopravceName())) {
				inTime = d;
			}
		}
		boolean before = NastaveniDopravcuElement.isInTimeEnabled();
		try {
			edit(inTime, "AKTIVNÍ");
			assertTrue(NastaveniDopravcuElement.isInTimeEnabled());
			edit(inTime, "NEAKTIVNÍ");
			assertFalse(NastaveniDopravcuElement.isInTimeEnabled());
		} finally {
			// Puts back the state the test found, even when an assertion above failed.
			edit(inTime, before ? "AKTIVNÍ" : "NEAKTIVNÍ");
		}
	}
}
