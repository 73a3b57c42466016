/*
 * Runs the jobs of the outgoing mail's popup menu against the test database prepared by TestMail.
 * A test creates its mail through mail(), which records the id so that the @After method deletes
 * the mail's history rows, documents and the mail itself. Rows a test adds to settings tables
 * (prefills, number series, intervals) use fixed negative ids and are deleted in a finally block,
 * while the PPL carrier flag is set back to its read value. An action runs either directly with
 * the environment that popup() builds, or through a shown list panel with dialog answers queued in
 * ModalDialogs. Jobs that block on a window run through ModalDialogs.start, and
 * ModalDialogs.result waits for them to end.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.postmistr.ModalDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;


import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.CislovaniElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PohybZasilky;
import cz.solrero.postmistr.PohybZasilkyItem;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.SmlouvaZasilkyElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.odchozizasilka.ZasilkaInfo;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.odchozizasilka.predplneni.ZobrazeniPredplneniForm;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.SPConfigure;
import stubs.parceltracking.ParcelHistoryStub;

/** Jobs of the outgoing item's popup menu (OdchoziZasilkaActions), run on the mail the menu was opened on. */
public class OdchoziZasilkaPopupTest {

    /**
     * Id of the mail last created through mail(), read by tearDown. Mails inserted with
     * TestMail.insert directly are deleted by their own test.
     */
    private Object id;

    @BeforeClass
    public static void program() throws Exception {
        TestMail.program();
    }

    @After
    public void tearDown() throws Exception {
        ModalDialogs.answer();
        if (id != null) {
            // The rows that refer to the mail are deleted before the mail row itself.
            TestMail.sql("DELETE FROM P066STAVZASHISTORY WHERE P000_ID = ?", id);
            TestMail.sql("DELETE FROM D001DOKUMENT WHERE D001_P000_ID = ?", id);
            TestMail.delete(id);
        }
    }

    /** The environment of the popup opened on the mail. */
    static ExecEnv popup(Element... mails) {
        // The first mail becomes the reference and all mails become the selection. At least one
        // mail must be passed, or mails[0] throws.
        ExecEnv env = new ExecEnv(null, null, "popupmenu");
        env.setRef(mails[0]);
        env.setRefElements(mails);
        return env;
    }

    private OdchoziZasilkaElement mail(Object... columnsAndValues) throws Exception {
        OdchoziZasilkaElement z = TestMail.insert(columnsAndValues);
        id = z.getId();
        return z;
    }

    /** J54: the movement records imported for the mail are listed by date. */
    @Test
    public void mailMovementListsTheRecordsOfTheMail() throws Exception {
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR123456785CZ", "P000_AD_A001_NAZEV", "Alfa");
        // The two history rows are inserted with the later one first. The assertions expect 11000
        // before 60200, so the list is ordered by P066_DATUM and not by insertion.
        TestMail.sql("INSERT INTO P066STAVZASHISTORY (P066_ID, P066_DATUM, P066_PC, P066_POSTA, P000_ID, P916_ID) VALUES "
                + "(NEXT VALUE FOR SEQ_P066STAVZASHISTORY_P066_ID, ?, 'RR123456785CZ', ?, ?, NULL)",
                Timestamp.valueOf("2026-12-02 09:00:00"), "60200", id);
        TestMail.sql("INSERT INTO P066STAVZASHISTORY (P066_ID, P066_DATUM, P066_PC, P066_POSTA, P000_ID, P916_ID) VALUES "
                + "(NEXT VALUE FOR SEQ_P066STAVZASHISTORY_P066_ID, ?, 'RR123456785CZ', ?, ?, NULL)",
                Timestamp.valueOf("2026-12-01 15:30:00"), "11000", id);

        PohybZasilky pohyb = new PohybZasilky(z);
        pohyb.setParentElement(z);
        ElementEnumeration items = pohyb.getChildren();
        items.ensureInitialized();
        assertEquals(2, items.getSize());
        assertEquals("11000", ((PohybZasilkyItem) items.getElementAt(0)).get("P066_POSTA"));
        assertEquals("60200", ((PohybZasilkyItem) items.getElementAt(1)).get("P066_POSTA"));
    }

