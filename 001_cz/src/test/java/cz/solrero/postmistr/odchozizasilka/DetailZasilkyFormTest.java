package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Container;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.UIAction;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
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
        FormExplorerVisual detail = zasilky.getBottomComponent();
        // Counts consecutive 50 ms checks in which the mail is selected and the detail shows an
        // element. Any miss resets the count. Ten in a row (half a second) count as settled. After
        // 400 checks (20 s) the method gives up without failing.
        for (int i = 0, stable = 0; i < 400 && stable < 10; i++) {
            Thread.sleep(50);
            stable = z.getId().equals(selectedId()) && detail.getElement() != null ? stable + 1 : 0;
        }
    }

    /** Read on Swing's thread, as the program reads it: a read from another thread would load the rows beside a reload. */
    private static Object selectedId() throws Exception {
        Object[] id = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            Element row = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getSelectedElement();
            id[0] = row == null ? null : ((OdchoziZasilkaElement) row).getId();
        });
        return id[0];
    }

    /** Types the text key by key into the detail form's field of the column and waits for it saved to the form's mail and shown again. */
    private static void type(String column, String text) throws Exception {
        FormExplorerVisual detail = zasilky.getBottomComponent();
        for (ETextField field : ModalDialogs.find((Container) detail, ETextField.class)) {
            if (column.equals(field.getPropertyName())) {
                for (int k = 1; k <= text.length(); k++) { // typed key by key at the caret, 60 ms apart: keys come while the previous key's save reloads the list
                    String key = text.substring(k - 1, k);
                    // invokeLater, not invokeAndWait, so that each key is queued without waiting
                    // for the previous key's save and reload.
                    SwingUtilities.invokeLater(() -> field.replaceSelection(key));
                    Thread.sleep(60);
                }
                // The form's mail is taken after typing. Its id may still be null while it is
                // unsaved, and the poll treats that as not yet saved.
                OdchoziZasilkaElement z = (OdchoziZasilkaElement) detail.getElement();
                Object saved = null;
                for (int i = 0; i < 200 && !text.equals(saved); i++) {
                    Thread.sleep(50);
                    saved = z.getId() == null ? null : DBUtil.select(column, "P000KORESP", "P000_ID = " + z.getId());
                }
                assertEquals(text, saved);
                // A saved value alone is not enough: the list reloads after each save, so the
                // field is checked only once the selection has settled.
                shownAgain(z);
                assertEquals(text, field.getText());
            }
        }
    }

    private static void showList() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PostmistrFrame.getInstance().leftActionPerformed(zasilky); // the tree's click: the list and its detail form
            panel.refresh();
        });
    }

    /** Name, street, town and PSČ typed into the detail form are saved and shown, and the mail's row stays selected. */
    @Test(timeout = 120000)
    public void typedAddressIsSavedAndRowStaysSelected() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3);
        showList();
        TestMail.select(panel, z.getId());
        String[] typed = { "P000_AD_A001_NAZEV", "Detail J23", "P000_AD_A001_ULICE", "Horní 5", "P000_AD_A001_OBEC", "Olomouc",
                "P000_AD_A001_PSC", "77900" };
        // The array holds column and text pairs, hence the step of two.
        for (int f = 0; f < typed.length; f += 2) {
            type(typed[f], typed[f + 1]);
        }
        assertEquals(z.getId(), selectedId());
    }

    /** The list shown again after the incoming one: keys typed in the detail form are saved and shown as typed (the list's visual shown before emptied the form on each save, and the keys after it came out of order). */
    @Test(timeout = 120000)
    public void typedAfterAnotherListIsSavedAsTyped() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3);
        showList();
        // The incoming list is shown and then the outgoing one again, as two clicks in the tree.
        for (Element list : new Element[] { PostmistrFrame.getFactory().createNewDosleZasilkyElement(), zasilky }) { // the tree's clicks
            SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(list));
        }
        TestMail.select(panel, z.getId());
        type("P000_AD_A001_OSOBA", "Petr Maly");
    }

    /** Among mails of one day (listed in no fixed order), a new mail and an existing one typed in the detail form are saved as typed; the other mails stay. */
    @Test(timeout = 180000)
    public void newAndExistingMailOfOneDayTypedAsTyped() throws Exception {
        Object[] ids = new Object[3];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Den " + i).getId();
        }
        showList();
        TestMail.select(panel, ids[1]);
        SwingUtilities.invokeAndWait(() -> new OdchoziZasilkyActions.NewZasilkaAction().exec(TestMail.env(zasilky))); // as the popup runs it
        type("P000_AD_A001_NAZEV", "Karel Dvorak");
        // The new mail is the one the detail form shows after the first typing.
        Object novy = ((OdchoziZasilkaElement) zasilky.getBottomComponent().getElement()).getId();
        // Back to the existing mail: the next typing must be saved to it, not to the new mail.
        TestMail.select(panel, ids[1]);
        type("P000_AD_A001_PSC", "60200");
        assertEquals("Karel Dvorak", DBUtil.select("P000_AD_A001_NAZEV", "P000KORESP", "P000_ID = " + novy));
        // Only the middle mail gets the PSČ. The others keep their names and stay without a PSČ,
        // so no typing reached the wrong row.
        for (int i = 0; i < ids.length; i++) {
            assertEquals("Den " + i, DBUtil.select("P000_AD_A001_NAZEV", "P000KORESP", "P000_ID = " + ids[i]));
            assertEquals(i == 1 ? "60200" : null, DBUtil.select("P000_AD_A001_PSC", "P000KORESP", "P000_ID = " + ids[i]));
        }
    }

    /** "Nová zásilka" / "Nová poukázka" of the outgoing, incoming and voucher lists selects the new row, and the detail form shows it. */
    @Test(timeout = 120000)
    public void newRowIsSelectedAndShown() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3);
        showList();
        TestMail.select(panel, z.getId());
        newRowShown(() -> zasilky, new OdchoziZasilkyActions.NewZasilkaAction());
        newRowShown(PostmistrFrame.getFactory()::createNewDosleZasilkyElement, new DosleZasilkyActions.NewZasilkaAction());
        newRowShown(PostmistrFrame.getFactory()::createNewVydejovePoukazkyElement, new VydejovePoukazkyActions.NewPoukazkaAction());
    }

    /** The list shown as the tree's click shows it with its first row selected, the action run as its popup runs it: the new last row is selected and shown in the detail form. */
    private static void newRowShown(Supplier<Element> list, UIAction action) throws Exception {
        SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(list.get()));
        TableExplorerVisual visual = (TableExplorerVisual) panel.getMainVisual();
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is selected first, so choosing the new last row is a real change of selection.
            visual.setSelection(new int[] { 0 });
            action.exec(TestMail.env(panel.getElement()));
        });
        // A separate task on Swing's thread, so anything the action queued there has already run.
        SwingUtilities.invokeAndWait(() -> {
            Element last = visual.getElementDataServer().getElementAt(visual.getElementDataServer().size() - 1);
            assertSame(last, visual.getSelectedElement());
            assertSame(last, ((FormExplorerVisual) panel.getBottomComponent()).getElement());
        });
    }
}
