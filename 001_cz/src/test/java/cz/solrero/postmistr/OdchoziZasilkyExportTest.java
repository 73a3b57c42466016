/*
 * Runs the outgoing-mail export actions against a shown list and checks that each output file
 * holds the inserted mail. Each test inserts an item, mostly with a name made unique by
 * System.nanoTime. It then queues the answers for its dialogs through ModalDialogs before starting
 * the action, and reads the file back to look for the name or the posting number. Answers are used
 * in the order the dialogs open, so changing an action's dialog sequence means changing the queued
 * list.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.io.FileInputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.tools.SPConfigure;

/** J26-J28, J40: today's closings exported to the Czech Post / PPL files from the outgoing list. */
public class OdchoziZasilkyExportTest {

    /**
     * One list is shared by all tests, and env() hands it to each action as its reference.
     */
    private static OdchoziZasilkyElement zasilky;

    /**
     * Done once, in this order, before any export: the program is prepared, the list is loaded and
     * shown, then the contract is set up.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
        TestMail.contract();
    }

    private static ExecEnv env() {
        ExecEnv env = new ExecEnv();
        env.setRef(zasilky);
        return env;
    }

    @Test
    public void postingFileHoldsTheNumberedMail() throws Exception { // J26
        // A fresh temporary folder becomes the export folder, so the filename filter below can
        // only match this test's output. The setting is reset to null in finally.
        File dir = Files.createTempDirectory("disketa").toFile();
        SPConfigure.getConfig().set("export.disketa.dir", dir.getPath());
        TestMail.series(-26);
        try {
            TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR223456781CZ", "P000_AD_A001_NAZEV", "Disketa " + System.nanoTime(),
                    "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
            ModalDialogs.answer("OK", TestMail.closings(true), (Consumer<JDialog>) d -> { }, "Ne všem"); // folder and number as offered, no data-file service added
            new OdchoziZasilkyActions.ExportDisketaAction().exec(env());
            // Only files whose names end in 1 are counted. If the count is wrong, the assertion
            // message lists the dialog texts shown, to reveal where the run went.
            File[] zips = dir.listFiles((d, name) -> name.endsWith("1"));
            assertEquals(ModalDialogs.shown().toString(), 1, zips.length);
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
                zip.getNextEntry();
                // The first zip entry is decoded in Cp852 before the posting number is looked for.
                String text = new String(zip.readAllBytes(), Charset.forName("Cp852"));
                assertTrue(text, text.contains("RR223456781CZ"));
            }
        } finally {
            // The series set up above is dropped even when the export or an assertion fails.
            TestMail.dropSeries(-26);
            SPConfigure.getConfig().set("export.disketa.dir", null);
        }
    }

    @Test
    public void newPostingFileListsTheMail() throws Exception { // J27
        String nazev = "Novy " + System.nanoTime();
        TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR323456784CZ", "P000_AD_A001_NAZEV", nazev,
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_HMOTNOST", 300);
        File dir = new File("C:\\temp"); // where the program writes it
        try {
            ModalDialogs.answer("OK", "OK");
            // The action runs on its own thread through ModalDialogs.start. result then waits up
            // to 120 s for it to finish.
            CompletableFuture<Object> job = ModalDialogs.start(() -> {
                new OdchoziZasilkyActions.ExportDisketaNovyAction().exec(env());
                return null;
            });
            // The progress window is closed before waiting for the job's result.
            TestMail.closeProgress();
            ModalDialogs.result(job);
            String text = TestMail.read(new File(dir, "K0000033.051"), nazev, "windows-1250");
            assertTrue(text, text.contains("Z|RR323456784CZ|") && text.contains(nazev));
        } finally {
            // listFiles returns null when the folder does not exist, so an empty array is used
            // instead.
            for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void electronicPostingSheetListsTheClosedMail() throws Exception { // J28
        String nazev = "Epa " + System.nanoTime();
        TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR123456785CZ", "P000_AD_A001_NAZEV", nazev,
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_HMOTNOST", 300);
        File file = TestMail.target(".txt");
        ModalDialogs.answer("OK", "OK", ModalDialogs.choose(file)); // date, today's closings, the file
        new OdchoziZasilkyActions.ElektronickyPodaciArchAction().exec(env());
        TestMail.closeProgress();
        String text = TestMail.read(file, nazev, "windows-1250");
        assertTrue(text, text.contains(nazev) && text.contains("RR123456785CZ"));
    }

    @Test
    public void pplExportWritesTheWizardsTextFile() throws Exception { // J40 (behind LIC-PPL)
        String nazev = "Ppl " + System.nanoTime();
        // Type 3001 with no posting number, unlike the type 3 items of the other tests.
        TestMail.insert("P911_ID_TYP_ZASILKY", 3001, "P000_AD_A001_NAZEV", nazev, "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_HMOTNOST", 1200);
        File file = TestMail.target(".txt");
        ModalDialogs.answer("OK", "OK", ModalDialogs.exportTo(file)); // date, closings, the wizard
        // This is called on the list itself, not through an action and env().
        zasilky.exportDoPPL();
        String text = TestMail.read(file, nazev, "windows-1250");
        assertTrue(text, text.contains(nazev));
    }
}
