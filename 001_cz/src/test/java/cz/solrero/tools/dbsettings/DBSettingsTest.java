/*
 * Replays what the start with "/config" does: it shows the database settings dialog and
 * reinitialises the configuration only when the dialog returns 1. A registered answer enters a
 * connection, tries it and presses a button. The tests then check the return code, the result
 * message of the try and the stored connection key.
 */
package cz.solrero.tools.dbsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.tools.SPConfigure;

/** J02: "main /config" shows only the connection settings: a connection is tried, then saved (or the dialog is left). */
public class DBSettingsTest {

	private static final String KEY = "database.connection.postmistr";

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	/** Puts the connection in the dialog, tries it, then presses the button. */
	private static Consumer<JDialog> enter(String connection, String button) {
		return d -> {
			List<JTextField> fields = ModalDialogs.find(d.getContentPane(), JTextField.class);
			fields.get(0).setText(connection);
			ModalDialogs.button(d.getContentPane(), "Vyzkoušet připojení").doClick();
			// The try's result message is expected at index 1 of the shown dialogs, and the tests
			// check it there.
			ModalDialogs.button(d.getContentPane(), button).doClick();
		};
	}

	/** What PostmistrFrame.main does for "/config" (before it exits). */
	private static DBSettings config() {
		DBSettings dlg = new DBSettings();
		dlg.init();
		dlg.setVisible(true);
		// Return code 1 follows a press of "Uložit", and 0 follows "Storno"; the configuration is
		// reloaded only after a save.
		if (dlg.getReturnCode() == 1) {
			SPConfigure.getConfig().init();
		}
		return dlg;
	}

	@Test
	public void testedConnectionIsSaved() {
		String url = SPConfigure.getConfig().get(KEY);
		// The stored URL minus its "jdbc:firebirdsql:" prefix is entered, and this bare form is
		// what the save stores.
		String bare = url.substring("jdbc:firebirdsql:".length());
		ModalDialogs.answer(enter(bare, "Uložit"));
		assertEquals(1, config().getReturnCode());
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(1).contains("Připojení k databázi je v pořádku."));
		assertEquals(bare, SPConfigure.getConfig().get(KEY));
		// The full URL is put back afterwards, so later tests read the connection as before.
		SPConfigure.getConfig().set(KEY, url);
	}

	@Test
	public void failedConnectionIsReportedAndStornoKeepsTheSetting() {
		String url = SPConfigure.getConfig().get(KEY);
		// The path does not exist, so the try fails, and "Storno" must leave the stored key
		// untouched.
		ModalDialogs.answer(enter("localhost:/neni/TAKOVA.FDB", "Storno"));
		assertEquals(0, config().getReturnCode());
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(1).contains("Připojení se nezdařilo"));
		assertEquals(url, SPConfigure.getConfig().get(KEY));
	}
}
