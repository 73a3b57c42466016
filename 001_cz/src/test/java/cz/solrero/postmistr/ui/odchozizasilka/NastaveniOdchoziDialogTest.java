/*
 * Checks that the outgoing-mail settings dialog saves its settings and shows them again. Each
 * check builds a dialog, binds the `NastaveniOdchoziElement` instance, ticks checkboxes, saves,
 * and then reads the result from `SPConfigure`, `PostmistrAPI` or a fresh dialog. Both tests store
 * the negation of the current value, so the change is visible whatever the starting state, and
 * they restore the original value in `finally`.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.tools.SPConfigure;

/** J94: the outgoing-mail settings dialog (UpavitNastaveniAction) saves its general tab to the configuration and the database. */
public class NastaveniOdchoziDialogTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		TestConfig.keep("emailConfig.properties"); // the dialog saves its e-mail notices there
	}

	private static JCheckBox box(NastaveniOdchoziDialog dlg, String text) {
		// Only the first tab is searched, and the label must match exactly; otherwise the test
		// fails with that label as its message.
		for (JCheckBox b : ModalDialogs.find(((TabbedFormExplorerVisual) dlg.getForm()).getForm(0), JCheckBox.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	private static void save(boolean dobirkaE, boolean shlukovani) {
		NastaveniOdchoziDialog dlg = new NastaveniOdchoziDialog();
		dlg.setElement(NastaveniOdchoziElement.getInstance());
		box(dlg, "Bezdokladová dobírka E").setSelected(dobirkaE);
		box(dlg, "Shlukování evidenčních lístků").setSelected(shlukovani);
		ModalDialogs.answer();
		assertTrue(dlg.save());
	}

	@Test
	public void generalTabIsSavedAndShownAgain() {
		NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
		boolean dobirka = noe.isUseDobirkaE();
		boolean shlukovani = noe.isUseMultipleStrediskaEvidDek();
		try {
			save(!dobirka, !shlukovani);
			// The configuration holds the flag as the text of the boolean.
			assertEquals(String.valueOf(!dobirka), SPConfigure.getConfig().get("useDobirkaE"));
			assertEquals(!shlukovani, PostmistrAPI.getNastaveniAPI().isShlukovaniEvidencnichListku());

			// A fresh dialog shows that the ticks are loaded back from the element rather than
			// kept in the old components.
			NastaveniOdchoziDialog again = new NastaveniOdchoziDialog();
			again.setElement(noe);
			assertEquals(!dobirka, box(again, "Bezdokladová dobírka E").isSelected());
			assertEquals(!shlukovani, box(again, "Shlukování evidenčních lístků").isSelected());
			again.dispose();
		} finally {
			// Runs even when an assertion fails, putting both flags back through the dialog
			// itself.
			save(dobirka, shlukovani);
		}
	}

	/** J94: after the dialog shows its element again, the filter ticked in the "Zobrazení filtrů" tab is saved as ticked. */
	@Test
	public void filterShownAgainIsSavedAsTicked() {
		NastaveniOdchoziDialog dlg = new NastaveniOdchoziDialog();
		dlg.setElement(NastaveniOdchoziElement.getInstance());
		// Binding the same element twice reproduces the dialog showing its element again.
		dlg.setElement(NastaveniOdchoziElement.getInstance());
		JCheckBox filtr = null;
		for (FormExplorerVisual f : ((TabbedFormExplorerVisual) dlg.getForm()).getForms()) {
			if (f instanceof NastaveniZobrazeniFiltruForm) {
				// The loop keeps the last matching tab; if there is none, `filtr` stays null and
				// `getActionCommand` throws.
				filtr = ModalDialogs.find(f, JCheckBox.class).get(0); // the one on top, which the user clicks
			}
		}
		String id = filtr.getActionCommand();
		// The checkbox's action command serves as the configuration key; an absent key counts as
		// shown.
		boolean shown = SPConfigure.getConfig().getBoolean(id, true);
		filtr.setSelected(!shown);
		ModalDialogs.answer();
		assertTrue(dlg.save());
		try {
			assertEquals(!shown, SPConfigure.getConfig().getBoolean(id, true));
		} finally {
			// Restored straight in the configuration rather than through another dialog save.
			SPConfigure.getConfig().setBoolean(id, shown);
		}
	}
}
