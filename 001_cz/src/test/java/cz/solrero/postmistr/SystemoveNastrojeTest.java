/*
 * Drives the settings tree's system tools the way the main window does, against a local HTTP
 * gateway started once for the class. The class setup points the temp directory at a fresh folder
 * and writes a log file and gateway files there. It then starts the gateway on a free port, routes
 * the helpdesk, address download and resource downloader settings to it, and builds the settings
 * element that every test searches. The helpers child, open and run find an element, show it, and
 * execute one of its panel actions. The helpers openTable and row run the direct database editor
 * through the dialog answers queued in ModalDialogs. The class teardown clears each setting it
 * set, stops the gateway and deletes the temp tree.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.firebirdsql.management.FBBackupManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.actions.ProtokolovaniActions;
import cz.solrero.postmistr.actions.RowActions;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizaceDatabazeAdresAPI;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizaceDatabazeDialog;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizeDatabazeAdresElement;
import cz.solrero.postmistr.nastaveni.database.DatabaseBackupActions;
import cz.solrero.postmistr.nastaveni.database.DatabaseBackupElement;
import cz.solrero.postmistr.resourcedownloader.ResourceDownloader;
import cz.solrero.postmistr.showdb.DatabaseElement;
import cz.solrero.postmistr.showdb.RowElement;
import cz.solrero.postmistr.showdb.TableModel;
import cz.solrero.postmistr.ui.showdb.DatabaseViewMode;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.TextFileViewer;
import stubs.gateway.GatewayStub;

/**
 * J107, J111, J112, J113, J118: the system tools of the settings tree as a developer installation shows them
 * (develop.version), the log upload, the address-DB download and the PSČ update against the vendor gateway's
 * stand-in.
 */
public class SystemoveNastrojeTest {

	/**
	 * The two postcode lists in the working checkout. The tests read these files, compare them and
	 * write back the saved bytes, so the checkout ends as it began.
	 */
	private static final File[] PSC = { new File("data/checkpsc_cz.csv"), new File("data/checkpsc_sk.csv") };
	/**
	 * Static state filled in program() and shared by all tests. The tests add and delete their own
	 * data, so they can run in any order.
	 */
	private static File tmp;
	private static File logs;
	private static File gatewayData;
	private static HttpServer gateway;
	private static String base;
	private static NastaveniElement nastaveni;

	/**
	 * Runs once before the tests. The temp directory must be redirected before anything reads
	 * java.io.tmpdir, and develop.version must be set before the settings element is built at the
	 * end.
	 */
	@BeforeClass
	public static void program() throws Exception {
		// the downloaded address DB goes to the temp folder under a fixed name: this JVM gets its own
		tmp = Files.createTempDirectory("systemove").toFile();
		// The address database download is expected at new File(tmp, "checkOP.fdb"), so this
		// property decides where that file lands.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		TestDatabase.prepare();
		logs = new File(tmp, "log");
		logs.mkdirs();
		// The file name holds the time that logIsShownAndSentToTheHelpdesk expects as the viewer's
		// title. The text holds the line that test looks for.
		Files.write(new File(logs, "postmistr20261201_080000_1.txt").toPath(), "Start aplikace\nChyba tisku".getBytes(StandardCharsets.UTF_8));
		gatewayData = new File(tmp, "gateway");
		gatewayData.mkdirs();
		Files.write(new File(gatewayData, "checkOP.fdb").toPath(), "nova databaze adres".getBytes(StandardCharsets.UTF_8));
		for (File f : PSC) { // the lists the checkout has, so the files stay as they are
			// The content is decoded as Cp1250 and encoded again as UTF-8, so the gateway serves
			// the same text as the checkout in another encoding.
			// resourceUpdateDownloadsThePostCodeLists then checks that the files on disk are
			// byte-for-byte as before.
			Files.write(new File(gatewayData, f.getName()).toPath(),
					new String(Files.readAllBytes(f.toPath()), Charset.forName("Cp1250")).getBytes(StandardCharsets.UTF_8));
		}
		// Port 0 lets the system choose a free port. base is built from the port actually bound.
		gateway = GatewayStub.start(0, gatewayData);
		base = "http://localhost:" + gateway.getAddress().getPort() + "/";
		SPConfigure config = SPConfigure.getConfig();
		// Each URL below points at a path on the local gateway. tearDown sets every one of these
		// keys back to null.
		config.set("logFile.dir", logs.getPath());
		config.set("helpdesk.url", base + "helpdesk/report.php");
		config.set("kontrolaAdres.download.url", base + "kontrolaAdres/CheckOP.zip");
		config.set("resource.downloader.url", base + "resources/");
		config.setBoolean("develop.version", true);
		ModalDialogs.answer();
		// the start readies the data boxes' store before it builds the tree (its settings node shows the store's path)
		cz.solrero.postmistr.databox.DataBoxServiceAPI.getInstance().initDataBoxService();
		// Built only after the configuration above is in place. child() searches the direct
		// elements of this one instance.
		nastaveni = (NastaveniElement) PostmistrFrame.getInstance().createNastaveniElement();
	}

