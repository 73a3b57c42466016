/*
 * Exercises the add, edit and remove actions for user-defined mail types, together with the rate
 * dialog. The class setup hangs the type list under a settings element, and a helper reads that
 * list again to find a type by name. Each test answers the modal form through a ModalDialogs
 * handler registered before it opens. The tests check that a rate typed with a decimal comma is
 * stored, that a non-numeric rate is refused, and that a rate too large for its column is not
 * listed.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.NastaveniElement;
import cz.solrero.postmistr.NastaveniUzivatelskychTypu;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.ui.UzivatelskyTypSazbyFormDialog;

/** J97: a user-defined mail type added with "Přidat typ" (name and rate) and removed with "Odstranit typ". */
public class UzivatelskeTypyActionsTest {

	/**
	 * Runs once for the class, so every test shares the database and the single type list.
	 */
	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		// placed in the settings as the main window's tree places it
		new NastaveniElement().addChild(NastaveniUzivatelskychTypu.getInstance(), "Evidence pošty");
	}

	/**
	 * Reads the list's children with no filter, initialising the enumeration before taking its
	 * size, and returns the first type whose name matches, or null when none does.
	 */
	private static UzivatelskyTypZasilky find(String name) {
		ElementEnumeration en = NastaveniUzivatelskychTypu.getInstance().getChildren((ElementFilter) null);
		en.ensureInitialized();
		for (int i = 0; i < en.getSize(); i++) {
			UzivatelskyTypZasilky t = (UzivatelskyTypZasilky) en.getElementAt(i);
			if (name.equals(t.getNazev())) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void typeIsAddedWithItsRateAndRemoved() {
		// The remainder keeps the suffix to five digits at most, so the name differs between runs.
		String name = "Typ " + System.nanoTime() % 100000;
		ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> {
			List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText(name);
			// The rate is typed with a decimal comma; the assertion below expects it stored as
			// 12.5.
			f.get(1).setText("12,50");
			((ElementFormDialog) d).save(); // OK
		});
		// The handler registered above fills and saves the form when the action opens it, before
		// exec returns.
		new UzivatelskeTypyActions.AddUzivatelskyTyp().exec(new ExecEnv(NastaveniUzivatelskychTypu.getInstance()));
		UzivatelskyTypZasilky typ = find(name);
		assertNotNull(typ);
		assertEquals(12.5, typ.getDefaultSazba(), 0.001);

		ExecEnv env = new ExecEnv(typ);
		// Remove acts on the selected elements, so the type is given as the one-element selection.
		env.setRefElements(new Element[] { typ });
		new UzivatelskeTypyActions.RemoveUzivatelskyTyp().exec(env);
		// The children are reloaded so that find sees the removal.
		NastaveniUzivatelskychTypu.getInstance().refreshChildren(null);
		assertNull(find(name));
	}

	@Test
	public void rateThatIsNoNumberKeepsTheStoredRate() {
		String name = "Typ " + System.nanoTime() % 100000;
		UzivatelskyTypZasilky typ = new UzivatelskyTypZasilky();
		typ.setNazev(name);
		typ.setDefaultSazba(12.5);
		typ.put();
		// A one-element array lets the lambda hand back save's result; it starts as true, so
		// assertFalse proves save really refused.
		boolean[] saved = { true };
		ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), JTextField.class).get(1).setText("abc");
			saved[0] = ((ElementFormDialog) d).save(); // OK
			((ElementFormDialog) d).cancel();
		});
		new UzivatelskeTypyActions.EditUzivatelskyTyp().exec(new ExecEnv(typ));
		NastaveniUzivatelskychTypu.getInstance().refreshChildren(null);
		assertFalse(saved[0]);
		// The stored rate must still be 12.5 after the list is reloaded.
		assertEquals(12.5, find(name).getDefaultSazba(), 0.001);
		// The type is deleted so later runs do not keep it.
		typ.delete();
	}

	/** J97 "Editace sazeb": a rate that the database does not take is not listed as the type's rate. */
	@Test
	public void rateThatIsNotStoredIsNotListed() throws Exception {
		UzivatelskyTypZasilky typ = new UzivatelskyTypZasilky();
		typ.setNazev("Typ " + System.nanoTime() % 100000);
		typ.put();
		// The handler fills the new-rate dialog; the value in the second field is too large for
		// the column.
		ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> { // the new rate: a price past the column's range, OK
			List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText("1000");
			f.get(1).setText("100000000000000000");
		}); // then the error shown: its button
		UzivatelskyTypSazbyFormDialog dlg = new UzivatelskyTypSazbyFormDialog();
		dlg.setElement(typ);
		// The click runs off the test thread because the error it leads to is shown modally;
		// result waits for it to end.
		ModalDialogs.result(ModalDialogs.start(() -> {
			ModalDialogs.button(dlg, "Přidat").doClick();
			return null;
		}));
		dlg.dispose();
		// Since the database refused the rate, the type must list no rates at all.
		assertEquals(0, typ.getSazby().size());
		typ.delete();
	}
}
