/*
 * Drives the outgoing mail exports for consignment and Slovak mail, and checks the written files.
 * Setup starts the program, fills the sender's blank name and town fields, and shows the outgoing
 * mail list that all tests share. Each test inserts mails whose addressee name carries a unique
 * suffix and runs the export through export(), which queues every dialog answer first. It then
 * reads the output files as text and checks which names appear in which file. Priority is marked
 * by a P105ZASL row with P912_ID 952; the Polish exports must put such mails in a "D" file next to
 * the chosen "C" file.
 */
package cz.solrero.postmistr.consignment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jxl.Cell;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;

/** J42-J44: today's closings of consignment (type 2134) and Slovak mails exported to the Polish and Slovak files. */
public class ConsignmentExportTest {

    private static OdchoziZasilkyElement zasilky;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        // COALESCE fills only the fields that are null in sender row 0 and keeps any values
        // already set.
        TestMail.sql("UPDATE P002STRED SET P002_SECONDNAME = COALESCE(P002_SECONDNAME, 'Podatelna'), P002_A001_NAZEV = "
                + "COALESCE(P002_A001_NAZEV, 'Firma s.r.o.'), P002_A001_OBEC = COALESCE(P002_A001_OBEC, 'Praha') WHERE P002_ID = 0"); // the sender's names and town
        zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
    }

    private static OdchoziZasilkaElement consignment(String nazev, String stat, String psc) throws Exception {
        // Every consignment has type 2134, 1500 as P000_HMOTNOST and the same Krakow street
        // address; only the name, country and postcode vary.
        return TestMail.insert("P911_ID_TYP_ZASILKY", 2134, "P000_AD_A001_NAZEV", nazev, "P000_AD_A001_ULICE", "Dluga",
                "P000_AD_A001_CISP", "5", "P000_AD_A001_OBEC", "Krakow", "P000_AD_A001_PSC", psc,
                "P000_AD_A900_ID_STAT", stat, "P000_HMOTNOST", 1500);
    }

    /** Runs the export answering the date, today's closings and the file; its progress windows are closed once each pass ends. */
    private static void export(File file, Callable<Object> export) throws Exception {
        // The answers are queued in order: OK for the date, the closings choice, the output file,
        // then "Dokončit" twice, once for each pass's progress window.
        ModalDialogs.answer("OK", TestMail.closings(false), ModalDialogs.choose(file), "Dokončit", "Dokončit");
        // The export runs through ModalDialogs.start, and the test blocks on its result until the
        // export finishes.
        ModalDialogs.result(ModalDialogs.start(export));
    }

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so the assertion fails with its own message
        // instead of an I/O exception.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1250")) : "";
    }

    @Test(timeout = 120000)
    public void polishDataFilesSplitPriorityMails() throws Exception { // J42
        String obycejna = "Kowalski " + System.nanoTime(), prioritni = "Nowak " + System.nanoTime();
        consignment(obycejna, "PL", "30001");
        OdchoziZasilkaElement ar = consignment(prioritni, "PL", "30002");
        // The ID is minus the ID's hash code minus one. A hash code of 41 gives -42, and a hash
        // code of 0 gives -1, so the ID is never 0.
        TestMail.sql("INSERT INTO P105ZASL (P105_ID, P105_AKTIVNI, P000_ID, P912_ID) VALUES (?, 'A', ?, 952)", -ar.getId().hashCode() - 1,
                ar.getId());
        // Only the "C" file name is chosen; the priority file is then looked up in the same folder
        // under the same name with "D" in its place.
        File file = new File(Files.createTempDirectory("consignment").toFile(), "CZPRGA-PLZABA-C-CF-1-3001.txt");
        export(file, () -> {
            zasilky.exportDatovehoSouboruConsignentPolsko();
            return null;
        });
        String neprioritni = read(file), priorita = read(new File(file.getParentFile(), "CZPRGA-PLZABA-D-CF-1-3001.txt"));
        // The list of dialogs that appeared is prepended to the message, so a failure shows any
        // error dialog raised by the export.
        assertTrue(ModalDialogs.shown() + neprioritni, neprioritni.contains(obycejna) && !neprioritni.contains(prioritni));
        assertTrue(priorita, priorita.contains(prioritni) && !priorita.contains(obycejna));
    }

    @Test(timeout = 120000)
    public void polishEpaWorkbooksSplitPriorityMails() throws Exception { // J42
        String obycejna = "Wisniewski " + System.nanoTime(), prioritni = "Zielinski " + System.nanoTime();
        consignment(obycejna, "PL", "30003");
        OdchoziZasilkaElement ar = consignment(prioritni, "PL", "30004");
        TestMail.sql("INSERT INTO P105ZASL (P105_ID, P105_AKTIVNI, P000_ID, P912_ID) VALUES (?, 'A', ?, 952)", -ar.getId().hashCode() - 1,
                ar.getId());
        // The file name mirrors the data-file case: "C" for ordinary mail, and a sibling "ePA_D_"
        // workbook for priority mail.
        File file = new File(Files.createTempDirectory("epa").toFile(), "ePA_C_20261212.xls");
        export(file, () -> {
            zasilky.exportMezinarodniEPAConsignentPolsko();
            return null;
        });
        String neprioritni = cells(file), priorita = cells(new File(file.getParentFile(), "ePA_D_20261212.xls"));
        assertTrue(ModalDialogs.shown() + neprioritni, neprioritni.contains(obycejna) && !neprioritni.contains(prioritni));
        assertTrue(ModalDialogs.shown() + priorita, priorita.contains(prioritni) && !priorita.contains(obycejna));
    }

    /**
     * Concatenates every cell of the first sheet with a space after each one, so the name checks
     * can run on plain text; a missing workbook gives an empty string.
     */
    private static String cells(File file) throws Exception {
        StringBuilder text = new StringBuilder();
        if (file.isFile()) {
            Workbook workbook = Workbook.getWorkbook(file);
            for (int row = 0; row < workbook.getSheet(0).getRows(); row++) {
                for (Cell cell : workbook.getSheet(0).getRow(row)) {
                    text.append(cell.getContents()).append(' ');
                }
            }
            // Closes the jxl workbook after reading so its resources are released.
            workbook.close();
        }
        return text.toString();
    }

    @Test(timeout = 120000)
    public void slovakPostingFileListsTheConsignment() throws Exception { // J43
        String nazev = "Kovac " + System.nanoTime();
        consignment(nazev, "SK", "81101");
        File file = new File(Files.createTempDirectory("consignment").toFile(), "podaci_soubor.txt");
        export(file, () -> {
            zasilky.exportPodaciSouborConsignmentSlovensko();
            return null;
        });
        assertTrue(ModalDialogs.shown().toString(), read(file).contains(nazev));
    }

    @Test(timeout = 120000)
    public void slovakPostingSheetListsTheSlovakLetter() throws Exception { // J44
        String nazev = "Horvath " + System.nanoTime();
        // Type 2148 with 80 as P000_HMOTNOST is the Slovak letter that the posting sheet should
        // list.
        TestMail.insert("P911_ID_TYP_ZASILKY", 2148, "P000_AD_A001_NAZEV", nazev, "P000_AD_A001_ULICE", "Hlavna",
                "P000_AD_A001_CISP", "7", "P000_AD_A001_OBEC", "Bratislava", "P000_AD_A001_PSC", "81101",
                "P000_AD_A900_ID_STAT", "SK", "P000_HMOTNOST", 80);
        // The sender ID and the return address are set on SlovakMailsService before the export.
        SlovakMailsService.setSenderId("ODOSIELATEL000000001"); // the Slovak mail settings as entered
        SlovakMailsService.setAddressBackName("Jan Novak");
        SlovakMailsService.setAddressBackCompany("Firma s.r.o.");
        SlovakMailsService.setAddressBackStreet("Dlouha 12");
        SlovakMailsService.setAddressBackCity("Praha");
        SlovakMailsService.setAddressBackPSC("11000");
        SlovakMailsService.setAddressBackCountry("CZ");
        File file = new File(Files.createTempDirectory("harok").toFile(), "podaciHarok.xml");
        export(file, () -> {
            zasilky.exportPodacihoHaroku();
            return null;
        });
        // Unlike read(), this throws if the sheet was not written; it is read as UTF-8, not
        // windows-1250.
        String xml = new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
        assertTrue(xml, xml.contains("ekp.posta.sk") && xml.contains(nazev));
        // The return address here has no e-mail, so the sheet must leave the Email element out
        // rather than write it empty.
        assertFalse(xml, xml.contains("<Email/>")); // no e-mail (the return address never has one): no empty element
    }
}
