/*
 * Drives the address book as the user does, with the list shown in the main window's element
 * panel. One test adds a contact through AppendKontaktAction, filling the form in a ModalDialogs
 * answer, then selects it with another contact and deletes both from the popup. The other test
 * stores three contacts and runs CheckAdresyAction over all contacts, reading each one's A902_ID.
 * Contacts stored directly through the contact API appear in the list only after
 * fireElementChildrenChanged.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.resourcedownloader.ResourceDownloader;

/** Address book (J85, J88): a contact added through the contact form and deleted with another from their popup; addresses checked. */
public class AdresarKontaktuActionsTest {

	private static AdresarKontaktuElement adresar;
	private static ElementPanel panel;

	/**
	 * Opens the list once for the class on Swing's thread. The panel kept is the one the list was
	 * set into, and the tests select in it and build popups from it.
	 */
	@BeforeClass
	public static void program() throws Exception {
		TestDatabase.prepare();
		new ResourceDownloader().load(); // the start's PSČ list (setupUI)
		adresar = TestMail.open(() -> new AdresarKontaktuElement());
		panel = PostmistrFrame.getInstance().getElementPanel();
	}

	/** Read on Swing's thread, as the program reads it: a read from another thread would load the rows beside a reload. */
	private static Object selectedId() throws Exception {
		// A one-element array carries the id out of the lambda run on Swing's thread.
		Object[] id = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			Object e = panel.getSelectedElement();
			id[0] = e instanceof KontaktElement ? ((KontaktElement) e).get("A001_ID") : null;
		});
		return id[0];
	}

	/**
	 * The timeout fails a hung test before TestConfig's watchdog halts the whole JVM after 240 s.
	 */
	@Test(timeout = 120000)
	public void contactAddedWithoutIcIsStoredAndDeletedAfterConfirmation() throws Exception {
		String nazev = "Kontakt J85 " + System.nanoTime();
		// the new contact's row lies between these two by name, while its id is the highest
		Object adresat = kontakt("Adresát J85 " + System.nanoTime(), "11000", "CZ");
		kontakt("Zadavatel J85 " + System.nanoTime(), "11000", "CZ");
		adresar.fireElementChildrenChanged(new ElementEvent(adresar));
		// Answers the next modal dialog, the contact form, by filling only the fields whose
		// property is A001_NAZEV or A001_PSC.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			for (ETextField f : ModalDialogs.find(d.getContentPane(), ETextField.class)) {
				if ("A001_NAZEV".equals(f.getPropertyName())) {
					f.setText(nazev);
				} else if ("A001_PSC".equals(f.getPropertyName())) {
					f.setText("11000");
				}
			}
		});
		// The action runs through ModalDialogs.start so its modal form can be answered while it
		// waits. result() waits for it before the database is queried.
		CompletableFuture<Object> adding = ModalDialogs.start(() -> {
			new AdresarKontaktuActions.AppendKontaktAction().exec(TestMail.env(adresar));
			return null;
		});
		ModalDialogs.result(adding);
		// The name carries nanoTime, so the lookup by name matches only the new row.
		Object id = DBUtil.select("A001_ID", "A001ADRESA", "A001_NAZEV = '" + nazev + "'");
		assertEquals(nazev, DBUtil.select("A001_NAZEV", "A001ADRESA", "A001_ID = " + id));

		// Polls up to 100 times, 100 ms apart, which gives the list about 10 s to reload and
		// select the row.
		for (int i = 0; i < 100 && !id.equals(selectedId()); i++) { // the list selects the new contact
			Thread.sleep(100);
		}
		assertEquals(id, selectedId());
		TestMail.select(panel, id, adresat); // the new contact and another, deleted from their popup (as a right click builds it)
		ModalDialogs.answer("Ano");
		ModalDialogs.result(ModalDialogs.start(() -> {
			TestMail.popup(panel, "Odstranit kontakt");
			return null;
		}));
		assertNull(DBUtil.select("A001_ID", "A001ADRESA", "A001_ID = " + id));
		assertNull(DBUtil.select("A001_ID", "A001ADRESA", "A001_ID = " + adresat));
	}

	/**
	 * Collects every contact stored by kontakt(); they are removed through the contact API at the
	 * end of the address check.
	 */
	private static final java.util.List<KontaktElement> pridane = new java.util.ArrayList<KontaktElement>();

	private static Object kontakt(String nazev, String psc, String stat) throws Exception {
		KontaktElement k = KontaktElement.factory();
		k.set("A900_ID_STAT", stat);
		k.set("A001_NAZEV", nazev);
		k.set("A001_OBEC", "Praha");
		k.set("A001_PSC", psc);
		PostmistrAPI.getKontaktAPI().put(k);
		pridane.add(k);
		return DBUtil.select("A001_ID", "A001ADRESA", "A001_NAZEV = '" + nazev + "'");
	}

	@Test(timeout = 120000)
	public void addressCheckMarksKnownUnknownAndForeignAddresses() throws Exception {
		// Expected marks below: the Czech 11000 contact gets 3, the Czech 19999 one gets 2, and
		// the Slovak 81101 one gets 4.
		Object dobra = kontakt("Ověření J88 A " + System.nanoTime(), "11000", "CZ");
		Object spatna = kontakt("Ověření J88 B " + System.nanoTime(), "19999", "CZ");
		Object cizi = kontakt("Ověření J88 C " + System.nanoTime(), "81101", "SK");
		adresar.fireElementChildrenChanged(new ElementEvent(adresar)); // as the contact form tells the list
		// The check's dialog is answered by choosing all contacts and starting the check, and the
		// dialog after it is closed with OK.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			ModalDialogs.button(d, "Všechny kontakty").doClick();
			ModalDialogs.button(d, "Zkontrolovat").doClick();
		}, "OK");
		SwingUtilities.invokeAndWait(() -> new AdresarKontaktuActions.CheckAdresyAction().exec(TestMail.env(adresar)));
		// Waits up to 300 × 100 ms, about 30 s, for the second dialog before the marks are read
		// from the database.
		for (int i = 0; i < 300 && ModalDialogs.shown().size() < 2; i++) { // the result is shown
			Thread.sleep(100);
		}
		assertEquals(3, ((Number) DBUtil.select("A902_ID", "A001ADRESA", "A001_ID = " + dobra)).intValue());
		assertEquals(2, ((Number) DBUtil.select("A902_ID", "A001ADRESA", "A001_ID = " + spatna)).intValue());
		assertEquals(4, ((Number) DBUtil.select("A902_ID", "A001ADRESA", "A001_ID = " + cizi)).intValue());
		for (KontaktElement k : pridane) {
			PostmistrAPI.getKontaktAPI().delete(k);
		}
		adresar.fireElementChildrenChanged(new ElementEvent(adresar));
	}
}
