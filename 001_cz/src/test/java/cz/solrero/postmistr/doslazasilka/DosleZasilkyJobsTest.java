/*
 * Drives the incoming-mail list's actions against the running main window and the database. The
 * program is started and the list element opened once in program(), and every test shares the
 * static dosle and panel. A test stores an item with stored(), runs an action, then reads the
 * P000KORESP row back by SQL through column(). Dialogs that block an action are either answered
 * ahead with ModalDialogs.answer, or the action is run with ModalDialogs.start and the dialog is
 * awaited and handled. Senders carry a System.nanoTime suffix so that rows from different tests
 * and runs never match each other's lookups.
 */
package cz.solrero.postmistr.doslazasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import cz.solrero.actions.ExecEnv;
import cz.solrero.application.DefaultApp;
import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.DoslaZasilkaActions;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.CisloStaniceDialog;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.tools.SPConfigure;

/** Section E: the incoming-mail list's jobs (J66-J71) as the main window runs them. */
public class DosleZasilkyJobsTest {

	/**
	 * The incoming-mail list opened once for the class; new rows and action environments are built
	 * from it.
	 */
	private static DosleZasilkyElement dosle;
	private static ElementPanel panel;

	@BeforeClass
	public static void program() throws Exception {
		// Runs before TestMail.program, so the locked configuration is in place when the program
		// starts.
		TestConfig.lock("emailConfig.properties");
		TestMail.program();
		dosle = TestMail.open(() -> PostmistrFrame.getFactory().createNewDosleZasilkyElement());
		panel = PostmistrFrame.getInstance().getElementPanel();
	}

	/** An item stored as a row edit stores it, dated today, of the first mail type. */
	private static DoslaZasilkaElement stored(String odesilatel) throws Exception {
		DoslaZasilkaElement z = (DoslaZasilkaElement) dosle.createEmptyChildrenInstance();
		// Notification stays off only while the type is set, so that field alone fires no row
		// edit; setting the sender with notification back on is the edit that stores the item,
		// which is why getId() is usable afterwards.
		z.setNotifyEnabled(false);
		// The where clause "1 = 1" selects over all mail types, so MIN picks the lowest type id.
		z.set("P911_ID_TYP_ZASILKY", DBUtil.select("MIN(P911_ID)", "P911CZAS", "1 = 1"));
		z.setNotifyEnabled(true);
		z.set("P000_OD_A001_NAZEV", odesilatel);
		return z;
	}

	private static Object column(Object id, String column) {
		// Reads one column of the item with the given id; the delete test expects null once the
		// row is gone.
		return DBUtil.select(column, "P000KORESP", "P000_ID = " + id);
	}

	@Test
	public void newRowIsStoredOnEditAndDeletedAfterConfirmation() throws Exception {
		DBTable table = ((DosleZasilkyExplorerVisual) panel.getMainVisual()).getDBTable();
		DataSource ds = table.getDataSource();
		int rows = ds.getRowCount();
		// The action runs on the event thread and the test waits for it; the new row is appended,
		// so with 5 rows before it sits at index 5, which is the index `rows` holds.
		SwingUtilities.invokeAndWait(() -> new DosleZasilkyActions.NewZasilkaAction().exec(TestMail.env(dosle)));
		assertEquals(rows + 1, ds.getRowCount());
		String odesilatel = "Došlá J66 " + System.nanoTime();
		SwingUtilities.invokeAndWait(() -> ds.setValueAt(odesilatel, rows, "P000_OD_A001_NAZEV"));
		// The unique sender is the only handle on the stored row, since the table edit does not
		// hand back its id.
		Object id = DBUtil.select("P000_ID", "P000KORESP", "P000_OD_A001_NAZEV = '" + odesilatel + "'");
		assertNotNull("not stored", id);
		assertEquals("DZ", column(id, "P000_TYP"));

		// The delete action reads its target from the environment's ref, so a fresh element
		// carrying only the id is enough.
		DoslaZasilkaElement z = PostmistrFrame.getFactory().createNewEmptyDoslaZasilkaElement();
		z.setId(id);
		ExecEnv env = new ExecEnv();
		env.setRef(z);
		// The confirmation is answered ahead because the action blocks on it while running on this
		// thread.
		ModalDialogs.answer("Ano");
		new DosleZasilkyActions.DeleteZasilkaAction().exec(env);
		assertNull(column(id, "P000_ID"));
	}

	@Test
	public void senderPostCodeWithoutCityIsStored() throws Exception {
		DoslaZasilkaElement z = stored("Došlá PSČ " + System.nanoTime());
		// Setting the post code on an already stored item writes it straight to the row, even
		// though no city is set.
		z.set("P000_OD_A001_PSC", "00001");
		assertEquals("00001", column(z.getId(), "P000_OD_A001_PSC"));
	}

