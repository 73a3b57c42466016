/*
 * Runs a mail's jobs as the main window runs them. Each test inserts its own outgoing mail and
 * keeps its ID in a field, so the teardown can delete the mail's document rows and the mail
 * itself. One test fills a note from the action panel into the mail selected in the list and
 * checks the recounted price. The other tests open the mail's documents dialog from its popup, add
 * or remove documents held in a temporary storage directory, and assign the mail's code and stamp
 * it into a PDF. Dialogs are answered in advance through ModalDialogs, and each finally block
 * clears the storage setting.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.attachzasilka.AttachmentZasilkaElement;
import cz.solrero.postmistr.attachzasilka.PostmistrDokumentDB;
import cz.solrero.tools.SPConfigure;

/** Jobs of a mail (ZasilkaActions) run as the main window runs them, on the event thread: from the action panel and from the mail's popup. */
public class ZasilkaActionsTest {

    /**
     * ID of the mail the running test inserted; it stays null until mail is called, and then the
     * teardown deletes nothing.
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
            // Removes the document rows that refer to the mail's ID before the mail itself is
            // deleted.
            TestMail.sql("DELETE FROM D001DOKUMENT WHERE D001_P000_ID = ?", id);
            TestMail.delete(id);
        }
    }

    /**
     * Inserts the mail through TestMail and records its ID for the teardown; if called twice, only
     * the last mail is recorded.
     */
    private OdchoziZasilkaElement mail(Object... columnsAndValues) throws Exception {
        OdchoziZasilkaElement z = TestMail.insert(columnsAndValues);
        id = z.getId();
        return z;
    }

    /** J58: a note filled from the action panel ("Hromadné vyplnění") into the mail selected in the main window's list, its price recounted. */
    @Test(timeout = 120000)
    public void bulkFillFromTheActionPanelRecountsThePrice() throws Exception {
        // The price is stored as 1, so the recounted value checked at the end shows that the
        // recount ran.
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa", "P000_AD_A001_OBEC", "Brno",
                "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300, "P000_CASTKA", 1);
        // Shows the outgoing list in the main window, so the mail can be selected in it.
        TestMail.open(TestMail::zasilky);
        PostmistrFrame frame = PostmistrFrame.getInstance();
        TestMail.select(frame.getElementPanel(), id);
        // the action panel's row runs the action with the main window's element panel as control
        ExecEnv env = new ExecEnv(frame.getWindowName(), frame.getWindowClass(), "leftActionPanel");
        env.setRef(frame.getElementPanel().getElement());
        env.setControl(frame.getElementPanel());
        // The first dialog is the bulk-fill choice: its Poznámka button picks the note and the
        // dialog is closed. The next dialog gets the note text typed in and is confirmed with OK.
        ModalDialogs.answer((Consumer<JDialog>) d -> {
            ModalDialogs.button(d, "Poznámka").doClick();
            d.dispose();
        });
        ModalDialogs.type("Předat osobně", "OK");
        SwingUtilities.invokeAndWait(() -> new ZasilkaActions.HromadneVyplneni().exec(env));
        assertFalse(ModalDialogs.shown().toString(), ModalDialogs.shown().toString().contains("cannot be cast")); // no warning
        assertEquals("Předat osobně", TestMail.load(z.getId()).get("P000_POZNAMKA"));
        // The stored price of 1 must have been replaced by the recounted 69.0.
        assertEquals(69.0, ((Number) TestMail.load(z.getId()).get("P000_CASTKA")).doubleValue(), 0.001);
    }

