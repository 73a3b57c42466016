/*
 * Edits and saves the application settings dialog, and runs the address import against the
 * prepared test database. Each test instance copies the configuration keys the tests write into
 * saved, and restore writes them back after each test. The configuration is therefore left as it
 * was found.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.kontrola.adres.CheckAdressAPI;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceElement;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceModel;
import cz.solrero.tools.SPConfigure;

/** J89: the application settings dialog as UpravitNastaveniAplikace opens it, edited and saved. */
public class NastaveniAplikaceDialogTest {

	/**
	 * Only these keys are restored after each test, so any other key a test writes stays changed.
	 */
	private static final String[] KEYS = { NastaveniAplikaceModel.WEIGHT_UNIT, "delete.log", "database.connection.check" };
	private final String[] saved = new String[KEYS.length];
	{
		// JUnit makes a new instance for each test, so this block captures the values again just
		// before every test.
		for (int i = 0; i < KEYS.length; i++) {
			saved[i] = SPConfigure.getConfig().get(KEYS[i]);
		}
	}

	@BeforeClass
	public static void factory() {
		TestDatabase.prepare(); // its own copy of the configuration: the dialog saves every tab's keys
		TestConfig.keep("emailConfig.properties"); // and the e-mail tab's file, which other test JVMs read
	}

	@After
	public void restore() {
		for (int i = 0; i < KEYS.length; i++) {
			SPConfigure.getConfig().set(KEYS[i], saved[i]);
		}
	}

	@Test
	public void editedGeneralTabIsSavedToTheConfiguration() throws Exception {
		// Starting from 30 lets the field's first text prove that the form loaded its value from
		// the configuration.
		PostmistrConfiguration.setPocetDnuUchovaniLogu("30");
		NastaveniAplikaceElement element = new NastaveniAplikaceElement();
		element.initProperties();
		NastaveniAplikaceDialog dialog = new NastaveniAplikaceDialog(null);
		dialog.setupElement(element);
		dialog.setElement(element);
		dialog.setCallerEnv(new ExecEnv(element));
		TabbedFormExplorerVisual tabs = (TabbedFormExplorerVisual) dialog.getForm();
		tabs.setup(element);

		NastaveniAplikaceForm general = (NastaveniAplikaceForm) tabs.getForm(0);
		JTextField days = ModalDialogs.find(general, JTextField.class).get(0);
		assertEquals("30", days.getText());
		// The surrounding spaces check that the saved value is trimmed: " 12 " must read back as
		// 12.
		days.setText(" 12 ");
		ModalDialogs.find(general, EComboBox.class).get(0).setSelectedItem("kg");

		// No answers are queued; the dialogs shown during save are only recorded, and
		// ModalDialogs.shown counts them afterwards.
		ModalDialogs.answer();
		assertTrue(dialog.save());
		assertEquals(1, ModalDialogs.shown().size()); // restart notice
		// Re-initialised before reading, so the checks see what save stored rather than values
		// held in memory.
		SPConfigure.getConfig().init();
		assertEquals(Integer.valueOf(12), PostmistrConfiguration.getPocetDnuUchovaniLogu());
		assertEquals("kg", SPConfigure.getConfig().get(NastaveniAplikaceModel.WEIGHT_UNIT));
	}

	@Test
	public void addressUpdateFromAMissingFileKeepsTheAddresses() throws Exception {
		// the address check's tables are in the program's database here
		SPConfigure.getConfig().set("database.connection.check", SPConfigure.getConfig().get("database.connection.postmistr"));
		// One known address row whose count is checked after the failed import.
		TestMail.sql("INSERT INTO C101ADRESA (C101_ID, C003_NAZEV) VALUES (1, 'Praha')");
		try {
			// A file that does not exist in the working directory, so the parse must throw before
			// it touches the table.
			CheckAdressAPI.parseFileWithAdresses(new File("adresy-chybi.xml").getAbsolutePath());
			fail("a missing file is imported");
		} catch (FileNotFoundException e) {
		}
		// The row is still there, so the failed import did not clear the existing addresses first.
		assertEquals(1, ((Number) DBUtil.select("COUNT(*)", "C101ADRESA", "C003_NAZEV = 'Praha'")).intValue());
	}
}
