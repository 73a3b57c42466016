package cz.solrero.postmistr.edl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TestDevices;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.edl.ui.EvidencniADekadniListkyWindow;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.tools.SPConfigure;
import cz.solrero.postmistr.edl.ui.PolozkaEvidencnihoListkuWindow;
import cz.solrero.postmistr.filterting.ZasilkyStrediskoFilter;

/**
 * J51: the record slips window of the franking menu (EDM line, product.line 2): a new slip of the
 * centre, today's mail tallied into its items, the slip printed.
 */
public class EvidencniADekadniListkyTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program("2");
    }

    /** Presses the button with the caption in the first showing dialog (other than the given) that has it; the dialog's texts. */
    private static String press(String caption, Window besides) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                AbstractButton b = w instanceof JDialog && w != besides && w.isShowing() ? ModalDialogs.button(w, caption) : null;
                if (b != null && b.isEnabled()) {
                    SwingUtilities.invokeLater(b::doClick);
                    return ModalDialogs.find((JDialog) w, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining(" "));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(caption + " not shown");
    }

    /** The print preview ("Náhled") once it shows. */
    private static JDialog previewDialog() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Náhled".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no preview");
    }

    /** "Nápočet" of the slip shown in the window, run with the offered settings. */
    private static void napocet(Window window) throws InterruptedException {
        press("Nápočet", null);
        press("Pokračovat", window);
        press("Provést nápočet", window);
    }

    /** Mail counted in the slip's items. */
    private static Integer pocet(Object slip) {
        Number n = (Number) DBUtil.select("SUM(P302_POCET)", "P302POLEVL", "P301_ID = " + slip);
        return n == null ? null : n.intValue();
    }

    @Test(timeout = 120000)
    public void slipOfTodaysMailIsTallied() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Lístek", "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ");
        z.set("P000_HMOTNOST", 30.0); // weighed: the price of its weight is filled in
        EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
        CompletableFuture<?>[] job = new CompletableFuture<?>[1];
        Object slip = newSlip(window, job);

        napocet(window[0]);
        for (int i = 0; i < 400 && !Integer.valueOf(1).equals(pocet(slip)); i++) {
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(1), pocet(slip)); // the registered letter in the item of its rate
        press("Zavřít", null);
        ModalDialogs.result(job[0]);
    }

    /** The record slip (an A5 form) printed to the CUPS "PDF" queue shows its head (sender with a city of two words, date) too. */
    @Test(timeout = 120000)
    public void recordSlipPrintsWhole() throws Exception {
        StrediskoElement owner = PostmistrAPI.getNastaveniAPI().getStredisko(0); // the centre the slip prints, as the program keeps it
        Object city = owner.get("P002_A001_OBEC");
        owner.set("P002_A001_OBEC", "Praha 1");
        TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Tisk lístku", "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ").set("P000_HMOTNOST", 30.0);
        EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
        CompletableFuture<?>[] job = new CompletableFuture<?>[1];
        newSlip(window, job);
        napocet(window[0]);

        File pdfs = new File(System.getProperty("user.home"), "PDF"); // where cups-pdf writes the queue's jobs
        long since = System.currentTimeMillis() - 1000;
        press("Tisk evidenčního lístku", null);
        press("Tisk", window[0]); // in the preview, then the print dialog's button
        JDialog dialog = null;
        for (int i = 0; i < 400 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && "sun.print.ServiceDialog".equals(w.getClass().getName())) {
                    dialog = (JDialog) w;
                }
            }
        }
        assertNotNull("no print dialog", dialog);
        SwingUtilities.invokeLater(dialog.getRootPane().getDefaultButton()::doClick);
        String text = null;
        for (int i = 0; i < 600 && text == null; i++) {
            Thread.sleep(100);
            File[] printed = pdfs.listFiles((d, name) -> name.contains("evidencni_listek_A5"));
            for (File f : printed == null ? new File[0] : printed) {
                if (f.lastModified() >= since) {
                    try {
                        PdfReader reader = new PdfReader(f.getPath());
                        text = new PdfTextExtractor(reader).getTextFromPage(1);
                        reader.close();
                    } catch (Exception e) {
                        // still being written
                    }
                }
            }
        }
        SwingUtilities.invokeAndWait(previewDialog()::dispose);
        press("Zavřít", null);
        ModalDialogs.result(job[0]);
        owner.set("P002_A001_OBEC", city);
        assertNotNull("nothing printed to " + pdfs, text);
        assertTrue(text, text.contains("Podavatel") && text.contains("11000 Praha 1") && text.contains("Datum: " + new SimpleDateFormat("d.M.yyyy").format(new Date())));
    }

    /**
     * J51 with the franking machine active: registered letters priced at the machine's rate ("vyplStroj", 48.00)
     * are tallied into the slip's item of their type, and keep their price.
     */
    @Test(timeout = 180000)
    public void frankedMailIsTalliedAtTheMachineRate() throws Exception {
        TestDevices.ports();
        TestDevices.start();
        OdchoziZasilkaElement z1 = null, z2 = null;
        try {
            z1 = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Frank 1", "P000_AD_A900_ID_STAT", "CZ");
            z1.set("P000_HMOTNOST", 30.0);
            z2 = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Frank 2", "P000_AD_A900_ID_STAT", "CZ");
            z2.set("P000_HMOTNOST", 45.0);
            String frankovane = "P000_ID IN (" + z1.getId() + ", " + z2.getId() + ") AND P000_CASTKA = 48";
            assertEquals(2, ((Number) DBUtil.select("COUNT(*)", "P000KORESP", frankovane)).intValue());
            // every mail of the machine's rate of today in the centre
            int expected = ((Number) DBUtil.select("COUNT(*)", "P000KORESP",
                    "P911_ID_TYP_ZASILKY = 3 AND P000_CASTKA = 48 AND P002_ID = 0 AND CAST(P000_DATUM AS DATE) = CURRENT_DATE")).intValue();
            EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
            CompletableFuture<?>[] job = new CompletableFuture<?>[1];
            Object slip = newSlip(window, job);
            napocet(window[0]);
            String polozka = "P301_ID = " + slip + " AND P302_SAZBA = 48";
            Number pocet = null;
            for (int i = 0; i < 400 && (pocet == null || pocet.intValue() < expected); i++) {
                Thread.sleep(50);
                pocet = (Number) DBUtil.select("SUM(P302_POCET)", "P302POLEVL", polozka);
            }
            assertEquals(Integer.valueOf(expected), pocet == null ? null : pocet.intValue());
            assertEquals(2, ((Number) DBUtil.select("COUNT(*)", "P000KORESP", frankovane)).intValue());
            press("Zavřít", null);
            ModalDialogs.result(job[0]);
        } finally {
            SPConfigure.getConfig().set("frankovaci_stroj.active", "N");
            FrankService.initService();
            TestDevices.stop();
            if (z1 != null) {
                TestMail.delete(z1.getId(), z2 == null ? z1.getId() : z2.getId());
            }
        }
    }

    /** Opens the record slips window from the franking menu of the outgoing list (on in the EDM demo) and makes a new slip of today there; its id. */
    private static Object newSlip(EvidencniADekadniListkyWindow[] window, CompletableFuture<?>[] job) throws Exception {
        open(window, job);
        return newSlip(window[0]);
    }

    /** Opens the record slips window from the franking menu of the outgoing list (on in the EDM demo). */
    private static void open(EvidencniADekadniListkyWindow[] window, CompletableFuture<?>[] job) throws Exception {
        UIAction open = TestMail.zasilky().getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL)))
                .getActionByClass(EvidencniADekadniListkyActions.EvidencniListkyWindowAction.class);
        job[0] = ModalDialogs.start(() -> {
            open.exec(new ExecEnv());
            return null;
        });
        window[0] = ModalDialogs.await(EvidencniADekadniListkyWindow.class);
    }

    /** "Nový" in the open window, saved; the new slip's id. */
    private static Object newSlip(EvidencniADekadniListkyWindow window) throws Exception {
        Object before = DBUtil.select("MAX(P301_ID)", "P301EVL", "P002_ID = 0");
        press("Nový", null);
        press("Uložit", window);
        Object slip = before;
        for (int i = 0; i < 400 && (slip == null || slip.equals(before)); i++) {
            Thread.sleep(50);
            slip = DBUtil.select("MAX(P301_ID)", "P301EVL", "P002_ID = 0");
        }
        assertNotNull(slip);
        return slip;
    }

    /** The descriptions of the rows the items panel shows. */
    private static List<Object> rows(ElementPanel panel) throws Exception {
        List<Object> rows = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(() -> {
            ElementDataServer eds = ((TableExplorerVisual) panel.getMainVisual()).getElementDataServer();
            for (int i = 0; eds != null && i < eds.size(); i++) {
                rows.add(((PolozkaEvidencnihoListkuElement) eds.getElementAt(i)).get("P302_POPIS"));
            }
        });
        return rows;
    }

    /** "Nová položka" from the panel's popup, the item's dialog filled in and saved; waits for its row. */
    private static void newItem(ElementPanel panel, String popis) throws Exception {
        SwingUtilities.invokeLater(() -> ModalDialogs.find(panel.createPopupMenu(), JMenuItem.class).stream()
                .filter(i -> "Nová položka".equals(i.getText())).findFirst().get().doClick());
        PolozkaEvidencnihoListkuWindow dialog = ModalDialogs.await(PolozkaEvidencnihoListkuWindow.class);
        SwingUtilities.invokeAndWait(() -> {
            List<EFormattedTextField> fields = ModalDialogs.find(dialog, EFormattedTextField.class);
            fields.get(0).setText(popis); // Popis, Počet, Cena (hidden), Sazba
            fields.get(1).setText("2");
            fields.get(3).setText("53");
        });
        press("Uložit", SwingUtilities.getWindowAncestor(panel));
        for (int i = 0; i < 200 && !rows(panel).contains(popis); i++) {
            Thread.sleep(50);
        }
        assertTrue(popis + " not listed: " + rows(panel), rows(panel).contains(popis));
    }

    /** "Nová položka" of the rated items, with no row picked and with one, is listed at once. */
    @Test(timeout = 120000)
    public void newItemOfTheRatedItemsIsListedAtOnce() throws Exception {
        EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
        CompletableFuture<?>[] job = new CompletableFuture<?>[1];
        newSlip(window, job);
        ElementPanel items = null;
        for (int i = 0; i < 400 && items == null; i++) {
            for (ElementPanel p : ModalDialogs.find(window[0], ElementPanel.class)) {
                items = p.getElement() instanceof PolozkyEvidencnihoListkuSeSazbouElement ? p : items;
            }
            Thread.sleep(50);
        }
        assertNotNull(items);
        ElementPanel panel = items;
        SwingUtilities.invokeAndWait(() -> panel.setSelection(new int[0]));
        newItem(panel, "Balík bez výběru");
        SwingUtilities.invokeAndWait(() -> panel.setSelection(new int[] {0}));
        newItem(panel, "Balík s výběrem");
        press("Zavřít", null);
        ModalDialogs.result(job[0]);
    }

    /** The ten-day slip lists the record slips (of today) once. */
    @Test(timeout = 120000)
    public void tenDaySlipListsTheRecordSlipOnce() throws Exception {
        EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
        CompletableFuture<?>[] job = new CompletableFuture<?>[1];
        Object slip = newSlip(window, job);
        // each record slip is one row (its date) of the ten-day slip: as many rows of today as slips of today
        String datum = new SimpleDateFormat("dd.MM.yyyy").format(DBUtil.select("P301_DATUM", "P301EVL", "P301_ID = " + slip));
        int slips = ((Number) DBUtil.select("COUNT(*)", "P301EVL", "P002_ID = 0 AND P301_DATUM = (SELECT P301_DATUM FROM P301EVL WHERE P301_ID = " + slip + ")")).intValue();
        press("Tisk dekádního lístku", null);
        JDialog preview = previewDialog();
        List<String> printed = TestMail.printed(preview);
        SwingUtilities.invokeLater(preview::dispose);
        press("Zavřít", null);
        ModalDialogs.result(job[0]);
        assertEquals(printed.toString(), slips, Collections.frequency(printed, datum));
    }

    /** With no slip either print says so; "Odstranit" asks and removes the selected slip 2, slip 1 stays. */
    @Test(timeout = 120000)
    public void selectedSlipIsRemovedAndNoSlipIsNotPrinted() throws Exception {
        TestMail.sql("DELETE FROM P302POLEVL");
        TestMail.sql("DELETE FROM P301EVL");
        EvidencniADekadniListkyWindow[] window = new EvidencniADekadniListkyWindow[1];
        CompletableFuture<?>[] job = new CompletableFuture<?>[1];
        open(window, job);
        for (String tisk : new String[] { "Tisk evidenčního lístku", "Tisk dekádního lístku" }) {
            press(tisk, null);
            assertTrue(press("OK", window[0]).contains("Nemám evidenční lístek"));
            SwingUtilities.invokeAndWait(() -> { }); // the message closed
        }
        Object slip1 = newSlip(window[0]);
        SwingUtilities.invokeAndWait(() -> { }); // its dialog closed
        Object slip2 = newSlip(window[0]);
        for (ElementPanel p : ModalDialogs.find(window[0], ElementPanel.class)) {
            if (p.getElement() instanceof EvidencniListkyElement) {
                TestMail.select(p, slip2);
            }
        }
        press("Odstranit", null);
        String question = press("OK", window[0]);
        assertTrue(question, question.contains("odstranit zvolený evidenční lístek"));
        for (int i = 0; i < 200 && slip2.equals(DBUtil.select("MAX(P301_ID)", "P301EVL", "P002_ID = 0")); i++) {
            Thread.sleep(50);
        }
        assertEquals(slip1, DBUtil.select("MAX(P301_ID)", "P301EVL", "P002_ID = 0")); // slip 2 removed, slip 1 kept
        press("Zavřít", null);
        ModalDialogs.result(job[0]);
    }

    @Test
    public void slipDatedBeforeTheFirstTariffHasNoTemplateItems() {
        Date prosinec2023 = new GregorianCalendar(2023, Calendar.DECEMBER, 15).getTime(); // edl.xml starts on 1. 1. 2024
        assertTrue(EvidencniADekadniListkyAPI.getPolozkyZeSablony(prosinec2023, PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB, null).isEmpty());
    }

    @Test
    public void centreFilterKeepsTheMailOfTheCentre() {
        OdchoziZasilkaElement zasilka = new OdchoziZasilkaElement();
        zasilka.setNotifyEnabled(false); // filled as the list loads it, not edited and saved
        zasilka.setId(1);
        zasilka.setStredisko(7);
        assertTrue(new ZasilkyStrediskoFilter(new StrediskoElement(7, "Sklad")).accept(zasilka));
    }
}
