/*
 * Sends the parcels of one or more closings to the remote parcel API as batches and writes the
 * results back to the stored parcels. export lists each closing's parcels and hands them to
 * doExport. doExport runs a background thread that checks that the batch has a single sender,
 * builds one request, posts it, and then polls for the outcome. saveResult matches each returned
 * record to its parcel through processingParcels and stores the parcel code and error texts. A
 * single shared instance reports progress to its registered listeners and counts saved parcels in
 * a static counter.
 */
package cz.solrero.postmistr.napi;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArchExportListener;
import cz.solrero.postmistr.napi.builder.SendParcelsRequestBuilder;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.utils.ParcelCodeUtils;
import cz.solrero.postmistr.utils.StringUtils;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.AdvancedFileChooser;

import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.api.LetterApi;
import io.swagger.client.api.SendParcelsApi;
import io.swagger.client.model.AsyncResponse;
import io.swagger.client.model.ParcelParamsResult;
import io.swagger.client.model.ResultSendParcels;
import io.swagger.client.model.ResultSendParcelsListItem;
import io.swagger.client.model.StatusResponseItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class NAPIExport {

    /**
     * Both clients are built once, when the singleton is created, from NAPI's factory methods.
     */
    private final LetterApi letterApi = NAPI.getLetterApi();
    private final SendParcelsApi sendParcelsApi = NAPI.getSendParcelsApi();

    public static final int ZASILKA_SUCCESSFULY_EXPORTED = 0;
    public static final int ZASILKA_EXPORTED = 1;
    public static final int ZASILKA_NOT_EXPORTED = -1;

    /**
     * Created lazily by getInstance and kept for the rest of the program.
     */
    private static NAPIExport instance;

    /**
     * Maps P000_ID to the parcel being sent; saveResult looks results up here by record number. The
     * closings' threads share it, so it is cleared once at the start of each export.
     */
    private Map<String, OdchoziZasilkaElement> processingParcels = new ConcurrentHashMap<>();

    /**
     * Every fire method notifies these listeners in the order they were added.
     */
    private List<ElektronickyPodaciArchExportListener> listeners = new ArrayList<>();

    /**
     * Incremented by saveResult after each successful put. Reset to 0 by every getInstance call
     * and read in doExport's finally block for the finish report.
     */
    private static int pocetUspesneExportovanych = 0;

    private NAPIExport() {
    }

    /**
     * K dispozici je listener - NAPIExportListenerImpl, je provazan při
     * vytvoření instance.
     */
    public static NAPIExport getInstance() {
        // Only the first call creates the instance and attaches NAPIExportListenerImpl, so that
        // listener is registered once.
        if (instance == null) {
            instance = new NAPIExport();
            instance.addListener(new NAPIExportListenerImpl());
        }

        // Reset on every call, so the count covers whatever export runs after this call, across
        // all of its closings.
        pocetUspesneExportovanych = 0;

        return instance;
    }

    public void addListener(ElektronickyPodaciArchExportListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ElektronickyPodaciArchExportListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void clearListenersState() {
        // Listeners stay registered; each is only asked to drop its own state.
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.clear();
        }
    }

    /**
     * Runs one doExport per closing. doExport only starts a thread, so this loop returns before
     * any batch has been sent or answered.
     */
    public void export(ArrayList<UzaverkaElement> uzaverkyList, Date transmissionDate) {
        System.out.println("NAPI.export()");
        System.out.println("Pocet uzaverek je " + uzaverkyList.size());

        // An empty list returns at once: the map is not cleared and no listener is notified.
        if (uzaverkyList.isEmpty()) {
            return;
        }
        // Cleared once per export, not per closing, so the threads of all closings in this call
        // register into the same map.
        processingParcels.clear();

        for (UzaverkaElement uzaverkaElement : uzaverkyList) {
            System.out.println("Zpracovani uzaverky: " + uzaverkaElement.toString());

            AppElement zasilkyElement = new AppElement();
            zasilkyElement.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
            // The children query is restricted to this single closing, passed as a one-element
            // array.
            ElementEnumeration enumeration = zasilkyElement.getChildren(Arrays.asList(uzaverkaElement).toArray(new UzaverkaElement[0]));
            OdchoziZasilkyElement odchoziZasilkyModul = (OdchoziZasilkyElement) ZasilkaAPI.getComparedZasilkyElementWithoutFilter(true);
            // Sorting is optional: if setting the comparators fails, the message is logged and the
            // parcels are sent unsorted.
            if (odchoziZasilkyModul.getSupportedComparators() != null && odchoziZasilkyModul.getSupportedComparators().length > 0) {
                try {
                    enumeration.setComparators(odchoziZasilkyModul.getSupportedComparators());
                } catch (Exception e) {
                    System.out.println("Pri exportu do new API se nepodarilo nastavit comparator na usporadani zasilek. Tisku to nijak nevadi - neni to takovy problem - jen nebude setrizen.");
                }
            }
            // init must run before getSize and the iteration in doExport.
            enumeration.init();
            System.out.println("Pocet zasilek k exportu v uzaverce je " + enumeration.getSize());

            // This catch only covers starting the thread. Errors raised inside the thread are
            // handled by that thread.
            try {
                doExport(enumeration, transmissionDate);
            } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error("Nastala chyba pri odeslani zasilek do nAPI.");
            }

            // Sent right after the thread starts, as a warning-style notice. The counted finish
            // comes later from the thread's finally block.
            fireExportFinished();
        }
    }

    /**
     * Shows a save dialog until the user approves a file that does not exist yet, or confirms
     * overwriting an existing one. It returns null if the dialog is cancelled or nothing is
     * selected. For example, picking an existing file and declining the overwrite reopens the
     * dialog.
     */
    public static File chooseDestinationFile() {
        AdvancedFileChooser fileChooser = createFileChooser();
        File file = null;

        int answer = 0;
        boolean terminateLoop = false;
        do {
            answer = fileChooser.showDialog(PostmistrFrame.getInstance(), "Uložit");
            if (answer != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            file = fileChooser.getSelectedFile();
            if (file == null) {
                return null;
            } else if (!file.exists()) {
                terminateLoop = true;
            } else {
                answer = PostmistrDialogFactory.showAnoNe("Soubor už existuje. Chcete jej přepsat?", "Varování");
                // Only an answer of 0 keeps the existing file. Any other answer loops back to the
                // dialog.
                if (answer == 0) {
                    terminateLoop = true;
                }
            }
        } while (!terminateLoop);
        return file;
    }

    private static AdvancedFileChooser createFileChooser() {
        AdvancedFileChooser fileChooser = new AdvancedFileChooser("ElektronickyPodaciArch");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle("Výběr souboru pro uložení elektronického podacího archu");
        File currentDirectory = fileChooser.getCurrentDirectory();
        if (currentDirectory != null) {
            // The default selection is ePA_ plus today's ordered date string plus .csv, in the
            // chooser's current directory, joined with a backslash separator.
            File file = new File(currentDirectory.getAbsoluteFile() + "\\ePA_" + DateUtil.dateToStringOrdered(DateUtil.getDateNow()) + ".csv");
            fileChooser.setSelectedFile(file);
        }
        return fileChooser;
    }

    private void doExport(ElementEnumeration enumeration, Date transmissionDate) {
        // All network work runs on this thread. It builds one batch, posts it, polls for the
        // result, and always reports the finish in finally.
        Thread thr = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    System.out.println("Export uzaverky do NAPI zahajen.");

                    // Listener calls from this thread are queued with invokeLater so that they run
                    // on the Swing event thread.
                    SwingUtilities.invokeLater(new Thread() {
                        @Override
                        public void run() {
                            fireExportStarted(enumeration.getSize());
                        }
                    });

                    //Atributy, které musí být shodné pro jednotlivé zásilky v rámci exportovaného podacího archu
                    KontaktElement odesilatel = null;
                    // The sender is fixed by the first accepted parcel. Every later parcel is
                    // checked against it, so the batch carries one sender.
                    StrediskoElement vlastnikLicence = null;

                    SendParcelsRequestBuilder parcelRequestBuilder = null;

                    while (enumeration.hasMoreElements()) {

                        Object ob = enumeration.nextElement();
                        if (!(ob instanceof OdchoziZasilkaElement)) {
                            continue;
                        }

                        final OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) ob;

                        // The parcel is registered before the sender check, so a parcel skipped
                        // below is still in the map. saveResult looks parcels up by the result's
                        // record number.
                        processingParcels.put(zasilka.gets("P000_ID"), zasilka);

                        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(zasilka.getStrediskoId());

                        int result = 0;

                        // First parcel: the sender is the licence owner's sender (centre 0) when
                        // the parcel's centre exports on the owner's behalf or is the owner
                        // itself. Otherwise the parcel's own sender is used.
                        if (odesilatel == null) {
                            // Odesílatelem je vlastník licence v případě, že středisko flag exportovat EPA jménem držitele licence má nastaven
                            // anebo je středisko zároveň vlastník licence
                            vlastnikLicence = PostmistrAPI.getNastaveniAPI().getStredisko(0);
                            if (stredisko.isExportovatEpaJmenemVlastnika() || stredisko.isVlastnik()) {
                                odesilatel = vlastnikLicence.getOdesilatel();
                            } else {
                                odesilatel = zasilka.getOdesilatel();
                            }
                            // vlastnikLicence is replaced by the centre looked up by the sender's
                            // id. If this yields null, the branch below requires every later
                            // parcel to have an equal sender.
                            vlastnikLicence = PostmistrAPI.getNastaveniAPI().getStredisko(odesilatel.getId());
                        } else if (vlastnikLicence == null) {
                            // A parcel whose sender differs is reported as an error and left out
                            // of the batch. Later parcels are still processed.
                            if (!odesilatelEquals(zasilka, odesilatel)) {
                                System.out.println("Pri exportu EPA je zadan jiny odesilatel nez ma prvni exportovana zasilka");

                                SwingUtilities.invokeLater(new Thread() {
                                    @Override
                                    public void run() {
                                        fireExportZasilkyError(zasilka, "je zadán jiný odesílatel.");
                                    }
                                });

                                continue;
                            }
                        } else {
                            // When the owner lookup succeeded, parcels of owner-exporting centres
                            // take the owner's sender. Any other parcel must match the current
                            // sender or it is skipped.
                            if (stredisko.isExportovatEpaJmenemVlastnika() || stredisko.isVlastnik()) {
                                odesilatel = vlastnikLicence.getOdesilatel();
                            } else if (!odesilatelEquals(zasilka, odesilatel)) {
                                System.out.println("Pri exportu EPA je zadan jiny odesilatel nez ma prvni exportovana zasilka");

                                SwingUtilities.invokeLater(new Thread() {
                                    @Override
                                    public void run() {
                                        fireExportZasilkyError(zasilka, "je zadán jiný odesílatel.");
                                    }
                                });

                                continue;
                            }
                        }

                        // The builder takes the transmission date and the centre of the first
                        // accepted parcel. All later parcels are appended to that same batch.
                        if (parcelRequestBuilder == null) {
                            parcelRequestBuilder = new SendParcelsRequestBuilder(transmissionDate, stredisko);
                        }

                        parcelRequestBuilder.appendParcel(zasilka, odesilatel);
                    }
                    System.out.println("============== Send ======================");
                    System.out.println(parcelRequestBuilder.build());

                    // One batch is posted per closing. The service processes it asynchronously and
                    // returns only a transaction id, which processResult then polls.
                    AsyncResponse asyncResponse = sendParcelsApi.postSendParcels(parcelRequestBuilder.build(), null);
                    //Batch is being processed asynchronously, some time must pass before results can be downloaded
                    processResult(asyncResponse.getIdTransaction());
                } catch (Exception e) {
                    e.printStackTrace();

                    // For an ApiException the server's response body becomes the message. For any
                    // other exception the localized message is used.
                    String errorMessage;
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        errorMessage = apiException.getResponseBody();
                    } else {
                        errorMessage = e.getLocalizedMessage();
                    }
                    System.out.println("Chyba pri odesilani zasilky: " + errorMessage);

                    SwingUtilities.invokeLater(new Thread() {
                        @Override
                        public void run() {
                            fireExportError(errorMessage);
                        }
                    });

                    e.printStackTrace();
                } finally {

                    // Runs after success or failure. The total includes parcels that were skipped.
                    // For example, a closing of 10 parcels with 8 saved reports (10, 8, 0), and
                    // the third argument is always 0 here.
                    final int celkovyPocetZasilek = enumeration.getSize();
                    final int pocetUspesneExportovanychZasilek = pocetUspesneExportovanych;

                    System.out.println("Odeslani uzaverky do NAPI ukoncen.");
                    System.out.println("celkovyPocetZasilek uzaverky = " + celkovyPocetZasilek);
                    System.out.println("pocetUspesneExportovanychZasilek uzaverky = " + pocetUspesneExportovanychZasilek);

                    SwingUtilities.invokeLater(new Thread() {
                        @Override
                        public void run() {
                            fireExportFinished(celkovyPocetZasilek, pocetUspesneExportovanychZasilek, 0);
                        }
                    });

                }
            }

            // Polls at most 30 times, sleeping 5 seconds before each attempt, so it waits up to
            // about 150 seconds. These listener calls are made directly on the worker thread, not
            // through invokeLater.
            private void processResult(String idTransaction) throws ApiException, InterruptedException {
                System.out.println("Processing id transaction: " + idTransaction);

                int i = 0;
                while (i < 30) {
                    fireExportZasilky(null, "Čekání na zpracování zásilek Českou poštou. Pokus číslo: " + (i + 1));
                    Thread.sleep(5 * 1000); // 5 seconds
                    System.out.println("Obtaining the result, attempt #" + i);

                    ApiResponse<ResultSendParcels> result = sendParcelsApi.getSendParcelsWithHttpInfo(idTransaction);

                    int statusCode = result.getStatusCode();

                    System.out.println(result);

                    System.out.println("Status code: " + statusCode);
                    System.out.println("Data: " + result.getData());

                    // A response with no data, or with neither list filled, counts as not ready
                    // yet and uses up one attempt.
                    if (result.getData() == null || (result.getData().getResultSendParcelsList() == null && result.getData().getStatusResponseList() == null)) {
                        i++;
                        continue;
                    }

                    // A status other than 200 also uses up an attempt without reading the data.
                    if (statusCode != 200) {
                        i++;
                        continue;
                    }

                    // Each returned parcel record is written back through saveResult, one at a
                    // time.
                    final ResultSendParcelsListItem resultSendParcelsListItem = result.getData().getResultSendParcelsList();
                    if (resultSendParcelsListItem != null) {

                        for (ParcelParamsResult parcelParamsResult : resultSendParcelsListItem) {
                            saveResult(parcelParamsResult);
                        }
                    }

                    final List<StatusResponseItem> statusResponseItems = result.getData().getStatusResponseList();

                    if (statusResponseItems != null) {
                        for (final StatusResponseItem statusResponseItem : statusResponseItems) {
                            // Response code 1 means the whole batch was processed. Any other code
                            // is shown, with its mapped message text, as a progress line and as an
                            // error.
                            if (statusResponseItem.getResponseCode() == 1) {
                                fireExportZasilky(null, "Dávka byla úspěšně zpracována.");
                                System.out.println("Batch " + idTransaction + " has been successfully processed.");
                            } else {

                                String errorText = "Chyba : " + StatusResponseItemMessageValue.getMessageValue(statusResponseItem.getResponseText());
                                fireExportZasilky(null, errorText);
                                fireExportError(errorText);
                                System.out.println("Batch " + " has not been successfully processed. Error: " + StatusResponseItemMessageValue.getMessageValue(statusResponseItem.getResponseText()));
                            }
                        }
                    }

                    // Stops after the first usable response, whether it reports success or errors.
                    // Running out of attempts just returns, without a separate error.
                    break;
                }
            }
        };
        thr.start();
    }

    /**
     * Matches one returned record to its parcel, collects the parcel's ERROR status items, copies
     * the parcel code into its fields, and persists it. The success counter grows only when put
     * succeeds.
     */
    private void saveResult(ParcelParamsResult parcelParamsResult) {
        String recordNumber = parcelParamsResult.getRecordNumber();

        fireExportZasilky(null, "Zpracování zásilky #" + recordNumber);

        OdchoziZasilkaElement parcel = processingParcels.get(recordNumber);

        // An unknown record number is reported as an error. Nothing is saved and the counter stays
        // unchanged.
        if (parcel == null) {
            fireExportError("Nenalezena zasilka s id #" + recordNumber);
            System.err.println("Nenalezena zasilka s id #" + recordNumber);
            return;
        }

        List<Integer> responseCodes = new ArrayList<>();
        List<String> responseTexts = new ArrayList<>();
        List<String> responseTextsWithCodes = new ArrayList<>();

        for (StatusResponseItem statusResponseItem : parcelParamsResult.getParcelStateResponse()) {

            final StatusResponseItemMessageValue.MessageValue messageValue = StatusResponseItemMessageValue.getMessage(statusResponseItem.getResponseText());

            // INFO items are dropped; only ERROR items reach the three lists.
            if (MessageType.ERROR.equals(messageValue.getType())) {
                responseCodes.add(statusResponseItem.getResponseCode());
                responseTexts.add(statusResponseItem.getResponseText());
                responseTextsWithCodes.add(messageValue.getMessage());
            }
        }

        String parcelCode = parcelParamsResult.getParcelCode();
        // The code fields are written only when a parcel code came back. The full code and its
        // number, prefix and suffix parts come from ParcelCodeUtils.
        if (!StringUtils.isEmpty(parcelCode)) {
            parcel.set("P000_PODACI", ParcelCodeUtils.getParcelCodeNumber(parcelCode));
            parcel.set("P000_PODACI_CISLO", parcelCode);
            parcel.set("P000_PREFIX", ParcelCodeUtils.getPrefix(parcelCode));
            parcel.set("P000_SUFIX", ParcelCodeUtils.getSuffix(parcelCode));
        }

        // The mapped messages go to the listeners, while the raw texts are stored on the parcel.
        // For example, raw texts A and B are stored as "A, B".
        if (!responseTextsWithCodes.isEmpty()) {
            String responseText = String.join(", ", responseTextsWithCodes);

            fireExportZasilky(parcel, "Při zpracování zásilky se vyskytly chyby: " + responseText);
        }
        if (!responseTexts.isEmpty()) {
            String responseText = String.join(", ", responseTexts);
            parcel.setResponseText(responseText);
        }
        if (!responseCodes.isEmpty()) {
            parcel.setResponseState(StringUtils.integersToString(", ", responseCodes));
        }

        // The parcel is saved and counted even when it carries error items; only a failing put
        // keeps it out of the count.
        try {
            parcel.put();
            pocetUspesneExportovanych += 1;
            System.out.println("Zásilka #" + recordNumber + " byla úspěšně zpracována.");

        } catch (Exception e) {
            fireExportError("Chyba pri ukladani zasilky s id #" + recordNumber);
            e.printStackTrace();
        }
    }

    /**
     * Returns the codes of the parcel's allowed supplementary services that are checked, in the
     * order of the allowed list. The list is empty when none are checked.
     */
    public static List<String> getSeznamKoduDoplnkovychSluzeb(OdchoziZasilkaElement zasilka) {
        List<DoplnkovaSluzbaElement> vsechnySluzby = zasilka.getPovoleneDoplnkoveSluzby();
        List<String> kodySluzeb = new ArrayList<>();
        for (DoplnkovaSluzbaElement sluzba : vsechnySluzby) {
            if (zasilka.isSluzbaChecked(sluzba.getKod())) {
                kodySluzeb.add(sluzba.getKod());
            }
        }
        return kodySluzeb;
    }

    /**
     * Returns the trimmed value, or null when the element is null or the value is blank.
     */
    private static String getPropertyZasilky(AbstractPropertyElement element, String propertyName) {
        if (element == null) {
            return null;
        }

        String propertyValue = element.gets(propertyName);
        if (isEmpty(propertyValue)) {
            return null;
        } else {
            return propertyValue.trim();
        }
    }

    /**
     * True for null and for strings made only of whitespace.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Compares ten sender columns one-sidedly. An empty reference field accepts any parcel value.
     * A non-empty reference field needs an equal, non-empty parcel value. For example, if the
     * reference phone is empty and the parcel phone is 123, they match; if the reference is 123
     * and the parcel phone is empty, they do not.
     */
    private boolean odesilatelEquals(OdchoziZasilkaElement zasilka, KontaktElement odesilatel) {
        KontaktElement odesilatelZasilky = zasilka.getOdesilatel();
        String[] columns = new String[]{"A001_NAZEV", "A001_ULICE", "A001_CISP", "A001_CISO", "A001_OBEC", "A001_CASTOBCE", "A001_PSC", "A001_TELEFON", "A001_EMAIL", "A900_ID_STAT"};
        for (String column : columns) {

            String zasilkaField = (String) odesilatelZasilky.get(column);
            String odesilatelField = (String) odesilatel.get(column);
            if (isEmpty(zasilkaField) && !isEmpty(odesilatelField)) {
                return false;
            } else if (!isEmpty(zasilkaField) && !isEmpty(odesilatelField) && !zasilkaField.equals(odesilatelField)) {
                return false;
            }
        }
        return true;
    }

    // =========================================================================
