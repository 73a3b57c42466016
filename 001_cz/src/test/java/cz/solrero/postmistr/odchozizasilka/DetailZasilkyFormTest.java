package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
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

    /** Waits until the list, reloaded after a save, shows the mail selected with its detail again (for half a second). */
    private static void shownAgain(OdchoziZasilkaElement z) throws Exception {
        FormExplorerVisual detail = (FormExplorerVisual) zasilky.getBottomComponent();
        for (int i = 0, stable = 0; i < 400 && stable < 10; i++) {
            Thread.sleep(50);
            stable = z.getId().equals(selectedId()) && detail.getElement() != null ? stable + 1 : 0;
        }
    }

    private static Object selectedId() {
        Element row = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getSelectedElement();
        return row == null ? null : ((OdchoziZasilkaElement) row).getId();
    }

    /** Name, street, town and PSČ typed into the detail form are saved and shown, and the mail's row stays selected. */
    @Test(timeout = 120000)
    public void typedAddressIsSavedAndRowStaysSelected() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3);
        SwingUtilities.invokeAndWait(() -> {
            panel.refresh();
            PostmistrFrame.getInstance().leftActionPerformed(zasilky); // the tree's click: the list and its detail form
        });
        TestMail.select(panel, z.getId());
        String[] typed = { "P000_AD_A001_NAZEV", "Detail J23", "P000_AD_A001_ULICE", "Horní 5", "P000_AD_A001_OBEC", "Olomouc",
                "P000_AD_A001_PSC", "77900" };
        for (int f = 0; f < typed.length; f += 2) {
            String column = typed[f], text = typed[f + 1];
            for (ETextField field : ModalDialogs.find((Container) zasilky.getBottomComponent(), ETextField.class)) {
                if (column.equals(field.getPropertyName())) {
                    for (int k = 1; k <= text.length(); k++) { // typed key by key at the caret, 60 ms apart: keys come while the previous key's save reloads the list
                        String key = text.substring(k - 1, k);
                        SwingUtilities.invokeLater(() -> field.replaceSelection(key));
                        Thread.sleep(60);
                    }
                    Object saved = null;
                    for (int i = 0; i < 200 && !text.equals(saved); i++) {
                        Thread.sleep(50);
                        saved = DBUtil.select(column, "P000KORESP", "P000_ID = " + z.getId());
                    }
                    assertEquals(text, saved);
                    shownAgain(z);
                    assertEquals(text, field.getText());
                }
            }
        }
        assertEquals(z.getId(), selectedId());
    }
}