	/**
	 * Also nulls resource.downloader.version, which the resource update test writes into the
	 * configuration.
	 */
	@AfterClass
	public static void tearDown() throws Exception {
		for (String key : new String[] { "logFile.dir", "helpdesk.url", "kontrolaAdres.download.url", "resource.downloader.url",
				"resource.downloader.version", "develop.version" }) {
			SPConfigure.getConfig().set(key, null);
		}
		gateway.stop(0);
		new File("CheckOP.zip").delete(); // opened in the working directory by the download
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(tmp.toPath())) {
			// Deepest paths come first in reverse order, so each directory is already empty when
			// File.delete reaches it. File.delete does not remove a directory that still has
			// content.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	/**
	 * Returns the first direct element of the settings tree that is an instance of the type. It
	 * does not search deeper, and it fails the test with an AssertionError if no element matches.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Element> T child(Class<T> type) {
		for (Object o : nastaveni.getElements()) {
			if (type.isInstance(o)) {
				return (T) o;
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not in the settings tree");
	}

	/** Opens the element as its entry in the settings tree does. */
	private static void open(Element el) throws Exception {
		// invokeAndWait returns only after the frame has handled the selection on the Swing
		// thread, so the element panel is shown when the caller continues.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(el));
	}

	/** Runs the shown element's action as the main window's action panel offers and runs it (PostmistrMainLeftPanelViewMode). */
	private static void run(Class<? extends UIAction> type) throws Exception {
		// The action is looked up with the action panel filter, so the test fails here when the
		// panel would not offer it. It then runs with an environment that carries the window, the
		// shown element and its panel.
		PostmistrFrame frame = PostmistrFrame.getInstance();
		UIAction action = frame.getElementPanel().getElement()
				.getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL))).getActionByClass(type);
		assertNotNull(type.getSimpleName() + " is not offered", action);
		ExecEnv env = new ExecEnv(frame.getWindowName(), frame.getWindowClass(), "leftActionPanel");
		env.setRef(frame.getElementPanel().getElement());
		env.setControl(frame.getElementPanel());
		SwingUtilities.invokeAndWait(() -> action.exec(env));
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 seconds. It returns the condition's last value, so
	 * a condition that becomes true during the final sleep still passes.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Returns the first row whose column value equals the given value, or -1. ensureInitialized
	 * must run before getSize, and value must be non-null and of the column's own type, because
	 * equals compares it directly.
	 */
	private static int indexOf(ElementEnumeration en, String column, Object value) {
		en.ensureInitialized();
		for (int i = 0; i < en.getSize(); i++) {
			if (value.equals(((cz.solrero.explorer.PropertyElement) en.getElementAt(i)).get(column))) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the direct DB editor (its warning answered) on the table, with the row of the id selected when given. */
	private static ElementPanel openTable(String name, Integer id) throws Exception {
		ModalDialogs.answer(); // the warning on entering the editor
		open(child(DatabaseElement.class));
		// The first dialog shown after opening the editor must be its warning about direct
		// database editing.
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(0).contains("přímé editace databáze"));
		DatabaseViewMode view = (DatabaseViewMode) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
		// The view holds two element panels: the first lists the tables and the second the rows of
		// the selected table.
		ElementPanel tables = ModalDialogs.find(view, ElementPanel.class).get(0);
		ElementPanel rows = ModalDialogs.find(view, ElementPanel.class).get(1);
		int table = indexOf(tables.getCurrentChildren(), TableModel.KEY_NAZEV, name);
		SwingUtilities.invokeAndWait(() -> tables.setSelection(new int[] { table }));
		// Waits until the table is selected and its rows have loaded, and, when an id is given,
		// until that row is present. The id column comes from the table name's first four
		// characters; for example, "A903BANKA" gives "A903" + "_ID" = "A903_ID".
		assertTrue(waitFor(() -> view.getSelectedTableElement() != null && rows.getCurrentChildren() != null
				&& (id == null || indexOf(rows.getCurrentChildren(), name.substring(0, 4) + "_ID", id) >= 0)));
		if (id != null) {
			int row = indexOf(rows.getCurrentChildren(), name.substring(0, 4) + "_ID", id);
			SwingUtilities.invokeAndWait(() -> rows.setSelection(new int[] { row }));
		}
		return rows;
	}

	/** Fills the row dialog with the values and saves it. */
	private static java.util.function.Consumer<JDialog> row(Object... values) {
		// values alternate column name and value, for example ("A903_NAZEV", "Banka po uprave")
		// sets one column. An odd count would fail when reading values[i + 1].
		return d -> {
			ElementPanel form = ModalDialogs.find(d.getContentPane(), ElementPanel.class).get(0);
			for (int i = 0; i < values.length; i += 2) {
				((RowElement) form.getElement()).set((String) values[i], values[i + 1]);
			}
			ModalDialogs.button(d.getContentPane(), "Uložit").doClick();
		};
	}

	@Test
	public void directEditorSavesTheEditedRow() throws Exception { // J107
		// Insert or update keyed on A903_ID, so a rerun finds the row in the same starting state.
		DBUtil.insertOrUpdate("A903BANKA", new String[] { "A903_BANIS", "A903_NAZEV" },
				new Object[] { "9107", "Banka pred upravou" }, "A903_ID", 9107, true);
		openTable("A903BANKA", 9107);
		// Queues the form filler for the row dialog that the edit action opens.
		ModalDialogs.answer(row("A903_NAZEV", "Banka po uprave"));
		run(RowActions.EditAction.class);
		assertEquals("Banka po uprave", DBUtil.select("A903_NAZEV", "A903BANKA", "A903_ID = 9107"));
	}

	@Test
	public void directEditorAddsAndRemovesARow() throws Exception { // J107
		openTable("A903BANKA", null);
		ModalDialogs.answer(row("A903_ID", 9108, "A903_BANIS", "9108", "A903_NAZEV", "Nova banka"));
		run(RowActions.AddAction.class);
		assertEquals("Nova banka", DBUtil.select("A903_NAZEV", "A903BANKA", "A903_ID = 9108"));

		openTable("A903BANKA", 9108);
		// "Ano" confirms the removal question.
		ModalDialogs.answer("Ano");
		run(RowActions.RemoveAction.class);
		assertEquals(0, ((Number) DBUtil.select("count(*)", "A903BANKA", "A903_ID = 9108")).intValue());
	}

	@Test
	public void logIsShownAndSentToTheHelpdesk() throws Exception { // J111
		open(child(ProtokolovaniElement.class));
		run(ProtokolovaniActions.ZobrazitProtokol.class);
		TextFileViewer viewer = ModalDialogs.await(TextFileViewer.class);
		assertEquals("01. 12. 2026  08:00:00", viewer.getTitle());
		assertTrue(ModalDialogs.find(viewer.getContentPane(), JTextArea.class).get(0).getText().contains("Chyba tisku"));
		SwingUtilities.invokeAndWait(viewer::dispose);

		run(ProtokolovaniActions.OdeslatProtokol.class);
		ProtokolovaniSender sender = ModalDialogs.await(ProtokolovaniSender.class);
		assertEquals("postmistr20261201_080000_1.txt", sender.getFileName());
		AbstractButton odeslat = ModalDialogs.button(sender.getContentPane(), "Odeslat");
		SwingUtilities.invokeAndWait(odeslat::doClick);
		// the send button goes once the helpdesk has accepted the report (endup(0))
		assertTrue(waitFor(() -> !odeslat.isVisible()));
		SwingUtilities.invokeAndWait(sender::dispose);
	}

	@Test
	public void backupWritesARestorableFileIntoTheGivenFolder() throws Exception { // J112
		File folder = new File("db", "zaloha" + System.nanoTime()).getAbsoluteFile(); // the Firebird server writes there
		folder.mkdir();
		// Writable by every user, not only its owner, since the Firebird server process writes the
		// backup into it.
		folder.setWritable(true, false);
		try {
			open(child(DatabaseBackupElement.class));
			ModalDialogs.answer();
			// Types the folder path into the folder prompt and confirms it with OK.
			ModalDialogs.type(folder.getPath(), "OK");
			run(DatabaseBackupActions.BackupDatabaseAction.class);
			// Exactly two dialogs are expected: the folder prompt, then the message naming the
			// written backup file.
			assertEquals(ModalDialogs.shown().toString(), 2, ModalDialogs.shown().size());
			assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(0).contains("Zadejte složku pro zálohu databáze"));
			File[] backups = folder.listFiles();
			assertEquals(1, backups.length);
			assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(1).contains(backups[0].getPath()));
			// Restoring with Jaybird's backup manager into a new database file shows that the
			// written file is a usable backup.
			FBBackupManager restore = new FBBackupManager();
			restore.setServerName("localhost");
			restore.setUser(SPConfigure.getConfig().get("database.user.postmistr"));
			restore.setPassword(SPConfigure.getConfig().get("database.password.postmistr"));
			restore.setBackupPath(backups[0].getPath());
			restore.setDatabase(new File(folder, "OBNOVENA.FDB").getPath());
			restore.restoreDatabase();
			assertTrue(new File(folder, "OBNOVENA.FDB").length() > 0);
		} finally {
			// Runs even when an assertion fails, so the backup and the restored database do not
			// stay in the working tree.
			for (File f : folder.listFiles()) {
				f.delete();
			}
			folder.delete();
		}
	}