    /** J61, J62: a PDF document added in the mail's documents dialog and listed there at once, the mail's code assigned and stamped as a QR code into it. */
    @Test(timeout = 120000)
    public void addedDocumentIsListedAndStampedWithTheCodeOfTheMail() throws Exception {
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa");
        // A temporary directory is set as the attachment storage, so stored files land there; the
        // finally block clears the setting.
        File storage = Files.createTempDirectory("dokumenty").toFile();
        SPConfigure.getConfig().set(AttachZasilkaService.ATTACHMENTS_STORAGE_PROPERTIES_KEY, storage.getPath());
        File pdf = File.createTempFile("smlouva", ".pdf");
        // Writes a one-page PDF holding a single text paragraph, so the stamp added later has a
        // page to go on.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Smlouva"));
        document.close();
        try {
            // "Přidat dokument" in the dialog of the mail's popup "Dokumenty přiložené k zásilce"
            int[] listed = new int[1];
            // When the documents dialog opens, Přidat dokument is pressed and its file dialog is
            // answered by ModalDialogs.choose with the PDF. The number of documents the open list
            // then shows is recorded, and the dialog is closed.
            ModalDialogs.answer((Consumer<JDialog>) d -> {
                ModalDialogs.button(d, "Přidat dokument").doClick();
                listed[0] = ModalDialogs.find(d, ElementPanel.class).get(0).getCurrentChildren().getSize();
                d.dispose();
            }, ModalDialogs.choose(pdf));
            SwingUtilities.invokeAndWait(() -> new ZasilkaActions.PrilohyZasilky().exec(popup(z)));
            assertEquals(1, listed[0]);
            // Reads the attachment back from the mail's own attachment children, unfiltered; its
            // stored name must be the added file's name.
            ElementEnumeration documents = z.getAttachments().getChildren((ElementFilter) null);
            AttachmentZasilkaElement attachment = (AttachmentZasilkaElement) documents.getElementAt(0);
            assertEquals(pdf.getName(), attachment.get("D001_NAZEV"));

            new ZasilkaActions.PriradKodZasilky().exec(popup(z));
            String kod = (String) TestMail.load(z.getId()).get("P000_KOD_ZASILKY");
            // The code must be seven digits, the letter O and eight digits, for example
            // 1234567O12345678.
            assertTrue(kod, kod != null && kod.matches("\\d{7}O\\d{8}"));

            new ZasilkaActions.OpatriDokumentKodem().exec(popup(z));
            // Reads the stamped file; since the page held only text before, exactly one XObject on
            // page 1 means the QR image was added.
            PdfReader stamped = new PdfReader(attachment.loadFile().getPath());
            try {
                PdfDictionary images = stamped.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
                assertTrue(images != null && images.size() == 1);
            } finally {
                stamped.close();
            }
        } finally {
            SPConfigure.getConfig().set(AttachZasilkaService.ATTACHMENTS_STORAGE_PROPERTIES_KEY, null);
            pdf.delete();
        }
    }

    /** J61: "Odstranit přílohu" of a document's popup in the mail's documents dialog takes it off the open list at once, the other stays. */
    @Test(timeout = 120000)
    public void removedDocumentLeavesTheOpenList() throws Exception {
        OdchoziZasilkaElement z = mail("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa");
        SPConfigure.getConfig().set(AttachZasilkaService.ATTACHMENTS_STORAGE_PROPERTIES_KEY, Files.createTempDirectory("dokumenty").toString());
        File dir = Files.createTempDirectory("smlouvy").toFile();
        // Stores two files as documents of the mail directly through PostmistrDokumentDB, each
        // file holding its own name as bytes, so the dialog opens with two entries.
        for (String name : new String[] { "smlouva2.pdf", "smlouva1.pdf" }) {
            File f = new File(dir, name);
            Files.write(f.toPath(), name.getBytes());
            PostmistrDokumentDB.setD001Dokument(z.getId(), f, f.length());
        }
        try {
            List<Object> listed = new ArrayList<Object>();
            ModalDialogs.answer((Consumer<JDialog>) d -> {
                // Selects smlouva1.pdf in the dialog's list, then clicks Odstranit přílohu in the
                // popup menu the panel builds for that selection.
                ElementPanel panel = ModalDialogs.find(d, ElementPanel.class).get(0);
                ElementEnumeration documents = panel.getCurrentChildren();
                for (int i = 0; i < documents.getSize(); i++) {
                    AttachmentZasilkaElement document = (AttachmentZasilkaElement) documents.getElementAt(i);
                    if ("smlouva1.pdf".equals(document.get("D001_NAZEV"))) {
                        panel.setSelectedElement(document, null);
                    }
                }
                ModalDialogs.find(panel.createPopupMenu(), JMenuItem.class).stream()
                        .filter(i -> "Odstranit přílohu".equals(i.getText())).findFirst().get().doClick();
                // the events queued meanwhile (the list's reload) run before the list is read
                SecondaryLoop events = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                SwingUtilities.invokeLater(events::exit);
                events.enter();
                documents = panel.getCurrentChildren();
                for (int i = 0; i < documents.getSize(); i++) {
                    listed.add(((AttachmentZasilkaElement) documents.getElementAt(i)).get("D001_NAZEV"));
                }
                d.dispose();
            });
            SwingUtilities.invokeAndWait(() -> new ZasilkaActions.PrilohyZasilky().exec(popup(z)));
            // Only smlouva2.pdf may remain in the list read after the removal.
            assertEquals(Arrays.asList("smlouva2.pdf"), listed);
        } finally {
            SPConfigure.getConfig().set(AttachZasilkaService.ATTACHMENTS_STORAGE_PROPERTIES_KEY, null);
        }
    }

    /** The environment of the popup opened on the mail. */
    private static ExecEnv popup(Element mail) {
        // Both ref and refElements hold the mail, matching a popup opened on one selected row.
        ExecEnv env = new ExecEnv(null, null, "popupmenu");
        env.setRef(mail);
        env.setRefElements(new Element[] { mail });
        return env;
    }
}
