/*
 * Builds the incoming-mail settings dialog around its settings element and saves it twice with the
 * station-number checkbox flipped, once to the opposite value and once back. Each save returns
 * what the box showed beforehand, so the second save also checks that the first change is shown
 * again.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;

/** J95: the incoming-mail settings dialog switches the station number on and off. */
public class NastavenDoslaDialogTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		TestConfig.keep("emailConfig.properties"); // the dialog saves its e-mail notices there
	}

	private static boolean save(boolean stanice) {
		NastavenDoslaDialog dlg = new NastavenDoslaDialog();
		dlg.setElement(NastaveniDoslaElement.getInstance());
		// The first checkbox on the dialog's third form (index 2) is taken as the station-number
		// switch.
		JCheckBox box = ModalDialogs.find(((TabbedFormExplorerVisual) dlg.getForm()).getForm(2), JCheckBox.class).get(0);
		boolean shown = box.isSelected();
		box.setSelected(stanice);
		// An answer is queued for a dialog that the save may show.
		ModalDialogs.answer();
		assertTrue(dlg.save());
		return shown;
	}

	@Test
	public void stationNumberSettingIsSavedAndShownAgain() {
		boolean before = CisloStaniceElement.getInstance().isActive();
		try {
			// Worked example: if the setting starts false, the first save sees false and stores
			// true, isActive is then true, and the second save sees true and stores false again.
			assertEquals(before, save(!before));
			assertEquals(!before, CisloStaniceElement.getInstance().isActive());
			assertEquals(!before, save(before));
		} finally {
			// The original value is restored in finally, even when an assertion fails.
			CisloStaniceElement.getInstance().setActive(before);
		}
	}
}
