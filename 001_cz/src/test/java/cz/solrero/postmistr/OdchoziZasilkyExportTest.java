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
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.tools.SPConfigure;

/** J26-J28, J40: today's closings exported to the Czech Post / PPL files from the outgoing list. */
public class OdchoziZasilkyExportTest {

    private static OdchoziZasilkyElement zasilky;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
        // the licence owner's posting contract, as entered in the settings
        TestMail.sql("UPDATE OR INSERT INTO P011SMLOZ (P011_ID) VALUES (900) MATCHING (P011_ID)");
        TestMail.sql("UPDATE P002STRED SET P011_ID_STRED = COALESCE(P011_ID_STRED, 900) WHERE P002_ID = 0");
        TestMail.sql("UPDATE P002STRED SET P011_ID = P011_ID_STRED WHERE P002_ID = 0");
        TestMail.sql("UPDATE P011SMLOZ SET P011_TYP_POD = COALESCE(P011_TYP_POD, '1'), P011_OBVOD = COALESCE(P011_OBVOD, '12'), "
                + "P011_ZAKCIS = COALESCE(P011_ZAKCIS, '345678') WHERE P011_ID = (SELECT P011_ID_STRED FROM P002STRED WHERE P002_ID = 0)");
    }

    private static ExecEnv env() {
        ExecEnv env = new ExecEnv();
        env.setRef(zasilky);
        return env;
    }

    private static File target(String suffix) throws Exception {
        File file = File.createTempFile("export", suffix);
        file.delete();
        file.deleteOnExit();
        return file;
    }

    /** The file chosen in the save dialog. */
    private static Consumer<JDialog> save(File file) {
        return d -> {
            JFileChooser chooser = ModalDialogs.find(d, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    private static String read(File file, String expected, String charset) throws Exception {
        String text = "";
        for (int i = 0; i < 300 && !text.contains(expected); i++) {
            Thread.sleep(100);
            text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), Charset.forName(charset)) : "";
        }
        return text;
    }

    @Test
    public void postingFileHoldsTheNumberedMail() throws Exception { // J26
        File dir = Files.createTempDirectory("disketa").toFile();
        SPConfigure.getConfig().set("export.disketa.dir", dir.getPath());
        Object smlouva = DBUtil.select("P011_ID", "P002STRED", "P002_ID = 0");
        TestMail.sql("INSERT INTO P016CISLOKZASILCE (P016_ID, P016_PREFIX, P016_SUFIX, P911_ID, P924_ID) VALUES (-26, 'RR', 'CZ', 3, 1)");
        TestMail.sql("INSERT INTO P012CISLA (P012_ID, P012_AKTIVNI, P012_DISKETA, P012_PREFIX, P012_SUFIX, P012_POSL, P012_TYP_CISL, "
                + "P012_TYP_RADY, P012_SPOLECNE, P011_ID, P911_ID, P016_ID) VALUES (-26, 'A', 'A', 'RR', 'CZ', 100, 0, 0, 'A', ?, 3, -26)", smlouva);
        try {
            TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR223456781CZ", "P000_AD_A001_NAZEV", "Disketa " + System.nanoTime(),
                    "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
            ModalDialogs.answer("OK", (Consumer<JDialog>) d -> { // the date; the closings of one contract (the owner's)
                for (Object u : ((DefaultElement) ((UzaverkyElementDialog) d).getElement()).getElements()) {
                    if (u instanceof UzaverkaElement) {
                        Object stredisko = ((UzaverkaElement) u).getStredisko();
                        ((UzaverkaElement) u).setSelected(stredisko == null || "0".equals(stredisko.toString()));
                    }
                }
            }, (Consumer<JDialog>) d -> { }, "Ne všem"); // folder and number as offered, no data-file service added
            new OdchoziZasilkyActions.ExportDisketaAction().exec(env());
            File[] zips = dir.listFiles((d, name) -> name.endsWith("1"));
            assertEquals(ModalDialogs.shown().toString(), 1, zips.length);
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
                zip.getNextEntry();
                String text = new String(zip.readAllBytes(), Charset.forName("Cp852"));
                assertTrue(text, text.contains("RR223456781CZ"));
            }
        } finally {
            TestMail.sql("DELETE FROM P012CISLA WHERE P012_ID = -26");
            TestMail.sql("DELETE FROM P016CISLOKZASILCE WHERE P016_ID = -26");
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
            CompletableFuture<Object> job = ModalDialogs.start(() -> {
                new OdchoziZasilkyActions.ExportDisketaNovyAction().exec(env());
                return null;
            });
            TestMail.closeProgress();
            ModalDialogs.result(job);
            String text = read(new File(dir, "K0000033.051"), nazev, "windows-1250");
            assertTrue(text, text.contains("Z|RR323456784CZ|") && text.contains(nazev));
        } finally {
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
        File file = target(".txt");
        ModalDialogs.answer("OK", "OK", save(file)); // date, today's closings, the file
        new OdchoziZasilkyActions.ElektronickyPodaciArchAction().exec(env());
        TestMail.closeProgress();
        String text = read(file, nazev, "windows-1250");
        assertTrue(text, text.contains(nazev) && text.contains("RR123456785CZ"));
    }

    @Test
    public void pplExportWritesTheWizardsTextFile() throws Exception { // J40 (behind LIC-PPL)
        String nazev = "Ppl " + System.nanoTime();
        TestMail.insert("P911_ID_TYP_ZASILKY", 3001, "P000_AD_A001_NAZEV", nazev, "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_HMOTNOST", 1200);
        File file = target(".txt");
        ModalDialogs.answer("OK", "OK", (Consumer<JDialog>) d -> { // date, closings, the wizard
            DTSWizard wizard = (DTSWizard) d.getContentPane();
            wizard.getDtsSettings().getTargetSettings().put(FileTarget.KEY_FILE, file); // the file typed in
            d.getRootPane().setDefaultButton(wizard.getButton(8));
        });
        zasilky.exportDoPPL();
        String text = read(file, nazev, "windows-1250");
        assertTrue(text, text.contains(nazev));
    }
}