	@Test
	public void typeFilterIsRestoredForAnIncomingParcelOfPPL() throws Exception {
		SPConfigure.getConfig().set("Nastaveni.filter.dosleZasilky.typZasilky.enabled", "true");
		// Both keys are set before the element is constructed, because getHeaderFilter reads the
		// stored configuration.
		SPConfigure.getConfig().set("Nastaveni.filter.dosleZasilky.typZasilky.filter", "3001"); // PPL Parcel Business
		try {
			HeaderElementFilter typ = new DosleZasilkyElement().getHeaderFilter("Nastaveni.filter.dosleZasilky.typZasilky");
			assertTrue(typ.isEnabled());
			assertEquals(3001, ((DefaultPickListHeaderFilter) typ).getSelectedElements().get(0).getId());
		} finally {
			// The filter is switched off again even when an assertion fails, so later tests see an
			// unfiltered list.
			SPConfigure.getConfig().set("Nastaveni.filter.dosleZasilky.typZasilky.enabled", "false");
		}
	}

	@Test
	public void listFilterIdStaysValidAfterAnotherFilterIsRemoved() throws Exception {
		DoslaZasilkaDataServer list = new DoslaZasilkaDataServer(dosle);
		BasicElementFilter first = new BasicElementFilter("P000_UZAVERKA IS NULL");
		BasicElementFilter second = new BasicElementFilter("P000_OD_A001_NAZEV IS NOT NULL");
		// addFilter returns an id, and removeFilter takes that id rather than a position; after
		// the first filter is removed, the second id must still find the second filter and leave
		// no filters behind.
		int firstId = list.addFilter(first);
		int secondId = list.addFilter(second);
		list.removeFilter(firstId);
		assertEquals(Collections.singletonList(second), list.removeFilter(secondId));
		assertTrue(list.getFilters().isEmpty());
		// the in-memory rows of a table keep their filter ids the same way
		SimpleDataServer rows = new SimpleDataServer();
		firstId = rows.addFilter(first);
		secondId = rows.addFilter(second);
		rows.removeFilter(firstId);
		assertEquals(Collections.singletonList(second), rows.removeFilter(secondId));
	}

	@Test
	public void closingNumbersTodaysItems() throws Exception {
		DoslaZasilkaElement z = stored("Došlá J68 " + System.nanoTime());
		// The closing action blocks on a modal dialog, so it runs through ModalDialogs.start while
		// this thread awaits the dialog, presses its OK action on the event thread, then waits for
		// the action's result.
		CompletableFuture<Object> closing = ModalDialogs.start(() -> {
			new DosleZasilkyActions.UzavreniPodeje().exec(TestMail.env(dosle));
			return null;
		});
		UzaverkyElementDialog d = ModalDialogs.await(UzaverkyElementDialog.class);
		SwingUtilities.invokeAndWait(() -> d.ACTION_OK.exec(new ExecEnv()));
		ModalDialogs.result(closing);
		Object cislo = column(z.getId(), "P000_UZAVERKA");
		assertNotNull("not closed", cislo);
		// The item is numbered with the highest closing number for its date and the "DZ" type.
		assertEquals(PostmistrAPI.getUzaverkaAPI().getNejvyssiCisloUzaverky(z.getD("P000_DATUM"), "DZ"),
				((Number) cislo).intValue());
	}

	/** Types the station number into the setting dialog and confirms it. */
	private static void confirm(CisloStaniceDialog d, String number) {
		d.setText(number);
		// Every button captioned "Potvrdit" is clicked, so a dialog holding more than one would be
		// confirmed once per button.
		for (AbstractButton b : ModalDialogs.find(d, AbstractButton.class)) {
			if ("Potvrdit".equals(b.getText())) {
				b.doClick();
			}
		}
	}

