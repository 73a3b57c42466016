/*
 * Opens the outgoing list once for the class. The test inserts a mail, marks it in the list and
 * runs the report action in a background job. Answers registered beforehand press "Tisk" on the
 * report dialog and then, on the next dialog, collect the page-counter labels and close it. The
 * test then polls until a counter has been collected and expects exactly one page of one.
 */
package cz.solrero.postmistr.tisk;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkaActions;

/** J25: the report of the outgoing list's mail ("Tisk výkazu") filled and shown in the preview. */
public class TiskVykazuTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.open(TestMail::zasilky);
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    @Test
    public void reportOfMarkedMailIsShown() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Výkaz A", "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
        // The list is refreshed on the event thread so the newly inserted mail is a row before it
        // is selected.
        SwingUtilities.invokeAndWait(() -> zasilky.refreshMails(true));
        TestMail.select(panel, z.getId()); // the user marks the mail
        // The dialog answer writes this list while the loop below reads it, possibly on different
        // threads, so a copy-on-write list is used.
        List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<String>();
        ModalDialogs.answer("Tisk", (Consumer<JDialog>) d -> { // the report dialog; the preview
            for (JLabel l : ModalDialogs.find(d, JLabel.class)) {
                // Only labels like " 1 / 1 " match, with a space at each end. Trimming stores "1 /
                // 1", and labels with null text are skipped.
                if (l.getText() != null && l.getText().matches(" \\d+ / \\d+ ")) {
                    pages.add(l.getText().trim());
                }
            }
            d.dispose();
        });
        ExecEnv env = TestMail.env(zasilky);
        // The action runs in a job because its dialogs are modal, and the answers registered above
        // handle them while the test thread waits for the result.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkaActions.TiskVykazuAction().exec(env);
            return null;
        });
        ModalDialogs.result(job);
        // The loop waits at most 300 × 100 ms, about 30 s.
        for (int i = 0; i < 300 && pages.isEmpty(); i++) { // the report is filled after the dialog closed
            Thread.sleep(100);
        }
        // Exactly one counter, showing page 1 of 1, is expected. The list of shown dialogs is the
        // failure message.
        assertEquals(ModalDialogs.shown().toString(), "[1 / 1]", pages.toString());
    }
}
