/*
 * Runs the program's real start once through PostmistrFrame.main, against a prepared test database
 * and a local HTTP server, then checks what start-up did in separate tests. start() first seeds
 * every condition the start-up reacts to: files, configuration flags, database rows and an import
 * template. It also launches a background script for the first-run wizard and queues the licence
 * answer. It then calls main and returns only after the mail imported at start exists. The tests
 * read that shared state or drive the open main window, and stop() disposes the window and deletes
 * the files.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.debug.Debugger;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.databox.IncomingMessagesElement;
import cz.solrero.postmistr.databox.OutgoingMessagesElement;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.dts.DTSImportZasilkyTarget;
import cz.solrero.postmistr.firstrun.PostmistrFirstRunFrame;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsElement;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventDialog;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizaceDatabazeAdresAPI;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.search.PostmistrSimpleSearchForm;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.mainwindow.NewsPanel;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.configuration.SharedConfigurationManager;
import cz.solrero.ui.ActionLabel;
import stubs.gateway.GatewayStub;

/**
 * J01-J22: the program's real start (PostmistrFrame.main) on the test database, with the vendor gateway's
 * stand-in for news, delivery zones and the address-DB version, then the main window's tree, views and tools.
 */
public class PostmistrStartTest {

	/**
	 * The nanoTime suffix keeps these names unique per run, so rows left in the database by
	 * earlier runs cannot change the exact row counts the tests assert.
	 */
	private static final String PODAVATEL = "Podatel " + System.nanoTime();
	private static final String IMPORTOVANA = "Import pri startu " + System.nanoTime();
	private static final String DUPLICITNI = "Duplicitni stav " + System.nanoTime();
	/** The program looks for the export tool in its working directory. */
	private static final File EXPORT_TOOL = new File("PripravaExportu.exe");
	/**
	 * A log file placed where start-up housekeeping looks; startClearsOld... waits for it to
	 * disappear.
	 */
	private static final File OLD_LOG = new File("log", "postmistr20000101_000000_1.txt");
	/**
	 * Both files are created in start() and must no longer exist once the program has started.
	 */
	private static final File[] IN_TIME = { new File("Xml/zasilky_inTime_cz.xml"), new File("Xml/zasilky_inTime_sk.xml") };
	/**
	 * The installed file holds "stara" and the pending one holds "nova", so the test can tell
	 * whether the swap happened by reading ADDRESS_DB's content.
	 */
	private static final File ADDRESS_DB = new File("db/checkOP.fdb");
	private static final File NEW_ADDRESS_DB = new File(NastaveniAktualizaceDatabazeAdresAPI.tempDir + "checkOP.fdb");
	/**
	 * Static because start() runs once for the whole class; every test shares this server, its
	 * folder and the wizard result.
	 */
	private static HttpServer gateway;
	private static File gatewayData;
	/**
	 * Completes with the bank text read after each quick import, in the order of the exports.
	 */
	private static CompletableFuture<Object> wizard;

