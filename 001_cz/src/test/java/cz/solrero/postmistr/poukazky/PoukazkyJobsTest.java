/*
 * Tests the jobs of the expense vouchers' list: the type B export with its accounts, encrypted
 * output and payment orders, the import from the post's fixed-width file, the DTS export and
 * import, and the prefill of extra services. Each test first queues, with ModalDialogs.answer, one
 * answer per dialog in the order the dialogs open. It then runs an action from
 * VydejovePoukazkyActions on the event thread with TestMail.env(poukazky), and reads the outcome
 * from files or with DBUtil.select. program prepares the database, sets the centre's second name
 * and opens the vouchers' list once; every test shares that list.
 */
package cz.solrero.postmistr.poukazky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.SPConfigure;

/**
 * Výdajové poukázky: the B export for the post, encrypted by Crypta (J78); import from the post's file, DTS
 * export and import (J79); extra services prefilled for new vouchers (J83).
 */
public class PoukazkyJobsTest {

	/**
	 * The vouchers' list element opened in program, which is the context every action here runs
	 * against.
	 */
	private static VydejovePoukazkyElement poukazky;

	@BeforeClass
	public static void program() throws Exception {
		TestDatabase.prepare();
		// the centre's name, as entered in its settings, is the vouchers' sender
		TestMail.sql("UPDATE P002STRED SET P002_SECONDNAME = ? WHERE P002_ID = 0", "Podatelna");
		poukazky = TestMail.open(() -> PostmistrFrame.getFactory().createNewVydejovePoukazkyElement());
	}

	/**
	 * Left-justifies the value to width, e.g. field("12", 8) is "12" followed by six spaces. A
	 * longer value is not cut, so it would shift every column after it.
	 */
	private static String field(String value, int width) {
		return String.format("%-" + width + "s", value);
	}

	/** One item record of the import file: 273 characters in the columns the import reads. */
	private static String item(int cislo, String nazev, String ulice, String obec, String psc, long halere) {
		// The widths add up to 273: 1 + 5 + 15 + 40 + 40 + 8 + 40 + 40 + 5 + 60 + 1 + 8 + 10. The
		// amount in haléře is zero-padded to ten digits, e.g. 123400 becomes "0000123400", which
		// the import stores as 1234.
		return "1" + String.format("%05d", cislo) + field("", 15) + field(nazev, 40) + field(ulice, 40) + field("12", 8)
				+ field(obec, 40) + field(obec, 40) + field(psc, 5) + field("Výplata", 60) + " " + field("", 8)
				+ String.format("%010d", halere);
	}

