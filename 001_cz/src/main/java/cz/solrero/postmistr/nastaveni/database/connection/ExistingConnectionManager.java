/*
 * Tracks how many workstations use the database under one activation code and warns when a network
 * licence is used by more than one. initialize() clears the table, then starts a saving thread and
 * a checking thread. Every 120 seconds the saving thread stamps this machine's row, keyed by
 * address and activation code, with the current time. Every 130 seconds the checking thread counts
 * rows younger than 130 seconds for the same activation code. A count above one opens a warning
 * dialog on the Swing thread that can take an unlock code. A validated code is stored in
 * configuration and ends checking, and on later starts it skips the checking thread altogether.
 */
package cz.solrero.postmistr.nastaveni.database.connection;

import cz.solrero.aktkod.ACService;
import cz.solrero.aktkod.ACodeDataPostmistr;
import cz.solrero.aktkod.ACodeSpec;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;

import java.awt.Component;
import java.awt.Desktop;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

public class ExistingConnectionManager {

    /**
     * Configuration key under which the checking thread stores an accepted unlock code and from
     * which checkUnlockCode reads it back on later starts.
     */
    private static final String KEY_NETWORK_LICENCE_UNLOCK_CODE = "postmistr.licence.network.unlockCode";

    // Počet vteřin, po kterých se mají informace o připojení k databázi uložit do databáze
    private static final int COUNT_OF_SECONDS_TO_SAVE_INFO = 120;

    // Při zjišťování počtu připojených stanic se berou do úvahy jen ty info, které nejsou starší
    // než tato hodnota
    private static final int COUNT_OF_SECONDS_TO_LOAD_INFO = 130;

    private static ExistingConnectionDAO dao = ExistingConnectionDAO.getInstance();

    /**
     * The cutoff is now minus 130 * 1000 = 130000 ms, the same window the checks use, so only rows
     * that no longer count as connected are deleted.
     */
    private static void clearOldInfo() {
        System.out.println("Mazani starych informaci o pripojenych pocitacich k databazi.");
        Date date = new Date(DateUtil.getDateNow().getTime() - COUNT_OF_SECONDS_TO_LOAD_INFO * 1000);
        ExistingConnectionDAO.getInstance().deleteAllByDate(date);
    }

    /**
     * Deletes the rows of all workstations sharing the database. Other running workstations
     * reappear once their saving thread finds no row and creates a new one, within 120 seconds.
     */
    private static void clearAllInfo() {
        System.out.println("Mazani vsech informaci o pripojenych pocitacich k databazi.");
        ExistingConnectionDAO.getInstance().deleteAll();
    }

    /**
     * Clearing has to come before the threads start, or a row the saving thread has just written
     * could be wiped. The two threads share no lock and meet only through the table.
     */
    public static void initialize() {
        System.out.println("Spousti se sprava existujicich spojeni do databaze.");

        // Nejdříve smažu všechny existující connectiony
        clearAllInfo();

        // Nastartuji thread, kterej uloží info o tom, že k databázi je připojenej tento počítač
        startSavingThread();

        // Nastartuji thread, který kontroluje počet stanic připojených k databázi
        startCheckingThread();
    }

