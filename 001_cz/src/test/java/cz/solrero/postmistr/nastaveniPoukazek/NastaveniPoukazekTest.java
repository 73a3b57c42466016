/*
 * Opens the voucher settings form as a click in the tree does, then adds payer accounts through
 * its "Přidat účet" button while a queued handler fills the account dialog. A valid number is
 * stored as active and then switched off. A number differing only in the digit before the slash is
 * refused, and the dialog stays open until the handler disposes it. Names carry
 * `System.nanoTime()`, so reruns on the same database don't find rows from earlier runs.
 */
package cz.solrero.postmistr.nastaveniPoukazek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.poukazky.PoukazkyService;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;

/** J92: a payer account added with "Přidat účet" on the voucher settings form; a bad account number is refused. */
public class NastaveniPoukazekTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	private static Consumer<JDialog> account(String name, String number) {
		return d -> {
			// The dialog's first text field takes the name and the second takes the number. The
			// bank combo gets its last item.
			List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText(name);
			f.get(1).setText(number);
			JComboBox<?> bank = ModalDialogs.find(d.getContentPane(), JComboBox.class).get(0);
			bank.setSelectedIndex(bank.getItemCount() - 1);
		};
	}

	/**
	 * Scans all bank accounts the service returns by name, or gives null.
	 */
	private static PoukazkaAccountElement find(String name) {
		for (PoukazkaAccountElement u : PoukazkyService.getBankovniUcty()) {
			if (name.equals(u.get(PoukazkaAccountModel.NAZEV))) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void newAccountFromTheSettingsFormIsStored() {
		// shown in the main window as the tree's "Nastavení poukázek" shows it
		PostmistrFrame.getInstance().leftActionPerformed(NastaveniPoukazekElement.getInstance());
		NastaveniPoukazekFormExplorerVisual form = (NastaveniPoukazekFormExplorerVisual) PostmistrFrame.getInstance()
				.getElementPanel().getMainVisual();
		String name = "Účet " + System.nanoTime();
		ModalDialogs.answer(account(name, "19-2000145399/0800"));
		form.pridatUcet.doClick();
		PoukazkaAccountElement saved = find(name);
		assertNotNull(saved);
		assertEquals("19-2000145399/0800", saved.get(PoukazkaAccountModel.CISLO));
		assertEquals("A", saved.get(PoukazkaAccountModel.AKTIVNI));
		// The account stays stored but is switched off ("N").
		saved.set(PoukazkaAccountModel.AKTIVNI, "N");
		saved.put();

		String bad = "Špatný " + System.nanoTime();
		Consumer<JDialog> fill = account(bad, "19-2000145398/0800");
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			fill.accept(d);
			// Pressing the default button does not close the dialog for the bad number, so the
			// handler closes it without saving.
			d.getRootPane().getDefaultButton().doClick(); // refused with an error message
			assertTrue(d.isShowing());
			d.dispose();
		});
		form.pridatUcet.doClick();
		// Two dialogs were met: the account form and the refusal message.
		assertEquals(2, ModalDialogs.shown().size());
		assertTrue(find(bad) == null);
	}
}