	@BeforeClass
	public static void start() throws Exception {
		TestConfig.lock("zv_doruc_pasmo.csv");
		// Runs before any row is inserted below with TestMail.
		TestDatabase.prepare();
		SPConfigure config = SPConfigure.getConfig();
		// The served folder gives news.txt to the news check, the zone CSV to the postcode lookup,
		// and checkOP.fdb, whose modification date the version check compares against.
		gatewayData = Files.createTempDirectory("gateway").toFile();
		Files.write(new File(gatewayData, "news.txt").toPath(), Arrays.asList("Zprava ze startu."), StandardCharsets.UTF_8);
		Files.copy(new File("zv_doruc_pasmo.csv").toPath(), new File(gatewayData, "zv_doruc_pasmo.csv").toPath());
		Files.write(new File(gatewayData, "checkOP.fdb").toPath(), "adresy".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system choose a free port; the real one is read back on the next line to
		// build the URLs.
		gateway = GatewayStub.start(0, gatewayData);
		String base = "http://localhost:" + gateway.getAddress().getPort() + "/";
		// These three keys send the program's news, delivery-zone and address-database-version
		// requests to the local server instead of their configured addresses.
		config.set("news.base.url", base + "news/new/");
		config.set("dorucovacipasma.url", base + "dorucovaci_pasma/");
		config.set("kontrolaAdres.verze.url", base + "kontrolaAdres/verze.xml");

		// J06 housekeeping, J07 a downloaded address DB waiting to be swapped in
		OLD_LOG.getParentFile().mkdirs();
		Files.write(OLD_LOG.toPath(), "stary log".getBytes(StandardCharsets.UTF_8));
		// Gives the file a fixed modification time so that age-based cleanup at start applies to
		// it.
		OLD_LOG.setLastModified(946684800000L);
		IN_TIME[0].getParentFile().mkdirs();
		for (File f : IN_TIME) {
			Files.write(f.toPath(), "<zasilky/>".getBytes(StandardCharsets.UTF_8));
		}
		// Written before main so start-up finds both files; the test then expects ADDRESS_DB to
		// hold "nova" and NEW_ADDRESS_DB to be gone.
		Files.write(ADDRESS_DB.toPath(), "stara".getBytes(StandardCharsets.UTF_8));
		Files.write(NEW_ADDRESS_DB.toPath(), "nova".getBytes(StandardCharsets.UTF_8));
		// J09 the old per-centre discount level (4 = level 2, abolished) becomes a discount card
		config.setBoolean("PostmistrFrame.convertDiscountCardSettings", true);
		// Centre 0 gets the old setting; afterwards the test expects exactly one card on that
		// centre and this key removed.
		SharedConfigurationManager.getConfig().set(0, new String[] { "urovenSlevy" }, "4");
		// J09 two outgoing-mail states of one name (ids 901 < 902), a mail in each, and the repair flag set
		for (int id : new int[] { 901, 902 }) {
			// Two editable states of type 0 share the name DUPLICITNI, and each gets its own mail
			// through P000_P137_ID; after the repair flag is processed both mails must still point
			// at a state of that name.
			TestMail.sql("INSERT INTO P137STAVYZASILEK (P137_ID, P137_STAVZASILKY, P137_TYPE, P137_ISEDITABLE) VALUES (?, ?, 0, 'A')", id, DUPLICITNI);
			Object mail = TestMail.insert("P000_AD_A001_NAZEV", DUPLICITNI).get("P000_ID");
			TestMail.sql("UPDATE P000KORESP SET P000_P137_ID = ? WHERE P000_ID = ?", id, mail);
		}
		// With this flag set, start-up processes the two same-named states inserted above.
		config.setBoolean("postmistrFrame.setNewState", true);
		// J17 import at start with the template chosen in the outgoing-mail settings
		File mails = File.createTempFile("import", ".txt");
		mails.deleteOnExit();
		Files.write(mails.toPath(), Arrays.asList("P000_AD_A001_NAZEV;P000_AD_A001_OBEC;P000_AD_A001_PSC",
				IMPORTOVANA + ";Praha;11000"), StandardCharsets.UTF_8);
		DTSSettings template = new DTSSettings("import");
		template.setDisplayName("Import pri startu");
		template.setTarget(new DTSImportZasilkyTarget());
		template.setSource(new TxtSource());
		template.getSourceSettings().put(TxtSource.KEY_FILE, mails.getPath());
		template.getSourceSettings().put(TxtSource.KEY_CHARSET, "UTF-8");
		template.getSourceSettings().put(TxtSource.KEY_HEADING, Boolean.TRUE);
		// The template is found by its display name: "Import pri startu" set at 415 must match the
		// name chosen on the next line.
		new DTSSettingsProvider(DTSImportZasilkyTarget.KEY_ZASILKY_TEMPLATES, new DTSImportZasilkyTarget()).save(template);
		NastaveniOdchoziElement.getInstance().setImportTemplateName("Import pri startu");
		config.setBoolean("NastaveniOdchoziElement.importovatPriStartu", true);
		// J10 the first-run wizard: the quick import of PostOffice data (bank code 9999, not listed, then 0800; the
		// export tool's stand-in gives the rows of VLASTNIK.DB), the sender's name, then "Hotovo"
		config.setBoolean("showFirstRunDialog", true);
		// The link is created only when no file of that name exists; stop() deletes EXPORT_TOOL
		// either way.
		TestConfig.lock(EXPORT_TOOL.getName());
		if (!EXPORT_TOOL.exists()) {
			Files.createSymbolicLink(EXPORT_TOOL.toPath(), new File("stubs/bin/PripravaExportu.exe").getAbsoluteFile().toPath());
		}
		// The order matters: 9999 is imported first and 0800 second, which fixes the order of the
		// two values in the wizard's result list.
		File[] exports = { postOffice("9999"), postOffice("0800") };
		// Started before main so the script is already waiting in await when the wizard frame
		// opens during start-up; it works through the frame from this separate task.
		wizard = ModalDialogs.start(() -> {
			PostmistrFirstRunFrame frame = ModalDialogs.await(PostmistrFirstRunFrame.class);
			AbstractButton quickImport = ModalDialogs.button(frame.getContentPane(), "Import dat z PostOffice");
			List<Object> imports = new ArrayList<Object>(); // the bank shown after each import
			for (File export : exports) {
				// The handler is registered before each click so that it handles the import dialog
				// that click opens: it enters the export folder, imports, records the bank code
				// field, and closes the dialog.
				ModalDialogs.add(ImportNastaveniZPostOffice.class, d -> {
					ModalDialogs.find(d, JTextField.class).get(0).setText(export.getPath());
					d.importUdajuP2002Button.doClick();
					imports.add(frame.getBankElementForm().bankCodeF.getText());
					d.dispose();
				});
				// invokeAndWait returns only after the click's work on the event thread ends, so
				// the next export's handler is registered after this import has finished.
				SwingUtilities.invokeAndWait(quickImport::doClick);
			}
			// Page 1 holds the contact fields; the sender name and postcode are filled and
			// "Hotovo" pressed in one event-thread task, so nothing runs between them.
			SwingUtilities.invokeAndWait(() -> {
				frame.setSelectedIndex(1);
				frame.getKontaktyElementForm().nazevProTiskTF.setText(PODAVATEL);
				frame.getKontaktyElementForm().pscTF.setText("11000");
				ModalDialogs.button(frame.getContentPane(), "Hotovo").doClick();
			});
			// This list becomes the future's value, which firstRunWizardStoresTheSender reads
			// through ModalDialogs.result.
			return imports;
		});

		// Queued before main because the licence dialog appears during start-up, and main would
		// otherwise wait on it.
		ModalDialogs.answer(); // the licence dialog: its single (default) button "Pokračovat bez aktivačního kódu"
		PostmistrFrame.main(new String[0]);
		// Holds start() until the start-up import has written its row, so the tests see a finished
		// start; if the row never appears, waitFor gives up after about ten seconds without
		// failing here.
		waitFor(() -> table("P000KORESP", "P000_AD_A001_NAZEV = '" + IMPORTOVANA + "'").getRowCount() == 1);
	}

	/** A folder with the owner's data (VLASTNIK.DB) as PostOffice exports them, with the given bank code. */
	private static File postOffice(String bankCode) throws Exception {
		// One line of 50 semicolon-separated fields, each an empty quoted string, except field 2
		// (street), 3 (postcode), 4 (town) and 6 (the bank code).
		String[] row = new String[50];
		Arrays.fill(row, "\"\"");
		row[2] = "\"Dlouhá 12\"";
		row[3] = "\"11000\"";
		row[4] = "\"Praha\"";
		row[6] = "\"" + bankCode + "\"";
		File dir = Files.createTempDirectory("postoffice").toFile();
		Files.write(new File(dir, "VLASTNIK.DB").toPath(), Arrays.asList(String.join(";", row)), StandardCharsets.UTF_8);
		return dir;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Removes the link or file created for the run, then closes the window before stopping the
		// server that the program was using.
		EXPORT_TOOL.delete();
		PostmistrFrame.getInstance().dispose();
		gateway.stop(0);
		for (File f : gatewayData.listFiles()) {
			f.delete();
		}
		gatewayData.delete();
		ADDRESS_DB.delete();
		NEW_ADDRESS_DB.delete();
		IN_TIME[0].getParentFile().delete();
	}

	/**
	 * The tree's first child is the main action group; the indexes the tests use (0 for ROOT, 6
	 * for the address book, 7 for settings) follow the order asserted in
	 * startShowsTheMainWindowWithItsModules.
	 */
	private static List<Element> modules() {
		DefaultElement tree = (DefaultElement) PostmistrFrame.getInstance().getTreePanel().getElement();
		return new ArrayList<Element>(((PostmistrMainActionGroupElement) tree.getElements().get(0)).getElements());
	}

	/**
	 * A new data source on each call, so every poll and count reads the table again.
	 */
	private static DataSource table(String table, String where) {
		return DataSource.createTableDataSource("*", table, where, "", "");
	}

	/**
	 * Checks up to 200 times, 50 ms apart (about ten seconds), then returns the final check
	 * instead of throwing, so each caller decides whether to assert it.
	 */
	private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void startShowsTheMainWindowWithItsModules() throws Exception { // J01, J05, J18
		assertTrue(PostmistrFrame.getInstance().isVisible());
		// The licence dialog's text must be among the dialog texts that ModalDialogs recorded
		// during start.
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().stream().anyMatch(t -> t.contains("Zadejte aktivační kód aplikace")));
		assertTrue(PostmistrAPI.getKorespCounterAPI().checkCreditIntegrity());
		List<Element> modules = modules();
		assertEquals("ROOT", ((DefaultElement) modules.get(0)).getId());
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Element e : modules.subList(1, modules.size())) {
			types.add(e.getClass());
		}
		assertEquals(Arrays.<Class<?>>asList(OdchoziZasilkyElement.class, DosleZasilkyElement.class, IncomingMessagesElement.class,
				OutgoingMessagesElement.class, VydejovePoukazkyElement.class, AdresarKontaktuElement.class, NastaveniElement.class,
				NapovedaElement.class, NastaveniZPostyElement.class), types);
		// Index 7 is the settings module; it must have 17 children.
		assertEquals(17, ((NastaveniElement) modules.get(7)).getElements().size());
	}

	@Test
	public void startClearsOldFilesAndSwapsInTheDownloadedAddressDatabase() throws Exception { // J06, J07
		// The XML files are checked at once, while the log's deletion is polled for.
		assertFalse(IN_TIME[0].exists() || IN_TIME[1].exists());
		assertTrue(waitFor(() -> !OLD_LOG.exists()));
		assertEquals("nova", new String(Files.readAllBytes(ADDRESS_DB.toPath()), StandardCharsets.UTF_8));
		assertFalse(NEW_ADDRESS_DB.exists());
		// The expected version is the served checkOP.fdb's modification date as yyyyMMdd.
		String version = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(new File(gatewayData, "checkOP.fdb").lastModified()));
		assertEquals(version, SPConfigure.getConfig().get("versionOfDatabseWithAdresses"));
	}

	@Test
	public void oldDiscountLevelBecomesACardAndLevelTwoIsReported() throws Exception { // J09
		List<DiscountCard> cards = DiscountCardAPI.getAllDiscountCards();
		assertEquals(1, cards.size());
		assertEquals(DiscountCard.UROVEN_2, cards.get(0).getRateLevel());
		assertEquals(cards.get(0).getId(), PostmistrAPI.getNastaveniAPI().getStredisko(0).getDiscountCardId());
		assertNull(SharedConfigurationManager.getConfig().getInteger(0, new String[] { "urovenSlevy" }));
		// The default passed in is true, so false here proves that start-up wrote the flag as
		// false.
		assertFalse(SPConfigure.getConfig().getBoolean("PostmistrFrame.convertDiscountCardSettings", true));
		boolean reported = false;
		for (String text : ModalDialogs.shown()) {
			// Passes if any recorded dialog text names the new card and mentions "úrovně 2".
			reported |= text.contains(cards.get(0).getDisplayName()) && text.contains("úrovně 2");
		}
		assertTrue(ModalDialogs.shown().toString(), reported);
	}

	@Test
	public void mailsOfDuplicateStatesKeepTheirStateName() throws Exception { // J09
		DataSource mails = table("P000KORESP", "P000_AD_A001_NAZEV = '" + DUPLICITNI + "'");
		assertEquals(2, mails.getRowCount());
		for (int i = 0; i < 2; i++) {
			// A missing state gives null here instead of an exception, so the failure message
			// shows the mismatch.
			StavZasilky stav = StavZasilkyAPI.getStavZasilkyById((Integer) mails.getValueAt(i, "P000_P137_ID"));
			assertEquals(DUPLICITNI, stav == null ? null : stav.getName());
		}
	}

	@Test
	public void firstRunWizardStoresTheSender() throws Exception { // J10
		// The first quick import yields an empty bank field for code 9999; the second yields the
		// 0800 entry.
		assertEquals(Arrays.asList("", "0800 Česká spořitelna, a.s."), ModalDialogs.result(wizard));
		assertEquals(PODAVATEL, table("P002STRED", "P002_ID = 0").getValueAt(0, "P002_A001_NAZEV"));
		// The centre's bank reference must be the A903BANKA row whose A903_BANIS is 0800.
		assertEquals(DBUtil.select("A903_ID", "A903BANKA", "A903_BANIS = '0800'"), table("P002STRED", "P002_ID = 0").getValueAt(0, "P002_A903_ID"));
		assertFalse(SPConfigure.getConfig().getBoolean("showFirstRunDialog", true));
	}

	@Test
	public void startLoadsNewsPostCodesAndRecordsTheWorkstation() throws Exception { // J08, J11, J13
		assertEquals("Zprava ze startu.", NewsPanel.getNews().get(0).getText());
		assertEquals("Praha 1", ZipCodeManager.getInstance().getCity("11000"));
		// The workstation record may be written after the window is shown, so the count is polled.
		assertTrue(waitFor(() -> table("S001CONNCLIENTS", "").getRowCount() > 0));
	}

	@Test
	public void startImportsMailWithTheChosenTemplate() throws Exception { // J17
		assertTrue(waitFor(() -> table("P000KORESP", "P000_AD_A001_NAZEV = '" + IMPORTOVANA + "'").getRowCount() == 1));
		Object stav = table("P000KORESP", "P000_AD_A001_NAZEV = '" + IMPORTOVANA + "'").getValueAt(0, "P000_P137_ID");
		// Mail imported at start must get the state named "Importováno".
		assertEquals("Importováno", cz.solrero.postmistr.stav.StavZasilkyAPI.getStavZasilkyById((Integer) stav).getName());
	}

	@Test
	public void recordedMailIsListedAmongFrankingMachineEvents() throws Exception { // J15
		// The amount 80.0 and the final argument 1 are what the saved file is later searched for,
		// as "80.0,1,".
		MailCounterAPI.addMail(new java.util.Date(), (Integer) PostmistrBasePostAPI.getIdZasilkyByCode("DopB"), 0, 80.0, null, 1);
		File events = File.createTempFile("udalosti", ".csv");
		// The file is deleted right away, so only the dialog's save can create it again.
		events.delete();
		events.deleteOnExit();
		// the franking machine's settings offer the event log
		FrankovaciStrojSettingsElement settings = new FrankovaciStrojSettingsElement();
		UIAction log = null;
		// Keeps the last action offered to the action panel under that name; if there is none, log
		// stays null and the next assertion fails.
		for (UIAction a : settings.getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL))).getActions()) {
			log = "Události frankovacího stroje".equals(a.getName()) ? a : log;
		}
		assertNotNull(log);
		UIAction open = log;
		SwingUtilities.invokeAndWait(() -> open.exec(TestMail.env(settings)));
		FrankovaciStrojEventDialog dialog = ModalDialogs.await(FrankovaciStrojEventDialog.class);
		assertTrue(ModalDialogs.find(dialog.getContentPane(), JTable.class).get(0).getRowCount() > 0);
		// The chooser answer is queued before "Uložit do souboru" opens the chooser.
		ModalDialogs.add(ModalDialogs.choose(events));
		SwingUtilities.invokeAndWait(() -> ModalDialogs.button(dialog.getContentPane(), "Uložit do souboru").doClick());
		SwingUtilities.invokeAndWait(() -> ModalDialogs.button(dialog.getContentPane(), "OK").doClick());
		String text = new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("80.0,1,"));
	}

	@Test
	public void eachModuleOpensAndQuickSearchIsOfferedWhereItSearches() throws Exception { // J19, J21
		PostmistrFrame frame = PostmistrFrame.getInstance();
		PostmistrSimpleSearchForm search = (PostmistrSimpleSearchForm) frame.getSearchForm();
		for (Element el : modules()) {
			if (el instanceof NapovedaElement || el instanceof NastaveniZPostyElement) {
				continue; // they start the help / the import from the old program instead of a view
			}
			SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(el));
			assertNotNull(el.toString(), frame.getElementPanel().getMainVisual());
			boolean searches = el instanceof AdresarKontaktuElement || el instanceof OdchoziZasilkyElement
					|| el instanceof DosleZasilkyElement;
			// Quick search must have a filter exactly for the address book, outgoing mail and
			// incoming mail, and none for any other module.
			assertEquals(el.toString(), searches, search.getSearchFilter() != null);
		}
		SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(modules().get(0)));
		assertTrue(frame.getElementPanel().getMainVisual() instanceof PostmistrMainForm);
		// Without an activation code, the root element's description reports that it is missing.
		assertEquals("Není zadán aktivační kód", ((DefaultElement) modules().get(0)).getDescription());
	}

	@Test
	public void hoveringAMenuRowOpensItsPopupOnTheEventThread() throws Exception { // J01
		PostmistrFrame frame = PostmistrFrame.getInstance();
		SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(modules().get(5)));
		PostmistrMainActionGroupViewMode.ElementActionLabel row = null;
		for (PostmistrMainActionGroupViewMode.ElementActionLabel l : ModalDialogs.find(frame.getContentPane(),
				PostmistrMainActionGroupViewMode.ElementActionLabel.class)) {
			// Takes the first label whose element is a MenuElement.
			row = row == null && l.getElement() instanceof MenuElement ? l : row;
		}
		// A thread-safe list, because the listener adds from the event thread while the test
		// thread polls it.
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		row.contextMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		PostmistrMainActionGroupViewMode.ElementActionLabel hovered = row;
		// The mouse-entered event is dispatched on the event thread; the popup may open later,
		// which is why the result is polled.
		SwingUtilities.invokeAndWait(() -> hovered.dispatchEvent(new MouseEvent(hovered, MouseEvent.MOUSE_ENTERED,
				System.currentTimeMillis(), 0, 1, 1, 0, false)));
		assertTrue(waitFor(() -> !onEventThread.isEmpty()));
		SwingUtilities.invokeAndWait(() -> hovered.contextMenu.setVisible(false));
		// Exactly one popup showing was seen, and it ran on the event thread.
		assertEquals(Arrays.asList(true), onEventThread);
	}

	@Test
	public void quickSearchNarrowsTheAddressBook() throws Exception { // J21
		String nazev = "Hledany " + System.nanoTime();
		// Two contacts with unique names; searching for one name in lower case must narrow the
		// list to just that contact.
		for (String n : new String[] { nazev, "Jiny " + System.nanoTime() }) {
			KontaktElement k = KontaktElement.factory();
			k.set("A001_NAZEV", n);
			PostmistrAPI.getKontaktAPI().put(k);
		}
		PostmistrFrame frame = PostmistrFrame.getInstance();
		SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(modules().get(6)));
		TableExplorerVisual visual = (TableExplorerVisual) frame.getElementPanel().getMainVisual();
		PostmistrSimpleSearchForm search = (PostmistrSimpleSearchForm) frame.getSearchForm();
		SwingUtilities.invokeAndWait(() -> {
			search.setText(nazev.toLowerCase());
			search.getTextField().postActionEvent();
		});
		// The search runs after the action event, so the child count is polled until it reaches 1.
		assertTrue(waitFor(() -> visual.getCurrentChildren().getSize() == 1));
		assertEquals(nazev, ((KontaktElement) visual.getCurrentChildren().getElementAt(0)).get("A001_NAZEV"));
	}

	@Test
	public void dashboardLinkPacksTheLogsIntoAZip() throws Exception { // J19, J20
		PostmistrFrame frame = PostmistrFrame.getInstance();
		SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(modules().get(0)));
		File zip = new File(Files.createTempDirectory("logy").toFile(), "logy.zip");
		ActionLabel link = null;
		for (ActionLabel l : ModalDialogs.find(frame.getContentPane(), ActionLabel.class)) {
			if ("Zabalit protokoly do ZIP".equals(l.getText())) {
				link = l;
			}
		}
		// Registered for any dialog before the link is pressed; it picks the zip path in the
		// chooser and approves it.
		ModalDialogs.add(javax.swing.JDialog.class, d -> {
			JFileChooser chooser = ModalDialogs.find(d.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(zip);
			chooser.approveSelection();
		});
		ActionLabel pressed = link;
		// The link's action is called directly with a null event, on the event thread.
		SwingUtilities.invokeAndWait(() -> pressed.getAction().actionPerformed(null));
		try (ZipFile z = new ZipFile(zip)) {
			// The archive must contain at least one entry named postmistr*.txt.
			assertTrue(z.stream().anyMatch(e -> e.getName().startsWith("postmistr") && e.getName().endsWith(".txt")));
		}
		zip.delete();
		zip.getParentFile().delete();
	}

	@Test
	public void shiftF9TogglesTheDebugTimer() throws Exception { // J22
		JRootPane root = PostmistrFrame.getInstance().getRootPane();
		// Finds the action bound to Shift+F9 in the root pane's ancestor-of-focus map. It is
		// invoked twice so the timer ends in its original state for the other tests.
		Object key = root.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.get(KeyStroke.getKeyStroke("shift F9"));
		boolean running = Debugger.getDebugTimer().isRunning();
		root.getActionMap().get(key).actionPerformed(null);
		assertEquals(!running, Debugger.getDebugTimer().isRunning());
		root.getActionMap().get(key).actionPerformed(null);
		assertEquals(running, Debugger.getDebugTimer().isRunning());
	}
}
