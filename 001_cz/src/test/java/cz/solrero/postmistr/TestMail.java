package cz.solrero.postmistr;

import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;
import cz.solrero.tisk.SpostViewer;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Fixtures of the job tests on outgoing mail: the program prepared as it starts, and mail rows of today written into P000KORESP as a saved mail is stored.
 */
public final class TestMail {

    private static final File EMAIL_CONFIG = new File("emailConfig.properties");
    /**
     * Holds the file as smtp() found it; stop(smtp) writes it back, so stop needs an earlier
     * smtp() in the same JVM.
     */
    private static byte[] emailConfig;

    private TestMail() {
    }

    /** The database and factory as the program starts them (a new installation's demo credit). */
    public static void program() throws Exception {
        TestDatabase.prepare();
        // the licence owner's sender address, as entered in the settings
        sql("UPDATE P002STRED SET P002_A001_ULICE = COALESCE(P002_A001_ULICE, 'Dlouhá'), P002_A001_CISP = COALESCE(P002_A001_CISP, '12'), "
                + "P002_A001_OBEC = COALESCE(P002_A001_OBEC, 'Praha'), P002_A001_PSC = COALESCE(P002_A001_PSC, '11000') WHERE P002_ID = 0");
    }

    /** The program of the given product line (e.g. "2", the EDM line), set before the factory reads it. */
    public static void program(String productLine) throws Exception {
        // The config is isolated and the product line set before program() prepares the database
        // and factory.
        TestConfig.isolate();
        SPConfigure.getConfig().set("product.line", productLine);
        program();
    }

    /** The licence owner's posting contract, as entered in the settings. */
    public static void contract() throws Exception {
        // UPDATE OR INSERT ... MATCHING leaves row 900 in place if it exists, so repeated runs do
        // not fail on a duplicate key.
        sql("UPDATE OR INSERT INTO P011SMLOZ (P011_ID) VALUES (900) MATCHING (P011_ID)");
        // An owner's contract already set is kept; only an empty one becomes 900, and P011_ID then
        // follows it.
        sql("UPDATE P002STRED SET P011_ID_STRED = COALESCE(P011_ID_STRED, 900) WHERE P002_ID = 0");
        sql("UPDATE P002STRED SET P011_ID = P011_ID_STRED WHERE P002_ID = 0");
        sql("UPDATE P011SMLOZ SET P011_TYP_POD = COALESCE(P011_TYP_POD, '1'), P011_OBVOD = COALESCE(P011_OBVOD, '12'), "
                + "P011_ZAKCIS = COALESCE(P011_ZAKCIS, '345678') WHERE P011_ID = (SELECT P011_ID_STRED FROM P002STRED WHERE P002_ID = 0)");
    }