	@Test
	public void stationNumberIsKeptAndStoredAsDefault() throws Exception {
		CisloStaniceElement stanice = CisloStaniceElement.getInstance();
		boolean active = stanice.isActive();
		// The element is forced active so the action shows the dialog; the previous state is
		// restored in finally.
		stanice.setActive(true);
		try {
			// the station dialog: a blank number is refused with a message (answered "OK"), then 17 is confirmed
			ModalDialogs.answer((Consumer<JDialog>) d -> {
				confirm((CisloStaniceDialog) d, " ");

				confirm((CisloStaniceDialog) d, "17");

			}, "OK");
			new DosleZasilkyActions.CisloStaniceAction().exec(TestMail.env(dosle));
			// The second dialog shown must be the refusal message, and the list of shown dialogs
			// is printed if the check fails.
			assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(1).contains("Zadejte číslo stanice"));
			assertEquals("17", stanice.getCisloStanice());
			assertEquals("17", stanice.getDefaultValue());
		} finally {
			stanice.setActive(active);
		}
	}

	@Test
	public void handOverMovesTodaysEnteredItemsToDispatched() throws Exception {
		DoslaZasilkaElement z = stored("Došlá J70 " + System.nanoTime());
		ModalDialogs.answer("OK");
		// "OK" is answered ahead for the action's message, and the hand-over is expected to return
		// 0.
		assertEquals(0, dosle.predatKZatrideni());
		StavZasilky odbavena = StavZasilkyAPI.getStavZasilkyByNameAndType("Odbavená", StavZasilky.TYPE_DOSLA_POSTA);
		// The item's state becomes the id of the "Odbavená" state of the incoming-mail type.
		assertEquals(odbavena.getId(), column(z.getId(), DoslaZasilkaModel.KEY_STAV_ZASILKY));
	}

	/** Runs the list's export to a text file, the wizard finished at once; the file's text once it lists the sender. */
	private static String export(String odesilatel) throws Exception {
		File file = TestMail.target(".txt");
		// The export is started asynchronously because its wizard is modal; its future is not
		// kept, and completion is judged only by the file's content.
		ModalDialogs.start(() -> {
			new DosleZasilkyActions.ExportDoslychZasilek().exec(TestMail.env(dosle));
			return null;
		});
		// the wizard is finished at once with the file as its target
		DTSWizard wizard = (DTSWizard) ModalDialogs.await(DTSWizardWindow.class).getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			wizard.getDtsSettings().getTargetSettings().put(FileTarget.KEY_FILE, file);
			wizard.getButton(DTSWizard.FINISH).doClick();
		});
		// Reads the file in windows-1250 once it lists the sender.
		String text = TestMail.read(file, odesilatel, "windows-1250");
		// Any progress dialog left by the export is disposed before the text is returned.
		for (Window w : Window.getWindows()) {
			if (w instanceof DTSProgressDialog) {
				w.dispose();
			}
		}
		return text;
	}

	@Test(timeout = 120000)
	public void exportWritesTheListedItemsToTextFile() throws Exception {
		String odesilatel = "Dosla J67 " + System.nanoTime();
		stored(odesilatel);
		String text = export(odesilatel);
		// The header starts with the id, date and sender columns, and the sender appears as a
		// whole semicolon-delimited field.
		assertTrue(text, text.startsWith("P000_ID;P000_DATUM;P000_OD_A001_NAZEV"));
		assertTrue(text, text.contains(";" + odesilatel + ";"));
	}

	@Test(timeout = 120000)
	public void exportLeavesTheItemsTimeOfReceipt() throws Exception {
		String odesilatel = "Dosla J67 čas " + System.nanoTime();
		DoslaZasilkaElement z = stored(odesilatel);
		Timestamp prijato = Timestamp.valueOf("2026-12-01 14:35:00");
		// The receipt time is written by SQL; the export shows only the day in dd.MM.yyyy form,
		// and the column afterwards still equals the full timestamp.
		TestMail.sql("UPDATE P000KORESP SET P000_DATUM = ? WHERE P000_ID = ?", prijato, z.getId());
		assertTrue(export(odesilatel).contains(";01.12.2026;" + odesilatel + ";"));
		assertEquals(prijato, column(z.getId(), "P000_DATUM"));
	}

	@Test(timeout = 60000)
	public void workerOfTheItemIsNotifiedByEmail() throws Exception {
		GreenMail smtp = TestMail.smtp();
		try {
			// A new address id is drawn from the sequence so the inserted worker cannot clash with
			// an existing row.
			Integer pracovnik = DefaultApp.getConn().genId("SEQ_A001ADRESA_A001_ID");
			TestMail.sql("INSERT INTO A001ADRESA (A001_ID, A901_ID, A001_NAZEV, A001_EMAIL) VALUES (?, 4, 'Novák', 'novak@firma.test')",
					pracovnik);
			String odesilatel = "J71 " + System.nanoTime();
			DoslaZasilkaElement z = stored(odesilatel);
			z.set("P002_ID_DOSLAKOMU", 0);
			z.set(DoslaZasilkaModel.K_RUKAM_PRACOVNIK, pracovnik);

			// The action runs in the "popupmenu" context with the item as its ref.
			ExecEnv env = new ExecEnv(null, null, "popupmenu");
			env.setRef(z);
			// the question "send the notices?" is answered yes
			TestMail.sendNotices();
			new DoslaZasilkaActions.NotifikacePracovniku().exec(env);

			// Two messages must arrive within 15 seconds; only the first is checked, for the
			// worker's address and the sender in its body.
			assertTrue(smtp.waitForIncomingEmail(15000, 2));
			MimeMessage notice = smtp.getReceivedMessages()[0];
			assertEquals("novak@firma.test", notice.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(notice), GreenMailUtil.getBody(notice).contains(odesilatel));
		} finally {
			// The SMTP server is stopped even when the test fails.
			TestMail.stop(smtp);
		}
	}
}
