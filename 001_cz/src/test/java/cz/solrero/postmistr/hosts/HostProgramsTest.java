package cz.solrero.postmistr.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.actions.NastavitZPosty2002Actions;
import cz.solrero.postmistr.actions.ProtokolovaniActions;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.tools.SPConfigure;

/**
 * The jobs that start Windows programs, run against their stand-ins in stubs/bin (first on
 * the tests' PATH; they record each call in /tmp/postmistr-stubs.log): help (J114), the log folder
 * (J111) and the import of settings from Pošta 2002 (J115).
 */
public class HostProgramsTest {

	/**
	 * STUBS_LOG overrides the log path; the default is the one named in the class comment.
	 */
	private static final File LOG = new File(System.getenv().getOrDefault("STUBS_LOG", "/tmp/postmistr-stubs.log"));
	/** The program looks for the export tool in its working directory. */
	private static final File EXPORT_TOOL = new File("PripravaExportu.exe");

	@BeforeClass
	public static void setUp() throws Exception {
		TestMail.program();
		TestConfig.lock(EXPORT_TOOL.getName()); // PostmistrStartTest links it too
		// An existing file or link is kept, but tearDown deletes EXPORT_TOOL either way.
		if (!EXPORT_TOOL.exists()) {
			Files.createSymbolicLink(EXPORT_TOOL.toPath(), new File("stubs/bin/PripravaExportu.exe").getAbsoluteFile().toPath());
		}
	}

	@AfterClass
	public static void tearDown() {
		EXPORT_TOOL.delete();
	}

	/**
	 * Positions are byte offsets; taking one before an action keeps earlier calls in the log from
	 * matching.
	 */
	private static long logEnd() {
		return LOG.length();
	}

	/** Waits up to 30 s for a line with the text recorded after the given position of the stand-ins' log. */
	private static boolean logged(long from, String text) throws Exception {
		// 300 tries of 100 ms each give the 30 s.
		for (int i = 0; i < 300; i++) {
			if (LOG.exists() && LOG.length() > from) {
				try (RandomAccessFile f = new RandomAccessFile(LOG, "r")) {
					// The whole tail after from is reread on each try, so a line still being
					// written matches on a later try. The int cast covers tails under 2 GB.
					byte[] b = new byte[(int) (f.length() - from)];
					f.seek(from);
					f.readFully(b);
					if (new String(b, StandardCharsets.UTF_8).contains(text)) {
						return true;
					}
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void helpOfTheIncomingListOpensItsSection() throws Exception {
		long from = logEnd();
		new DosleZasilkyActions.NapovedaDoslaPosta().exec(new ExecEnv(new DosleZasilkyElement()));
		assertTrue(logged(from, "hh napoveda.chm::/html/hs31.htm"));
	}

	@Test
	public void logFolderIsShownInTheFileManager() throws Exception {
		File dir = Files.createTempDirectory("logy").toFile();
		SPConfigure.getConfig().set("logFile.dir", dir.getPath());
		long from = logEnd();
		ModalDialogs.answer();
		new ProtokolovaniActions.ZobrazitSlozkuSprotokolu().exec(new ExecEnv());
		assertTrue(logged(from, "Explorer.exe " + dir.getAbsolutePath()));
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().isEmpty());
	}

	/** Opens the import dialog, types the folder and presses the accounts button, which it returns. */
	private static AbstractButton importAccounts(File folder) throws Exception {
		// An array, so that the lambda can hand back the button it pressed.
		AbstractButton[] pressed = new AbstractButton[1];
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			ModalDialogs.find(d, JTextField.class).get(0).setText(folder.getAbsolutePath());
			for (AbstractButton b : ModalDialogs.find(d, AbstractButton.class)) {
				// Matched by part of the label; every matching button is clicked, and the last one
				// is returned.
				if (b.getText() != null && b.getText().contains("účt")) {
					b.doClick();
					pressed[0] = b;
				}
			}
			// Closing the dialog lets the modal exec return.
			d.dispose();
		});
		// The exec runs off this thread because the dialog is modal; result waits for it.
		CompletableFuture<Object> job = ModalDialogs.start(() -> {
			new NastavitZPosty2002Actions.NastavitZPosty2002Exec().exec(new ExecEnv());
			return null;
		});
		ModalDialogs.result(job);
		return pressed[0];
	}

	@Test
	public void accountsAreImportedOnlyFromAFolderWithPosta2002Data() throws Exception {
		File empty = Files.createTempDirectory("posta2002").toFile();
		long from = logEnd();
		// With an empty folder the tool is still run and the button stays enabled, and the message
		// says the folder has no Pošta 2002 data.
		assertTrue(importAccounts(empty).isEnabled());
		assertTrue(logged(from, "PripravaExportu.exe " + empty.getAbsolutePath() + " Ucty.db"));
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().toString().contains("neobsahuje data z Pošty 2002"));

		// nanoTime makes the name new on each run, so the count of exactly 1 is not disturbed by
		// rows left over from earlier runs.
		String nazev = "Ucet J115 " + System.nanoTime();
		File data = Files.createTempDirectory("posta2002").toFile();
		Files.write(new File(data, "UCTY.DB").toPath(), ("1;" + nazev + ";123456789/0100;;\n").getBytes(StandardCharsets.UTF_8));
		from = logEnd();
		AbstractButton imported = importAccounts(data);
		for (int i = 0; i < 300 && imported.isEnabled(); i++) { // the import ends on its own thread and locks the button
			Thread.sleep(100);
		}
		assertFalse(imported.isEnabled());
		assertTrue(logged(from, "PripravaExportu.exe " + data.getAbsolutePath() + " Ucty.db"));
		// nazev holds only letters, digits and spaces, so it can stand in quotes inside the
		// condition.
		assertEquals(1, ((Number) DBUtil.select("COUNT(*)", "R451POUACCOUNT", "R451_NAME = '" + nazev + "'")).intValue());
		// Removes the imported row so reruns start without it.
		TestMail.sql("DELETE FROM R451POUACCOUNT WHERE R451_NAME = ?", nazev);
	}
}