    /** J56: the addressee of the selected mail is saved as a contact of the address book. */
    @Test
    public void addresseeIsSavedToTheAddressBook() throws Exception {
        // nanoTime makes the name unique, so the query below finds only the contact this test
        // saved.
        String nazev = "Adresát " + System.nanoTime();
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", nazev, "P000_AD_A001_ULICE", "Krátká",
                "P000_AD_A001_CISP", "5", "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ");
        // One "OK" for the message that reports how many contacts were saved.
        ModalDialogs.add("OK"); // the count of saved contacts
        new OdchoziZasilkyActions.UlozitAdresyDoAdresareAction().exec(popup(z));

        DataSource saved = DataSource.createTableDataSource("*", "A001ADRESA", "A001_NAZEV = '" + nazev + "'", "", "");
        try {
            assertEquals(1, saved.getRowCount());
            assertEquals("Brno", saved.getValueAt(0, "A001_OBEC"));
            assertEquals("60200", saved.getValueAt(0, "A001_PSC"));
        } finally {
            TestMail.sql("DELETE FROM A001ADRESA WHERE A001_NAZEV = ?", nazev);
        }
    }

    /** J65: a mail without weight and type is prefilled from the centre's domestic prefill. */
    @Test
    public void mailIsPrefilledFromTheCentresPrefill() throws Exception {
        // A domestic ('A') prefill row with weight 500, type 3 and specific symbol 777. The test
        // mail has no weight or type, so all three values can only come from this row.
        TestMail.sql("INSERT INTO P120PRZAS (P120_ID, P002_ID, P120_TUZEMNEBOZAHRAN, P120_HMOTNOST, P911_ID_ZASTUZ, P120_SPECSYM) "
                + "VALUES (-65, 0, 'A', 500, 3, '777')");
        try {
            OdchoziZasilkaElement z = mail("P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ");
            z.predplnZasilku();
            // Reloaded from the database, so the assertions check what was stored rather than the
            // in-memory element.
            z = TestMail.load(id);
            assertEquals(500.0, ((Number) z.get("P000_HMOTNOST")).doubleValue(), 0.001);
            assertEquals(3, z.get("P911_ID_TYP_ZASILKY"));
            assertEquals("777", z.get("P000_SS"));
        } finally {
            TestMail.sql("DELETE FROM P120PRZAS WHERE P120_ID = -65");
        }
    }

    /** J65: a foreign prefill shown in the prefill form stays foreign. */
    @Test
    public void prefillFormShowsAForeignPrefillAsForeign() throws Exception {
        PredplneniElement predplneni = new PredplneniElement(0, false);
        List<Object> shown = new ArrayList<Object>();
        // The form is built on the Swing thread. The selected value is handed out through the
        // list, since the lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> {
            ZobrazeniPredplneniForm form = new ZobrazeniPredplneniForm();
            form.setup(predplneni);
            shown.add(ModalDialogs.find(form, JComboBox.class).get(1).getSelectedItem()); // centre, then domestic/foreign
        });
        assertEquals("Zahraničí", shown.get(0));
        // After setup, both the choice shown in the form and the element's own flag must still say
        // foreign.
        assertEquals(Boolean.FALSE, predplneni.isTuzemsko());
    }

    /** J65: ticking a service in the prefill form hands only the ticked services to the dependency check. */
    @Test
    public void prefillFormChecksDependenciesOfTheTickedServicesOnly() throws Exception {
        TestMail.sql("INSERT INTO P120PRZAS (P120_ID, P002_ID, P120_TUZEMNEBOZAHRAN, P911_ID_ZASTUZ) VALUES (-49, 0, 'A', 3)");
        List<Object> seen = new ArrayList<Object>();
        // Records each call's service code and a copy of the selected codes. The copy keeps the
        // list as it was at the call, even if the caller changes it later.
        PredplneniElement predplneni = new PredplneniElement(0, true) {
            @Override
            public Object getCheckedDoplnkoveSluzby(String kodSluzby, boolean checked, List<String> selectedSluzbyCodes) {
                seen.add(kodSluzby);
                seen.add(new ArrayList<String>(selectedSluzbyCodes));
                return super.getCheckedDoplnkoveSluzby(kodSluzby, checked, selectedSluzbyCodes);
            }
        };
        try {
            SwingUtilities.invokeAndWait(() -> {
                ZobrazeniPredplneniForm form = new ZobrazeniPredplneniForm();
                form.setup(predplneni);
                ModalDialogs.find(form, JCheckBox.class).get(0).doClick(); // the first service
            });
            // After one click the selected codes must be exactly the clicked one; for a code X,
            // seen is [X, [X]].
            assertEquals(Collections.singletonList(seen.get(0)), seen.get(1));
        } finally {
            TestMail.sql("DELETE FROM P120PRZAS WHERE P120_ID = -49");
        }
    }

    /** J64: the label of the mail is filled into the A6 label form, with the street line and the sender's "PSČ město" line (TestMail.program: 11000 Praha), and shown for printing. */
    @Test
    public void labelOfTheMailIsPreviewed() throws Exception {
        final OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR123456785CZ",
                "P000_AD_A001_NAZEV", "Alfa s.r.o.", "P000_AD_A001_ULICE", "Husova 3", "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200");
        // The print job runs through ModalDialogs.start, so this thread stays free to find and
        // read the preview while it is open.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkaActions.TiskStitku().exec(popup(z));
            return null;
        });
        JDialog preview = null;
        // Looks for a showing dialog titled "Náhled" up to 400 times, 50 ms apart.
        for (int i = 0; i < 400 && preview == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Náhled".equals(((JDialog) w).getTitle())) {
                    preview = (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no preview", preview != null);
        List<String> texts = new ArrayList<String>();
        labels(preview.getContentPane(), texts);
        List<String> printed = TestMail.printed(preview);
        preview.dispose();
        // The preview is disposed first, so the print job can end and be waited for here.
        ModalDialogs.result(job);
        // " 1 / 1 " is a label the preview shows for a single label sheet.
        assertTrue(texts.toString(), texts.contains(" 1 / 1 "));
        assertTrue(printed.toString(), printed.contains("Husova 3") && printed.contains("11000 Praha"));
    }

    /**
     * Collects the non-null text of every JLabel below the container, depth first, into texts.
     */
    private static void labels(Container c, List<String> texts) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null) {
                texts.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                labels((Container) child, texts);
            }
        }
    }

    /** J58: a note filled in at once into the mail selected in the list. */
    @Test
    public void noteIsFilledIntoTheSelectedMail() throws Exception {
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa");
        OdchoziZasilkyElement zasilky = TestMail.zasilky();
        TestMail.select(TestMail.show(zasilky), id);

        // Types the note into the fill dialog's input and confirms it with OK.
        ModalDialogs.type("Předat osobně", "OK");
        ModalDialogs.result(ModalDialogs.start(() -> { // on Swing's thread, as the fill dialog's button runs it
            // Fills P000_POZNAMKA with a text value for the mails selected in the shown list.
            SwingUtilities.invokeAndWait(() -> zasilky.hromadneVyplneni(null, null, "Poznámka", "Poznámka", "P000_POZNAMKA", ChooseValueDialog.TEXT));
            return null;
        }));
        assertEquals("Předat osobně", TestMail.load(z.getId()).get("P000_POZNAMKA"));
    }

    /** J52: the next number of the centre's series for the mail type is assigned, then cleared again. */
    @Test
    public void postingNumberIsAssignedFromTheSeriesAndCleared() throws Exception {
        // a series of the centre's contract for "Doporučený balíček", as set in the numbering settings
        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(0);
        // Id of the contract of centre 0, which the series row below is bound to.
        Object smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId()).getId();
        TestMail.sql("INSERT INTO P016CISLOKZASILCE (P016_ID, P016_PREFIX, P016_SUFIX, P911_ID, P924_ID) VALUES (-52, 'RR', 'CZ', 5, 1)");
        // The series for type 5 has 4711 as its last used number, so the next one is 4712. The
        // number stored for the mail starts with "RR" and 4712 padded to eight digits,
        // "RR00004712", and ends with "CZ".
        TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_DISKETA, P012_PREFIX, P012_SUFIX, P012_POSL, P012_TYP_CISL, "
                + "P012_TYP_RADY, P012_SPOLECNE, P011_ID, P911_ID, P016_ID) VALUES (-52, 'A', 'N', 'RR', 'CZ', 4711, 0, 0, 'N', ?, 5, -52)",
                smlouva);
        try {
            OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 5, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ");
            ModalDialogs.add("OK"); // the number offered
            new OdchoziZasilkaActions.PridelitPodaciCislo().exec(popup(z));
            String cislo = (String) TestMail.load(id).get("P000_PODACI_CISLO");
            assertTrue(cislo, cislo != null && cislo.startsWith("RR00004712") && cislo.endsWith("CZ"));

            // Runs on a freshly loaded mail, which already carries the number stored above.
            new OdchoziZasilkaActions.VyprazdnitPodaciCislo().exec(popup(TestMail.load(id)));
            assertEquals(null, TestMail.load(id).get("P000_PODACI_CISLO"));
        } finally {
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID = -52");
            TestMail.sql("DELETE FROM P016CISLOKZASILCE WHERE P016_ID = -52");
        }
    }

    /** J52 with the centre's interval: the first number is its start, and a number read before that save is not stored again. */
    @Test
    public void postingNumberFromTheIntervalIsStoredOnce() throws Exception {
        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(0);
        SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId());
        TestMail.sql("INSERT INTO P016CISLOKZASILCE (P016_ID, P016_PREFIX, P016_SUFIX, P911_ID, P924_ID) VALUES (-53, 'RR', 'CZ', 5, 1)");
        TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_DISKETA, P012_PREFIX, P012_SUFIX, P012_POSL, P012_TYP_CISL, "
                + "P012_TYP_RADY, P012_SPOLECNE, P011_ID, P911_ID, P016_ID) VALUES (-53, 'A', 'N', 'RR', 'CZ', 4711, 0, 0, 'N', ?, 5, -53)",
                smlouva.getId());
        // An interval from 9000 to 9999 for centre 0 and type 5. The first number assigned is its
        // start, 9000, and not 4712 from the series' last number.
        TestMail.sql("INSERT INTO P013INTERVALY (P012_ID, P002_ID, P911_ID, P013_OD, P013_DO) VALUES (-53, 0, 5, 9000, 9999)");
        try {
            OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 5, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ");
            ModalDialogs.add("OK"); // the number offered
            new OdchoziZasilkaActions.PridelitPodaciCislo().exec(popup(z));
            String cislo = (String) TestMail.load(id).get("P000_PODACI_CISLO");
            assertTrue(cislo, cislo != null && cislo.startsWith("RR00009000"));

            CislovaniElement cislovani = PostmistrAPI.getCislovaniAPI().getCislovani(-53);
            // The last used number, 9000, is read once and passed to both stores below. Both
            // therefore try to store the same next number, 9001.
            PostmistrCislovani2 posledni = PostmistrCislovani2.getPosledniPouziteCislo(0, cislovani);
            PostmistrCislovani2 dalsi = PostmistrCislovani2.getInstance().getNasledujiciCislo(0, cislovani, smlouva, posledni, true, false);
            assertTrue(PostmistrAPI.getCislovaniAPI().storeCislo(cislovani, 0, dalsi, posledni));
            assertFalse(PostmistrAPI.getCislovaniAPI().storeCislo(cislovani, 0, dalsi, posledni)); // 9001 is taken already
        } finally {
            TestMail.sql("DELETE FROM P013INTERVALY WHERE P012_ID = -53");
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID = -53");
            TestMail.sql("DELETE FROM P016CISLOKZASILCE WHERE P016_ID = -53");
        }
    }

    /** J52 from the popup of two mails selected in the list (as a right click builds it): both get their numbers. */
    @Test
    public void popupOfTwoSelectedMailsNumbersBoth() throws Exception {
        Object smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(PostmistrAPI.getNastaveniAPI().getStredisko(0).getSmlouvaId()).getId();
        TestMail.sql("INSERT INTO P016CISLOKZASILCE (P016_ID, P016_PREFIX, P016_SUFIX, P911_ID, P924_ID) VALUES (-57, 'RR', 'CZ', 5, 1)");
        TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_DISKETA, P012_PREFIX, P012_SUFIX, P012_POSL, P012_TYP_CISL, "
                + "P012_TYP_RADY, P012_SPOLECNE, P011_ID, P911_ID, P016_ID) VALUES (-57, 'A', 'N', 'RR', 'CZ', 5710, 0, 0, 'N', ?, 5, -57)",
                smlouva);
        // These mails are inserted without mail(), so this test deletes them itself in its finally
        // block.
        Object a = TestMail.insert("P911_ID_TYP_ZASILKY", 5, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ").getId();
        Object b = TestMail.insert("P911_ID_TYP_ZASILKY", 5, "P000_AD_A001_NAZEV", "Beta", "P000_AD_A900_ID_STAT", "CZ").getId();
        try {
            OdchoziZasilkyElement zasilky = TestMail.zasilky();
            // Reloads the list so both new mails are in it before they are selected.
            zasilky.refreshMails(false);
            ElementPanel panel = TestMail.show(zasilky);
            TestMail.select(panel, a, b);
            // One "OK" for each of the two mails' offered numbers.
            ModalDialogs.answer("OK", "OK"); // the numbers offered
            ModalDialogs.result(ModalDialogs.start(() -> {
                // Opens the panel's popup menu and picks the item by its label, as a right click
                // would.
                TestMail.popup(panel, "Přidělit podací číslo");
                return null;
            }));
            assertTrue(ModalDialogs.shown().toString(), TestMail.load(a).get("P000_PODACI_CISLO") != null);
            assertTrue(TestMail.load(b).get("P000_PODACI_CISLO") != null);
        } finally {
            TestMail.delete(a, b);
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID = -57");
            TestMail.sql("DELETE FROM P016CISLOKZASILCE WHERE P016_ID = -57");
        }
    }

    /** J52 for a PPL mail: the number confirmed in the PPL dialog is stored as the last one in each PPL series row of the type. */
    @Test
    public void pplPostingNumberIsStoredInEverySeriesRow() throws Exception {
        Object smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(PostmistrAPI.getNastaveniAPI().getStredisko(0).getSmlouvaId()).getId();
        // Two active series rows, -59 and -58, for type 3001 with the same PPL range.
        for (int p012 = -59; p012 <= -58; p012++) {
            TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_ROZSAH_ODPPL, P012_ROZSAH_DOPPL, P011_ID, P911_ID) "
                    + "VALUES (?, 'A', '40000000000', '40000000999', ?, 3001)", p012, smlouva);
        }
        // The carrier's current flag is saved here and written back in the finally block.
        Object ppl = DBUtil.select("P024_DOPRAVCEAKTIVNI", "P024NASTAVENIDOPRAVCU2", "P024_DOPRAVCENAME = 'PPL'");
        TestMail.sql("UPDATE P024NASTAVENIDOPRAVCU2 SET P024_DOPRAVCEAKTIVNI = 'A' WHERE P024_DOPRAVCENAME = 'PPL'");
        try {
            OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3001, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ");
            ModalDialogs.add("OK"); // the PPL number offered
            new OdchoziZasilkaActions.PridelitPodaciCislo().exec(popup(z));
            // Each series row of the type now holds the confirmed number as its last PPL number,
            // and that number is the range's first one.
            assertEquals("40000000000", DBUtil.select("P012_POSLPPL", "P012CISLA", "P012_ID = -58"));
            assertEquals("40000000000", DBUtil.select("P012_POSLPPL", "P012CISLA", "P012_ID = -59"));
        } finally {
            TestMail.sql("UPDATE P024NASTAVENIDOPRAVCU2 SET P024_DOPRAVCEAKTIVNI = ? WHERE P024_DOPRAVCENAME = 'PPL'", ppl);
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID IN (-58, -59)");
        }
    }

    /** J52 for a PPL mail whose PPL range was saved empty in the numbering settings: the dialog opens with no number offered. */
    @Test
    public void pplPostingNumberWithAnEmptyRangeOffersNone() throws Exception {
        Object smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(PostmistrAPI.getNastaveniAPI().getStredisko(0).getSmlouvaId()).getId();
        // The PPL range is saved as empty strings, as the numbering settings store an empty range.
        TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_ROZSAH_ODPPL, P012_ROZSAH_DOPPL, P011_ID, P911_ID) "
                + "VALUES (-60, 'A', '', '', ?, 3001)", smlouva);
        Object ppl = DBUtil.select("P024_DOPRAVCEAKTIVNI", "P024NASTAVENIDOPRAVCU2", "P024_DOPRAVCENAME = 'PPL'");
        TestMail.sql("UPDATE P024NASTAVENIDOPRAVCU2 SET P024_DOPRAVCEAKTIVNI = 'A' WHERE P024_DOPRAVCENAME = 'PPL'");
        try {
            OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3001, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A900_ID_STAT", "CZ");
            ModalDialogs.answer("Storno"); // the PPL dialog, its number field empty
            new OdchoziZasilkaActions.PridelitPodaciCislo().exec(popup(z));
            // Only the PPL dialog was shown, with no other message after it was cancelled.
            assertEquals(1, ModalDialogs.shown().size());
            assertEquals(null, TestMail.load(id).get("P000_PODACI_CISLO"));
        } finally {
            TestMail.sql("UPDATE P024NASTAVENIDOPRAVCU2 SET P024_DOPRAVCEAKTIVNI = ? WHERE P024_DOPRAVCENAME = 'PPL'", ppl);
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID = -60");
        }
    }

    /** J39: "Sledování zásilky" asks the parcel history service (stand-in) for the mail's state, shows it in the progress dialog and stores it. */
    @Test
    public void trackingShowsAndStoresTheParcelsState() throws Exception {
        ZasilkaInfo.turnOffCertificateValidation(); // the stand-in's self-signed certificate
        // Port 0 lets the system choose a free port for the local HTTPS history service.
        HttpServer history = ParcelHistoryStub.start(0);
        try {
            SPConfigure.getConfig().set("zasilka.info.url", "https://localhost:" + history.getAddress().getPort()
                    + "/services/ParcelHistory/getDataAsXml?idParcel=");
            // The history service answers with this state for this posting number.
            ParcelHistoryStub.register("RR390000039CZ", "Zásilka doručena");
            final OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR390000039CZ", "P000_AD_A001_NAZEV", "Alfa");
            TestMail.zasilky();
            // Taken from the mail's own popup actions, so the action must be offered for this
            // mail.
            final UIAction sledovani = z.getActions(new UIActionFilter(popup(z))).getActionByClass(OdchoziZasilkaActions.SledovaniZasilky.class);
            // "Dokončit" is queued for the progress dialog, which closes it when tracking is done.
            ModalDialogs.answer("Dokončit");
            CompletableFuture<Object> job = ModalDialogs.start(() -> {
                SwingUtilities.invokeAndWait(() -> sledovani.exec(popup(z))); // as the popup menu runs it
                return null;
            });
            PostmistrProgressMonitor monitor = ModalDialogs.await(PostmistrProgressMonitor.class);
            ModalDialogs.result(job);
            String stav = (String) DBUtil.select("P000_STAV", "P000KORESP", "P000_ID = " + id);
            // The stored state is the service's text followed by a day.month.year date in
            // parentheses and a full stop.
            assertTrue(stav, stav != null && stav.matches("Zásilka doručena \\(\\d{1,2}\\.\\d{1,2}\\.\\d{4}\\)\\.")); // the newest state, dated
            assertTrue(monitor.getLog().toString(), monitor.getLog().toString().contains("Nový stav je: " + stav));
        } finally {
            // Runs even if the test fails, so no other test reaches the local history service.
            SPConfigure.getConfig().set("zasilka.info.url", null);
            history.stop(0);
        }
    }
}
