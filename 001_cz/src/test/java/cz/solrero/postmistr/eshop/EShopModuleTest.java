/*
 * Drives the e-shop module end to end against a local HTTP stub that serves a fixed XML list of
 * orders. Each test adds a shop through the settings form's new-shop dialog and finds that shop's
 * tab among the components of the module's first view mode. The first test imports, saves and
 * re-imports orders, then removes shops. The second test checks which thread the import's result
 * reaches the tab's list on. Dialogs are answered by consumers handed to ModalDialogs.answer
 * before the step that opens them. tearDown stops the stub and disposes leftover progress
 * monitors.
 */
package cz.solrero.postmistr.eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.eshop.data.bo.EShopTypeElement;
import cz.solrero.postmistr.eshop.ui.EShopChooseParametersDialog;
import cz.solrero.postmistr.eshop.ui.EShopTab;
import cz.solrero.postmistr.eshop.ui.NastaveniEShopsForm;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.CustomDialog;
import stubs.eshop.EShopStub;

/** J75/J76: an e-shop added in its settings, listed and removed there; its orders imported from the shop, listed in its tab and saved as outgoing mail. */
public class EShopModuleTest {

    /** The answers to an import: the progress windows stay open, the range is today, the orders keep their date. */
    private static final Consumer<JDialog> IMPORT_ANSWERS = d -> {
        // The parameters dialog gets every date field set to now, so the range covers the stub's
        // order, which is dated today, before Importovat is pressed; any other CustomDialog is
        // answered Ne.
        if (d instanceof EShopChooseParametersDialog) {
            for (EDateField f : ModalDialogs.find(d, EDateField.class)) {
                f.setValue(new Date());
            }
            ModalDialogs.button(d, "Importovat").doClick();
        } else if (d instanceof CustomDialog) {
            ModalDialogs.button(d, "Ne").doClick();
        }
    };

    /**
     * Kept in a field so tearDown can stop the stub even after a failed assertion; it stays null
     * if a test fails before starting it.
     */
    private HttpServer shopServer;

    @After
    public void tearDown() {
        ModalDialogs.answer();
        // Progress monitors an import leaves open are disposed so their windows do not carry over
        // into the next test.
        for (Window w : Window.getWindows()) {
            if (w instanceof PostmistrProgressMonitor) {
                w.dispose();
            }
        }
        if (shopServer != null) {
            shopServer.stop(0);
        }
    }

