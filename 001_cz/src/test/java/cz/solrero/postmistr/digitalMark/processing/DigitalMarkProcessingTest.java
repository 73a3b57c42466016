package cz.solrero.postmistr.digitalMark.processing;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkaActions;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.SPConfigure;

/**
 * J49: Ctrl+D on a mail of the outgoing list opens the digital-mark processing (EDM line,
 * product.line 2); the scanned mark is stored with the mail and its postage goes to the franking
 * statistics.
 */
public class DigitalMarkProcessingTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program("2");
        File records = File.createTempFile("mailcounter", ".csv");
        records.deleteOnExit();
        // The property points at a temporary file, deleted on exit, for the mail counter records.
        System.setProperty("mailcounter.file", records.getPath());
        zasilky = TestMail.open(TestMail::zasilky);
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    /** The first showing dialog of the type other than the given one (waits up to 20 s). */
    private static JDialog awaitOther(JDialog besides) throws InterruptedException {
        // Checks before sleeping, so a dialog that is already showing is returned at once; when
        // several show, the window list's order decides.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w != besides && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }

    @Test(timeout = 120000)
    public void scannedMarkIsStoredWithTheMailAndCounted() throws Exception {
        // Inserts a mail of type 3 with a domestic address for the mark to be stored with.
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Známka", "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ");
        // The list is refreshed so the new mail can be selected in it.
        SwingUtilities.invokeAndWait(() -> zasilky.refreshMails(true));
        TestMail.select(panel, z.getId()); // the user marks the mail and presses Ctrl+D
        ExecEnv env = new ExecEnv(null, null, "keystroke");
        env.setControl(panel);
        env.setRef(zasilky);
        // The Ctrl+D action is taken from the selected mail's actions under a "keystroke" filter,
        // as the key binding finds it.
        UIAction ctrlD = panel.getMainVisual().getSelectedElement().getActions(new UIActionFilter(new ExecEnv(null, null, "keystroke")))
                .getActionByClass(OdchoziZasilkaActions.DigitalMarkProcessing.class);
        // The action opens a modal dialog, so it runs in the background while the test thread
        // drives the dialog.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            ctrlD.exec(env);
            return null;
        });
        DigitalMarkProcessingDialog dialog = ModalDialogs.await(DigitalMarkProcessingDialog.class);

        // country, DPM, licence, weight g, date, postage in hundredths, counter register, product, ...
        String today = new SimpleDateFormat("ddMMyy").format(new Date());
        // The counter-register field is "00004711", which the assertions below read back from the
        // stored mail.
        String mark = "CZ01123456789" + "00120" + today + "06300" + "00004711" + "RN " + "000000063000" + "0000" + "A1B2";
        Date od = new Date(System.currentTimeMillis() - 86400000L);
        // Counts the counter records for yesterday to tomorrow before the scan, so one more is
        // expected after it.
        int counted = MailCounterAPI.getRecordsStredisko(od, new Date(System.currentTimeMillis() + 86400000L), 0).length;
        // Only the scan field's text is set; the notice awaited next follows from this text alone.
        SwingUtilities.invokeAndWait(() -> ModalDialogs.find(dialog, JTextField.class).get(0).setText(mark));

        // the only mail of the list was processed: the dialog says so
        JDialog notice = awaitOther(dialog);
        AbstractButton ok = ModalDialogs.find(notice, AbstractButton.class).get(0);
        // The notice is modal, so its button is clicked later on Swing's thread while the test
        // goes on.
        SwingUtilities.invokeLater(ok::doClick);

        assertEquals(mark, DBUtil.select("P000_CODEOFDIGITALMARK", "P000KORESP", "P000_ID = " + z.getId()));
        assertEquals("00004711", DBUtil.select("P000_KUMULATIVNIREGISTR", "P000KORESP", "P000_ID = " + z.getId()));
        assertEquals(counted + 1, MailCounterAPI.getRecordsStredisko(od, new Date(System.currentTimeMillis() + 86400000L), 0).length);

        // a further mark after the last mail of the list makes a mail of its own and leaves that one as it is
        String next = "CZ01123456789" + "00120" + today + "06300" + "00004715" + "RN " + "000000063000" + "0000" + "A1B2";
        // A second mark with register "00004715" comes after the list's only mail has been
        // processed.
        dialog.proccessMail(next);
        // The create button may open a modal dialog, so it is clicked off the test thread and
        // awaited.
        ModalDialogs.result(ModalDialogs.start(() -> {
            ModalDialogs.button(dialog, "Vytvořit zásilku").doClick();
            return null;
        }));
        // The first mail's name and register must be unchanged by the second mark.
        assertEquals("Známka", DBUtil.select("P000_AD_A001_NAZEV", "P000KORESP", "P000_ID = " + z.getId()));
        assertEquals("00004711", DBUtil.select("P000_KUMULATIVNIREGISTR", "P000KORESP", "P000_ID = " + z.getId()));

        SwingUtilities.invokeLater(ModalDialogs.button(dialog, "Zavřít")::doClick);
        // Waits for the Ctrl+D action to return once the dialog is closed.
        ModalDialogs.result(job);
    }

    @Test(timeout = 120000)
    public void markWhoseProductOffersNoTypeIsNotReportedAsSaved() throws Exception {
        // "XYZ" is a product the dialog offers no mail type for, so the create step shows an
        // error.
        String mark = "CZ01123456789" + "00120" + "010124" + "06300" + "00004712" + "XYZ" + "000000063000" + "0000" + "A1B2";
        ModalDialogs.answer(); // the error shown, closed
        createFromMark(mark); // the product has no mail type to offer
        // Exactly one dialog, the error, must have shown.
        assertEquals(1, ModalDialogs.shown().size());
    }

    @Test(timeout = 120000)
    public void typeChosenEarlierForTheProductDoesNotStopStoringTheTableMail() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Známka 2", "P000_AD_A900_ID_STAT", "CZ");
        SwingUtilities.invokeAndWait(() -> zasilky.refreshMails(true));
        TestMail.select(panel, z.getId());
        // Stores the index of an earlier choice for the RN product; it is cleared again in the
        // finally block.
        SPConfigure.getConfig().set("DigitalMarkProcessing.RN.selectedIndex", 1); // the second RN choice, taken for a mark before
        try {
            DigitalMarkProcessingDialog[] dialog = new DigitalMarkProcessingDialog[1];
            // The dialog is built on Swing's thread with the selected mail as the table mail.
            SwingUtilities.invokeAndWait(() -> dialog[0] = new DigitalMarkProcessingDialog(PostmistrFrame.getInstance(), zasilky,
                    (OdchoziZasilkaElement) panel.getMainVisual().getSelectedElement()));
            String mark = "CZ01123456789" + "00120" + "010124" + "06300" + "00004713" + "RN " + "000000063000" + "0000" + "A1B2";
            ModalDialogs.answer(); // the notice of the table's last mail, closed
            ModalDialogs.result(ModalDialogs.start(() -> {
                dialog[0].proccessMail(mark); // in table order, the mail's one type shown
                return null;
            }));
            // The mark's register must be stored with the table mail despite the earlier choice.
            assertEquals("00004713", DBUtil.select("P000_KUMULATIVNIREGISTR", "P000KORESP", "P000_ID = " + z.getId()));
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        } finally {
            SPConfigure.getConfig().set("DigitalMarkProcessing.RN.selectedIndex", null);
        }
    }

    @Test
    public void valuableLetterToOwnHandsTicksTheServicesItsChoicesName() {
        SimpleSelect.DefaultSimpleSelectRecord[] offered = new DigitalMarkProcessingElement().getMailTypeSimpleSelect("CPV", "CZ");
        // Checks the ticked services of both offered choices, in the order they are listed.
        assertEquals(Arrays.asList("01EMSBO"), ((OdchoziZasilkaElement) offered[0].getId()).getSelectedSluzbyList()); // own hands
        assertEquals(Arrays.asList("03EMSBO", "01EMSBO"), ((OdchoziZasilkaElement) offered[1].getId()).getSelectedSluzbyList()); // + advice of delivery
    }

    @Test(timeout = 120000)
    public void markWithoutWeightIsStored() throws Exception {
        // The weight field is "00000".
        String mark = "CZ01123456789" + "00000" + "010124" + "06300" + "00004714" + "RN " + "000000063000" + "0000" + "A1B2";
        createFromMark(mark);
        // The new mail is found by its counter register, "00004714", which this test alone uses.
        assertEquals(mark, DBUtil.select("P000_CODEOFDIGITALMARK", "P000KORESP", "P000_KUMULATIVNIREGISTR = '00004714'"));
    }

    @Test(timeout = 120000)
    public void markWithWeightMakesOneWholeMail() throws Exception {
        String mark = "CZ01123456789" + "00120" + "010124" + "06300" + "00004716" + "RN " + "000000063000" + "0000" + "A1B2";
        // Counts the mails with P000_TYP 'Z' before the create, so exactly one more is expected
        // after it.
        Object before = DBUtil.select("COUNT(*)", "P000KORESP", "P000_TYP = 'Z'");
        ModalDialogs.answer();
        createFromMark(mark);
        // shown() must be empty, so no error dialog appeared.
        assertEquals("no error shown", Arrays.asList(), ModalDialogs.shown());
        assertEquals(((Number) before).intValue() + 1, ((Number) DBUtil.select("COUNT(*)", "P000KORESP", "P000_TYP = 'Z'")).intValue());
        // The weight field "00120" must be stored as a weight of 120.
        assertEquals(120.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_KUMULATIVNIREGISTR = '00004716'")).doubleValue(), 0.001);
    }

    /** The mark scanned with no mail of the table (the first type of its product offered), then "Vytvořit zásilku". */
    private static void createFromMark(String mark) throws Exception {
        DigitalMarkProcessingDialog[] dialog = new DigitalMarkProcessingDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new DigitalMarkProcessingDialog(PostmistrFrame.getInstance(), zasilky, null));
        dialog[0].proccessMail(mark);
        ModalDialogs.result(ModalDialogs.start(() -> {
            ModalDialogs.button(dialog[0], "Vytvořit zásilku").doClick();
            return null;
        }));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    @Test
    public void markOfPostingMachine08IsRead() throws Exception {
        String mark = "CZ08123456789" + "00120" + "010124" + "06300" + "00004711" + "RN " + "000000063000" + "0000" + "A1B2";
        // The digits after "CZ" are "08", which must be read as DPM id 8.
        assertEquals(Integer.valueOf(8), DigitalMarkProcessingElement.create(mark).getDpmId());
    }
}
