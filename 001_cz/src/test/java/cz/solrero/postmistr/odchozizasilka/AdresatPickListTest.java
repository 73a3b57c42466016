/*
 * Tests the addressee pick list in two ways. Two UI tests store a contact in the address book,
 * open the name cell of a row in the outgoing-mail list or the vouchers' list, and choose that
 * contact in the modal PickListDialog. They then poll the database until the contact's town
 * appears in the row. A third test drives PickListSourceAsynchronousMap directly, with an iterator
 * that blocks partway through its second build. setUp opens the outgoing list once; the static
 * panel then shows whichever list was opened last, and the tests cast its main visual to that
 * list's type.
 */
package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.pickList.source.Item;
import cz.solrero.postmistr.pickList.source.PickListSourceAsynchronousMap;
import cz.solrero.postmistr.pickList.source.iterator.PickListItemIterator;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.PickListDialog;

/** J23, J77: a click in the addressee-name cell of the outgoing (vouchers') list opens the contacts; the one chosen fills the row's address. */
public class AdresatPickListTest {

    private static OdchoziZasilkyElement zasilky;
    /**
     * The frame's one ElementPanel. chosenContactFillsVoucher opens the vouchers' list into it, so
     * its content depends on which tests have already run.
     */
    private static ElementPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.open(TestMail::zasilky);
        panel = PostmistrFrame.getInstance().getElementPanel();
    }

    /** A contact of the address book, stored as the address book stores it. */
    static Object kontakt(String nazev) throws Exception {
        KontaktElement k = KontaktElement.factory();
        k.set("A900_ID_STAT", "CZ");
        k.set("A001_NAZEV", nazev);
        k.set("A001_ULICE", "Horní 5");
        k.set("A001_OBEC", "Olomouc");
        k.set("A001_PSC", "77900");
        PostmistrAPI.getKontaktAPI().put(k);
        // The contact's id is read back from A001ADRESA by its name. Callers make the name unique
        // with System.nanoTime(), so the lookup matches this contact alone.
        return DBUtil.select("A001_ID", "A001ADRESA", "A001_NAZEV = '" + nazev + "'");
    }

    /** Clicks the name cell of the selected row; in the contacts' pick list chooses the contact ("Vybrat"). */
    static void choose(DBTable table, String column, Object kontakt) throws Exception {
        int row = table.getSelectedRow();
        // The data source gives the column's model index; convertColumnIndexToView maps it to the
        // index editCellAt expects, in case the table shows its columns in another order.
        int col = table.convertColumnIndexToView(table.getDataSource().getColumnIndex(column));
        // editCellAt opens the modal pick list and does not return until that dialog closes. It
        // therefore runs through ModalDialogs.start, so the test thread can wait for the dialog
        // and work in it; invokeAndWait puts the edit on the event thread.
        CompletableFuture<Object> click = ModalDialogs.start(() -> {
            SwingUtilities.invokeAndWait(() -> table.editCellAt(row, col, null));
            return null;
        });
        PickListDialog dialog = ModalDialogs.await(PickListDialog.class);
        TableExplorerVisual contacts = (TableExplorerVisual) dialog.getElementPanel(null).getMainVisual();
        int index = -1;
        // The contacts load after the dialog opens, and the data server may still be null. This
        // polls every 50 ms, up to 200 times (10 s), and keeps the last row whose A001_ID equals
        // the contact's id. If the contact never appears, index stays -1.
        for (int wait = 0; wait < 200 && index < 0; wait++) {
            Thread.sleep(50);
            ElementDataServer eds = contacts.getElementDataServer();
            for (int i = 0; eds != null && i < eds.size(); i++) {
                if (kontakt.equals(((KontaktElement) eds.getElementAt(i)).get("A001_ID"))) {
                    index = i;
                }
            }
        }
        // An effectively final copy of the index, for the lambda below.
        int found = index;
        // Selecting the row and clicking "Vybrat" on the event thread closes the dialog, which
        // lets the editCellAt task finish.
        SwingUtilities.invokeAndWait(() -> {
            contacts.setSelection(new int[] { found });
            ModalDialogs.button(dialog, "Vybrat").doClick();
        });
        // Waits for the task started above, so the test goes on only after the cell edit has
        // returned.
        ModalDialogs.result(click);
    }

    @Test(timeout = 120000)
    public void chosenContactFillsOutgoingMail() throws Exception {
        String nazev = "Adresát J23 " + System.nanoTime();
        Object kontakt = kontakt(nazev);
        OdchoziZasilkaElement z = TestMail.insert("P000_AD_A001_NAZEV", "Adr", "P911_ID_TYP_ZASILKY", 3);
        // The new mail is shown only after the refresh, and TestMail.select needs it in the list.
        SwingUtilities.invokeAndWait(() -> panel.refresh());
        TestMail.select(panel, z.getId());
        choose(((OdchoziZasilkyExplorerVisual) panel.getMainVisual()).getDBTable(), "P000_AD_A001_NAZEV", kontakt);
        Object obec = null;
        // The town is read again every 50 ms until it equals the contact's, for at most 10 s. The
        // assertion below then reports the last value read.
        for (int i = 0; i < 200 && !"Olomouc".equals(obec); i++) {
            Thread.sleep(50);
            obec = DBUtil.select("P000_AD_A001_OBEC", "P000KORESP", "P000_ID = " + z.getId());
        }
        assertEquals("Olomouc", obec);
        // The name cell held only "Adr"; after the choice it holds the contact's full name.
        assertEquals(nazev, DBUtil.select("P000_AD_A001_NAZEV", "P000KORESP", "P000_ID = " + z.getId()));
    }

    /** J77: the same in the name cell of the vouchers' list; the contact fills the voucher's recipient. */
    @Test(timeout = 120000)
    public void chosenContactFillsVoucher() throws Exception {
        String nazev = "Příjemce J77 " + System.nanoTime();
        Object kontakt = kontakt(nazev);
        // Replaces the panel's content with the vouchers' list, which the cast in choose below
        // relies on.
        TestMail.open(() -> PostmistrFrame.getFactory().createNewVydejovePoukazkyElement());
        VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factory();
        // p.getId() is used right after the sets below, so the voucher already has its row when
        // the list is refreshed.
        p.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(1));
        p.set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, "Pří");
        p.set(VydejovaPoukazkaModel.R402_CASTKA, Integer.valueOf(100));
        SwingUtilities.invokeAndWait(() -> panel.refresh());
        TestMail.select(panel, p.getId());
        choose(((VydejovePoukazkyExplorerVisual) panel.getMainVisual()).getDBTable(), VydejovaPoukazkaModel.R402_PR_A001_NAZEV, kontakt);
        Object obec = null;
        for (int i = 0; i < 200 && !"Olomouc".equals(obec); i++) {
            Thread.sleep(50);
            obec = DBUtil.select("R402_PR_A001_OBEC", "R402VYDAJPOUK", "R402_ID = " + p.getId());
        }
        assertEquals("Olomouc", obec);
    }

    /** J23: the contacts' pick list is built again after each choice; until the new build is complete, the rows shown stay as they were. */
    @Test(timeout = 60000)
    public void rebuildKeepsTheShownRowsUntilDone() throws Exception {
        // Two of the four names begin with "B".
        String[] names = { "Alfa", "Beta", "Bravo", "Delta" };
        // blocked tells the test that the second build has paused; release lets that build
        // continue.
        CountDownLatch blocked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        PickListSourceAsynchronousMap source = new PickListSourceAsynchronousMap();
        source.setUseTimer(false);
        source.setItemIterator(new PickListItemIterator() {
            // builds counts the calls to init, so the pause below happens only in the second
            // build; i is the position within the current build.
            int builds, i;
            public void init() { builds++; i = 0; }
            public boolean hasNext() { return i < names.length; }
            public int size() { return names.length; }
            public Item next() {
                if (builds == 2 && i == 1) { // the second build waits after its first item
                    blocked.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // Each item's key is its position, e.g. (1, "Beta"); i is advanced after it is
                // read.
                return new Item(i, names[i++]);
            }
        });
        source.build();
        // The test takes false from setPrefix as "the build has not finished yet" and retries
        // every 20 ms until the first build is complete.
        while (!source.setPrefix(null)) {
            Thread.sleep(20);
        }
        // With prefix "B", the first build's four names leave Beta and Bravo.
        assertTrue(source.setPrefix("B"));
        // The second build pauses after its first item, "Alfa", in the iterator; blocked.await
        // returns once it has reached that point.
        source.build();
        blocked.await();
        try {
            // Had the unfinished build replaced the rows, no "B" name would be shown. Two rows,
            // Beta first, means the first build's filtered rows are still the ones in use.
            assertEquals(2, source.getSize());
            assertEquals("Beta", source.getElementAt(0).toString());
        } finally {
            // Released in finally, so the paused build is not left waiting if an assertion fails.
            release.countDown();
        }
    }
}