    @Test(timeout = 120000)
    public void importedOrderIsSavedAsOutgoingMail() throws Exception {
        TestMail.program();
        // One order with id 21, dated today through DateUtil.dateToString, so it falls inside the
        // range IMPORT_ANSWERS sets; the id is later matched against the saved mail's
        // P000_ESHOP_ID.
        String orders = "<pozasilky><zaznam><id>21</id><datum>" + DateUtil.dateToString(new Date()) + "</datum>"
                + "<adresat><adresa><nazev>Gama s.r.o.</nazev><ulice>Krátká 2</ulice><obec>Brno</obec><psc>60200</psc>"
                + "<stat>CZ</stat></adresa></adresat></zaznam></pozasilky>";
        // Port 0 lets the system pick a free port, and the port actually bound is read back from
        // the server for the URL.
        shopServer = EShopStub.start(0, orders.getBytes(StandardCharsets.UTF_8));
        String url = "http://localhost:" + shopServer.getAddress().getPort() + "/objednavky.php";
        // nanoTime keeps the name unique across runs on the same database, since the shop row is
        // then looked up by this name.
        String name = "Obchod " + System.nanoTime();

        // J75: the shop entered in the new-shop dialog from the e-shop settings, listed there
        EShopModule module = PostmistrFrame.getFactory().createNewEShopModule();
        NastaveniEShopsForm settings = new NastaveniEShopsForm();
        // The first text field takes the name, the second combo box is set to the "pagio eshop"
        // type by scanning its items, and the second text field takes the URL before Uložit.
        // Taking the name as an argument lets the same answer add a second shop later.
        Function<String, Consumer<JDialog>> newShop = shop -> d -> {
            List<JTextField> fields = ModalDialogs.find(d, JTextField.class);
            fields.get(0).setText(shop);
            JComboBox<?> types = ModalDialogs.find(d, JComboBox.class).get(1);
            for (int i = 0; i < types.getItemCount(); i++) {
                if ("pagio eshop".equals(((EShopTypeElement) types.getItemAt(i)).getName())) {
                    types.setSelectedIndex(i);
                }
            }
            fields.get(1).setText(url);
            ModalDialogs.button(d, "Uložit").doClick();
        };
        // Queued before the click so the answer is ready when the new-shop dialog opens.
        ModalDialogs.answer(newShop.apply(name));
        ModalDialogs.button(settings, "Přidat e-shop").doClick();
        // The unique name finds the stored row, and its id keys every later query and lookup.
        Object shopId = DBUtil.select("L101_ID", "L101SHOP", "L101_NAME = '" + name + "'");
        assertNotNull("shop not stored", shopId);
        assertEquals(url, DBUtil.select("L101_URL", "L101SHOP", "L101_ID = " + shopId));
        ElementPanel shops = settings.getElementPanel();
        TestMail.select(shops, shopId);
        assertEquals(1, shops.getSelectedElements().length);

        // J76: its new tab imports the orders of today (keeping their date) and saves them as outgoing mail
        EShopTab tab = null;
        // Other shops' tabs may be present, so the tab is chosen by comparing its shop element's
        // id with the stored one.
        for (EShopTab t : ModalDialogs.find((java.awt.Container) module.getSupportedViewModes()[0], EShopTab.class)) {
            if (shopId.equals(t.getShop().getShopElement().getId())) {
                tab = t;
            }
        }
        assertNotNull("no tab for the shop", tab);
        ModalDialogs.answer(IMPORT_ANSWERS, IMPORT_ANSWERS, IMPORT_ANSWERS, IMPORT_ANSWERS);
        tab.getShop().importOrders();
        // Counted both in the shop's enumeration and in the tab's main visual, so the order is
        // shown in the tab as well as held by the shop.
        assertEquals(1, tab.getShop().getOrdersEnumeration().getSize());
        assertEquals(1, tab.getElementPanel().getMainVisual().getCurrentChildren().getSize()); // listed in the tab

        tab.getShop().saveOrders();
        // The mail is found by the shop id together with the stub's order id, which is stored as
        // text.
        Object mail = DBUtil.select("P000_ID", "P000KORESP", "P000_L101_ID = " + shopId + " AND P000_ESHOP_ID = '21'");
        assertNotNull("order not saved as mail", mail);
        assertEquals("Gama s.r.o.", DBUtil.select("P000_AD_A001_NAZEV", "P000KORESP", "P000_ID = " + mail));

        // J76: imported again and not overwritten ("Neimportovat"), the order stays in the tab
        Consumer<JDialog> again = d -> {
            AbstractButton skip = ModalDialogs.button(d, "Neimportovat");
            if (skip != null) {
                skip.doClick();
            } else {
                IMPORT_ANSWERS.accept(d);
            }
        };
        ModalDialogs.answer(again, again, again, again, again);
        tab.getShop().refreshOrders();
        tab.getShop().importOrders();
        tab.getShop().saveOrders();
        tab.getShop().refreshOrders();
        // The count is still 1 after refresh, import, save and refresh, so the second import did
        // not add a duplicate.
        assertEquals(1, tab.getShop().getOrdersEnumeration().getSize());

        // J75: the shop removed from its row's popup in the settings list, listed no more
        TestMail.select(shops, shopId);
        // Ano confirms the prompt that the popup's removal raises.
        ModalDialogs.answer("Ano");
        TestMail.popup(shops, "Odstranit e-shop");
        // Removal is checked as no row for the id with L101_DELETED = 'N', so a row kept and only
        // marked deleted also passes.
        assertEquals(0, ((Number) DBUtil.select("COUNT(*)", "L101SHOP", "L101_ID = " + shopId + " AND L101_DELETED = 'N'")).intValue());
        // Selecting the removed id again selects nothing, which shows it is gone from the list.
        TestMail.select(shops, shopId);
        assertEquals(0, shops.getSelectedElements().length);

        // J75: another shop selected in the settings list, removed with the form's "Odebrat e-shop" button
        String other = "Obchod " + System.nanoTime();
        ModalDialogs.answer(newShop.apply(other));
        ModalDialogs.button(settings, "Přidat e-shop").doClick();
        Object otherId = DBUtil.select("L101_ID", "L101SHOP", "L101_NAME = '" + other + "'");
        TestMail.select(shops, otherId);
        ModalDialogs.answer("Ano");
        // This button is clicked on Swing's thread through invokeAndWait, unlike the add button
        // above.
        SwingUtilities.invokeAndWait(ModalDialogs.button(settings, "Odebrat e-shop")::doClick);
        assertEquals(0, ((Number) DBUtil.select("COUNT(*)", "L101SHOP", "L101_ID = " + otherId + " AND L101_DELETED = 'N'")).intValue());
    }