    /** A number series (id) of the owner's contract for the mails "RR...CZ" of type 3, taken into the posting file. */
    public static void series(int id) throws Exception {
        // The centre's P011_ID; after contract() this is the owner's contract, so contract() goes
        // first.
        Object smlouva = DBUtil.select("P011_ID", "P002STRED", "P002_ID = 0");
        sql("INSERT INTO P016CISLOKZASILCE (P016_ID, P016_PREFIX, P016_SUFIX, P911_ID, P924_ID) VALUES (?, 'RR', 'CZ', 3, 1)", id);
        sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_DISKETA, P012_PREFIX, P012_SUFIX, P012_POSL, P012_TYP_CISL, "
                + "P012_TYP_RADY, P012_SPOLECNE, P011_ID, P911_ID, P016_ID) VALUES (?, 'A', 'A', 'RR', 'CZ', 100, 0, 0, 'A', ?, 3, ?)", id, smlouva, id);
    }

    public static void dropSeries(int id) throws Exception {
        // The P012CISLA row names the P016_ID, so it is deleted before the series it names.
        sql("DELETE FROM P012CISLA WHERE P012_ID = ?", id);
        sql("DELETE FROM P016CISLOKZASILCE WHERE P016_ID = ?", id);
    }

    /** The outgoing-mail list the program's tree holds (created as the tree creates it). */
    public static OdchoziZasilkyElement zasilky() {
        // The list is created once; later calls return the same element from the factory's
        // modules.
        if (PostmistrFrame.getFactory().getModules() == null
                || !PostmistrFrame.getFactory().getModules().containsKey(OdchoziZasilkyElement.class)) {
            PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
        }
        return (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
    }

    /** The list created and shown in the main window's element panel, as the user picks its node in the tree. */
    public static <T extends Element> T open(Supplier<T> list) throws Exception {
        // The list carries the element out of the lambda, which can only see effectively final
        // locals.
        final List<T> created = new ArrayList<T>();
        SwingUtilities.invokeAndWait(() -> {
            created.add(list.get());
            PostmistrFrame.getInstance().getElementPanel().setElement(created.get(0));
        });
        return created.get(0);
    }

    /** The classes of the actions the element offers in the environment of the control (popupmenu, action panel...). */
    public static List<Class<?>> offered(Element element, String controlId) {
        UIActionEnumeration en = element.getActions(new UIActionFilter(new ExecEnv(null, null, controlId)));
        List<Class<?>> result = new ArrayList<Class<?>>();
        // reset() first, so the actions are read from the start whatever was read from the
        // enumeration before.
        for (en.reset(); en.hasMoreElements();) {
            result.add(en.nextElement().getClass());
        }
        return result;
    }

    /** The environment of an action of the main window's element panel, on the given element. */
    public static ExecEnv env(Element ref) {
        ExecEnv env = new ExecEnv();
        env.setControl(PostmistrFrame.getInstance().getElementPanel());
        env.setRef(ref);
        return env;
    }

    /**
     * An SMTP server (GreenMail) on a free port, saved as the owner's e-mail settings in emailConfig.properties
     * (take TestConfig.lock("emailConfig.properties") first; stop(smtp) restores the file).
     */
    public static GreenMail smtp() throws Exception {
        emailConfig = Files.readAllBytes(EMAIL_CONFIG.toPath());
        // Port 0 lets the system pick a free port; the port actually bound is read back for the
        // settings.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        NastaveniEmailoveKomunikaceElement nastaveni = new NastaveniEmailoveKomunikaceElement(0);
        nastaveni.setStredisko();
        nastaveni.setServerSmtp("localhost");
        nastaveni.setPort(smtp.getSmtp().getPort());
        nastaveni.setOdchoziAdresa("podatelna@firma.test");
        nastaveni.setPouziJmenoAHeslo(false);
        nastaveni.put();
        return smtp;
    }

    /** The questions "send the notices?" (CustomDialog) answered yes; the notices' progress window stays open. */
    public static void sendNotices() {
        // One answer used for both questions; dialogs other than CustomDialog, such as the
        // progress window, are left open.
        Consumer<JDialog> ano = d -> {
            if (d instanceof CustomDialog) {
                ModalDialogs.button(d, "Ano").doClick();
            }
        };
        ModalDialogs.add(ano, ano);
    }

    /** Closes the notices' progress windows, stops the SMTP server and puts emailConfig.properties back as it was before smtp(). */
    public static void stop(GreenMail smtp) throws Exception {
        ModalDialogs.answer();
        for (Window w : Window.getWindows()) {
            if (w instanceof PostmistrProgressMonitor) {
                w.dispose();
            }
        }
        Files.write(EMAIL_CONFIG.toPath(), emailConfig);
        smtp.stop();
    }

    /** The list shown in an element panel as the main window shows the chosen tree node. */
    public static ElementPanel show(final Element element) throws Exception {
        final ElementPanel[] panel = new ElementPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new ElementPanel();
            panel[0].setElement(element);
        });
        return panel[0];
    }

    /** The item of the popup of the panel's selection (as a right click builds it) clicked, on Swing's thread as the user clicks it. */
    public static void popup(ElementPanel panel, String item) throws Exception {
        // get() throws NoSuchElementException when no item has this text, failing the test there.
        SwingUtilities.invokeAndWait(() -> ModalDialogs.find(panel.createPopupMenu(), JMenuItem.class).stream()
                .filter(i -> item.equals(i.getText())).findFirst().get().doClick());
    }

    /** The texts of the first page of the report a print preview ("Náhled") shows. */
    public static List<String> printed(JDialog preview) throws Exception {
        // Reads SpostViewer's private field jasperPrint by reflection, so renaming that field
        // breaks this; only page 0 is read.
        Field filled = SpostViewer.class.getDeclaredField("jasperPrint");
        filled.setAccessible(true);
        List<String> printed = new ArrayList<String>();
        for (JRPrintElement e : ((JasperPrint) filled.get(ModalDialogs.find(preview, SpostViewer.class).get(0))).getPages().get(0).getElements()) {
            if (e instanceof JRPrintText) {
                printed.add(((JRPrintText) e).getFullText());
            }
        }
        return printed;
    }

    /** Waits until the shown list holds the mails and selects their rows, as the user clicks them. */
    public static void select(ElementPanel panel, Object... ids) throws Exception {
        final TableExplorerVisual visual = (TableExplorerVisual) panel.getMainVisual();
        final List<Integer> rows = new ArrayList<Integer>();
        // Up to 200 × 50 ms = 10 s; if not all ids show up in time, only the rows found (possibly
        // none) are selected.
        for (int wait = 0; wait < 200 && rows.size() < ids.length; wait += 1) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { // read on Swing's thread, where the list loads its rows
                rows.clear();
                ElementDataServer eds = visual.getElementDataServer();
                for (int i = 0; eds != null && i < eds.size(); i++) {
                    // Ids are matched with equals, so they must be of the same type as getId()
                    // returns (an Integer never equals a Long).
                    if (Arrays.asList(ids).contains(((AbstractElement) eds.getElementAt(i)).getId())) {
                        rows.add(i);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> visual.setSelection(rows.stream().mapToInt(Integer::intValue).toArray()));
    }

    public static int sql(String sql, Object... params) throws Exception {
        Connection c = DefaultApp.getConn().getLowConnection();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            int count = ps.executeUpdate();
            // Commits only when the connection does not autocommit, so the rows are visible to the
            // program's own reads.
            if (!c.getAutoCommit()) {
                c.commit();
            }
            return count;
        }
    }

    /** A mail of today of centre 0 in the state "Zadána" with the given columns (name, value, ...). */
    public static OdchoziZasilkaElement insert(Object... columnsAndValues) throws Exception {
        Integer id = DefaultApp.getConn().genId("SEQ_P000KORESP_P000_ID");
        // Defaults first, the caller's pairs after; a column given again would be named twice in
        // the INSERT.
        List<Object> cols = new ArrayList<Object>(Arrays.asList("P000_ID", id, "P000_TYP", "Z", "P000_DATUM",
                new java.sql.Date(System.currentTimeMillis()), "P002_ID", 0, "P000_UZAVERKA", 0, "P000_P137_ID", 1));
        cols.addAll(Arrays.asList(columnsAndValues));
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        // columnsAndValues must come in name/value pairs: an odd count fails at cols.get(i + 1).
        // Six default pairs plus one more give 7 names, 7 marks, 7 values.
        Object[] values = new Object[cols.size() / 2];
        for (int i = 0; i < cols.size(); i += 2) {
            names.append(i == 0 ? "" : ", ").append(cols.get(i));
            marks.append(i == 0 ? "?" : ", ?");
            values[i / 2] = cols.get(i + 1);
        }
        sql("INSERT INTO P000KORESP (" + names + ") VALUES (" + marks + ")", values);
        return load(id);
    }

    /** A file for an export to write (none there yet). */
    public static File target(String suffix) throws Exception {
        File file = File.createTempFile("export", suffix);
        // createTempFile makes the file; it is deleted so the export creates it and read() sees no
        // text until then.
        file.delete();
        file.deleteOnExit();
        return file;
    }

    /** The text of the exported file once it holds the expected text (or what it holds after a minute). */
    public static String read(File file, String expected, String charset) throws Exception {
        String text = "";
        // Up to 600 × 100 ms = 60 s; the last text is returned even without the expected part, so
        // the assertion shows what was written.
        for (int i = 0; i < 600 && !text.contains(expected); i++) {
            Thread.sleep(100);
            text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), Charset.forName(charset)) : "";
        }
        return text;
    }

    /** The answer to the closings dialog: the closings of the owner's centre (0) marked, or all of them. */
    public static Consumer<JDialog> closings(boolean ownersOnly) {
        return d -> {
            for (Object u : ((DefaultElement) ((UzaverkyElementDialog) d).getElement()).getElements()) {
                if (u instanceof UzaverkaElement) {
                    UzaverkaElement uzaverka = (UzaverkaElement) u;
                    // A closing with no centre counts as the owner's.
                    uzaverka.setSelected(!ownersOnly || uzaverka.getStredisko() == null || "0".equals(uzaverka.getStredisko().toString()));
                }
            }
        };
    }

    /** The saved mail with this id, as the program reads it. */
    public static OdchoziZasilkaElement load(Object id) {
        // Makes sure the outgoing list exists before the API looks the mail up; get(0) throws when
        // no row has this id.
        zasilky();
        return (OdchoziZasilkaElement) PostmistrAPI.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut("P000_ID", id).get(0);
    }

    /** Waits for the export's progress window to finish and closes it ("Dokončit"). */
    public static void closeProgress() throws Exception {
        PostmistrProgressMonitor monitor = ModalDialogs.await(PostmistrProgressMonitor.class);
        final AbstractButton finish = ModalDialogs.button(monitor, "Dokončit");
        // Up to 1200 × 50 ms = 60 s; the button is clicked after that even if still disabled.
        for (int i = 0; i < 1200 && !finish.isEnabled(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(finish::doClick);
    }

    public static void delete(Object... ids) throws Exception {
        for (Object id : ids) {
            sql("DELETE FROM P000KORESP WHERE P000_ID = ?", id);
        }
    }
}
