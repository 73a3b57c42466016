package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;

/** J23: the outgoing list opened as the tree's click opens it, with the mail's detail form under it. */
public class DetailZasilkyFormTest {

    private static OdchoziZasilkyElement zasilky;
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.open(TestMail::zasilky);
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    private static Object selectedId() {
        Element row = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getSelectedElement();
        return row == null ? null : ((OdchoziZasilkaElement) row).getId();
    }

    /** The town typed into the detail form is saved, and the mail's row stays selected. */
    @Test(timeout = 120000)
    public void typedTownIsSavedAndRowStaysSelected() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P000_AD_A001_NAZEV", "Detail J23 " + System.nanoTime(), "P911_ID_TYP_ZASILKY", 3);
        SwingUtilities.invokeAndWait(() -> {
            panel.refresh();
            PostmistrFrame.getInstance().leftActionPerformed(zasilky); // the tree's click: the list and its detail form
        });
        TestMail.select(panel, z.getId());
        ETextField obec = null;
        for (ETextField f : ModalDialogs.find((Container) zasilky.getBottomComponent(), ETextField.class)) {
            if ("P000_AD_A001_OBEC".equals(f.getPropertyName())) {
                obec = f;
            }
        }
        ETextField typed = obec;
        SwingUtilities.invokeAndWait(() -> typed.replaceSelection("Brno")); // typed at the caret
        Object saved = null;
        for (int i = 0; i < 200 && !"Brno".equals(saved); i++) {
            Thread.sleep(50);
            saved = DBUtil.select("P000_AD_A001_OBEC", "P000KORESP", "P000_ID = " + z.getId());
        }
        assertEquals("Brno", saved);
        for (int i = 0; i < 100 && !z.getId().equals(selectedId()); i++) {
            Thread.sleep(50);
        }
        assertEquals(z.getId(), selectedId());
    }
}
