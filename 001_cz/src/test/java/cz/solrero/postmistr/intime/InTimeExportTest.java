/*
 * Exports today's InTime mail through AZ against InTimeStub, which runs on a free local port.
 * setUp writes the stub's two URLs and a login into the shared config, and tearDown clears them.
 * Both tests insert a mail and export it through exportedToAZ, which answers the export's two
 * prompts and closes its progress window. One test checks the stored order number, state, sorting
 * code, barcodes and the tracked state. The other runs the export from AZ to InTime and checks the
 * resulting state and the protocol message. Each test deletes its barcode rows and then its mail
 * in a finally block.
 */
package cz.solrero.postmistr.intime;

import cz.solrero.postmistr.ModalDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.db.DataSource;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.tools.SPConfigure;
import stubs.intime.InTimeStub;

/** J41: today's InTime mail exported to the courier's order system (AZ), then its state checked there. */
public class InTimeExportTest {

    /**
     * setUp sets these keys by position, so the order of the array must match the values written
     * there.
     */
    private static final String[] KEYS = { "zasilky.inTime.url", "zasilky.inTime.trace.url", "inTime.prihlasovaci.jmeno",
            "inTime.prihlasovaci.heslo" };
    private static HttpServer az;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        az = InTimeStub.start(0);
        String base = "http://localhost:" + az.getAddress().getPort();
        SPConfigure.getConfig().set(KEYS[0], base + "/xml_server.php");
        SPConfigure.getConfig().set(KEYS[1], base + "/index.php?output=xml&orderNumber=");
        SPConfigure.getConfig().set(KEYS[2], "podatelna");
        SPConfigure.getConfig().set(KEYS[3], "heslo");
    }

    @AfterClass
    public static void tearDown() {
        for (String key : KEYS) {
            SPConfigure.getConfig().set(key, null);
        }
        az.stop(0);
    }

    /** Today's InTime mail exported to AZ ("Export do AZ" for today's closings). */
    private static OdchoziZasilkaElement exportedToAZ(OdchoziZasilkyElement zasilky) throws Exception {
        // The mail type is found by its code, and nanoTime keeps the reference number distinct
        // between runs.
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", PostmistrBasePostAPI.getIdZasilkyByCode("S-24-CZ"),
                "P000_REFERENCNI_CISLO", "AZ" + System.nanoTime(), "P000_AD_A001_NAZEV", "Alfa s.r.o.", "P000_AD_A001_ULICE", "Krátká",
                "P000_AD_A001_CISP", "5", "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ",
                "P000_HMOTNOST", 2500, "P000_UDANA", 1000, "P000_POCET_COLLI", 2);
        // The answers are queued in the order the export asks: first the date, then the closings.
        ModalDialogs.add("OK"); // the date: today
        ModalDialogs.add("OK"); // today's closings
        // The export runs as a job so its dialogs can be answered; the progress window is closed
        // before the job's result is awaited.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            zasilky.exportXmlDoAZ();
            return null;
        });
        TestMail.closeProgress();
        ModalDialogs.result(job);
        return z;
    }

    @Test
    public void exportedMailGetsOrderNumberBarcodesAndItsStateFromTracking() throws Exception {
        final OdchoziZasilkyElement zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
        OdchoziZasilkaElement z = exportedToAZ(zasilky);
        try {
            DataSource row = DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + z.getId(), "", "");
            // The order number stored by the export is used again below to ask the tracking for
            // its state.
            String order = (String) row.getValueAt(0, "P000_CISLO_ZASILKY");
            assertNotNull(order);
            assertEquals(8, row.getValueAt(0, "P000_P137_ID")); // Vyexportováno do AZ
            // The value expected for a mail sent to postcode 60200.
            assertEquals("CZ-602", row.getValueAt(0, "P000_SORTING_CODE"));
            DataSource codes = DataSource.createTableDataSource("*", "P420ZASILKABARCODES", "P420_P000_ID = " + z.getId(), "", "");
            // Expects two barcode rows for this mail.
            assertEquals(2, codes.getRowCount());

            // Asks the tracking for the one stored order number and writes the answer into
            // P000_STAV, read again from a fresh query.
            zasilky.chceckStateOfMailsForInTime(Collections.singletonList(order));
            row = DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + z.getId(), "", "");
            assertEquals("Přijato ke zpracování", row.getValueAt(0, "P000_STAV"));
        } finally {
            // The barcode rows, keyed by the mail id, are removed before the mail itself.
            TestMail.sql("DELETE FROM P420ZASILKABARCODES WHERE P420_P000_ID = ?", z.getId());
            TestMail.delete(z.getId());
        }
    }

    @Test
    public void exportFromAZToInTimeMovesTheMailToItsStateAndShowsTheProtocol() throws Exception {
        final OdchoziZasilkyElement zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
        OdchoziZasilkaElement z = exportedToAZ(zasilky);
        try {
            // The same two prompts as in the export to AZ are answered with OK.
            ModalDialogs.answer("OK", "OK"); // the date and the closings: today's
            CompletableFuture<Object> job = ModalDialogs.start(() -> {
                zasilky.exportZasilekZAZdoInTime();
                return null;
            });
            TestMail.closeProgress();
            ModalDialogs.result(job);
            DataSource row = DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + z.getId(), "", "");
            // The state id is turned into its name, so the assertion does not depend on the id.
            assertEquals("Vyexportováno do In time", StavZasilkyAPI.getStavZasilkyById((Integer) row.getValueAt(0, "P000_P137_ID")).getName());
            // The texts of the dialogs shown must mention the collection protocol.
            assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().toString().contains("svozového protokolu"));
        } finally {
            TestMail.sql("DELETE FROM P420ZASILKABARCODES WHERE P420_P000_ID = ?", z.getId());
            TestMail.delete(z.getId());
        }
    }
}
