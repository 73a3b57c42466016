/*
 * These tests drive the main window's outgoing-mail list through its actions, table cells, heading
 * filters and cell editors, then check what reached P000KORESP by reading it back with
 * DBUtil.select. The class-level setup starts the program once and opens the list, so every test
 * shares one list element and one panel. Tests insert their own rows, each with a name made unique
 * by System.nanoTime. Swing work runs through invokeAndWait, and where a value is stored later
 * than the edit, the test polls the database.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.Column;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PodaciCisloCellEditorCeskaPosta;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.ZasilkyPanelHeading;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;

/** J23: a new outgoing mail added as a table row is stored on its first edit; the delete action removes it after confirmation. */
public class OdchoziZasilkyEditTest {

    /**
     * Shared by all tests and set once in setUp, so each test sees whatever rows and filters
     * earlier tests left behind.
     */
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
        // Counted before the new-row action, so this count is also the index the added row gets,
        // which the edit below relies on.
        int rows = ds.getRowCount();
        ExecEnv env = TestMail.env(zasilky);
        SwingUtilities.invokeAndWait(() -> new OdchoziZasilkyActions.NewZasilkaAction().exec(env));
        assertEquals(rows + 1, ds.getRowCount());
        String nazev = "Odchozí J23 " + System.nanoTime();
        // Setting the name is the new row's first edit, and it must store the row. The unique name
        // is then the only way to find its P000_ID.
        SwingUtilities.invokeAndWait(() -> ds.setValueAt(nazev, rows, "P000_AD_A001_NAZEV"));
        Object id = DBUtil.select("P000_ID", "P000KORESP", "P000_AD_A001_NAZEV = '" + nazev + "'");
        assertNotNull("not stored", id);
        assertEquals("Z", DBUtil.select("P000_TYP", "P000KORESP", "P000_ID = " + id));