    /**
     * A valid stored unlock code returns before any thread is created. If validation throws, the
     * error is printed and checking starts anyway.
     */
    private static void startCheckingThread() {
        System.out.println("Spousteni vlakna pro kontrolu poctu prihlasenych pocitacu k databazi.");

        try {
            if (checkUnlockCode()) {
                System.out.println("Unlock kod je spravny - nebude se kontrolovat legalnost sitove licence.");
                return;
            }
        } catch (Exception e) {
            System.out.println("Chyba pri nacitani a validovani unlock kodu.");
            e.printStackTrace();
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String unlockCode = null;
                // unlockCode stays null until warnUserAboutIllegalUsing returns a validated code;
                // apart from interruption, that is the only way out of the loop.
                while (unlockCode == null) {
                    try {
                        // Budu kontrolovat, kolik je připojených stanic
                        List<ExistingConnection> allWorkstations = getConnectedWorkstations();
                        if (allWorkstations != null) {
                            System.out.println("Celkovy pocet prihlasenych stanic je " + allWorkstations.size() + ".");
                        }
                        List<ExistingConnection> connections = getConnectedUsers();
                        if (connections != null) {
                            System.out.println("Pro aktivacni kod " + getAktivacniKod() + " je pocet pripojenych stanic " + connections.size() + ".");
                        } else {
                            System.out.println("Chyba pri nacitani existujicich spojeni. Nenalezeno zadne spojeni.");
                        }
                        // Připojených stanic může max 1, pokud jich je více, tak vytáhnu warning.
                        if (connections != null && connections.size() > 1) {
                            System.out.println("Nelegalni pouzivani sitove licence!");
                            printConnections();
                            // Blocks this thread until the user closes the dialogs. The count
                            // passed is the number of rows for this activation code, not the
                            // number of all workstations.
                            unlockCode = warnUserAboutIllegalUsing(connections.size());
                        }
                    } catch (InterruptedException iex) {
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Exception e) {
                        System.err.println("Chyba pri kontrole poctu pripojenych stanic k databazi.");
                        e.printStackTrace();
                    } finally {
                        // The sleep follows every pass, including the one that obtained an unlock
                        // code, so an accepted code is saved about 130 seconds after the user
                        // entered it.
                        try {
                            // Každých COUNT_OF_SECONDS_TO_LOAD_INFO se budu podívat, jestli další stanice nejsou připojeny
                            Thread.sleep(COUNT_OF_SECONDS_TO_LOAD_INFO * 1000);
                        } catch (InterruptedException e) {
                            System.err.println("Chyba pri cekani na dalsi kontrolu spravneho pouziti licence.");
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
                System.out.println("Byl zadan spravny unlock code, ulozi se.");
                SPConfigure.getConfig().set(KEY_NETWORK_LICENCE_UNLOCK_CODE, unlockCode);
            }
        });
        thread.setName("ExistingConnectionManager.startCheckingThread");
        thread.start();
        return;
    }

    /**
     * Lists the rows of all activation codes within the window, not only the ones counted for the
     * warning.
     */
    private static void printConnections() {
        printConnections(getConnectedWorkstations());
    }

    private static void printConnections(List<ExistingConnection> connections) {
        if (connections == null) {
            return;
        }
        for (ExistingConnection connection : connections) {
            System.out.println(connectionToString(connection));
        }
    }

    /**
     * Returns null for a null row, which println then prints as null.
     */
    private static String connectionToString(ExistingConnection connection) {
        String connectionString = null;
        if (connection != null) {
            connectionString = "Datum, kdy bylo pripojeni zaznamenano: " + connection.getDate() + ", " +
                            "aktivacni kod stanice, ze ktere se pripojovalo: " + connection.getAktivacniKod() +
                            ", adresa pocitace, ze ktereho se pripojovalo: " + connection.getAddress() + ", " +
                            "ID connectionu: " + connection.getId() + ".";
        }
        return connectionString;
    }

    /**
     * Runs on the checking thread and passes both dialogs to the Swing thread with invokeAndWait,
     * which returns the answers through the local Result holder. Button index 1 opens code entry
     * and index 2 opens the browser. Any other button, empty input, a bad format or a failed
     * validation returns null, so checking goes on. Only a code that validUnlockCode accepts is
     * returned, as the text the user typed.
     */
    private static String warnUserAboutIllegalUsing(int numberOfConnectedWorkstations) throws Exception {
        class Result {
            Integer result;
            Object value;
        }

        final Result result = new Result();

        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                Component parent = PostmistrFrame.getInstance();
                String title = "Rozpozn\u00e1no neleg\u00e1ln\u00ed pou\u017e\u00edv\u00e1n\u00ed s\u00ed\u0165ov\u00e9 licence.";
                String message = "Program je pravd\u011bpodobn\u011b pou\u017e\u00edv\u00e1n ne" +
                                "leg\u00e1ln\u011b. Po\u010det stanic pou\u017e\u00edvaj\u00edc\u00ed tuto licenci je " +
                                numberOfConnectedWorkstations + ".";
                String[] buttons = new String[] { "Ok", "Odblokovat", "Objednat licenci" };
                result.result = PostmistrDialogFactory.showCustomWarning(parent, message, title, buttons);
            }
        });
        if (result.result == 1) {

            // Uživatel nemá odemykací kód, nebo je to kód nesprávný, nechám ho, ať si zadá ten kód
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    ChooseValueDialog dlg = new ChooseValueDialog(
                        PostmistrFrame.getInstance(),
                        PostmistrIcon.CREDIT_48,
                        "Odemikac\u00ed k\u00f3d",
                        "Pros\u00edm zadejte odemykac\u00ed k\u00f3d:",
                        1);

                    dlg.setVisible(true);
                    result.value = dlg.getValue();
                }
            });
            if (result.value != null) {
                String returnString = (String) result.value;
                // The text is not trimmed before parsing, so input such as " 299" makes parseInt
                // throw and shows the format error.
                if (returnString.trim().isEmpty()) {
                    showError("Nen\u00ed zad\u00e1na \u017e\u00e1dn\u00e1 hodnota.");
                } else {
                    Integer returnInt = null;
                    try {
                        returnInt = Integer.parseInt(returnString);
                        if (returnInt == null) {
                            showError("Odemykac\u00ed k\u00f3d byl zad\u00e1n v nespr\u00e1vn\u00e9m tvaru.");
                            return null;
                        } else {
                            if (!validUnlockCode(returnInt)) {
                                showError("Odemykac\u00ed k\u00f3d je zad\u00e1n nespr\u00e1vn\u011b.");
                                return null;
                            } else {
                                // Returns the typed text rather than the parsed number; the
                                // configuration later reads it back as an Integer.
                                return returnString;
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        System.out.println("Unlock kod byl zadan v nespravnem tvaru.");
                        nfe.printStackTrace();
                        showError("Odemykac\u00ed k\u00f3d byl zad\u00e1n v nespr\u00e1vn\u00e9m tvaru.");
                        return null;
                    } catch (Exception e) {
                        System.out.println("Nastala chyba pravdepodobne pri validovani unlock kodu.");
                        e.printStackTrace();
                        showError("Do\u0161lo k neo\u010dek\u00e1van\u00e9 chyb\u011b p\u0159i validov\u00e1n\u00ed odemykac\u00edho k\u00f3du.\n\n" + e.getMessage());
                        return null;
                    }
                }
            }
        } else if (result.result == 2) {
            // Stiskl na ObjednatLicenci, tak tam otevřu prohlížeč
            try {
                String url = "http://www.vendor.example/detailPausal.php";
                Desktop.getDesktop().browse(URI.create(url));
            } catch (Exception e) {
                System.err.println("Chyba pri otevirani browseru na strance pro objednani licence.");
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Blocks the caller until the dialog has been handled on the Swing thread. Failures of the
     * dialog itself are logged and swallowed, so the caller's return value does not change.
     */
    private static void showError(final String message) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    PostmistrDialogFactory.error(message);
                }
            });
        } catch (Exception e) {
            System.out.println("Chyba pri zobrazovani okna PostmistrDialogFactory.error().");
            e.printStackTrace();
        }
    }

    /**
     * Each pass looks up this machine's rows by address and activation code and reuses the newest
     * one, since the query sorts by date descending. A new row is created only when none exists,
     * and the chosen row is then stamped with the current time. Reusing it keeps one row per
     * address and code instead of adding a row per heartbeat.
     */
    private static void startSavingThread() {
        System.out.println("Spousteni vlakna pro ukladani informaci o pripojenich k databazi.");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // Označím si v DB, že je tento počítač připojen
                        System.out.println("Nacitani informaci o pripojenych stanicich.");
                        List<ExistingConnection> connections = dao.getAllByAddressAndAktivacniKod(getIPAddress(), getAktivacniKod());
                        ExistingConnection connection = null;
                        String ipAddress = getIPAddress();
                        if (connections != null && connections.size() > 0) {
                            connection = connections.get(0);
                        } else {
                            connection = new ExistingConnection();
                            connection.setAddress(ipAddress);
                            connection.setAktivacniKod(getAktivacniKod());
                        }
                        connection.setDate(DateUtil.getDateNow());
                        System.out.println("Bude se uklada info o pripojeni k databazi." +
                                        "IP adresa PC je: " + ipAddress);
                        dao.saveOrUpdate(connection);
                        // A 120-second sleep against a 130-second read window leaves a 10-second
                        // margin, so a live workstation's row stays in the window as long as each
                        // save takes less than that.
                        Thread.sleep(COUNT_OF_SECONDS_TO_SAVE_INFO * 1000);
                    } catch (InterruptedException iex) {
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Exception e) {
                        System.err.println("Chyba pri ukladani infa o pripojeni k databazi.");
                        e.printStackTrace();
                    }
                }
                return;
            }
        });
        thread.setName("ExistingConnectionManager.startSavingThread");
        thread.start();
        return;
    }

    /**
     * Vrátí false, pokud nemám validní unlock kód
     */
    private static boolean checkUnlockCode() throws Exception {
        // A null value counts as no code. A stored value passes only while it matches the code
        // derived from the current activation code, so a changed activation code makes an old
        // unlock code fail.
        Integer unlockCode = SPConfigure.getConfig().getInteger(KEY_NETWORK_LICENCE_UNLOCK_CODE);
        System.out.println("Byl nacten unlock kod " + unlockCode + ".");
        if (unlockCode != null && validUnlockCode(unlockCode)) {
            return true;
        }
        return false;
    }

    /**
     * Only characters at even indexes 0, 2, 4 and so on count: an uppercase letter adds its
     * alphabet position (A is 1, Z is 26), a digit d adds 9 - d, and any other character adds
     * nothing. The sum s becomes (3s + 23) * 5 + 79. For AB3 the counted characters are A and 3,
     * so s = 1 + 6 = 7 and the result is (21 + 23) * 5 + 79 = 299. A missing or blank activation
     * code gives false.
     */
    private static boolean validUnlockCode(int code) throws Exception {
        ACodeSpec koc = AktivacniKodElement.getInstance().getCode();
        if (koc == null) {
            return false;
        }
        final String ac = ((ACodeDataPostmistr) ACService.getACodeData(koc)).getActivationCode();
        if (ac == null || ac.trim().isEmpty()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ac.length(); i++) {
            if (i % 2 == 0) {
                String character = ac.substring(i, i + 1);
                if (character.matches("[A-Z]")) {
                    sum = sum + (((int) character.charAt(0) - (int) 'A') + 1);
                } else if (character.matches("[0-9]")) {
                    sum = sum + (9 - Integer.parseInt(character));
                }
            }
        }
        int generatedCode = (sum * 3 + 23) * 5 + 79;
        if (generatedCode == code) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Vrátí seznam připojení k DB pro aktuální aktivační kód, která nejsou starší než COUNT_OF_SECONDS_TO_LOAD_INFO
     */
    private static List<ExistingConnection> getConnectedUsers() {
        // Prvně seberu všechny spojeni v posledních COUNT_OF_SECONDS_TO_LOAD_INFO vterinách
        Date date = new Date(DateUtil.getDateNow().getTime() - COUNT_OF_SECONDS_TO_LOAD_INFO * 1000);
        // Returns rows dated strictly after now minus 130000 ms that carry this machine's
        // activation code.
        return dao.getAllByDateAndAktivacniKod(date, getAktivacniKod());
    }

    /**
     * Vrátí seznam všech připojení k DB, která nejsou starší než COUNT_OF_SECONDS_TO_LOAD_INFO
     */
    private static List<ExistingConnection> getConnectedWorkstations() {
        // Prvně seberu všechny spojeni v posledních COUNT_OF_SECONDS_TO_LOAD_INFO vterinách
        Date date = new Date(DateUtil.getDateNow().getTime() - COUNT_OF_SECONDS_TO_LOAD_INFO * 1000);
        return dao.getAllByDate(date);
    }

    /**
     * Vrátí počet připojených účtů k DB. Pokud vznikne nějaká chyba, vrátí -1
     */
    private static int getCountOfConnectedUsers() {
        List<ExistingConnection> connections = getConnectedUsers();
        if (connections == null) {
            return -1;
        }
        return connections.size();
    }

    /**
     * Vrátí počet povolených připojení, -1, pokud vznikne nějaká chyba
     */
    private static long getAllowedCountOfWorkstations() {
        // A positive licence order gives 1000, zero gives 1, and a negative value or any exception
        // gives -1.
        try {
            ACodeSpec koc = AktivacniKodElement.getInstance().getCode();
            int poradi = ((ACodeDataPostmistr) ACService.getACodeData(koc)).getPoradiLicence();
            if (poradi > 0) {
                return 1000;
            } else if (poradi == 0) {
                return 1;
            }
            return -1;
        } catch (Exception e) {
            System.out.println("Chyba pri urcovani, zda se jedna o sitovnou licenci.");
            e.printStackTrace();
            return -1;
        }
    }

    private static String getIPAddress() throws UnknownHostException {
        // The address the JDK resolves for the local host is what identifies this workstation's
        // row, both when it is looked up and when a new row is created.
        String address = InetAddress.getLocalHost().getHostAddress();
        return address;
    }

    /**
     * Returns null when the element is missing or the lookup throws, and callers pass that null
     * straight into the queries and new rows.
     */
    private static String getAktivacniKod() {
        try {
            AktivacniKodElement aktivacniKod = AktivacniKodElement.getInstance();
            if (aktivacniKod == null) {
                return null;
            }
            return aktivacniKod.getAktivacniKod();
        } catch (Exception e) {
            System.out.println("Chyba behem zjistovani aktivacniho kodu.");
            e.printStackTrace();
            return null;
        }
    }

}
