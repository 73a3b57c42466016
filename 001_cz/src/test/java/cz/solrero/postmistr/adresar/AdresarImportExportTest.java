/*
 * Runs the address book's export and import actions end to end through the transfer wizard. Class
 * setup runs a build script and takes the last line it prints as the native library path for the
 * JACOB COM bridge. It then prepares the database and opens the address book element that both
 * tests share. Each test queues answers for the modal dialogs and fires the action on the event
 * thread. It then polls for the transfer's progress window until its close button is enabled, and
 * only after that reads the results and disposes the window.
 */
package cz.solrero.postmistr.adresar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.AdresarKontaktuActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dts.MoneyS3AdresarSettingsForm;
import cz.solrero.postmistr.dts.MoneyS3AdresarSource;

/** J86: the address book exported by the DTS wizard; imported from Money S3, whose COM component is missing here. */
public class AdresarImportExportTest {

	private static AdresarKontaktuElement adresar;

	@BeforeClass
	public static void program() throws Exception {
		// JACOB's native library: the stand-in in which no COM component is registered (stubs/native)
		Process build = new ProcessBuilder("bash", "stubs/native/build.sh").redirectErrorStream(true).start();
		// Keeps only the last line the script prints; it stays null if the script prints nothing.
		String library = null;
		try (BufferedReader out = new BufferedReader(new InputStreamReader(build.getInputStream()))) {
			for (String line; (line = out.readLine()) != null;) {
				library = line;
			}
		}
		// The last output line is the assertion message, so a failed build reports what the script
		// printed last.
		assertEquals(library, 0, build.waitFor());
		// JACOB reads this property to locate its native library, so it is set before the database
		// and the address book are opened.
		System.setProperty("jacob.dll.path", library);
		TestDatabase.prepare();
		adresar = TestMail.open(() -> new AdresarKontaktuElement());
	}

	/** The progress window of the transfer once it has ended (its close button enabled). */
	private static DTSProgressDialog finishedTransfer() throws Exception {
		// 600 polls of 100 ms give the transfer about 60 s, which is well inside the 120 s timeout
		// of each test.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				// Showing alone is not enough, because the window appears while the transfer runs;
				// an enabled "Zavřít" button marks that the transfer has ended.
				if (w instanceof DTSProgressDialog && w.isShowing()
						&& ModalDialogs.button((DTSProgressDialog) w, "Zavřít").isEnabled()) {
					return (DTSProgressDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the transfer did not end");
	}

	@Test(timeout = 120000)
	public void exportWritesTheContactsToATextFile() throws Exception {
		// The nanoTime suffix makes the name unique, so leftover contacts from earlier runs cannot
		// satisfy the contains check.
		String nazev = "Export J86 " + System.nanoTime();
		KontaktElement k = KontaktElement.factory();
		k.set("A900_ID_STAT", "CZ");
		k.set("A001_NAZEV", nazev);
		k.set("A001_OBEC", "Brno");
		k.set("A001_PSC", "60200");
		PostmistrAPI.getKontaktAPI().put(k);
		File export = TestMail.target(".txt");
		// The answer is queued before the action starts, because the action opens its dialogs
		// modally inside the invokeAndWait call.
		ModalDialogs.answer(ModalDialogs.exportTo(export));
		SwingUtilities.invokeAndWait(() -> new AdresarKontaktuActions.ExportAction().exec(TestMail.env(adresar)));
		DTSProgressDialog progress = finishedTransfer();
		SwingUtilities.invokeAndWait(progress::dispose);
		// The file is decoded as windows-1250 so that Czech characters in the exported names
		// compare equal to the strings held here.
		String text = new String(Files.readAllBytes(export.toPath()), Charset.forName("windows-1250"));
		assertTrue(text, text.contains(nazev) && text.contains("Brno") && text.contains("60200"));
		PostmistrAPI.getKontaktAPI().delete(k);
	}

	@Test(timeout = 120000)
	public void moneyS3ImportWithoutTheComComponentStopsWithAReport() throws Exception {
		// An empty temporary folder is given as the source folder.
		File money = Files.createTempDirectory("moneyS3").toFile();
		// Contacts are counted before the import; the last assertion compares against this count
		// to show that nothing was saved.
		Object kontakty = DBUtil.select("COUNT(*)", "A001ADRESA", "1 = 1");
		// The answer picks the wizard source that is a MoneyS3AdresarSource, points it at the
		// empty folder, and makes Finish the default button so that answering the dialog finishes
		// the wizard.
		ModalDialogs.answer((Consumer<JDialog>) d -> { // the Money S3 address book of the folder typed in
			DTSWizard wizard = (DTSWizard) d.getContentPane();
			for (IDTSSource s : wizard.getDtsSettings().getAvailableSources()) {
				if (s instanceof MoneyS3AdresarSource) {
					wizard.getDtsSettings().setSource(s);
				}
			}
			MoneyS3AdresarSettingsForm.setMoneyS3Folder(money);
			d.getRootPane().setDefaultButton(wizard.getButton(DTSWizard.FINISH));
		});
		SwingUtilities.invokeAndWait(() -> new AdresarKontaktuActions.ImportAction().exec(TestMail.env(adresar)));
		DTSProgressDialog progress = finishedTransfer();
		// The first label on the finished progress window carries the report, and the first list
		// carries the warnings.
		String report = ModalDialogs.find(progress.getContentPane(), JLabel.class).get(0).getText();
		int warnings = ModalDialogs.find(progress.getContentPane(), JList.class).get(0).getModel().getSize();
		SwingUtilities.invokeAndWait(progress::dispose);
		// The expected report says the transfer was interrupted and the changes were not saved;
		// together with exactly one warning and an unchanged contact count, this shows the import
		// stopped without writing.
		assertEquals("Přenos byl přerušen, změny nebyly uloženy.", report);
		assertEquals(1, warnings);
		assertEquals(kontakty, DBUtil.select("COUNT(*)", "A001ADRESA", "1 = 1"));
	}
}
