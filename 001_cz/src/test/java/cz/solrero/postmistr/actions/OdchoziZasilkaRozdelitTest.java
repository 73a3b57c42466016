package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;

/** J53: a parcel chosen in the outgoing list of the main window split (F9) into two mails, or made a multi-piece mail (F10). */
public class OdchoziZasilkaRozdelitTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.zasilky();
        SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(zasilky)); // as the tree opens it
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    @After
    public void tearDown() throws Exception { // each test's list holds its own parcel alone (a reloaded list selects its row again by index)
        TestMail.sql("DELETE FROM P000KORESP");
    }

    /** The key pressed in the main window: the action its binding holds, run on Swing's thread as Swing runs it. */
    private static void press(int key) throws Exception {
        ModalDialogs.result(ModalDialogs.start(() -> {
            SwingUtilities.invokeAndWait(() -> {
                JRootPane root = PostmistrFrame.getInstance().getRootPane();
                Object binding = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, 0));
                root.getActionMap().get(binding).actionPerformed(null);
            });
            return null;
        }));
    }

    @Test(timeout = 120000)
    public void splitLeavesTheWeightOnTwoMails() throws Exception {
        OdchoziZasilkaElement balik = TestMail.insert("P911_ID_TYP_ZASILKY", 607, "P000_AD_A001_NAZEV", "Balik " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 1000);
        zasilky.refreshMails(false);
        TestMail.select(panel, balik.getId());
        ModalDialogs.answer((Consumer<JDialog>) d -> { // 600 g stay, 400 g go to the new mail
            JTable table = ModalDialogs.find(d, JTable.class).get(0);
            table.setValueAt(600d, 0, 0);
            table.setValueAt(400d, 1, 0);
            ModalDialogs.button(d, "OK").doClick();
        });
        press(KeyEvent.VK_F9);
        assertEquals(ModalDialogs.shown().toString(), 600,
                ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + balik.getId())).intValue());
        assertEquals(400, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_PORADI = " + balik.getId())).intValue());
    }

    @Test(timeout = 120000)
    public void multiPieceSavesTheTypedPieceAsChild() throws Exception {
        OdchoziZasilkaElement balik = TestMail.insert("P911_ID_TYP_ZASILKY", 2135, "P000_AD_A001_NAZEV", "Balik " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 1000);
        zasilky.refreshMails(false);
        TestMail.select(panel, balik.getId());
        ModalDialogs.answer((Consumer<JDialog>) d -> { // "Přidat", 400 typed into the new row's weight, OK
            addPieceOf400(d);
            ModalDialogs.button(d, "OK").doClick();
        });
        press(KeyEvent.VK_F10);
        assertEquals(ModalDialogs.shown().toString(), 400,
                ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID_PARENT = " + balik.getId())).intValue());
    }

    @Test(timeout = 120000)
    public void multiPiecePricesTheTypedPieceOnItsOwnServices() throws Exception {
        OdchoziZasilkaElement balik = TestMail.insert("P911_ID_TYP_ZASILKY", 2135, "P000_AD_A001_NAZEV", "Balik " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 1000);
        for (int sluzba : new int[] {7, 1}) { // 36C Křehké goes to the pieces, 03C Dodejka stays on the main mail
            DBUtil.insertOrUpdate("P105ZASL", new String[] {"P105_AKTIVNI", "P000_ID", "P912_ID"}, new Object[] {"A", balik.getId(), sluzba}, "P105_ID", null);
        }
        zasilky.refreshMails(false);
        TestMail.select(panel, balik.getId());
        Object[] stored = new Object[2]; // the piece's price as stored once its weight is typed, and as its own services give it
        ModalDialogs.answer((Consumer<JDialog>) d -> { // "Přidat", 400 typed into the new row's weight, OK
            addPieceOf400(d);
            OdchoziZasilkaElement kus = TestMail.load(DBUtil.select("P000_ID", "P000KORESP", "P000_ID_PARENT = " + balik.getId()));
            stored[0] = kus.get("P000_CASTKA");
            kus.setNotifyEnabled(false);
            kus.countVyplatne(false);
            stored[1] = kus.get("P000_CASTKA");
            ModalDialogs.button(d, "OK").doClick();
        });
        press(KeyEvent.VK_F10);
        assertEquals(ModalDialogs.shown().toString(), ((Number) stored[1]).doubleValue(), ((Number) stored[0]).doubleValue(), 0.001);
    }

    /** "Přidat" and 400 typed into the new row's weight. */
    private static void addPieceOf400(JDialog d) {
        ModalDialogs.button(d, "Přidat").doClick();
        DBTable table = ModalDialogs.find(d, DBTable.class).get(0);
        table.editCellAt(0, table.getColumnModel().getColumnIndex("HMOTNOST"));
        ((JTextField) table.getEditorComponent()).setText("400");
        table.getCellEditor().stopCellEditing();
    }
}
