/*
 * Checks which mail types the barcode processing offers for a scanned product code in the domestic
 * country. The valuable-letter case expects two choices, the second naming advice of delivery as
 * well. The registered-letter case expects its first choice to tick one service and leave another
 * unticked.
 */
package cz.solrero.postmistr.barcode.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestDatabase;

/** J48: the mail types a scanned product code offers. */
public class BarcodeProcessingElementTest {

	/**
	 * Runs once, so both tests read mail types from the same prepared database.
	 */
	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void valuableLetterToOwnHandsOffersTheChoiceWithAdviceOfDelivery() {
		ModalDialogs.answer(); // the messages of the choices' own saving, closed
		// "CPV" is the product code and "CZ" the country.
		SimpleSelect.DefaultSimpleSelectRecord[] offered = new BarcodeProcessingElement().getMailTypeSimpleSelect("CPV", "CZ");
		assertEquals(2, offered.length);
		// The second choice must be the one with the advice of delivery.
		assertEquals("Cenné psaní + Dodejka + Dodání do vlastních rukou", offered[1].getValueAsText());
	}

	@Test
	public void registeredLetterToOwnHandsNotReturnedIsOfferedWithOwnHandsDelivery() {
		ModalDialogs.answer(); // the messages of the choices' own saving, closed
		SimpleSelect.DefaultSimpleSelectRecord[] offered = new BarcodeProcessingElement().getMailTypeSimpleSelect("RVN", "CZ");
		// Each offered record carries a prepared outgoing mail element as its id.
		OdchoziZasilkaElement first = (OdchoziZasilkaElement) offered[0].getId();
		// Own-hands delivery must be ticked and the service "03Z" must not.
		assertTrue(first.isSluzbaChecked("01EMSBO"));
		assertFalse(first.isSluzbaChecked("03Z"));
	}
}
