/*
 * Sends a data message from one box and downloads it into another, both served by an IsdsStub HTTP
 * server, then works with it in the incoming list. The class setup starts the stub, points both
 * databox URLs at it and stores two boxes; teardown deletes them and stops the stub. The first
 * test sends, downloads on a separate thread while closing its progress window, then opens the
 * incoming list to download again, forward by e-mail to a GreenMail server and delete. The second
 * test checks that the registry tab keeps the chosen worker and the shredding mark after an apply
 * and a reload.
 */
package cz.solrero.postmistr.databox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.databox.incoming.IncomingMessageRegistryDialogForm;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.tools.SPConfigure;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.service.AttachStorageService;
import stubs.isds.IsdsStub;

/** A data message sent from one box and listed on the other through DataBoxServiceAPI (ISDS stand-in). */
public class DataBoxMessagesTest {

    /**
     * Shared by both tests and set by the class setup; the teardown reads them.
     */
    private static HttpServer isds;
    private static DataBoxElement sender, recipient;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.prepare();
        // The suffix, at most five digits, goes into every login and box id, so a run does not
        // clash with boxes left in the database earlier.
        String suffix = Long.toString(System.nanoTime() % 100000);
        // Port 0 lets the server take a free port, read back from its address below.
        isds = IsdsStub.start(0, "login=odes" + suffix + ";password=p1;dbID=od" + suffix + ";firmName=Odesílatel s.r.o.;adCity=Praha",
                "login=prij" + suffix + ";password=p2;dbID=pr" + suffix + ";firmName=Příjemce a.s.;adCity=Brno");
        String url = "http://localhost:" + isds.getAddress().getPort() + "/";
        SPConfigure.getConfig().set("databox.url", url);
        // Both the normal and the test URL point at the stub, and both must be set before
        // initDataBoxService.
        SPConfigure.getConfig().set("databox.url.test", url);
        DataBoxServiceAPI.getInstance().initDataBoxService();
        // Each box is stored with the same id, login and password as its stub account.
        sender = TestDatabase.box("od" + suffix, "odes" + suffix, "p1", "odes" + suffix);
        recipient = TestDatabase.box("pr" + suffix, "prij" + suffix, "p2", "prij" + suffix);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // A box is null when setup failed before creating it, so only the boxes that exist are
        // deleted.
        for (DataBoxElement box : new DataBoxElement[] { sender, recipient }) {
            if (box != null) {
                box.delete(true);
            }
        }
        SPConfigure.getConfig().set("databox.url", null);
        SPConfigure.getConfig().set("databox.url.test", null);
        isds.stop(0);
    }

    @Test(timeout = 120000)
    public void messageSentFromOneBoxIsListedOnTheOther() throws Exception {
        DataBoxServiceAPI api = DataBoxServiceAPI.getInstance();
        String annotation = "Faktura " + System.nanoTime();
        File file = File.createTempFile("priloha", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "obsah přílohy".getBytes(StandardCharsets.UTF_8));

        OutgoingMessageElement message = new OutgoingMessageElement();
        OutgoingAttachmentsElement attachments = new OutgoingAttachmentsElement();
        attachments.setElements(new java.util.ArrayList<OutgoingAttachmentElement>(
                Collections.singletonList(new OutgoingAttachmentElement(file))));
        message.setAttachments(attachments);
        message.set("L015_MESSAGE_SENT", new java.util.Date());
        message.set("L015_L001_ID_SENDER", sender.get("L001_CODE"));
        message.set("L015_SENDER", "Odesílatel s.r.o.");
        message.set("L015_L001_ID_RECIPIENT", recipient.get("L001_CODE"));
        message.set("L015_RECIPIENT", "Příjemce a.s.");
        message.set("L015_ANNOTATION", annotation);
        message.setB("L015_PERSONAL_DELIVERY", false);
        message.setB("L015_ALLOW_PERSONAL_DELIVERY", true);
        // The test expects sendMessage to return null when the send goes through.
        assertNull(api.sendMessage(sender, message));

        // the download runs in its own thread behind a modal progress window, closed here
        Thread download = new Thread(() -> {
            try {
                api.downloadNewIncomingMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        download.start();
        IncomingMessageElement received = null;
        // Polls the incoming list every 100 ms, at most 300 times (30 s), for the message with
        // this run's annotation.
        for (int i = 0; i < 300 && received == null; i++) {
            Thread.sleep(100);
            for (IncomingMessageElement m : api.getIncomingMessageElements(null)) {
                if (annotation.equals(m.gets("L005_ANNOTATION"))) {
                    received = m;
                }
            }
        }
        // Up to 100 rounds: dispose the progress monitor on Swing's thread, then wait 100 ms for
        // the download thread to end.
        for (int i = 0; i < 100 && download.isAlive(); i++) {
            try {
                SwingUtilities.invokeAndWait(() -> api.ppm.dispose());
            } catch (java.lang.reflect.InvocationTargetException e) {
                // the download thread was still changing the monitor's content: closed on the next turn
            }
            download.join(100);
        }
        assertNotNull("message not received", received);
        assertEquals(sender.get("L001_CODE"), received.gets("L005_L001_ID_SENDER"));
        assertEquals(recipient.get("L001_CODE"), received.gets("L005_L001_ID_RECIPIENT"));

        // J72: the message listed in "Došlé datové zprávy" as the user picks the node, deleted from its row's popup
        TestMail.open(() -> PostmistrFrame.getFactory().createNewIncomingMessagesElement());
        ElementPanel panel = PostmistrFrame.getInstance().getElementPanel();
        // Selects the message's row as a user would; exactly one row must then be selected.
        TestMail.select(panel, received.getId());
        assertEquals(1, panel.getSelectedElements().length);

        // J72: "Stáhnout znovu" brings back the deleted attachment file, with no error, and the list is shown again
        File stored = new File(api.getDataHeapPath(),
                AttachStorageService.location(((MessageEnvelopeEntity) received.getInnerEntity()).getMessageId(), file.getName()));
        // The stored file is deleted, so "Stáhnout znovu" has to write it again.
        assertTrue(stored.getPath(), stored.delete());
        // Any dialog shown by the popup action is answered, and shown() then records it.
        ModalDialogs.answer();
        TestMail.popup(panel, "Stáhnout znovu");
        assertTrue(stored.isFile());
        // No dialog may have shown, so the download again raised no message.
        assertEquals(ModalDialogs.shown().toString(), 0, ModalDialogs.shown().size());
        // and "Odeslat zprávu pomocí emailu" sends it to the worker chosen, with no error printed
        TestConfig.lock("emailConfig.properties");
        GreenMail smtp = TestMail.smtp();
        try {
            // Adds a worker with an e-mail address, with its id taken from the table's sequence.
            TestMail.sql("INSERT INTO A001ADRESA (A001_ID, A901_ID, A001_NAZEV, A001_EMAIL) VALUES (?, 4, 'Novák', 'novak@firma.test')",
                    DefaultApp.getConn().genId("SEQ_A001ADRESA_A001_ID"));
            TestMail.select(panel, received.getId());
            // When the worker pick list opens, it is refreshed and its first row is selected.
            ModalDialogs.answer((Consumer<JDialog>) d -> {
                ElementPanel workers = ((PickListDialog) d).getElementPanel(null);
                workers.getMainVisual().refresh();
                workers.setSelection(new int[] { 0 });
            });
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream err = System.err;
            // Standard error is captured while the popup action runs and restored in the finally
            // block, even if the action throws.
            System.setErr(new PrintStream(printed, true));
            try {
                TestMail.popup(panel, "Odeslat zprávu pomocí emailu");
            } finally {
                System.setErr(err);
            }
            // Waits up to 15 s for one message at the SMTP server and checks its recipient.
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            assertEquals("novak@firma.test", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
            // The captured error text must not contain "Exception".
            assertFalse(printed.toString(), printed.toString().contains("Exception"));
        } finally {
            TestMail.stop(smtp);
        }

        TestMail.select(panel, received.getId());
        // The confirmation is answered with "Ano"; exactly one dialog must show.
        ModalDialogs.answer("Ano");
        TestMail.popup(panel, "Smazat zprávu");
        assertEquals(ModalDialogs.shown().toString(), 1, ModalDialogs.shown().size());
        ElementDataServer listed = ((TableExplorerVisual) panel.getMainVisual()).getElementDataServer();
        // No row left in the list may carry this run's annotation.
        for (int i = 0; i < listed.size(); i++) {
            assertNotEquals(annotation, ((IncomingMessageElement) listed.getElementAt(i)).gets("L005_ANNOTATION"));
        }
    }

    /** J72: the message's "Spisová pole" tab, applied and set up again, shows the worker and the mark it was given. */
    @Test(timeout = 60000)
    public void registryTabKeepsTheWorkerApartFromTheShreddingMark() throws Exception {
        // The worker id comes from the table's sequence, and the row is deleted in the finally
        // block.
        Integer worker = DefaultApp.getConn().genId("SEQ_A001ADRESA_A001_ID");
        TestMail.sql("INSERT INTO A001ADRESA (A001_ID, A901_ID, A001_OSOBA) VALUES (?, 4, 'Dvořák')", worker);
        // The cache of the worker select is cleared, so the combo box reloads and includes the new
        // worker; it is cleared again after the row is deleted.
        SimpleSelect.clearCache("simpleSelect.pracovnici");
        try {
            IncomingMessageElement message = new IncomingMessageElement();
            IncomingMessageRegistryDialogForm form = new IncomingMessageRegistryDialogForm();
            form.setElement(message);
            // The first combo box is taken as the worker field and the first text field as the
            // shredding mark.
            EComboBox vyridil = ModalDialogs.find(form, EComboBox.class).get(0);
            ETextField skartacniZnak = ModalDialogs.find(form, ETextField.class).get(0);
            for (int i = 0; i < vyridil.getItemCount(); i++) {
                // equalsSpecial matches the worker's id against an item; the last matching item is
                // selected.
                if (vyridil.equalsSpecial(worker, vyridil.getItemAt(i))) {
                    vyridil.setSelectedIndex(i);
                }
            }
            Object picked = vyridil.getSelectedItem();
            assertNotNull(picked);
            skartacniZnak.setText("S5");
            // apply writes the form into the message; setElement then reloads the form from it,
            // and both values must come back unchanged.
            form.apply();
            form.setElement(message);
            assertEquals(picked, vyridil.getSelectedItem());
            assertEquals("S5", skartacniZnak.getText());
        } finally {
            TestMail.sql("DELETE FROM A001ADRESA WHERE A001_ID = ?", worker);
            SimpleSelect.clearCache("simpleSelect.pracovnici");
        }
    }
}
