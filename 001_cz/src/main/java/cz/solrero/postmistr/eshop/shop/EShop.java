/*
 * Connects one shop to an EShopExchange, stores the orders it delivers as EShopOrderElement rows
 * and later turns those rows into outgoing mail records. importOrders fetches orders from the
 * exchange and hands them to addOrders. addOrders matches them by EshopID against the stored
 * orders of this shop and saves them with saveOrUpdate. saveOrders converts every stored order
 * into an OdchoziZasilkaElement and then deletes the orders that were written. When a record with
 * the same EshopID already exists, both paths ask the user in a blocking dialog on the Swing event
 * thread and remember an "all" answer for the rest of the run, while progress, per-order results
 * and totals go to every registered EShopListener.
 */
package cz.solrero.postmistr.eshop.shop;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.eshop.EShopOrderAppElement;
import cz.solrero.postmistr.eshop.communication.EShopExchange;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public abstract class EShop extends DefaultElement {
    /**
     * The shop record. addOrders sets it on each written order, and saveOrdersIntoOdchoziPosta
     * compares its id with the value stored in existing mail records.
     */
    private EShopElement shopElement;
    /**
     * Null until setExchangeManager is called. While it is null, importOrders ends in its catch
     * block and both exportOrders methods throw.
     */
    private EShopExchange exchangeManager;
    /**
     * Key passed to EnumerationFactory to obtain the stored orders of this shop.
     */
    private EShopOrderAppElement ordersAppElement;
    /**
     * Kept here so that listeners added before an exchange manager exists are registered on it
     * later by setExchangeManager.
     */
    private List<EShopListener> listeners;

    public EShop(EShopElement shopElement) {
        listeners = new ArrayList<EShopListener>();
        this.shopElement = shopElement;
        // Built once from the constructor argument. setShopElement replaces only shopElement, so
        // getOrders keeps reading through the element built here.
        ordersAppElement = new EShopOrderAppElement(shopElement);
    }

    /**
     * Saves the given orders and returns how many were written, reporting each written or skipped
     * order to the listeners. An incoming order whose EshopID matches a stored order takes over
     * that order's database id, so saveOrUpdate targets the stored row. For example, with a stored
     * order "A7" at id 12, an incoming "A7" gets id 12 and, if the user chooses to overwrite,
     * replaces row 12. Exceptions from saveOrUpdate or invokeAndWait propagate, and orders saved
     * before the failure stay saved.
     */
    public int addOrders(List<EShopOrderElement> orderElements) throws Exception {
        System.out.println("EShop.addOrders s parametrem " + orderElements);

        int countOfSaved = 0;

        // The range is the number of incoming orders. This matches one progressIncremented call
        // per order, made through fireImported or fireNotImported.
        fireSetProgressRange(orderElements.size());

        fireMessagePublished("Zahájeno ukládání načtených objednávek...");

        List<EShopOrderElement> orders = getOrders();

        // vytvořím si mapu existujících objednávek podle EshopID
        Map<String, Integer> eshopIdToDbId = new HashMap<String, Integer>();
        for (EShopOrderElement order : orders) {
            // If two stored orders share an EshopID, the one later in the enumeration wins.
            eshopIdToDbId.put(order.getEshopID(), (Integer) order.getId());
        }

        // zapisuji do tabulky objednavky
        EShopServiceAPI orderService = EShopServiceAPI.getInstance();

        // Three states. Null asks the user about each duplicate, true overwrites every later
        // duplicate without asking, and false skips every later duplicate without asking.
        Boolean overwriteAll = null;
        Integer id;
        boolean writeOrder;

        // projdu zadane objednavky; u jiz existujicich se rozhodne, zda se prepisou
        for (final EShopOrderElement order : orderElements) {
            id = eshopIdToDbId.get(order.getEshopID());
            writeOrder = true;
            // A fresh list for each order. It stays empty for orders without a stored match, so
            // the listener logs them with no extra lines.
            List<String> warningMessages = new ArrayList<String>();

            if (id != null) {
                if (overwriteAll == null) {
                    // Holds the dialog answer, because the anonymous runnable can only capture
                    // final locals.
                    final Result result = new Result();

                    // The Thread object is never started and only serves as the Runnable run on
                    // the event dispatch thread. invokeAndWait blocks this thread until the user
                    // answers, so the value is set before it is read below, and calling this from
                    // the event dispatch thread itself throws an Error.
                    SwingUtilities.invokeAndWait(new Thread() {
                        public void run() {
                            final int i = PostmistrDialogFactory.showCustomWarning(PostmistrFrame.getInstance(),
                                    "Objednávka " + order.getAdresatNazev() + ", " + order.getAdresatObec() + " "
                                            + "se stejným ID již existuje.", "Varování", new String[]{"Přepsat",
                                            "Přepsat vše", "Neimportovat", "Neimportovat vše"});
                            result.setValue(i);
                        }
                    });

                    // The answer is compared with the positions of the four button labels: 0 and 1
                    // write, 2 and 3 skip, and 1 and 3 also fix overwriteAll. A value outside 0 to
                    // 3 matches no branch and leaves writeOrder true.
                    if (result.getValue() == 2) {
                        // neimportovat
                        writeOrder = false;
                    } else if (result.getValue() == 3) {
                        // neimportovat vse
                        writeOrder = false;
                        overwriteAll = false;
                    } else if (result.getValue() == 0) {
                        // prepsat
                        writeOrder = true;
                    } else if (result.getValue() == 1) {
                        // prepsat vse
                        writeOrder = true;
                        overwriteAll = true;
                    }
                } else {
                    if (overwriteAll) {
                        writeOrder = true;
                    } else {
                        writeOrder = false;
                    }
                }

                // Only duplicates get a warning line, and it says whether the stored order was
                // overwritten or left as it was.
                if (writeOrder) {
                    warningMessages.add("objednávka byla přepsána");
                } else {
                    warningMessages.add("objednávka se stejným id již existuje");
                }
            }

            if (writeOrder) {
                if (id != null) {
                    order.setId(id);
                }
                // budu prepisovat originalni objednavky nebo se id nevyskytuje
                order.setShop(shopElement);
                orderService.saveOrUpdate(order);
                fireImported(order, warningMessages);
                countOfSaved++;
            } else {
                fireNotImported(order, warningMessages);
            }
        }

        return countOfSaved;
    }

    public EShopOrderAppElement getOrdersAppElement() {
        return ordersAppElement;
    }

    public EShopElement getShopElement() {
        return shopElement;
    }

    public void setShopElement(EShopElement shopElement) {
        this.shopElement = shopElement;
    }

    public EShopExchange getExchangeManager() {
        return exchangeManager;
    }

    /**
     * Every listener already known is registered on the new manager before the manager is stored.
     */
    public void setExchangeManager(EShopExchange exchangeManager) {
        for (EShopListener listener : listeners) {
            exchangeManager.addListener(listener);
        }
        this.exchangeManager = exchangeManager;
    }

    /**
     * Runs one full import and reports its end through fireImportFinished even after an error.
     * Errors are published to the listeners instead of being rethrown.
     */
    public void importOrders() {
        System.out.println("Zahajeni importu...");
        String title = "Import objednávek z elektronického obchodu";
        String desc1 = "Import objednávek";
        String desc2 = "Právě se importují objednávek z el. obchodu.";
        String message = "Import byl zahájen...";

        fireProgressStarted(title, desc1, desc2, message);

        int countOfAll = 0;
        int countOfSuccessful = 0;

        try {
            List<EShopOrderElement> orderElements = exchangeManager.importOrders();
            // A null or empty result still reports a finished import, with both counts 0.
            if ((orderElements != null) && (orderElements.size() > 0)) {
                countOfAll = orderElements.size();
                countOfSuccessful = addOrders(orderElements);
                // The orders enumeration is reset after saving and before the listeners are told
                // that the import finished.
                refreshOrders();
            }
        } catch (Exception e) {
            System.out.println("Pri importu doslo k neocekavane chybe.");
            e.printStackTrace();
            // Two lines reach the listeners: the localized general text and the exception's own
            // message, indented by three spaces.
            fireErrorPublished(getMessage("unexpectedImportError"));
            fireErrorPublished("   " + e.getLocalizedMessage());
        } finally {
            // Reports the counts reached so far. If exchangeManager.importOrders throws, both are
            // 0. If addOrders throws, countOfAll holds the list size and countOfSuccessful stays
            // 0, because its assignment never completes.
            fireImportFinished(countOfAll, countOfSuccessful);
        }
    }

    public void refreshOrders() {
        getOrdersEnumeration().reset();
    }

    /**
     * Exports the stored orders of this shop as read by getOrders.
     */
    public void exportOrders() throws Exception {
        exportOrders(getOrders());
    }

    public void exportOrders(List<EShopOrderElement> orders) throws Exception {
        exchangeManager.exportOrders(orders);
    }

    /**
     * Moves all of this shop's orders into outgoing mail and then deletes the ones that were saved;
     * orders the user chose not to overwrite or that failed to save are kept.
     */
    @SuppressWarnings({"ConstantConditions"})
    public void saveOrders() {
        System.out.print("Budu ukladat objednavky do odchozi posty.");

        String title = "Ukládání objednávek";
        String desc1 = "Ukládání objednávek";
        String desc2 = "Právě probíhá ukládání objednávek do Odchozí pošty";
        String message = "Ukládání objednávek zahájeno...";
        fireProgressStarted(title, desc1, desc2, message);

        List<EShopOrderElement> orders = getOrders();
        // Taken before saveOrdersIntoOdchoziPosta removes unsaved orders from this same list. With
        // 10 orders and 3 skipped, countOfAll stays 10 while the list shrinks to 7.
        int countOfAll = orders.size();

        int countOfSuccessful = saveOrdersIntoOdchoziPosta(orders);

        System.out.print("Budu mazat vsechny objednavky daneho eshopu.");
        // Deletes only the orders still in the list, which are the ones written to outgoing mail.
        // This relies on the save step having pruned the list first.
        deleteOrders(orders);

        // The unsuccessful count is computed by the listener as countOfAll minus
        // countOfSuccessful.
        fireSaveFinished(countOfAll, countOfSuccessful);
    }

    /**
     * Ulozi objednavky do odchozi posty.
     *
     * @return Vraci pocet ulozenych zasilek.
     */
    @SuppressWarnings({"ConstantConditions"})
    private int saveOrdersIntoOdchoziPosta(List<EShopOrderElement> orders) {
        int countOfSaved = 0;
        // Same three states as in addOrders, kept only for this run.
        Boolean overwriteAll = null;
        List<EShopOrderElement> unsavedOrders = new ArrayList<EShopOrderElement>();

        // One progress step per order, matched by one fireSaved or fireNotSaved call per order.
        fireSetProgressRange(orders.size());

        // z odchozi posty si nactu vsechny zasilky daneho eshopu
        OdchoziZasilkyEnumerationDBImpl zasilky = new OdchoziZasilkyEnumerationDBImpl(null);
        zasilky.init();
        Map<String, OdchoziZasilkaElement> eshopIdToExistingMail = new HashMap<String, OdchoziZasilkaElement>();
        OdchoziZasilkaElement zasilka;
        Integer idOfEShop;
        String shopID;
        for (int i = 0; i < zasilky.getSize(); i++) {
            zasilka = (OdchoziZasilkaElement) zasilky.getElementAt(i);
            idOfEShop = zasilka.geti("P000_L101_ID");
            shopID = zasilka.gets("P000_ESHOP_ID");
            // Keeps only records whose P000_L101_ID equals this shop's id and which carry a
            // P000_ESHOP_ID, keyed by that value. If two such records share a value, the later one
            // in the enumeration wins.
            if ((idOfEShop != null) && idOfEShop.equals(shopElement.getId()) && (shopID != null)) {
                eshopIdToExistingMail.put(shopID, zasilka);
            }
        }

        // priprava na ukladani
        boolean writeOrder;
        List<String> warningMessages;
        // Each order runs in its own try, so a failure is reported for that order and the loop
        // goes on with the next one.
        for (final EShopOrderElement order : orders) {
            try {
                // The map is not updated as orders are written, so each order is matched only
                // against mail that existed when this method started.
                OdchoziZasilkaElement mail = eshopIdToExistingMail.get(order.getEshopID());
                writeOrder = true;
                warningMessages = new ArrayList<String>();

                if (mail != null) {
                    // jiz existuje zasilka pro danou objednavku
                    if (overwriteAll == null) {
                        // zatim nikdo prepsat vse nerekl

                        // zeptam se, co se ma delat
                        final Result result = new Result();

                        // Same blocking dialog as in addOrders, with an added line warning that
                        // overwriting can lose data filled in by hand.
                        SwingUtilities.invokeAndWait(new Thread() {
                            public void run() {

                                int i = PostmistrDialogFactory.showCustomWarning(PostmistrFrame.getInstance(),
                                        "Objednávka " + order.getAdresatNazev() + ", " + order.getAdresatObec() + " "
                                                + "se stejným ID již existuje." + "\n" + "Přepsáním můžete přijít o " +
                                                "ručně vyplněná data.", "Varování", new String[]{"Přepsat",
                                                "Přepsat vše", "Neimportovat", "Neimportovat vše"});
                                result.setValue(i);
                            }
                        });

                        // Same mapping of answers: 0 and 1 write, 2 and 3 skip, and 1 and 3 fix
                        // overwriteAll. Any other value leaves writeOrder true.
                        if (result.getValue() == 2) {
                            // neimportovat
                            writeOrder = false;
                        } else if (result.getValue() == 3) {
                            // neimportovat vse
                            writeOrder = false;
                            overwriteAll = false;
                        } else if (result.getValue() == 0) {
                            // prepsat
                            writeOrder = true;
                        } else if (result.getValue() == 1) {
                            // prepsat vse
                            writeOrder = true;
                            overwriteAll = true;
                        }
                    } else {
                        if (overwriteAll) {
                            writeOrder = true;
                        } else {
                            writeOrder = false;
                        }
                    }

                    if (writeOrder) {
                        warningMessages.add("objednávka byla přepsána");
                    } else {
                        warningMessages.add("objednávka se stejným id již existuje");
                    }
                }

                if (writeOrder) {
                    // budu prepisovat originalni objednavky nebo se id nevyskytuje

                    if (mail == null) {
                        // neexistuje ve zvolene poste - dokumentu
                        mail = EShopServiceAPI.getInstance().convert(order);
                    } else {
                        // existuje ve zvolene posta - dokumentu
                        EShopServiceAPI.getInstance().fillOrderData(order, mail);
                    }
                    // Prefilling runs on both new and refilled records before put stores the
                    // record. The additional services are prefilled only after the store.
                    mail.predplnZasilku();
                    mail.put();

                    // zapisu sluzby
                    mail.predplnDoplnkoveSluzby();

                    System.out.println("Byla ulozena objednavka s id=" + order.getId());
                    fireSaved(order, warningMessages);
                    // Counted only after put and predplnDoplnkoveSluzby have both returned, so a
                    // failure in either one lands in the catch block as unsaved.
                    countOfSaved++;
                } else {
                    System.out.println("Nebyla ulozena objednavka s id=" + order.getId() + " " +
                            "protoze jiz existuje.");
                    fireNotSaved(order, warningMessages);
                    // Skipped orders are collected so they can be removed from the caller's list
                    // and survive the deletion in saveOrders.
                    unsavedOrders.add(order);
                }
            } catch (Exception e) {
                System.out.println("Nepodarilo se ulozit objednavku. Duvodem je vyjimka:");
                e.printStackTrace();

                // A new list replaces any warning collected before the failure, so the listener
                // sees only the exception message.
                warningMessages = new ArrayList<String>();
                warningMessages.add(e.getLocalizedMessage());
                fireNotSaved(order, warningMessages);
                unsavedOrders.add(order);
            }
        }

        // Orders that were not saved are taken out of the list so that they are not deleted.
        orders.removeAll(unsavedOrders);

        return countOfSaved;
    }

    /**
     * Deletes each order separately. A failing delete is only printed, the remaining orders are
     * still deleted, and listeners are not told of the failure.
     */
    private void deleteOrders(List<EShopOrderElement> orders) {
        System.out.println("Budou se mazat vsechny objednavky eshopu s id=" + shopElement.getId() + ".");

        for (EShopOrderElement order : orders) {
            try {
                EShopServiceAPI.getInstance().delete(order);
            } catch (Exception e) {
                System.out.println("Nastala neocekavana chyba pri mazani objednavek. Duvodem je vyjimka:");
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every stored order of this shop without writing any outgoing mail.
     */
    public void deleteAllOrders() {
        deleteOrders(getOrders());
    }

    /**
     * Copies the enumeration into a new list, so callers such as saveOrders can shrink it without
     * touching the enumeration. An empty enumeration gives an empty list.
     */
    private List<EShopOrderElement> getOrders() {
        List<EShopOrderElement> orders = new ArrayList<EShopOrderElement>();

        ElementEnumeration ordersEnumeration = getOrdersEnumeration();

        System.out.println("Pocet objednavek eshopu s id=" + shopElement.getId() + " je " + ordersEnumeration.getSize
                ());

        for (int i = 0; i < ordersEnumeration.getSize(); i++) {
            orders.add((EShopOrderElement) ordersEnumeration.getElementAt(i));
        }

        return orders;
    }

    public ElementEnumeration getOrdersEnumeration() {
        // The cast throws ClassCastException if the factory returns an enumeration of another type
        // for ordersAppElement.
        return (HibernateElementsEnumeration) EnumerationFactory.getEnumerationForObject(ordersAppElement);
    }

    /**
     * A listener is stored here only once, but it is passed to the exchange manager on every call.
     */
    public void addListener(EShopListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (exchangeManager != null) {
            exchangeManager.addListener(listener);
        }
    }

    public void removeListener(EShopListener listener) {
        listeners.remove(listener);
        if (exchangeManager != null) {
            exchangeManager.removeListener(listener);
        }
    }

    private void fireProgressStarted(String title, String desc1, String desc2, String message) {
        for (EShopListener listener : listeners) {
            listener.progressStarted(title, desc1, desc2, message);
        }
    }

    private void fireSetProgressRange(int countOfAll) {
        for (EShopListener listener : listeners) {
            listener.setProgressRange(countOfAll);
        }
    }

    /**
     * Only the labels differ from fireSaveFinished. No unsuccessful count is passed, so the
     * listener has to derive it.
     */
    private void fireImportFinished(int countOfAll, int countOfSuccessful) {
        String message = "Import byl dokončen.";
        String messageOfAll = "Celkový počet objednávek je: ";
        String messageOfSuccessful = "Počet importovaných objednávek je: ";
        String messageOfUnsuccessful = "Počet neimportovaných objednávek je: ";

        fireProgressFinished(message, messageOfAll, countOfAll, messageOfSuccessful, countOfSuccessful,
                messageOfUnsuccessful);
    }

    private void fireSaveFinished(int countOfAll, int countOfSuccessful) {
        String message = "Ukládání bylo dokončeno.";
        String messageOfAll = "Celkový počet objednávek je: ";
        String messageOfSuccessful = "Počet uložených objednávek je: ";
        String messageOfUnsuccessful = "Počet neuložených objednávek je: ";

        fireProgressFinished(message, messageOfAll, countOfAll, messageOfSuccessful, countOfSuccessful,
                messageOfUnsuccessful);
    }

    private void fireProgressFinished(String message, String messageOfAll, int countOfAll, String messageOfSuccessful, int countOfSuccessful, String messageOfUnsuccessful) {
        for (EShopListener listener : listeners) {
            listener.progressFinished(message, messageOfAll, countOfAll, messageOfSuccessful, countOfSuccessful,
                    messageOfUnsuccessful);
        }
    }

    private void fireMessagePublished(String message) {
        for (EShopListener listener : listeners) {
            listener.messagePublished(message);
        }
    }

    private void fireErrorPublished(String errorMessage) {
        for (EShopListener listener : listeners) {
            listener.errorPublished(errorMessage);
        }
    }

    /**
     * Without warnings the listener receives null, which EShopListenerImpl treats like an empty
     * list.
     */
    private void fireImported(EShopOrderElement order) {
        fireImported(order, null);
    }

    private void fireImported(EShopOrderElement order, List<String> warningMessage) {
        fireIncrementedSuccessfully(order, "Importována objednávka: ", warningMessage);
    }

    private void fireNotImported(EShopOrderElement order) {
        fireNotImported(order, null);
    }

    private void fireNotImported(EShopOrderElement order, List<String> warningMessage) {
        fireIncrementedNotSuccessfully(order, "Nebyla importována objednávka: ", warningMessage);
    }

    private void fireSaved(EShopOrderElement order) {
        fireSaved(order, null);
    }

    private void fireSaved(EShopOrderElement order, List<String> warningMessage) {
        fireIncrementedSuccessfully(order, "Uložena objednávka: ", warningMessage);
    }

    private void fireNotSaved(EShopOrderElement order) {
        fireNotSaved(order, null);
    }

    private void fireNotSaved(EShopOrderElement order, List<String> warningMessage) {
        fireIncrementedNotSuccessfully(order, "Nebyla uložena objednávka: ", warningMessage);
    }

    /**
     * The error flag false marks a success, and EShopListenerImpl logs such lines to the progress
     * log.
     */
    private void fireIncrementedSuccessfully(EShopOrderElement order, String message, List<String> warningMessage) {
        for (EShopListener listener : listeners) {
            listener.progressIncremented(order, message, warningMessage, false);
        }
    }

    /**
     * The error flag true makes EShopListenerImpl log the order line and its warnings as an error,
     * while the bar still advances by one.
     */
    private void fireIncrementedNotSuccessfully(EShopOrderElement order, String message, List<String> warningMessage) {
        for (EShopListener listener : listeners) {
            listener.progressIncremented(order, message, warningMessage, true);
        }
    }

    /**
     * Prefixes the key with "EShop.", so unexpectedImportError is looked up as
     * EShop.unexpectedImportError.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("EShop." + code);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Wrapper class
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class Result {
        /**
         * Written on the event dispatch thread and read by the waiting thread after invokeAndWait
         * returns.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
