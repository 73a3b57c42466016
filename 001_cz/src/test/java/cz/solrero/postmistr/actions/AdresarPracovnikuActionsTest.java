/*
 * Drives the employee directory's actions end to end against a prepared test database and the main
 * window. One test adds an employee through the form dialog, exports the directory to a text file,
 * then selects the employee in the list and deletes it. The other test imports an employee from a
 * UTF-8 text file. A class-level setup opens the directory element in the main window once, and
 * both tests share that element and the window's element panel. Each answer to a modal dialog is
 * registered through ModalDialogs.answer before the action that opens the dialog starts.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;

/** J104: employees of the settings' "Adresář pracovníků": added through the form, exported, imported from a text file and deleted. */
public class AdresarPracovnikuActionsTest {

	/**
	 * The directory element opened in the main window by the setup; both tests pass it as the
	 * reference of their action environment.
	 */
	private static AdresarPracovnikuElement pracovnici;
	/**
	 * The main window's element panel once the directory is open; the delete step reads its list
	 * to find and select the new employee.
	 */
	private static ElementPanel panel;

	@BeforeClass
	public static void program() throws Exception {
		TestDatabase.prepare();
		PostmistrFrame.getFactory().createNewDosleZasilkyElement(); // the incoming list whose "K rukám" column lists the employees
		pracovnici = new AdresarPracovnikuElement();
		// Opens the directory as a click in the left tree would, on the event thread.
		// invokeAndWait returns only after that is done, so the panel read on the next line
		// already shows the directory.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(pracovnici));
		panel = PostmistrFrame.getInstance().getElementPanel();
	}

	/**
	 * Looks up an employee's ID by name among the rows with A901_ID = 4. The tests treat a missing
	 * row as null: assertNotNull after the add, assertNull after the delete.
	 */
	private static Object id(String osoba) {
		return DBUtil.select("A001_ID", "A001ADRESA", "A001_OSOBA = '" + osoba + "' AND A901_ID = 4");
	}

	/** Runs the action's wizard, finished at once after the given settings. */
	private static void wizard(Runnable action, Consumer<DTSWizard> settings) throws Exception {
		// When the wizard dialog appears, the settings are applied to it and its Finish button
		// becomes the dialog's default button.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			DTSWizard wizard = (DTSWizard) d.getContentPane();
			settings.accept(wizard);
			d.getRootPane().setDefaultButton(wizard.getButton(DTSWizard.FINISH));
		});
		// Runs the action through ModalDialogs.start so the registered answer can handle the
		// wizard, and waits for the result before returning.
		ModalDialogs.result(ModalDialogs.start(() -> {
			action.run();
			return null;
		}));
	}

	@Test(timeout = 120000)
	public void employeeIsAddedExportedAndDeleted() throws Exception {
		// System.nanoTime makes the name unique for each run, so rows left by earlier runs never
		// match the lookups by name.
		String osoba = "Pracovník " + System.nanoTime();
		// Fills only the name and e-mail fields of the add form, found by their property names;
		// any other field keeps what the form gives it.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			for (ETextField f : ModalDialogs.find(d.getContentPane(), ETextField.class)) {
				if ("A001_OSOBA".equals(f.getPropertyName())) {
					f.setText(osoba);
				} else if ("A001_EMAIL".equals(f.getPropertyName())) {
					f.setText("pracovnik@example.test");
				}
			}
		});
		ModalDialogs.result(ModalDialogs.start(() -> {
			new AdresarPracovnikuActions.AppendKontaktAction().exec(TestMail.env(pracovnici));
			return null;
		}));
		Object id = id(osoba);
		// The list of shown dialogs is the assertion's message, so a failed add reports what the
		// dialogs said.
		assertNotNull(ModalDialogs.shown().toString(), id);
		assertEquals("pracovnik@example.test", DBUtil.select("A001_EMAIL", "A001ADRESA", "A001_ID = " + id));

		File file = TestMail.target(".txt");
		wizard(() -> new AdresarPracovnikuActions.ExportPracovnikuAction().exec(TestMail.env(pracovnici)),
				w -> w.getDtsSettings().getTargetSettings().put(FileTarget.KEY_FILE, file));
		// The exported file is read as windows-1250, and the line expected below is the name and
		// the e-mail joined by a semicolon.
		String text = TestMail.read(file, osoba, "windows-1250");
		// Disposes any progress dialog the export left open before the assertion.
		closeProgress();
		assertTrue(text, text.contains(osoba + ";pracovnik@example.test"));

		JList<?> list = (JList<?>) panel.getMainVisual(); // the list shows the new employee; the user selects it
		// The list is filled asynchronously, so it is polled every 50 ms up to 200 times (about 10
		// s) until a PracovnikElement with the new ID appears. If none appears, row stays -1 and
		// the selection below is cleared.
		int row = -1;
		for (int i = 0; i < 200 && row < 0; i++) {
			Thread.sleep(50);
			for (int r = 0; r < list.getModel().getSize(); r++) {
				Object e = list.getModel().getElementAt(r);
				if (e instanceof PracovnikElement && id.equals(((PracovnikElement) e).getId())) {
					row = r;
				}
			}
		}
		// A copy is needed because the lambda may capture only an effectively final variable.
		int selected = row;
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(selected));
		// The delete's confirmation is answered with "Ano" in advance, and the action then runs on
		// the event thread as the window runs it.
		ModalDialogs.answer("Ano");
		SwingUtilities.invokeAndWait(() -> new AdresarPracovnikuActions.SmazaniPracovnikuAction().exec(TestMail.env(pracovnici)));
		assertNull(id(osoba));
	}

	@Test(timeout = 120000)
	public void employeesAreImportedFromATextFile() throws Exception {
		String osoba = "Importovaný " + System.nanoTime();
		File file = File.createTempFile("pracovnici", ".txt");
		file.deleteOnExit();
		// The header line names the target columns; the source is told below to treat that first
		// line as headings, so only the second line becomes a row.
		Files.write(file.toPath(), Arrays.asList("A001_OSOBA;A001_TELEFON", osoba + ";777123456"), StandardCharsets.UTF_8);
		wizard(() -> new AdresarPracovnikuActions.ImportPracovnikuAction().exec(TestMail.env(pracovnici)), w -> {
			// Takes the first available source and casts it to TxtSource, then points it at the
			// file and the UTF-8 charset.
			TxtSource source = (TxtSource) w.getDtsSettings().getAvailableSources()[0];
			source.setFile(file);
			source.setCharset("UTF-8");
			source.setFirstLineIsHeading(true);
		});
		Object id = null;
		// Polls every 100 ms up to 300 times, about 30 s in all, until the imported row can be
		// found by its name.
		for (int i = 0; i < 300 && id == null; i++) { // the import runs in its own thread
			Thread.sleep(100);
			id = id(osoba);
		}
		// The progress window is closed before the assertions, so it is gone even when the import
		// did not happen.
		closeProgress();
		assertNotNull("not imported", id);
		assertEquals("777123456", DBUtil.select("A001_TELEFON", "A001ADRESA", "A001_ID = " + id));
	}

	/**
	 * Disposes every open DTSProgressDialog on the event thread; when none is open, it does
	 * nothing.
	 */
	private static void closeProgress() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof DTSProgressDialog) {
					w.dispose();
				}
			}
		});
	}
}