//  Listenery
// =========================================================================
    public void fireExportStarted(int pocetZasilek) {
        // All fire methods call the listeners on the caller's thread, in the order they were
        // added.
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportStarted(pocetZasilek);
        }
    }

    public void fireExportZasilky(OdchoziZasilkaElement zasilka) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportZasilkyPerformed(zasilka);
        }
    }

    public void fireExportZasilky(OdchoziZasilkaElement zasilka, String message) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportZasilkyPerformed(zasilka, message);
        }
    }

    public void fireExportZasilkyError(OdchoziZasilkaElement zasilka, String message) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportZasilkyPerformedError(zasilka, message);
        }
    }

    public void fireExportError(String message) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportError(message);
        }
    }

    public void fireExportWarning(String message) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            // Calls the listener method under its declared name, exportWarining.
            listener.exportWarining(message);
        }
    }

    public void fireExportFinished(int celkovyPocetZasilek, int pocetUspesneExportovanychZasilek, int pocetNeuplneVyexportovanychZasilek) {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportFinished(celkovyPocetZasilek, pocetUspesneExportovanychZasilek, pocetNeuplneVyexportovanychZasilek);
        }
    }

    /**
     * This no-argument variant sends the fixed text "Export dokončen" to each listener as a
     * warning, not through exportFinished.
     */
    public void fireExportFinished() {
        for (ElektronickyPodaciArchExportListener listener : listeners) {
            listener.exportWarining("Export dokončen");
        }
    }

}
