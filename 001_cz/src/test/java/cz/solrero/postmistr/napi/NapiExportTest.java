/*
 * Sends closings through the NAPIExport singleton to NapiStub on a free local port. setUp points
 * the base path and token at that server and writes a contract row and a cost-centre row, both
 * with id 900, committing when auto-commit is off. Each test inserts parcels on a distant day of
 * its own, selects the closings for that day and registers a listener whose latch counts
 * exportFinished calls. It then runs the export, waits for the latch and removes the listener in a
 * finally block. Last, it reads the parcels' rows to check the stored codes and answers.
 */
package cz.solrero.postmistr.napi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DataSource;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArchExportListener;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.SPConfigure;
import stubs.napi.NapiStub;

/** A closing's parcels sent through NAPIExport to the nAPI stand-in. */
public class NapiExportTest {

    /**
     * One id serves as the contract, the cost centre and the cost-centre link of every parcel
     * created here.
     */
    private static final int STREDISKO = 900;
    private static HttpServer napi;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.prepare();
        napi = NapiStub.start(0);
        SPConfigure.getConfig().set(NAPI.BASE_PATH_ID, "http://localhost:" + napi.getAddress().getPort() + "/");
        SPConfigure.getConfig().set(NAPI.TOKEN_ID, "test-token");
        // a cost centre of its own with its contract and posting office, as entered in the settings
        java.sql.Connection c = DefaultApp.getConn().getLowConnection();
        // UPDATE OR INSERT … MATCHING updates the row when the id already exists, so setUp can run
        // again on the same database.
        try (PreparedStatement ps = c.prepareStatement("UPDATE OR INSERT INTO P011SMLOZ (P011_ID, P011_TYP_POD, P011_OBVOD, P011_ZAKCIS) "
                + "VALUES (?, '1', '12', '345678') MATCHING (P011_ID)")) {
            ps.setInt(1, STREDISKO);
            ps.executeUpdate();
        }
        // P011_ID and P011_ID_STRED both point at the contract row written above.
        try (PreparedStatement ps = c.prepareStatement("UPDATE OR INSERT INTO P002STRED (P002_ID, P002_NAZEV, P002_A001_NAZEV, "
                + "P002_A001_OBEC, P002_A001_PSC, P002_A001_POSTA, P002_A900_ID_STAT, P002_DELETED, P011_ID, P011_ID_STRED) "
                + "VALUES (?, 'nAPI', 'Odesílatel nAPI', 'Praha', '11000', '11000', 'CZ', 'N', ?, ?) MATCHING (P002_ID)")) {
            ps.setInt(1, STREDISKO);
            ps.setInt(2, STREDISKO);
            ps.setInt(3, STREDISKO);
            ps.executeUpdate();
        }
        // Commits only when auto-commit is off, because JDBC rejects commit on an auto-commit
        // connection.
        if (!c.getAutoCommit()) {
            c.commit();
        }
    }

    @AfterClass
    public static void tearDown() {
        // Clears the two keys before the server they point to is stopped.
        SPConfigure.getConfig().set(NAPI.BASE_PATH_ID, null);
        SPConfigure.getConfig().set(NAPI.TOKEN_ID, null);
        napi.stop(0);
    }

    private static OdchoziZasilkaElement parcel(String nazev, String obec, Date datum) throws Exception {
        return parcel(nazev, obec, datum, 3); // Dops
    }

    private static OdchoziZasilkaElement parcel(String nazev, String obec, Date datum, int typ) throws Exception {
        // The values are set on a new element, and put stores the row, which gives it the id read
        // later.
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
        z.set("P000_DATUM", datum);
        z.set("P002_ID", STREDISKO);
        z.set("P911_ID_TYP_ZASILKY", typ);
        z.set("P000_PREFIX", "RR");
        z.set("P000_AD_A001_NAZEV", nazev);
        z.set("P000_AD_A001_OBEC", obec);
        z.set("P000_AD_A001_PSC", "60200");
        z.set("P000_HMOTNOST", 1500);
        z.put();
        return z;
    }

    /**
     * Reads the parcel's full row again, so each check sees what the export stored.
     */
    private static DataSource row(Object id) {
        return DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + id, "", "");
    }

    @Test
    public void sendsClosingAndStoresParcelCodes() throws Exception {
        // items posted on a day of their own, so that the closing holds just these two
        Date day = new Date(System.currentTimeMillis() + (1000 + System.nanoTime() % 5000) * 86400000L);
        OdchoziZasilkaElement ok = parcel("Napi OK " + System.nanoTime(), "Brno", day);
        // A null city is expected to be refused with state 220 and MISSING_ADDRESSEE_CITY, while
        // the first parcel is accepted.
        OdchoziZasilkaElement bad = parcel("Napi Bad " + System.nanoTime(), null, day);

        // Selects by the cost-centre name written in setUp, the type Dops and the day, so only
        // this test's parcels fall into the single closing.
        ArrayList<UzaverkaElement> uzaverky = OdchoziZasilkyElement.vyberUzaverky("nAPI",
                new String[] { "Dops" }, null, day, false);
        assertNotNull(uzaverky);
        assertEquals(1, uzaverky.size());

        // The test expects one exportFinished call per closing, so one closing needs a count of
        // one.
        CountDownLatch finished = new CountDownLatch(1);
        NAPIExport export = NAPIExport.getInstance();
        ElektronickyPodaciArchExportListener listener = new Listener(finished);
        export.addListener(listener);
        try {
            // The export finishes on its own, so the latch is awaited for up to 60 s before any
            // row is read.
            export.export(uzaverky, day);
            assertTrue("export did not finish", finished.await(60, TimeUnit.SECONDS));
        } finally {
            export.removeListener(listener);
        }

        DataSource sent = row(ok.getId());
        String code = (String) sent.getValueAt(0, "P000_PODACI_CISLO");
        assertNotNull(code);
        // An accepted parcel gets a code of RR, nine digits and U, and no response state.
        assertTrue(code, code.matches("RR\\d{9}U"));
        assertNull(sent.getValueAt(0, "P000_RESPONSE_STATE"));

        DataSource refused = row(bad.getId());
        assertNull(refused.getValueAt(0, "P000_PODACI_CISLO"));
        assertEquals("220", refused.getValueAt(0, "P000_RESPONSE_STATE"));
        assertEquals("MISSING_ADDRESSEE_CITY", refused.getValueAt(0, "P000_RESPONSE_TEXT"));
    }

    /** J29: two closings (two mail types) sent at once; each closing's answers are stored on its mails. */
    @Test
    public void sendsTwoClosingsAndStoresEveryAnswer() throws Exception {
        // An offset of 7000 to 11999 days cannot meet the 1000 to 5999 days of the first test.
        Date day = new Date(System.currentTimeMillis() + (7000 + System.nanoTime() % 5000) * 86400000L);
        OdchoziZasilkaElement dops = parcel("Napi Dops " + System.nanoTime(), "Brno", day, 3);
        OdchoziZasilkaElement dozs = parcel("Napi DoZS " + System.nanoTime(), "Brno", day, 4);

        ArrayList<UzaverkaElement> uzaverky = OdchoziZasilkyElement.vyberUzaverky("nAPI",
                new String[] { "Dops", "DoZS" }, null, day, false);
        assertEquals(2, uzaverky.size());

        // Two closings, so two exportFinished calls are awaited for up to 90 s.
        CountDownLatch finished = new CountDownLatch(2);
        NAPIExport export = NAPIExport.getInstance();
        ElektronickyPodaciArchExportListener listener = new Listener(finished);
        export.addListener(listener);
        try {
            export.export(uzaverky, day);
            assertTrue("export did not finish", finished.await(90, TimeUnit.SECONDS));
        } finally {
            export.removeListener(listener);
        }
        assertNotNull(row(dops.getId()).getValueAt(0, "P000_PODACI_CISLO"));
        assertNotNull(row(dozs.getId()).getValueAt(0, "P000_PODACI_CISLO"));
    }

    /**
     * Only exportFinished acts, counting down the latch; the other callbacks are left empty.
     */
    private static class Listener implements ElektronickyPodaciArchExportListener {
        private final CountDownLatch finished;

        Listener(CountDownLatch finished) {
            this.finished = finished;
        }

        public void clear() {
        }

        public void exportStarted(int pocetZasilek) {
        }

        public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka) {
        }

        public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka, String message) {
        }

        public void exportZasilkyPerformedError(OdchoziZasilkaElement zasilka, String message) {
        }

        public void exportError(String message) {
        }

        public void exportWarining(String message) {
        }

        public void exportFinished(Integer celkem, Integer uspesne, Integer neuplne) {
            finished.countDown();
        }
    }
}
