package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.TestMail;

/** J53: a parcel chosen in the outgoing list split (F9) into two mails, or made a multi-piece mail (F10). */
public class OdchoziZasilkaRozdelitTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.zasilky();
        panel = TestMail.show(zasilky);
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
        ExecEnv env = new ExecEnv(null, null, "buttons");
        env.setRef(zasilky);
        env.setControl(panel);
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkaActions.RozdelZasilkuAction().exec(env);
            return null;
        });
        ModalDialogs.result(job);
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
            ModalDialogs.button(d, "Přidat").doClick();
            DBTable table = ModalDialogs.find(d, DBTable.class).get(0);
            table.editCellAt(0, table.getColumnModel().getColumnIndex("HMOTNOST"));
            ((JTextField) table.getEditorComponent()).setText("400");
            table.getCellEditor().stopCellEditing();
            ModalDialogs.button(d, "OK").doClick();
        });
        ExecEnv env = new ExecEnv(null, null, "buttons");
        env.setRef(zasilky);
        env.setControl(panel);
        ModalDialogs.result(ModalDialogs.start(() -> {
            new OdchoziZasilkaActions.VicekusovaZasilkaAction().exec(env);
            return null;
        }));
        assertEquals(ModalDialogs.shown().toString(), 400,
                ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID_PARENT = " + balik.getId())).intValue());
    }
}