        OdchoziZasilkaElement z = TestMail.load(id);
        // A separate environment whose ref is the loaded element. It is built without the table,
        // so the delete action has to get the mail from the ref.
        ExecEnv popup = new ExecEnv();
        popup.setRef(z);
        // Queued before the action so the confirmation dialog it opens is answered "Ano" as soon
        // as it appears.
        ModalDialogs.answer("Ano");
        new OdchoziZasilkyActions.DeleteZasilkaAction().exec(popup);
        assertNull(DBUtil.select("P000_ID", "P000KORESP", "P000_ID = " + id));
    }

    /** J23: a PSČ typed into the delivery office's cell (a post-office pick list) of the shown list is stored. */
    @Test(timeout = 120000)
    public void typedDeliveryOfficePscIsStored() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P000_AD_A001_NAZEV", "Dodací pošta " + System.nanoTime(), "P911_ID_TYP_ZASILKY", 3);
        // The refresh makes the row inserted straight into the database appear in the list, so it
        // can be selected.
        SwingUtilities.invokeAndWait(() -> panel.refresh());
        TestMail.select(panel, z.getId());
        DBTable table = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getDBTable();
        SwingUtilities.invokeAndWait(() -> { // a key typed in the cell starts editing, the PSČ typed, Enter
            // The model's column index is converted to a view index because editCellAt works in
            // view columns, which can differ once columns are moved or hidden.
            int col = table.convertColumnIndexToView(table.getDataSource().getColumnIndex(OdchoziZasilkaModel.KEY_DODACI_POSTA_PSC));
            // Passing a KEY_TYPED event starts editing the way a keystroke in the cell would. The
            // field's text is replaced right after, so the '7' does not reach the stored value.
            table.editCellAt(table.getSelectedRow(), col, new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
            JTextField field = (JTextField) table.getEditorComponent();
            field.setText("77900");
            // Fires the field's action as Enter would, which ends the edit and hands the value to
            // the table.
            field.postActionEvent();
        });
        Object psc = null;
        // Storing may finish after invokeAndWait returns. This polls up to 200 times at 50 ms
        // (about 10 s) until the PSČ shows up.
        for (int i = 0; i < 200 && !"77900".equals(psc); i++) {
            Thread.sleep(50);
            psc = DBUtil.select(OdchoziZasilkaModel.KEY_DODACI_POSTA_PSC, "P000KORESP", "P000_ID = " + z.getId());
        }
        assertEquals("77900", psc);
    }

    /** J23: a PSČ typed after its city (the city it names already there) is stored. */
    @Test
    public void pscAfterItsCityIsStored() throws Exception {
        // Registers 60200 for Brno before the row exists, so the city already stored matches the
        // PSČ set next.
        ZipCodeManager.getInstance().addCode("60200", "Brno"); // as the PSČ list loaded at the start (J13)
        OdchoziZasilkaElement z = TestMail.insert("P000_AD_A001_NAZEV", "PSČ po obci " + System.nanoTime(), "P911_ID_TYP_ZASILKY", 3,
                "P000_AD_A001_OBEC", "Brno");
        // The PSČ is set on a freshly loaded element and read straight from the database, so this
        // set alone must write it.
        TestMail.load(z.getId()).set("P000_AD_A001_PSC", "60200");
        assertEquals("60200", DBUtil.select("P000_AD_A001_PSC", "P000KORESP", "P000_ID = " + z.getId()));
    }

    /** J23: the heading's "Adresát" filter with a name typed lists that name's mail alone. */
    @Test(timeout = 120000)
    public void addresseeHeaderFilterListsTheTypedNameOnly() throws Exception {
        String nazev = "Filtr " + System.nanoTime();
        // Both names share the same prefix and only the Gama name is typed. The Beta row checks
        // that the filter excludes a name that merely starts the same way.
        Object gama = TestMail.insert("P000_AD_A001_NAZEV", nazev + " Gama").getId();
        Object beta = TestMail.insert("P000_AD_A001_NAZEV", nazev + " Beta").getId();
        SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(zasilky)); // as the tree opens it, with its heading
        HeaderElementFilter adresat = zasilky.getHeaderFilter("NastaveniOdchozi.adresatFilter");
        JCheckBox on = ModalDialogs.find(adresat.getExpandedPanel(), JCheckBox.class).get(0);
        JTextField text = ModalDialogs.find(adresat.getExpandedPanel(), JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> { on.doClick(); text.setText(nazev + " Gama"); });
        List<Object> ids = new ArrayList<Object>();
        // Polls up to 100 times at 100 ms. Comparing whole lists means any extra row, even one
        // left by another test, keeps the loop going.
        for (int i = 0; i < 100 && !ids.equals(Collections.singletonList(gama)); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { // the rows shown, read on Swing's thread
                ids.clear();
                DataSource ds = ((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getDBTable().getDataSource();
                for (int r = 0; r < ds.getRowCount(); r++) {
                    ids.add(ds.getValueAt(r, "P000_ID"));
                }
            });
        }
        // The filter is switched off and both rows deleted before the assertion, so a failure does
        // not leave later tests with a filtered list.
        SwingUtilities.invokeAndWait(on::doClick);
        TestMail.delete(gama, beta);
        assertEquals(Collections.singletonList(gama), ids);
    }

    /** J23: the prefix, number and suffix edited in a posting number's parts are all written back when editing stops. */
    @Test
    public void editedPostingNumberPartsAreAllWrittenBack() throws Exception {
        // A standalone DataSource on an in-memory server, with no database. Its row holds prefix
        // RR, number 12345678, check digit 5 and suffix CZ, one column for each part the editor
        // writes.
        DataSource ds = new DataSource(new SimpleDataServer());
        for (String c : new String[] { "P000_PREFIX", "P000_POSTA", "P000_PODACI", "P000_KONTRC", "P000_SUFIX", "P000_PODACI_CISLO" }) {
            ds.addColumn(new Column(c, c, Object.class, true, false, true, 50));
        }
        ((SimpleDataServer) ds.getDataServer()).add(0, new Object[] { "RR", null, 12345678L, 5, "CZ", "RR123456785CZ" });
        SwingUtilities.invokeAndWait(() -> {
            DBTable table = new DBTable();
            table.setDataSource(ds);
            PodaciCisloCellEditorCeskaPosta editor = new PodaciCisloCellEditorCeskaPosta() {
                {
                    // Set in an instance initializer, so the format is in place before the editor
                    // component is requested.
                    setFormat("P2,C10,K1,S2");
                }
            };
            // Edits row 0, column 2 (P000_PODACI), passing the row's current number as the value.
            editor.getTableCellEditorComponent(table, 12345678L, true, 0, 2);
            List<JTextField> parts = ModalDialogs.find(editor, JTextField.class); // prefix, number, check digit, suffix
            parts.get(0).setText("RA");
            parts.get(1).setText("87654321");
            // The check-digit part is never typed, yet the expected number carries 6. With weights
            // 8,6,4,2,3,5,9,7, the digits 87654321 sum to 192, 192 mod 11 is 5, and 11 − 5 = 6.
            // The same rule gives 5 for 12345678.
            parts.get(3).setText("SK");
            editor.stopCellEditing();
        });
        assertEquals("RA", ds.getValueAt(0, "P000_PREFIX"));
        assertEquals("SK", ds.getValueAt(0, "P000_SUFIX"));
        assertEquals("RA876543216SK", ds.getValueAt(0, "P000_PODACI_CISLO"));
    }

    /** J23: the list's heading, set up next for an element without filters (as when the tree switches to the list), drops the list's filter strip. */
    @Test
    public void headingOfAnElementWithoutFiltersDropsTheFilterStrip() throws Exception {
        // The list element's top component is the heading whose labels are checked.
        ZasilkyPanelHeading heading = (ZasilkyPanelHeading) zasilky.getTopComponent();
        String caption = PostmistrI18nMessage.getInstance().getMessage("ZasilkyPanelHeading.rebuildFilteryPanel.filtryPanel.label");
        List<String> texts = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // The first setup with the list's own element builds the filter strip. The second,
            // with a filterless element, must remove it, so the strip's caption must be missing
            // from the labels read afterwards.
            heading.setup(new ElementNode(zasilky));
            heading.setup(new ElementNode(new DefaultElement("Bez filtrů")));
            for (JLabel label : ModalDialogs.find(heading, JLabel.class)) {
                texts.add(label.getText());
            }
        });
        assertFalse(texts.toString(), texts.contains(caption));
    }
}