    /** J76 from the tab's button: the orders are read on a thread of their own, and the tab's list takes them on Swing's thread. */
    @Test(timeout = 120000)
    public void tabImportRefreshesItsListOnSwingsThread() throws Exception {
        TestMail.program();
        String orders = "<pozasilky><zaznam><id>31</id><datum>" + DateUtil.dateToString(new Date()) + "</datum>"
                + "<adresat><adresa><nazev>Delta a.s.</nazev><obec>Brno</obec><psc>60200</psc><stat>CZ</stat></adresa></adresat></zaznam></pozasilky>";
        shopServer = EShopStub.start(0, orders.getBytes(StandardCharsets.UTF_8));
        String name = "Obchod " + System.nanoTime();
        EShopModule module = PostmistrFrame.getFactory().createNewEShopModule();
        ModalDialogs.answer((Consumer<JDialog>) d -> {
            ModalDialogs.find(d, JTextField.class).get(0).setText(name);
            JComboBox<?> types = ModalDialogs.find(d, JComboBox.class).get(1);
            for (int i = 0; i < types.getItemCount(); i++) {
                if ("pagio eshop".equals(((EShopTypeElement) types.getItemAt(i)).getName())) {
                    types.setSelectedIndex(i);
                }
            }
            ModalDialogs.find(d, JTextField.class).get(1).setText("http://localhost:" + shopServer.getAddress().getPort() + "/objednavky.php");
            ModalDialogs.button(d, "Uložit").doClick();
        });
        ModalDialogs.button(new NastaveniEShopsForm(), "Přidat e-shop").doClick();
        Object shopId = DBUtil.select("L101_ID", "L101SHOP", "L101_NAME = '" + name + "'");
        // findFirst().get() fails the test with NoSuchElementException when no tab matches the
        // stored id.
        EShopTab tab = ModalDialogs.find((java.awt.Container) module.getSupportedViewModes()[0], EShopTab.class).stream()
                .filter(t -> shopId.equals(t.getShop().getShopElement().getId())).findFirst().get();
        // the tab's table notes on which threads the tab hands it the orders
        List<Boolean> onSwing = new CopyOnWriteArrayList<Boolean>();
        // The view is replaced on Swing's thread. Its visual does nothing but record, for each
        // setCurrentChildren call, whether the call ran on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> tab.getElementPanel().setViewModeFixed(new TableViewMode() {
            @Override
            public ExplorerVisual createVisual() {
                return new TableExplorerVisual() {
                    @Override
                    public void setCurrentChildren(ElementEnumeration children) {
                        onSwing.add(SwingUtilities.isEventDispatchThread());
                    }
                };
            }
        }));
        // Cleared after the view is installed, in case installing it already handed the visual its
        // children; only the calls caused by the import should count.
        onSwing.clear();
        ModalDialogs.answer(IMPORT_ANSWERS, IMPORT_ANSWERS, IMPORT_ANSWERS, IMPORT_ANSWERS);
        // The click runs on Swing's thread as a user's would, and the import then runs on a thread
        // of its own, so the test has to poll.
        SwingUtilities.invokeAndWait(ModalDialogs.button(tab, "Načíst objednávky")::doClick);
        // Waits at most 600 × 100 ms, that is 60 s, for the first recorded call, which stays
        // inside the 120 s timeout.
        for (int i = 0; i < 600 && onSwing.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The list must hold exactly one true: a second refresh, or a single one made off Swing's
        // thread, fails.
        assertEquals("refreshed on Swing's thread", Arrays.asList(true), onSwing);
        assertEquals(1, tab.getShop().getOrdersEnumeration().getSize());
    }
}
