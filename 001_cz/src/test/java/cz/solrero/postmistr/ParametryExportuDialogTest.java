/*
 * Runs the posting-file export and checks that the dialog's OK puts the typed file number into the
 * file name. The export directory points at a fresh temporary directory, and series -27 is created
 * before a single mail is inserted. Queued answers confirm, choose the closings, type 7 in the
 * parameters dialog and press its OK, then answer "Ne všem". Exactly one file name ending in "1"
 * must appear, with "007" at characters 2 to 4, and the last number setting must become "7".
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.tools.SPConfigure;

/** J26: the export parameters dialog of the posting file; its OK takes the typed file number into the file's name. */
public class ParametryExportuDialogTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        TestMail.show(TestMail.zasilky());
        TestMail.contract();
    }

    @Test
    public void okTakesTheTypedFileNumber() throws Exception {
        File dir = Files.createTempDirectory("parametry").toFile();
        // The export writes into this temporary directory, so dir.list below sees only this run's
        // output.
        SPConfigure.getConfig().set("export.disketa.dir", dir.getPath());
        TestMail.series(-27);
        try {
            TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR223456781CZ", "P000_AD_A001_NAZEV", "Parametry " + System.nanoTime(),
                    "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
            // Answers in order: "OK", the closings choice, the parameters dialog, where the first
            // text field gets "7" and its OK button is clicked, and finally "Ne všem".
            ModalDialogs.answer("OK", TestMail.closings(true), (Consumer<JDialog>) d -> { // the file number typed, then the dialog's OK pressed
                ModalDialogs.find(d, JTextField.class).get(0).setText("7");
                for (AbstractButton b : ModalDialogs.find(d, AbstractButton.class)) {
                    if ("OK".equals(b.getText())) {
                        b.doClick();
                        break;
                    }
                }
            }, "Ne všem");
            ExecEnv env = new ExecEnv();
            env.setRef(TestMail.zasilky());
            new OdchoziZasilkyActions.ExportDisketaAction().exec(env);
            // Only names ending in "1" are counted as the export's files.
            String[] zips = dir.list((d, name) -> name.endsWith("1"));
            assertEquals(ModalDialogs.shown() + " " + Arrays.toString(zips), 1, zips.length);
            // substring(2, 5) takes characters 2 to 4, where the typed 7 is expected zero-padded
            // to three digits as "007".
            assertEquals(zips[0], "007", zips[0].substring(2, 5));
            assertEquals("7", SPConfigure.getConfig().get("export.disketa.lastNumber", null));
        } finally {
            // Run in finally so the series and the directory setting are cleared even when an
            // assertion fails.
            TestMail.dropSeries(-27);
            SPConfigure.getConfig().set("export.disketa.dir", null);
        }
    }
}
