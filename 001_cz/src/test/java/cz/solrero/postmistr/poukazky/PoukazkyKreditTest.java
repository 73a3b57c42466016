/*
 * Writes a fixed-width voucher file with two more lines than the current credit and runs the
 * import through its dialogs. The test then checks that the import stopped with a credit message,
 * used the credit up and stored no voucher past it. Handlers queued with `ModalDialogs.answer`
 * pick the file, set today's date and start the import, and close the progress window when the
 * credit message appears. The test uses up the credit of the database it runs on.
 */
package cz.solrero.postmistr.poukazky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

/** J79: the import from the post's file stops when the demo credit is used up (it uses up this database's credit). */
public class PoukazkyKreditTest {

	private static VydejovePoukazkyElement poukazky;

	@BeforeClass
	public static void program() throws Exception {
		TestDatabase.prepare();
		poukazky = TestMail.open(() -> PostmistrFrame.getFactory().createNewVydejovePoukazkyElement());
	}

	/**
	 * Left-justifies and pads the value to the width. For example, `field("12", 8)` gives "12"
	 * followed by six spaces. A longer value is not cut, and it would shift every later column.
	 */
	private static String field(String value, int width) {
		return String.format("%-" + width + "s", value);
	}

	@Test(timeout = 120000)
	public void importStopsAtTheCreditLimit() throws Exception {
		int kredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
		String prefix = "Kredit J79 " + System.nanoTime() + " ";
		List<String> lines = new ArrayList<String>();
		for (int i = 1; i <= kredit + 2; i++) {
			// Each line is "1", then a five-digit sequence number ("00001"), then padded fields.
			// The payee name holds `prefix + i`, so every voucher can be found by name.
			lines.add("1" + String.format("%05d", i) + field("", 15) + field(prefix + i, 40) + field("Dlouhá", 40) + field("12", 8)
					+ field("Praha", 40) + field("Praha", 40) + "11000" + field("", 60) + " " + field("", 8) + "0000010000");
		}
		File file = File.createTempFile("poukazky", ".txt");
		file.deleteOnExit();
		// The file is written in the CP852 encoding.
		Files.write(file.toPath(), lines, Charset.forName("CP852"));
		// Handlers in order: the file chooser, the import dialog, two dialogs closed without
		// action, and the credit message, whose handler disposes the import's progress window.
		ModalDialogs.answer(ModalDialogs.choose(file), (Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), EDateField.class).get(0).setValue(new Date());
			ModalDialogs.button(d, "Spustit import").doClick();
		}, (Consumer<JDialog>) d -> { }, (Consumer<JDialog>) d -> { // the credit message; the import's window is closed
			for (Window w : Window.getWindows()) {
				if (w instanceof PostmistrProgressMonitor) {
					w.dispose();
				}
			}
		});
		ExecEnv env = TestMail.env(poukazky);
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ImportZeSouboruAction().exec(env));
		// Index 3 of the shown dialogs is the credit message.
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(3).contains("Nedostatečný kredit"));
		// The whole credit was used.
		assertEquals(0, PostmistrAPI.getKorespCounterAPI().getCurrentCredit());
		assertEquals("the first voucher is stored", 1,
				((Number) DBUtil.select("COUNT(*)", "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + prefix + 1 + "'")).intValue());
		// Counts both names past the credit together; both must be missing.
		assertEquals("the vouchers past the credit are not", 0, ((Number) DBUtil.select("COUNT(*)", "R402VYDAJPOUK",
				"R402_PR_A001_NAZEV IN ('" + prefix + (kredit + 1) + "', '" + prefix + (kredit + 2) + "')")).intValue());
	}
}
