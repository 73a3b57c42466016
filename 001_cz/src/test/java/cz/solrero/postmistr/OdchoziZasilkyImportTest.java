/*
 * Checks that the outgoing-mail import routines write the Czech Post files' data back into stored
 * mail rows. Each test stores a mail through zasilka(), which gives it a unique posting number. It
 * then writes a one-line file in Cp852 with file(), calls the matching exec method on the shared
 * zasilky list, and reads the row back with value(). The wizard import and the shown-list import
 * open dialogs, so ModalDialogs answers are queued before the call starts. The wizard test also
 * polls the database, because that import finishes on its own thread.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

/** J32-J35: the Czech Post files read back into the outgoing mail (the list's exec methods behind the file chooser). */
public class OdchoziZasilkyImportTest {

    /**
     * Created once in setUp and reused by every test; the exec methods are called on it directly,
     * with a File, bypassing the file chooser.
     */
    private static OdchoziZasilkyElement zasilky;

    @BeforeClass
    public static void setUp() {
        // Runs before the factory call so that the list element is created against the prepared
        // test database.
        TestDatabase.prepare();
        zasilky = PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
    }

    /** A stored mail with a unique posting number RRnnnnnnnnnCZ; extra column/value pairs are set too. */
    private static OdchoziZasilkaElement zasilka(Object... values) throws Exception {
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
        z.set("P911_ID_TYP_ZASILKY", 3);
        z.set("P000_AD_A001_NAZEV", "Import " + System.nanoTime());
        // nanoTime modulo 10^9 has at most nine digits and %09d zero-pads it, so the number is
        // always 13 characters, e.g. 12345 gives "RR000012345CZ".
        z.set("P000_PODACI_CISLO", "RR" + String.format("%09d", System.nanoTime() % 1000000000L) + "CZ");
        // The varargs are read in pairs, column name at an even index and value at the next one;
        // an odd count throws ArrayIndexOutOfBoundsException at values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            z.set((String) values[i], values[i + 1]);
        }
        // Stored before returning, so the import can find the mail by its posting number and
        // value() can read it by id.
        z.put();
        return z;
    }

    private static Object value(OdchoziZasilkaElement z, String column) {
        // Reads one column of the mail's row in P000KORESP, row 0 of a query filtered on the
        // mail's id.
        return DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + z.getId(), "", "").getValueAt(0, column);
    }

    private static File file(String name, String line) throws Exception {
        // Each file gets its own temporary directory so it keeps exactly the name passed in, such
        // as O1234567.AB9, which createTempFile would extend with random characters.
        File dir = Files.createTempDirectory("import").toFile();
        // deleteOnExit deletes in reverse order of registration, so the file registered below is
        // removed before its directory.
        dir.deleteOnExit();
        File f = new File(dir, name);
        f.deleteOnExit();
        // Writes the single line plus a line separator in the Cp852 encoding.
        Files.write(f.toPath(), Collections.singletonList(line), Charset.forName("Cp852"));
        return f;
    }

    private static String pad(String s, int width) {
        // Left-aligns and pads with spaces but never truncates, e.g. pad("54.00", 12) is "54.00"
        // followed by seven spaces.
        return String.format("%-" + width + "s", s);
    }

    private static String vs() {
        // Ten zero-padded digits from nanoTime modulo 10^10; the value goes into P000_VS and into
        // the COD file line so the two match.
        return String.format("%010d", System.nanoTime() % 10000000000L);
    }

    @Test
    public void textFileImportStoresImportedMail() throws Exception { // J31 (the wizard's text source)
        // A unique name, so the polling query below matches only the row imported by this run.
        String nazev = "Dts Zasilka " + System.nanoTime();
        File file = File.createTempFile("zasilky", ".txt");
        file.deleteOnExit();
        // The first line holds the column names, which the source reads as headings because
        // setFirstLineIsHeading(true) is set below.
        Files.write(file.toPath(), Arrays.asList("P000_AD_A001_NAZEV;P000_AD_A001_OBEC;P000_AD_A001_PSC", nazev + ";Brno;60200"),
                StandardCharsets.UTF_8);
        // Queued before the import starts: when the wizard dialog opens, its first available
        // source is pointed at the file, read as UTF-8 with a heading line, and the wizard's
        // button 8 becomes the dialog's default button.
        ModalDialogs.answer((Consumer<JDialog>) d -> {
            DTSWizard wizard = (DTSWizard) d.getContentPane();
            TxtSource source = (TxtSource) wizard.getDtsSettings().getAvailableSources()[0];
            source.setFile(file);
            source.setCharset("UTF-8");
            source.setFirstLineIsHeading(true);
            d.getRootPane().setDefaultButton(wizard.getButton(8));
        });
        // The import is started as a ModalDialogs job and its result awaited, so the answer above
        // handles the wizard it opens.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            zasilky.importZasilek();
            return null;
        });
        ModalDialogs.result(job);
        Object id = null;
        // Polls up to 300 times at 100 ms, about 30 seconds, and stops as soon as a row with the
        // name appears.
        for (int i = 0; i < 300 && id == null; i++) { // the import runs in its own thread
            Thread.sleep(100);
            id = DBUtil.select("P000_ID", "P000KORESP", "P000_AD_A001_NAZEV = '" + nazev + "'");
        }
        assertNotNull("not imported", id);
        assertEquals("Brno", DBUtil.select("P000_AD_A001_OBEC", "P000KORESP", "P000_ID = " + id));
        // The imported mail must carry, in P000_P137_ID, the id of the ZASILKA_IMPORTOVANA state
        // of the outgoing type.
        assertEquals(StavZasilkyAPI.getStavZasilkyByNameAndType(StavZasilkyAPI.ZASILKA_IMPORTOVANA, StavZasilky.TYPE_ODCHOZI_POSTA).getId(),
                DBUtil.select("P000_P137_ID", "P000KORESP", "P000_ID = " + id));
    }

    @Test
    public void postingFileSetsWeightAndPrice() throws Exception { // J32
        OdchoziZasilkaElement z = zasilka();
        // Fixed-width line: the posting number padded to 137 characters, the price "54.00" in 12,
        // the weight "01.250" in 6, 39 spaces, then "1"; 195 characters in all, and the weight
        // field is expected to be stored as 1250.
        String line = pad((String) z.getPodaciCislo(), 137) + pad("54.00", 12) + "01.250" + pad("", 39) + "1";
        zasilky.execImportPodaciDiskety(file("O1234567.AB9", line), new PostmistrProgressMonitor());
        assertEquals(1250.0, ((Number) value(z, "P000_HMOTNOST")).doubleValue(), 0.001);
        assertEquals(54.0, ((Number) value(z, "P000_CASTKA")).doubleValue(), 0.001);
    }

    /** J32: a short line before a mail's line is reported and the mail still gets its weight. */
    @Test
    public void postingFileSkipsShortLine() throws Exception { // J32
        OdchoziZasilkaElement z = zasilka();
        String line = pad((String) z.getPodaciCislo(), 137) + pad("54.00", 12) + "01.250" + pad("", 39) + "1";
        File f = file("O1234567.AB9", line);
        // Rewrites the file with an empty line ahead of the mail's line, so the import meets the
        // short line first.
        Files.write(f.toPath(), Arrays.asList("", line), Charset.forName("Cp852"));
        // Queued for the dialog that reports the short line; the import runs as a job so it can be
        // answered.
        ModalDialogs.answer();
        ModalDialogs.result(ModalDialogs.start(() -> {
            zasilky.execImportPodaciDiskety(f, new PostmistrProgressMonitor());
            return null;
        }));
        assertEquals(1250.0, ((Number) value(z, "P000_HMOTNOST")).doubleValue(), 0.001);
    }

    @Test
    public void movementFileStoresHistoryAndState() throws Exception { // J33
        OdchoziZasilkaElement z = zasilka();
        // Semicolon-separated line: posting number, 91, 11000, 20261201, 14:30; 91 is expected in
        // P916_ID and 11000 in the single history row's P066_POSTA.
        zasilky.execImportOPohybuZasilek(file("W1234567.TXT", z.getPodaciCislo() + ";91;11000;20261201;14:30"),
                new PostmistrProgressMonitor());
        assertEquals("91", value(z, "P916_ID"));
        DataSource history = DataSource.createTableDataSource("*", "P066STAVZASHISTORY", "P000_ID = " + z.getId(), "", "");
        assertEquals(1, history.getRowCount());
        assertEquals("11000", history.getValueAt(0, "P066_POSTA"));
    }

    @Test
    public void paidCodFileMarksMailPaid() throws Exception { // J34
        String vs = vs();
        OdchoziZasilkaElement z = zasilka("P000_DOBIRKA", 1234.5, "P000_VS", vs);
        // Fixed layout: "2", seven spaces, the payment date, three spaces, the amount
        // right-aligned in 11 characters, four spaces, then the variable symbol matching the
        // mail's P000_VS.
        String line = "2       05.12.2026   " + String.format("%11s", "1234.50") + "    " + vs;
        zasilky.execimportVplacenychDobirek(file("S1234567.TXT", line), new PostmistrProgressMonitor());
        assertEquals("OK", value(z, "P000_STAVUHRAZENI"));
        // The read value is copied into a plain java.util.Date, so equals compares only the
        // instant against the parsed date, whatever Date subclass the column returns.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("05.12.2026"), new Date(((Date) value(z, "P000_DATUM_UHRAZENO")).getTime()));
    }

    @Test
    public void documentlessCodFileMarksMailPaid() throws Exception { // J35
        String vs = vs();
        OdchoziZasilkaElement z = zasilka("P000_DOBIRKA", 99.0, "P000_VS", vs);
        // Layout: "2", the posting number, six zeros, the date, the amount right-aligned in 11
        // characters, the variable symbol, then ten zeros.
        String line = "2" + z.getPodaciCislo() + "000000" + "06.12.2026" + String.format("%11s", "99.00") + vs + "0000000000";
        zasilky.execImportBezdokladovychDobirek(file("E1234567.TXT", line), new PostmistrProgressMonitor());
        assertEquals("OK", value(z, "P000_STAVUHRAZENI"));
        assertNotNull(value(z, "P000_DATUM_UHRAZENO"));
    }

    /** J32/J34/J35: an import started from the shown list ends without an error in its progress dialog; its worker thread's refresh reaches the list's views on Swing's thread. */
    @Test(timeout = 180000)
    public void importRefreshesShownListOnEventThread() throws Exception {
        // The list is opened as shown, so its views are attached when the import refreshes it.
        OdchoziZasilkyElement shown = TestMail.open(TestMail::zasilky);
        String vs = vs();
        OdchoziZasilkaElement z = zasilka("P000_DOBIRKA", 77.0, "P000_VS", vs);
        String line = "2" + z.getPodaciCislo() + "000000" + "06.12.2026" + String.format("%11s", "77.00") + vs + "0000000000";
        // Copy-on-write because the listener may add from another thread while the test thread
        // reads the list.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
        ElementListener views = new ElementListener() {
            public void elementChanged(ElementEvent e) {
            }

            public void elementChildrenChanged(ElementEvent e) {
                // Records, for each children-changed notification, whether it arrived on the event
                // dispatch thread.
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        };
        shown.addElementListener(views);
        try {
            // The file chooser is answered with the file, then the "Dokončit" button is pressed in
            // the dialog that follows.
            ModalDialogs.answer(ModalDialogs.choose(file("E7654321.TXT", line)), "Dokončit");
            ModalDialogs.result(ModalDialogs.start(() -> {
                // The action is started on Swing's thread, as a menu click starts it, from inside
                // a job so the test thread can wait on its result.
                SwingUtilities.invokeAndWait(shown::importBezdokladovychDobirek);
                return null;
            }));
            // Waits up to 600 times 50 ms, about 30 seconds, for the first refresh notification.
            for (int i = 0; i < 600 && onEventThread.isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Removed in finally, so the listener does not stay attached to the shown list after
            // this test, even when it fails.
            shown.removeElementListener(views);
        }
        assertEquals("OK", value(z, "P000_STAVUHRAZENI"));
        assertFalse(onEventThread.isEmpty());
        // A single false entry means at least one refresh reached the views off the event dispatch
        // thread.
        assertFalse("refreshed off Swing's thread", onEventThread.contains(false));
    }
}