	@Test
	public void addressDatabaseIsDownloadedAndUnpackedForTheNextStart() throws Exception { // J113
		// Under tmp because program() redirected java.io.tmpdir.
		File downloaded = new File(tmp, "checkOP.fdb");
		open(child(NastaveniAktualizeDatabazeAdresElement.class));
		NastaveniAktualizaceDatabazeDialog dialog = ModalDialogs.await(NastaveniAktualizaceDatabazeDialog.class);
		AbstractButton aktualizovat = ModalDialogs.button(dialog.getContentPane(), "Aktualizovat databázi s adresama");
		SwingUtilities.invokeAndWait(aktualizovat::doClick);
		// The button is enabled again once the update has finished, and the unpacked file must
		// exist by then.
		assertTrue(waitFor(() -> aktualizovat.isEnabled() && downloaded.exists()));
		assertArrayEquals(Files.readAllBytes(new File(gatewayData, "checkOP.fdb").toPath()), Files.readAllBytes(downloaded.toPath()));
		// After unpacking, the downloaded archive must not remain in the temp folder.
		assertFalse(new File(tmp, "checkOP.zip").exists());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	public void addressDatabaseThatCannotBeDownloadedIsNotReportedAsDone() throws Exception { // J113
		// Points the download at a file name that program() never wrote to the gateway folder.
		SPConfigure.getConfig().set("kontrolaAdres.download.url", base + "kontrolaAdres/chybi.zip");
		try {
			open(child(NastaveniAktualizeDatabazeAdresElement.class));
			NastaveniAktualizaceDatabazeDialog dialog = ModalDialogs.await(NastaveniAktualizaceDatabazeDialog.class);
			AbstractButton aktualizovat = ModalDialogs.button(dialog.getContentPane(), "Aktualizovat databázi s adresama");
			SwingUtilities.invokeAndWait(aktualizovat::doClick);
			assertTrue(waitFor(aktualizovat::isEnabled));
			String stav = ModalDialogs.find(dialog.getContentPane(), JTextPane.class).get(0).getText();
			SwingUtilities.invokeAndWait(dialog::dispose);
			// The status text must not tell the user to restart, as it would after a successful
			// update.
			assertFalse(stav, stav.contains("restartovat"));
		} finally {
			SPConfigure.getConfig().set("kontrolaAdres.download.url", base + "kontrolaAdres/CheckOP.zip");
			new File("chybi.zip").delete(); // opened in the working directory by the download
		}
	}

	@Test
	public void addressDatabaseCutShortIsNotKeptForTheNextStart() throws Exception { // J113
		// Builds a valid zip of 20000 short lines in memory, then writes only its first half. For
		// an archive of N bytes the first N / 2 bytes remain, so the entry's end and the archive's
		// closing records are missing.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("checkOP.fdb"));
			for (int i = 0; i < 20000; i++) {
				out.write(("adresa " + i + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		Files.write(new File(tmp, "checkOP.zip").toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
		// Removed first, so the assertion below can only be satisfied by what this unzip leaves
		// behind.
		new File(tmp, "checkOP.fdb").delete();
		NastaveniAktualizaceDatabazeAdresAPI.unzipNewDatabase();
		new File(tmp, "checkOP.zip").delete();
		assertFalse(new File(tmp, "checkOP.fdb").exists());
	}

	@Test
	public void postCodeListCutShortLeavesTheListAsItWas() throws Exception { // J118
		byte[] saved = Files.readAllBytes(PSC[0].toPath());
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(PSC[0].getName()));
			out.write(saved);
		}
		File cut = new File(tmp, "psc.zip");
		// Only the first half of the archive is written, as in the address database test.
		Files.write(cut.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
		try {
			new ResourceDownloader().unZipIt(cut.toPath());
		} catch (java.io.IOException e) { // the archive's end is missing
		}
		// Read before the saved bytes go back, so the assertion checks what the unzip left behind.
		byte[] now = Files.readAllBytes(PSC[0].toPath());
		Files.write(PSC[0].toPath(), saved);
		// Removes a ".tmp" sibling of the list if one exists.
		new File(PSC[0].getPath() + ".tmp").delete();
		// Compared after the restore above, so a failing assertion still leaves the checkout file
		// unchanged.
		assertArrayEquals(saved, now);
	}

	@Test
	public void resourceUpdateDownloadsThePostCodeLists() throws Exception { // J118
		byte[][] saved = { Files.readAllBytes(PSC[0].toPath()), Files.readAllBytes(PSC[1].toPath()) };
		for (File f : PSC) {
			// A fixed old timestamp, so the check below can tell that the update rewrote each
			// file.
			f.setLastModified(946684800000L);
		}
		// Runs the downloader's entry point without arguments. The assertions below expect it to
		// store the server's version in the configuration.
		ResourceDownloader.main(new String[0]);
		String version;
		// Reads the version straight from the gateway, so the expected value is whatever the
		// server reports.
		try (InputStream in = new URL(base + "resources/version.php").openStream()) {
			version = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertEquals(version, SPConfigure.getConfig().get("resource.downloader.version"));
		for (int i = 0; i < PSC.length; i++) {
			assertTrue(PSC[i].lastModified() > 946684800000L);
			assertArrayEquals(saved[i], Files.readAllBytes(PSC[i].toPath()));
		}
		assertNotNull(cz.solrero.postmistr.zipmanager.ZipCodeManager.getInstance().getCity("11000"));
	}
}
