package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;

/** J23: a new outgoing mail added as a table row is stored on its first edit; the delete action removes it after confirmation. */
public class OdchoziZasilkyEditTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.open(TestMail::zasilky);
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    @Test
    public void newRowIsStoredOnEditAndDeletedAfterConfirmation() throws Exception {
        DBTable table = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getDBTable();
        DataSource ds = table.getDataSource();
        int rows = ds.getRowCount();
        ExecEnv env = TestMail.env(zasilky);
        SwingUtilities.invokeAndWait(() -> new OdchoziZasilkyActions.NewZasilkaAction().exec(env));
        assertEquals(rows + 1, ds.getRowCount());
        String nazev = "Odchozí J23 " + System.nanoTime();
        SwingUtilities.invokeAndWait(() -> ds.setValueAt(nazev, rows, "P000_AD_A001_NAZEV"));
        Object id = DBUtil.select("P000_ID", "P000KORESP", "P000_AD_A001_NAZEV = '" + nazev + "'");
        assertNotNull("not stored", id);
        assertEquals("Z", DBUtil.select("P000_TYP", "P000KORESP", "P000_ID = " + id));

        OdchoziZasilkaElement z = TestMail.load(id);
        ExecEnv popup = new ExecEnv();
        popup.setRef(z);
        ModalDialogs.answer("Ano");
        new OdchoziZasilkyActions.DeleteZasilkaAction().exec(popup);
        assertNull(DBUtil.select("P000_ID", "P000KORESP", "P000_ID = " + id));
    }
}