	@Test(timeout = 120000)
	public void typeBExportWithChosenAccountsIsEncryptedForThePost() throws Exception { // J78
		// Contract 123456 is saved into centre 0's B settings; the export's file names below are
		// built from it.
		NastaveniPoukazkyBElement nastaveni = PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(Integer.valueOf(0));
		nastaveni.set(NastaveniPoukazkyBModel.R401_SMLOUVA, "123456");
		nastaveni.set(NastaveniPoukazkyBModel.R401_CRYPTA, "A");
		PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
		// Points the encryption to a folder under stubs/bin and sets its user and the recipient
		// for B exports.
		SPConfigure.getConfig().set("cestaCrypta", new File("stubs/bin").getAbsolutePath() + "/_data");
		SPConfigure.getConfig().set("uzivatelCrypta", "postmistr");
		SPConfigure.getConfig().set("prijemceBCrypta", "Česká pošta1");
		String prijemce = "Export J78 " + System.nanoTime();
		VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factory();
		p.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(2)); // B
		p.set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, prijemce);
		p.set(VydejovaPoukazkaModel.R402_PR_A001_ULICE, "Dlouhá 1");
		p.set(VydejovaPoukazkaModel.R402_PR_A001_OBEC, "Praha");
		p.set(VydejovaPoukazkaModel.R402_PR_A001_PSC, "11000");
		p.set(VydejovaPoukazkaModel.R402_CASTKA, Integer.valueOf(700));
		p.set(VydejovaPoukazkaModel.R402_UZAVERKA, Integer.valueOf(1)); // today's first closing
		// An empty temporary folder as the export's target, so the count of files left in it can
		// be asserted at the end.
		File dir = Files.createTempDirectory("poukazkyB").toFile();

		Consumer<JDialog> account = d -> { // the only account in the list
			ElementPanel list = ((PickListDialog) d).getElementPanel(null);
			list.getMainVisual().refresh();
			list.setSelection(new int[] { 0 });
		};
		Consumer<JDialog> newAccount = d -> { // added with the list's "Nový účet" first
			ModalDialogs.button(d, "Nový účet").doClick();
			account.accept(d);
		};
		Consumer<JDialog> form = d -> { // the number without the bank code, the bank chosen in its own field
			java.util.List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText("Účet J78");
			f.get(1).setText("19-2000145399");
			for (java.awt.event.FocusListener l : f.get(1).getFocusListeners()) { // leaving the field fills in the ABO form
				l.focusLost(new FocusEvent(f.get(1), FocusEvent.FOCUS_LOST));
			}
			JComboBox<?> banka = ModalDialogs.find(d.getContentPane(), JComboBox.class).get(0);
			for (int i = 0; i < banka.getItemCount(); i++) {
				// The combo box's items begin with the bank code; the test picks the one starting
				// "0800 ".
				if (banka.getItemAt(i).toString().startsWith("0800 ")) {
					banka.setSelectedIndex(i);
				}
			}
		};
		// A one-element array lets the lambda pass the account text it reads back to the test
		// thread.
		String[] shown = new String[1];
		// The answers are used in the order the dialogs open. First comes the export dialog
		// itself, then the pick list and the new-account form opened by the first account button.
		// The pick list of the second button follows, then three questions, the folder chooser,
		// one dialog left as it is, and the password dialog.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			// Every closing offered is ticked, so the voucher's closing 1 is part of the export.
			for (Object u : ((DefaultElement) ModalDialogs.find(d.getContentPane(), ElementPanel.class).get(0).getElement())
					.getElements()) {
				((UzaverkaElement) u).setSelected(true);
			}
			java.util.List<ExportPoukazkyBBankaForm> ucty = ModalDialogs.find(d.getContentPane(), ExportPoukazkyBBankaForm.class);
			ucty.get(0).getVyberUctuButton().doClick(); // amount and service price
			ucty.get(1).getVyberUctuButton().doClick(); // payment order to the post
			shown[0] = ucty.get(0).getNumberBank().getText();
			ModalDialogs.button(d, "Export").doClick();
			// Closing the export dialog after "Export" lets the action's call return.
			d.dispose();
		}, newAccount, form, account, "Ano", "Ano", "Ne", ModalDialogs.choose(dir), (Consumer<JDialog>) d -> { },
				(Consumer<JDialog>) d -> {
					ModalDialogs.find(d.getContentPane(), JPasswordField.class).get(0).setText("heslo");
					ModalDialogs.button(d, "OK").doClick();
				});
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ExportPoukazekAction().exec(TestMail.env(poukazky)));

		// Today's month and day (MMdd) are part of both file names.
		String den = new java.text.SimpleDateFormat("MMdd").format(new Date());
		File sifrovany = new File(dir, "C123456" + den + "01K.VDS");
		// Waits up to 60 s, polling every 100 ms, until the encrypted .VDS file exists and the
		// plain SB...TXT file has been removed.
		for (int i = 0; i < 600 && (!sifrovany.isFile() || new File(dir, "SB123456" + den + "01.TXT").exists()); i++) {
			Thread.sleep(100);
		}
		// A missing file gives empty text, so the assertions below fail with their messages
		// instead of throwing.
		String text = sifrovany.isFile() ? new String(Files.readAllBytes(sifrovany.toPath()), Charset.forName("CP852")) : "";
		// the input pattern matches the cover sheet (PB...) as well; the stand-in joins the files in the folder's order
		text = text.substring(Math.max(0, text.indexOf("H123456")));
		// The account text the form showed after the new account was chosen: the number, the bank
		// code chosen in the combo box, and the bank's name.
		assertEquals("19-2000145399/0800 (Česká spořitelna, a.s.)", shown[0]);
		// The message lists the dialogs shown and the folder's files, to help explain a failure.
		assertTrue(ModalDialogs.shown() + " " + java.util.Arrays.toString(dir.list()), text.startsWith("H123456"));
		// The ABO form pads the prefix 19 to six digits and the number to ten: "000019" +
		// "2000145399", then "0800", 20 characters at offsets 58 to 77.
		assertEquals("the payer's account in its ABO form, then its bank code", "00001920001453990800", text.substring(58, 78));
		assertTrue(text, text.contains(prijemce));
		// Only the encrypted file remains in the folder.
		assertEquals("the plain files are removed", 1, dir.list().length);
	}

	@Test(timeout = 120000)
	public void accountPickListShowsEachActionOnce() throws Exception { // J78: "Vybrat účet" of the B export, Storno
		// A second active account is added, with the next sequence value and the lowest bank id,
		// so the pick list has rows to choose from.
		TestMail.sql("INSERT INTO R451POUACCOUNT (R451_ID, R451_NAME, R451_NUMBER, R451_A903_ID, R451_ACTIVE) SELECT "
				+ "NEXT VALUE FOR SEQ_R451POUACCOUNT_R451_ID, 'Účet Storno', '123', MIN(A903_ID), 'A' FROM A903BANKA");
		java.util.List<String> buttons = new java.util.ArrayList<String>();
		// The account text before the pick list opened ([0]) and after it was cancelled ([1]).
		String[] ucet = new String[2];
		// The export dialog reads form 0's account, opens its pick list, and reads the account
		// again once that list has closed.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			ExportPoukazkyBBankaForm form = ModalDialogs.find(d.getContentPane(), ExportPoukazkyBBankaForm.class).get(0);
			ucet[0] = form.getNumberBank().getText();
			form.getVyberUctuButton().doClick();
			ucet[1] = form.getNumberBank().getText();
			d.dispose();
		}, (Consumer<JDialog>) d -> { // the accounts' pick list: its buttons, an icon by its tooltip
			for (javax.swing.AbstractButton b : ModalDialogs.find(d.getContentPane(), javax.swing.AbstractButton.class)) {
				// Buttons without text are recorded as "ikona " plus their tooltip, so an icon and
				// a text button with the same caption are counted apart.
				buttons.add(b.getText() == null || b.getText().isEmpty() ? "ikona " + b.getToolTipText() : b.getText());
			}
			ElementPanel list = ((PickListDialog) d).getElementPanel(null);
			list.getMainVisual().refresh();
			// A row is selected before "Storno", so the assertion shows that cancelling ignores
			// the selection.
			list.setSelection(new int[] { 0 });
			ModalDialogs.button(d, "Storno").doClick();
		});
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ExportPoukazekAction().exec(TestMail.env(poukazky)));
		// Each of the four captions must occur exactly once among the pick list's buttons.
		for (String caption : new String[] { "Nový účet", "ikona Nový účet", "Vybrat", "Storno" }) {
			assertEquals(caption + " in " + buttons, 1, java.util.Collections.frequency(buttons, caption));
		}
		TestMail.sql("DELETE FROM R451POUACCOUNT WHERE R451_NAME = 'Účet Storno'"); // the export test's account is the only one
		assertEquals("Storno leaves the account as it was", ucet[0], ucet[1]);
	}

	@Test(timeout = 120000)
	public void paymentOrdersNameThePayersBank() throws Exception { // J78: "Příkaz k úhradě", separate accounts
		NastaveniPoukazkyBElement nastaveni = PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(Integer.valueOf(0));
		nastaveni.set(NastaveniPoukazkyBModel.R401_SMLOUVA, "123456");
		PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
		// Adds an account for the payment order test; it is deleted after the export.
		TestMail.sql("INSERT INTO R451POUACCOUNT (R451_ID, R451_NAME, R451_NUMBER, R451_A903_ID, R451_ACTIVE) SELECT "
				+ "NEXT VALUE FOR SEQ_R451POUACCOUNT_R451_ID, 'Účet příkazu', '123', MIN(A903_ID), 'A' FROM A903BANKA");
		VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factory();
		p.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(2)); // B
		p.set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, "Příkaz J78 " + System.nanoTime());
		p.set(VydejovaPoukazkaModel.R402_CASTKA, Integer.valueOf(300));
		p.set(VydejovaPoukazkaModel.R402_UZAVERKA, Integer.valueOf(1)); // today's first closing
		Consumer<JDialog> account = d -> {
			ElementPanel list = ((PickListDialog) d).getElementPanel(null);
			list.getMainVisual().refresh();
			list.setSelection(new int[] { 0 });
		};
		// The account forms are kept so that the bank names they show can be compared with the
		// printed orders.
		java.util.List<ExportPoukazkyBBankaForm> ucty = new java.util.ArrayList<ExportPoukazkyBBankaForm>();
		java.util.List<java.util.List<String>> printed = new java.util.ArrayList<java.util.List<String>>();
		Consumer<JDialog> questionOrPreview = d -> { // "Ano" to each empty symbol, then the two orders' previews
			// Dialogs without a SpostViewer are treated as questions and answered "Ano". A preview
			// has its printed text recorded and is then closed.
			if (ModalDialogs.find(d, cz.solrero.tisk.SpostViewer.class).isEmpty()) {
				ModalDialogs.button(d, "Ano").doClick();
				return;
			}
			try {
				printed.add(TestMail.printed(d));
			} catch (Exception e) {
				// Consumer cannot throw checked exceptions, so the exception from TestMail.printed
				// is wrapped.
				throw new IllegalStateException(e);
			}
			d.dispose();
		};
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			for (Object u : ((DefaultElement) ModalDialogs.find(d.getContentPane(), ElementPanel.class).get(0).getElement())
					.getElements()) {
				((UzaverkaElement) u).setSelected(true);
			}
			// With separate accounts for the amount and the service price, the dialog shows three
			// account forms. Each form's button opens a pick list, answered by one of the three
			// account entries.
			ModalDialogs.button(d, "Samostatné účty pro částku a cenu služby").doClick();
			ucty.addAll(ModalDialogs.find(d.getContentPane(), ExportPoukazkyBBankaForm.class));
			for (ExportPoukazkyBBankaForm ucet : ucty) {
				ucet.getVyberUctuButton().doClick();
			}
			ModalDialogs.button(d, "Příkaz k úhradě").doClick();
			d.dispose();
		}, account, account, account, questionOrPreview, questionOrPreview, questionOrPreview, questionOrPreview, questionOrPreview);
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ExportPoukazekAction().exec(TestMail.env(poukazky)));
		// The voucher and the account are removed before the assertions, so they are gone even if
		// an assertion fails.
		p.delete();
		TestMail.sql("DELETE FROM R451POUACCOUNT WHERE R451_NAME = 'Účet příkazu'");
		assertEquals(ModalDialogs.shown().toString(), 2, printed.size());
		// The first order names the bank of form 0 and the second the bank of form 2.
		assertTrue(printed.get(0).toString(), printed.get(0).contains(ucty.get(0).getNazevBanky()));
		assertTrue(printed.get(1).toString(), printed.get(1).contains(ucty.get(2).getNazevBanky()));
	}

	@Test(timeout = 120000)
	public void importFromFileStoresTheItemRecordsAsTypeBVouchers() throws Exception { // J79
		String a = "Import J79 A " + System.nanoTime(), b = "Import J79 B " + System.nanoTime();
		File file = File.createTempFile("poukazky", ".txt");
		file.deleteOnExit();
		// The file is written in CP852, the encoding the import reads; item 1 carries 123400
		// haléře and item 2 50000.
		Files.write(file.toPath(), java.util.Arrays.asList(item(1, a, "Dlouhá/5", "Praha", "11000", 123400),
				item(2, b, "Krátká", "Brno", "60200", 50000)), Charset.forName("CP852"));
		// Answers the file chooser with the file, starts the import in the dialog that offers the
		// centre and the date, and leaves the progress window to close on its own.
		ModalDialogs.answer(ModalDialogs.choose(file), (Consumer<JDialog>) d -> { // the centre and the date offered
			ModalDialogs.button(d, "Spustit import").doClick();
		}, (Consumer<JDialog>) d -> { }); // the progress window closes when the import is done
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ImportZeSouboruAction().exec(TestMail.env(poukazky)));
		// 123400 haléře stored as 1234.
		assertEquals(ModalDialogs.shown().toString(), 1234, ((Number) DBUtil.select("R402_CASTKA", "R402VYDAJPOUK",
				"R402_PR_A001_NAZEV = '" + a + "'")).intValue());
		// The street was given as "Dlouhá/5"; the stored street is "Dlouhá".
		assertEquals("Dlouhá", DBUtil.select("R402_PR_A001_ULICE", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + a + "'"));
		// Only the date is compared, formatted as yyyyMMdd, so the time of day does not matter.
		assertEquals("the dialog's date, today", new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()), new java.text.SimpleDateFormat(
				"yyyyMMdd").format(DBUtil.select("R402_DATUM", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + a + "'")));
		// Imported vouchers are stored as type 2, B.
		assertEquals(2, ((Number) DBUtil.select("R402_R450_ID", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + b + "'")).intValue());
		assertEquals(500, ((Number) DBUtil.select("R402_CASTKA", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + b + "'")).intValue());

		// the list's vouchers exported by the DTS wizard to a text file
		File export = TestMail.target(".txt");
		ModalDialogs.answer(ModalDialogs.exportTo(export));
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ExportAction().exec(TestMail.env(poukazky)));
		// The exported file is read as windows-1250.
		String text = TestMail.read(export, b, "windows-1250");
		// Any DTS progress window still open is closed, so it does not stay open over the next
		// steps.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof DTSProgressDialog) {
				SwingUtilities.invokeAndWait(w::dispose);
			}
		}
		assertTrue(text, text.contains(a) && text.contains(b));

		// and a voucher imported by the DTS wizard from a delimited text file
		String c = "Import J79 C " + System.nanoTime();
		File dts = File.createTempFile("poukazky", ".txt");
		dts.deleteOnExit();
		// A header line naming the columns, then one voucher; the fields are separated by ";".
		Files.write(dts.toPath(), java.util.Arrays.asList("R402_PR_A001_NAZEV;R402_PR_A001_ULICE;R402_PR_A001_OBEC;R402_PR_A001_PSC;R402_CASTKA",
				c + ";Nová 3;Ostrava;70200;250"), Charset.forName("windows-1250"));
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			DTSWizard wizard = (DTSWizard) d.getContentPane();
			DTSSettings settings = wizard.getDtsSettings();
			settings.setSource(settings.getAvailableSources()[0]); // text file, delimited
			settings.getSourceSettings().put(TxtSource.KEY_FILE, dts);
			// The first line is taken as column names, not as data.
			settings.getSourceSettings().put(TxtSource.KEY_HEADING, Boolean.TRUE);
			// FINISH becomes the dialog's default button, so the wizard ends through its finish
			// step.
			d.getRootPane().setDefaultButton(wizard.getButton(DTSWizard.FINISH));
		});
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ImportAction().exec(TestMail.env(poukazky)));
		Object castka = null;
		// The DTS import writes in the background; this polls the amount every 100 ms for up to 60
		// s.
		for (int i = 0; i < 600 && castka == null; i++) {
			Thread.sleep(100);
			castka = DBUtil.select("R402_CASTKA", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + c + "'");
		}
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof DTSProgressDialog) {
				SwingUtilities.invokeAndWait(w::dispose);
			}
		}
		assertEquals(250, ((Number) castka).intValue());
		assertEquals("Ostrava", DBUtil.select("R402_PR_A001_OBEC", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + c + "'"));
	}

	@Test(timeout = 120000)
	public void importOfAFileThatCannotBeReadIsShown() throws Exception { // J79
		File file = File.createTempFile("poukazky", ".txt");
		ModalDialogs.answer(ModalDialogs.choose(file), (Consumer<JDialog>) d -> { // the file taken away meanwhile
			file.delete();
			ModalDialogs.button(d, "Spustit import").doClick();
		}); // the error shown, and the progress window closed once the import has ended
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ImportZeSouboruAction().exec(TestMail.env(poukazky)));
		// The error shown must name the file that could not be read.
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().toString().contains(file.getName()));
	}

	@Test(timeout = 120000)
	public void prefilledExtraServiceIsSetOnANewTypeBVoucher() throws Exception { // J83
		ModalDialogs.answer((Consumer<JDialog>) d -> { // the centre and type offered (the owner, B); "Dodejka" ticked
			for (JCheckBox c : ModalDialogs.find(d.getContentPane(), JCheckBox.class)) {
				// Exactly one box, "Dodejka", ends up ticked; every other box is cleared.
				c.setSelected("Dodejka".equals(c.getText()));
			}
			ModalDialogs.button(d, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ZobrazitPredplneniDoplnkovychSluzeb().exec(TestMail.env(poukazky)));

		// A new type B voucher is given the centre's prefilled services when it is created.
		VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factory();
		p.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(2)); // B
		// Reads the voucher's service rows other than '90C'; exactly one is expected, "03C", the
		// service ticked above.
		java.util.Map<?, ?>[] sluzby = DBUtil.select("R452_SLUZBA", "R452SLUZBYVYDAJ", "R402_ID = " + p.getId() + " AND R452_SLUZBA <> '90C'", "", "");
		assertEquals(ModalDialogs.shown().toString(), 1, sluzby.length);
		assertEquals("03C", sluzby[0].values().iterator().next());
		p.delete();
	}
}
