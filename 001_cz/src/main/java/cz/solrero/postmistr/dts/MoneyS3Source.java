/*
 * Reads invoices from a Money S3 data folder and feeds them to the import framework as rows of an
 * 18-column model. setupSource stores the folder, the year path, the allowed series and the last
 * selections in static fields. isViable shows the import-limit dialog. open calls getImportData,
 * which reads records through MoneyDataServer, keeps those matching the dialog's date or
 * variable-symbol filter, the allowed series and a zero Storno value, and fills in e-mail and
 * phone numbers from the address book. createNextRow then hands out the buffered rows one by one.
 * Per-agenda caches of address-book contacts, years and agendas are static, are shared with the
 * settings form, and are emptied after every import.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.source.AbstractSource;
import cz.solrero.dts.source.Restriction;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.money.MoneyDataServer;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.Settings;
import cz.solrero.tools.Stopwatch;
import cz.solrero.ui.SettingsForm;

import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Zdroj dat pro "Money S3 - Faktury"
 * 
 */
public class MoneyS3Source extends AbstractSource {

    // KONSTANTY
    public static final String KEY_EMAIL = "E-mail";
    /**
     * Keys of the mobile, phone and payment-method columns. getMessage turns them into localized
     * column names, which the same lookup also uses when staticZasilkyCreateModel builds the
     * model, so model.getColumnIndex finds them.
     */
    public static final String KEY_MOBIL_CISLO = "MobilCislo";
    public static final String KEY_TEL_CISLO = "TelCislo";
    public static final String KEY_ZPUSOB_UHRADY = "ZpusobUhrady";
    public static final String KEY_UHRADA = "Uhrada";
    /**
     * Settings keys. setupSource reads the Money S3 root folder as a File and the year data path
     * as a String under these keys.
     */
    public static final String KEY_MONEYS3_FOLDER = "moneyS3Folder";
    public static final String KEY_MONEYS3_FOLDER_ROK = "moneyS3FolderROK";

    /**
     * Settings keys for the agenda, year and address type last chosen; setupSource copies their
     * values into selectedAgenda, selectedRok and selectedTypAdresy.
     */
    public static final String KEY_MONEYS3_AGENDA = "MoneyS3Agenda";
    public static final String KEY_MONEYS3_ROK = "MoneyS3Rok";
    public static final String KEY_MONEYS3_TYP_ADRESY = "MoneyS3TypAdresy";
    public static final String KEY_MONEYS3_RADY = "Rady";

    /**
     * Read by isViable as the result of the source check and reset to false by
     * createSourceSettingsForm; this class never sets it to true.
     */
    public static Boolean isPrepadeOK = false;
    /**
     * Invoice series allowed for import, keyed by series name; radaPovolena looks keys up here,
     * and every value put by setupSource is true.
     */
    public static Map<String, Boolean> radMap = new HashMap<String, Boolean>();
    /**
     * Address-book contact caches keyed by agenda name, each mapping the address record number
     * (Cislo) to a non-empty value; replaced with empty maps at the end of getImportData.
     */
    private static Map<String, Map<Integer, String>> cacheEmails = new HashMap<String, Map<Integer, String>>();
    private static Map<String, Map<Integer, String>> cacheMobilNumbers = new HashMap<String, Map<Integer, String>>();
    private static Map<String, Map<Integer, String>> cachePhoneNumbers = new HashMap<String, Map<Integer, String>>();
    public static Set radaSet = new HashSet();

    // posledni vyber z nastaveni
    public static Object selectedAgenda = "";
    public static Object selectedRok = "";
    public static Object selectedTypAdresy = "";

    /**
     * Toggles on each isViable call while the check has not passed, so the limit dialog opens only
     * on every other such call.
     */
    public boolean jizZobrazeno;

    public static final String TEST_READY_KEY = "ready";
    private static final int NO_PROGRESS = 0;
    /**
     * Data file of the chosen year, given to MoneyDataServer.setFile in getImportData.
     */
    String pathRok;
    MoneyDataServer ser;
    /**
     * Rows collected by getImportData; createNextRow walks it with currentRow.
     */
    ArrayList<Object[]> filtrData;

    /**
     * Invoice columns read for the invoicing address; the next two arrays differ only in the name
     * and address columns (the Ob variants for the commercial address, K_ for the delivery
     * recipient).
     */
    public static String[] VfakturyFakturacniMoneyS3Table = {
            "Rada",
            "Vystaveno",
            "Doklad",
            "O_Nazev",
            "O_Jmeno",
            "O_Ulice",
            "O_Mesto",
            "O_Psc",
            "O_Stat",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel" };
    public static String[] VfakturyObchodniMoneyS3Table = { "Rada",
            "Vystaveno",
            "Doklad",
            "O_NazevOb",
            "O_Jmeno",
            "O_UliceOb",
            "O_MestoOb",
            "O_PscOb",
            "O_StatOb",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel" };
    public static String[] VfakturyKonPrijemceMoneyS3Table = {
            "Rada",
            "Vystaveno",
            "Doklad",
            "K_Nazev",
            "K_Jmeno",
            "K_Ulice",
            "K_Mesto",
            "K_Psc",
            "K_Stat",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel" };

    // sloupce z DB pro pouziti pri importu
    public static String[] VfakturyFakturacniMoneyS3TableDataImport = { "Rada",
            "Vystaveno",
            "Doklad",
            "O_Nazev",
            "O_Jmeno",
            "O_Ulice",
            "O_Mesto",
            "O_Psc",
            "O_Stat",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel",
            "CisRada",
            "Uhrada",
            "Storno" };
    public static String[] VfakturyObchodniMoneyS3TableDataImport = { "Rada",
            "Vystaveno",
            "Doklad",
            "O_NazevOb",
            "O_Jmeno",
            "O_UliceOb",
            "O_MestoOb",
            "O_PscOb",
            "O_StatOb",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel",
            "CisRada",
            "Uhrada",
            "Storno" };
    public static String[] VfakturyKonPrijemceMoneyS3TableDataImport = { "Rada",
            "Vystaveno",
            "Doklad",
            "K_Nazev",
            "K_Jmeno",
            "K_Ulice",
            "K_Mesto",
            "K_Psc",
            "K_Stat",
            "O_ICO",
            "O_DIC",
            "VarSymbol",
            "KUhradeSDP",
            "Odberatel",
            "CisRada",
            "Uhrada",
            "Storno" };

    /**
     * Builds the target model with 18 columns in a fixed order: 0 series, 1 date, 2 document, 3–8
     * name and address, 9 IC, 10 DIC, 11 VS, 12 amount as Double, 13 e-mail, 14 CisRada, 15
     * payment method, 16 mobile, 17 phone. getImportData and createNextRow index rows by these
     * positions.
     */
    public static IDTSSourceModel staticZasilkyCreateModel() {
        DefaultSourceModel dsm = new DefaultSourceModel();
        dsm.addColumn(new DefaultColumn(getMessage("Rada"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Datum"), DataTypeFactory.getSingletonDateDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Doklad"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Nazev"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Osoba"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Ulice"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Obec"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("PSC"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Stat"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("IC"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("DIC"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("VS"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("Uhrada"), DataTypeFactory.getSingletonDoubleDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("E-mail"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("CisRada"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("ZpusobUhrady"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("MobilCislo"), DataTypeFactory.getSingletonStringDataType()));
        dsm.addColumn(new DefaultColumn(getMessage("TelCislo"), DataTypeFactory.getSingletonStringDataType()));
        return dsm;
    }

    private int currentRow = 0;
    private boolean ready = false;

    /**
     * The display name comes from the "MoneyS3Source.displayName" message.
     */
    public MoneyS3Source() {
        setDisplayName(getMessage("displayName"));
    }

    @Override
    public IDTSSourceModel createModel() throws Exception {
        return staticZasilkyCreateModel();
    }

    /**
     * Returns the row at currentRow and advances the cursor and the progress by one. Before that
     * it turns the amount at index 12 and the cash-on-delivery amount at index 15 from text into
     * numbers. The row array is changed in place inside filtrData.
     */
    @Override
    public IDTSRow createNextRow() {
        // vraci null pokud uz neni zadny dalsi radek
        if (currentRow > filtrData.size() - 1) {
            return null;
        }

        // data dalsiho radku
        Object[] pom = filtrData.get(currentRow);

        // pretypovani castky na Double
        try {
            // Decimal comma becomes a dot before parsing, so "1234,50" gives 1234.5; unparsable
            // text is logged and replaced by 0.
            String Spom = pom[12].toString();
            Spom = Spom.replace(',', '.');
            pom[12] = Double.parseDouble(Spom);
        } catch (Exception ex) {
            pom[12] = 0;
            ex.printStackTrace();
        }

        // hack pro vykazani uhrady ve sloupci obecne uhrady
        if (pom[15] != null) {
            try {
                String SpomDobirka = pom[15].toString();
                SpomDobirka = SpomDobirka.replace(',', '.');
                pom[15] = Double.parseDouble(SpomDobirka);
            } catch (Exception ex) {
                pom[15] = 0;
                ex.printStackTrace();
            }
        } else {
            pom[15] = 0;
        }

        DefaultRow row = new DefaultRow();
        row.setColumnsData(pom);

        currentRow++;
        setProgress(getProgress() + 1);

        return row;
    }

    @Override
    public SettingsForm createSourceSettingsForm() {
        // A new settings form forces the limit check in isViable to be passed again.
        isPrepadeOK = false;
        return new MoneyS3SettingsForm();
    }

    @Override
    public boolean prepare(Component parentComponent) throws Exception {
        // Refuses the source with a warning dialog when the Money S3 module is not enabled in the
        // customizations.
        if (!PostmistrCustomizations.isMoneyS3ModuleEnabled()) {
            PostmistrDialogFactory.warning(getMessage("KodError"));
            return false;
        }
        return true;
    }

    @Override
    public void setupSource(Settings settings) {

        // ziskani cesty nastavene v "SettingsForm"-e
        MoneyS3SettingsForm.setMoneyS3Folder(settings.getFile(KEY_MONEYS3_FOLDER));
        // Year data path used later by getImportData as the invoice file.
        pathRok = settings.getString(KEY_MONEYS3_FOLDER_ROK);

        // HASHSET RAD
        String rady = settings.getString("Rady");
        radaSet.clear();
        radMap.clear();
        if (rady != null) {
            String[] splitRady = rady.split(";");
            for (int i = 0; i < splitRady.length; i++) {
                // radaSet and radMap are static and are cleared above, so only the series of the
                // current setup are allowed.
                radaSet.add(splitRady[i]);
                radMap.put(splitRady[i], true);
            }
        }

        // nastaveni filtru agendy z config souboru (posledni vyber z nastaveni)
        selectedAgenda = settings.getString(KEY_MONEYS3_AGENDA);
        selectedRok = settings.getString(KEY_MONEYS3_ROK);
        selectedTypAdresy = settings.getString(KEY_MONEYS3_TYP_ADRESY);

    }

    /**
     * jestli je zdroj pouzitelny
     */
    @Override
    public boolean isViable() {

        // When the check has not passed, the first call shows the limit dialog with its no-limit
        // button disabled, and the next call only resets the flag. The return value is whatever
        // isPrepadeOK holds after that.
        System.out.println("Vola se viable");
        if (!isPrepadeOK) {
            if (!jizZobrazeno) {
                ImportFromMoneyLimitDialog ImportMoneyS3ZdrojImportu = new ImportFromMoneyLimitDialog();
                ImportMoneyS3ZdrojImportu.disableBezOmezeniButton();
                ImportMoneyS3ZdrojImportu.show();
                jizZobrazeno = true;
            } else {
                jizZobrazeno = false;
            }

        }
        return isPrepadeOK;
    }

    @Override
    public void open() throws Exception {

        // data pro import (naplneni ArrayListu polem)
        filtrData = getImportData();

        setProgress(NO_PROGRESS);
        setProgressTotal(filtrData.size());
    }

    /**
     * Opens the year's invoice file, builds one model-shaped row per record that passes the
     * filters and stores the list in filtrData as well as returning it. A failing record is logged
     * and skipped. Failing to open the file is logged and yields an empty list.
     */
    public ArrayList<Object[]> getImportData() {
        ArrayList<Object[]> filtrData = new ArrayList<Object[]>();
        MoneyDataServer ser = new MoneyDataServer();

        // nastaveni aktualniho typu faktur pro import
        if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 0)
            ser.setColumns(VfakturyObchodniMoneyS3TableDataImport);
        else if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 1)
            ser.setColumns(VfakturyKonPrijemceMoneyS3TableDataImport);
        else if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 2)
            ser.setColumns(VfakturyFakturacniMoneyS3TableDataImport);

        IDTSSourceModel model = staticZasilkyCreateModel();
        int count = model.getColumnCount();

        try {
            ser.setFile(pathRok);
            ser.open();
            // The record filter comes from the static fields of ImportFromMoneyLimitDialog; when
            // neither radio button is selected, pomTMP stays null and no record is added.
            for (int i = 0; i < ser.size(); i++) {
                try {
                Object[] pomTMP = null;

                if (ImportFromMoneyLimitDialog.datumRadioButton.isSelected()) {
                    // The chosen date is passed to the data server as text in day.month.year form
                    // without leading zeros.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
                    String stringDatum = dateFormat.format(ImportFromMoneyLimitDialog.datumField.getValue());
                    pomTMP = ser.getFilterDataDatum(i, stringDatum);
                } else if (ImportFromMoneyLimitDialog.VSRadioButton.isSelected()) {
                    String odVS = ImportFromMoneyLimitDialog.vsOdField.getText();
                    String doVS = ImportFromMoneyLimitDialog.vsDoField.getText();
                    pomTMP = ser.getFilterDataVS(ser.get(i), odVS, doVS);
                }

                // stornovane faktury se preskakuji
                if (pomTMP != null && pomTMP.length > 0) {
                    if (isStornoFaktura(ser, pomTMP)) {
                        pomTMP = null;
                    }
                }

                Object[] row = null;
                // A record needs a non-null series that radaPovolena accepts.
                if (pomTMP != null && pomTMP[0] != null && radaPovolena(pomTMP[0].toString())) {
                    // Pads the 17 import values to the 18 model columns. Indexes 0 to 12 line up
                    // with the model, while index 13 (Odberatel), index 15 (Uhrada) and index 16
                    // (Storno) land in the e-mail, payment-method and mobile slots and are
                    // overwritten below, except that 13 and 16 keep their values when Odberatel is
                    // null.
                    row = Arrays.copyOf(pomTMP, count);
                    // doplneni dalsich sloupcu z adresare
                    // dohledani adresy dle ID, z pomTMP[13]

                    if (pomTMP[13] != null) {
                        // Odberatel holds the address-book Cislo; non-numeric text throws and skips
                        // this record through the per-record catch.
                        int id = Integer.valueOf(pomTMP[13].toString());
                        // Each contact map is loaded once per agenda and then served from the
                        // cache; a missing map or record number leaves the column null.
                        String columnName = getMessage(KEY_EMAIL);
                        int columnIndex = model.getColumnIndex(columnName);
                        Map<Integer, String> emails = getEmails(false);
                        row[columnIndex] = emails != null ? emails.get(id) : null;
                        columnName = getMessage(KEY_MOBIL_CISLO);
                        columnIndex = model.getColumnIndex(columnName);
                        Map<Integer, String> mobilNumbers = getMobilNumbers(false);
                        row[columnIndex] = mobilNumbers != null ? mobilNumbers.get(id) : null;
                        columnName = getMessage(KEY_TEL_CISLO);
                        columnIndex = model.getColumnIndex(columnName);
                        Map<Integer, String> phoneNumbers = getPhoneNumbers(false);
                        row[columnIndex] = phoneNumbers != null ? phoneNumbers.get(id) : null;
                    }

                    // hack pro importaci dobirky
                    String columnName = getMessage(KEY_ZPUSOB_UHRADY);
                    int columnIndex = model.getColumnIndex(columnName);
                    System.out.println("Value of rows 15 is " + pomTMP[15]);
                    if (pomTMP[15] != null && pomTMP[15].toString().equalsIgnoreCase("dob\u00edrkou")) {
                        row[columnIndex] = pomTMP[12];
                    } else {
                        row[columnIndex] = null;
                    }

                    filtrData.add(row);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The data server is closed after both a full read and a failed open.
        ser.close();

        // vyprazdneni cache
        rokAgendaCache = new HashMap<String, ArrayList>();
        cacheEmails = new HashMap<String, Map<Integer, String>>();
        cacheMobilNumbers = new HashMap<String, Map<Integer, String>>();
        cachePhoneNumbers = new HashMap<String, Map<Integer, String>>();
        agendaCache = null;
        this.filtrData = filtrData;
        return filtrData;
    }

    /**
     * Try to find out if invoice is cancelled (storno)
     */
    private boolean isStornoFaktura(MoneyDataServer ser, Object[] pomTMP) {
        // The Storno position comes from the data server's column list. A position of 0, a
        // position beyond the record, or a null value counts the invoice as cancelled, so it is
        // skipped. A non-numeric value throws, and the per-record catch in getImportData skips the
        // record.
        int index = ser.getDataSource().getColumnIndex("Storno");
        if (index == 0 || pomTMP.length <= index || pomTMP[index] == null)
            return true;
        Integer storno = Integer.parseInt(pomTMP[index].toString());
        // Only the value 0 marks an invoice as not cancelled; for example 1 returns true.
        if (storno == null || storno == 0) {
            return false;
        }
        return true;
    }

    /**
     * overeni, jestli je prichozi rada povolena
     */
    public Boolean radaPovolena(String key) {
        // Linear search over radMap for an equal key; returns the stored value, which setupSource
        // always sets to true, or false when the series is not listed.
        Set s = radMap.entrySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            Map.Entry m = (Map.Entry) it.next();
            String keyMP = (String) m.getKey();
            if (keyMP.equals(key)) {
                return (Boolean) m.getValue();
            }
        }
        return false;
    }

    /**
     * vrati email z adresare dle ID zaznamu
     */
    public static Object getEmail(Object ID) {
        // Looks up a single address-book record by its Cislo through the Cislo index and returns
        // the first column of the first match. A null ID returns null at once, and any exception
        // is logged and gives null.
        Object email = null;

        if (ID == null) {
            return email;
        }

        MoneyDataServer ser = new MoneyDataServer();
        try {
            ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + MoneyS3SettingsForm.getAgenda() + "\\AdresarF");
            ser.open();
            ser.setColumns(new String[] { "EMail" });
            ser.setIndex(new String[] { "Cislo" });
            email = ((ArrayList) ser.seek(ID).get(0)).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ser.close();
        return email;
    }

    /**
     * Returns the e-mail map of the agenda currently selected in the settings form. It loads on
     * the first request or when refresh is set. The loader fills all three contact caches in one
     * pass, so a later getMobilNumbers or getPhoneNumbers call for the same agenda is served from
     * the cache. A load failure or an empty agenda gives null.
     */
    public static Map<Integer, String> getEmails(boolean refresh) {

        Stopwatch.start("getEmails");
        Map<Integer, String> emails = null;
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            if (refresh || cacheEmails.get(agenda) == null) {
                loadAdresarAdditionalInfo(agenda);
            }
            emails = cacheEmails.get(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri nacitani emailuu z databaze money S3 pr agendu " + agenda);
            e.printStackTrace();

        }
        Stopwatch.stop("getEmails");
        return emails;
    }

    /**
     * Same as getEmails for mobile numbers; its load also refreshes the e-mail and phone caches.
     */
    public static Map<Integer, String> getMobilNumbers(boolean refresh) {

        Stopwatch.start("getMobilNumbers");
        Map<Integer, String> mobilNumbers = null;
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            if (refresh || cacheMobilNumbers.get(agenda) == null) {
                loadAdresarAdditionalInfo(agenda);
            }
            mobilNumbers = cacheMobilNumbers.get(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri nacitani mobilnich cisel z databaze money S3 pr agendu " + agenda);
            e.printStackTrace();
        }
        Stopwatch.stop("getMobilNumbers");
        return mobilNumbers;
    }

    /**
     * Same as getEmails for landline numbers; its load also refreshes the e-mail and mobile
     * caches.
     */
    public static Map<Integer, String> getPhoneNumbers(boolean refresh) {

        Stopwatch.start("getPhoneNumbers");
        Map<Integer, String> phoneNumbers = null;
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            if (refresh || cachePhoneNumbers.get(agenda) == null) {
                loadAdresarAdditionalInfo(agenda);
            }
            phoneNumbers = cachePhoneNumbers.get(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri nacitani telefonnich cisel z databaze money S3 pr agendu " + agenda);
            e.printStackTrace();
        }
        Stopwatch.stop("getPhoneNumbers");
        return phoneNumbers;
    }

    /**
     * Reloads all three contact caches for the selected agenda; failures are logged and the old
     * maps stay.
     */
    public static void refreshAdresarAdditionalInfo() {
        String agenda = MoneyS3SettingsForm.getAgenda();

        try {
            loadAdresarAdditionalInfo(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri refreshovani dodatecnych informaci adresare pro agendu " + agenda);
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the e-mail cache, while the wait cursor is shown on the import target.
     */
    public static void refreshEmails() {
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            loadEmails(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri refreshovani emailu adresare pro agendu " + agenda);
            e.printStackTrace();
        }
    }

    public static void refreshMobilNumbers() {
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            loadMobilNumbers(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri refreshovani mobilnich cisel adresare pro agendu " + agenda);
            e.printStackTrace();
        }
    }

    public static void refreshPhoneNumbers() {
        String agenda = MoneyS3SettingsForm.getAgenda();
        try {
            loadPhoneNumbers(agenda);
        } catch (Exception e) {
            System.err.println("Chyba pri refreshovani telefonnich cisel adresare pro agendu " + agenda);
            e.printStackTrace();
        }
    }

    /**
     * Reads the agenda's AdresarF file under the root folder once and fills three maps keyed by
     * record number. Records without Cislo and blank values are skipped, and for a repeated Cislo
     * the later record wins. A non-numeric Cislo throws and leaves the caches unchanged. A null or
     * empty agenda returns without touching the caches.
     */
    private static void loadAdresarAdditionalInfo(String agenda) throws Exception {
        if (agenda == null || agenda.isEmpty()) {
            return;
        }
        Stopwatch.start("loadAdresarAdditionalInfo");
        MoneyDataServer ser = new MoneyDataServer();
        ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agenda + "\\AdresarF");
        ser.open();
        ser.setColumns(new String[] { "Cislo", "EMail", "MobilCislo", "TelCislo" });
        Map<Integer, String> emails = new HashMap<Integer, String>();
        Map<Integer, String> mobilNumbers = new HashMap<Integer, String>();
        Map<Integer, String> phoneNumbers = new HashMap<Integer, String>();
        for (int i = 0; i < ser.size(); i++) {
            Object[] pom = ser.get(i);
            if (pom[0] != null) {
                if (pom[1] != null && !pom[1].toString().equals("")) {
                    emails.put(Integer.valueOf(pom[0].toString()), pom[1].toString());
                }
                if (pom[2] != null && !pom[2].toString().equals("")) {
                    mobilNumbers.put(Integer.valueOf(pom[0].toString()), pom[2].toString());
                }
                if (pom[3] != null && !pom[3].toString().equals("")) {
                    phoneNumbers.put(Integer.valueOf(pom[0].toString()), pom[3].toString());
                }
            }
        }

        // All three caches are replaced together only after the whole file was read.
        cacheEmails.put(agenda, emails);
        cacheMobilNumbers.put(agenda, mobilNumbers);
        cachePhoneNumbers.put(agenda, phoneNumbers);

        ser.close();
        Stopwatch.stop("loadAdresarAdditionalInfo");
    }

    /**
     * Single-column version of loadAdresarAdditionalInfo for e-mails; it shows the wait cursor
     * while reading and replaces only cacheEmails.
     */
    private static void loadEmails(String agenda) throws Exception {
        DTSImportZasilkyTarget.setWaitCursor(true);
        if (agenda == null || agenda.isEmpty()) {
            DTSImportZasilkyTarget.setWaitCursor(false);
            return;
        }
        Stopwatch.start("loadEmails");
        MoneyDataServer ser = new MoneyDataServer();
        ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agenda + "\\AdresarF");
        ser.open();
        ser.setColumns(new String[] { "Cislo", "EMail" });
        Map<Integer, String> emails = new HashMap<Integer, String>();
        for (int i = 0; i < ser.size(); i++) {
            Object[] pom = ser.get(i);
            if (pom[0] != null && pom[1] != null && !pom[1].toString().equals("")) {
                emails.put(Integer.valueOf(pom[0].toString()), pom[1].toString());
            }
        }

        cacheEmails.put(agenda, emails);
        ser.close();
        Stopwatch.stop("loadEmails");

        DTSImportZasilkyTarget.setWaitCursor(false);
    }

    /**
     * Single-column loader for mobile numbers; it replaces only cacheMobilNumbers.
     */
    private static void loadMobilNumbers(String agenda) throws Exception {
        DTSImportZasilkyTarget.setWaitCursor(true);
        if (agenda == null || agenda.isEmpty()) {
            DTSImportZasilkyTarget.setWaitCursor(false);
            return;
        }
        Stopwatch.start("loadMobilNumbers");
        MoneyDataServer ser = new MoneyDataServer();
        ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agenda + "\\AdresarF");
        ser.open();
        ser.setColumns(new String[] { "Cislo", "MobilCislo" });
        Map<Integer, String> mobilNumbers = new HashMap<Integer, String>();
        for (int i = 0; i < ser.size(); i++) {
            Object[] pom = ser.get(i);
            if (pom[0] != null && pom[1] != null && !pom[1].toString().equals("")) {
                mobilNumbers.put(Integer.valueOf(pom[0].toString()), pom[1].toString());
            }
        }

        cacheMobilNumbers.put(agenda, mobilNumbers);
        ser.close();
        Stopwatch.stop("loadMobilNumbers");
        DTSImportZasilkyTarget.setWaitCursor(false);
    }

    /**
     * Single-column loader for landline numbers; it replaces only cachePhoneNumbers.
     */
    private static void loadPhoneNumbers(String agenda) throws Exception {
        DTSImportZasilkyTarget.setWaitCursor(true);
        System.out.println("loadPhoneNumbers(" + agenda + ")");
        if (agenda == null || agenda.isEmpty()) {
            DTSImportZasilkyTarget.setWaitCursor(false);
            return;
        }
        Stopwatch.start("loadPhoneNumbers");
        MoneyDataServer ser = new MoneyDataServer();
        ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agenda + "\\AdresarF");
        ser.open();
        ser.setColumns(new String[] { "Cislo", "TelCislo" });
        Map<Integer, String> phoneNumbers = new HashMap<Integer, String>();
        for (int i = 0; i < ser.size(); i++) {
            Object[] pom = ser.get(i);
            if (pom[0] != null && pom[1] != null && !pom[1].toString().equals("")) {
                phoneNumbers.put(Integer.valueOf(pom[0].toString()), pom[1].toString());
            }
        }

        cachePhoneNumbers.put(agenda, phoneNumbers);
        ser.close();
        Stopwatch.stop("loadPhoneNumbers");
        DTSImportZasilkyTarget.setWaitCursor(false);
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public String getSourceDescriptionShort() {
        return getMessage("description");
    }

    @Override
    public String getSourceDescription() {
        return getSourceDescriptionShort();
    }

    @Override
    public void addRestriction(Restriction restriction) {
    }

    /**
     * Year lists keyed by agenda name, and the file filters that pick the year and agenda
     * directories.
     */
    private static HashMap<String, ArrayList> rokAgendaCache = new HashMap<String, ArrayList>();
    private static MoneyS3FileFilter agendaFilter = new MoneyS3FileFilter("agenda");
    private static MoneyS3FileFilter rokFilter = new MoneyS3FileFilter("rok");

    /**
     * Lists the year entries of an agenda folder and caches the result per agenda. Each year is
     * the part of the entry name after the last "rok." in any case, with the original case kept.
     * For example "ROK.ABC" lowercases to "rok.abc", the match is at 0, and the substring from 4
     * gives "ABC".
     */
    public static ArrayList getRok(String agenda) {
        if (rokAgendaCache != null && rokAgendaCache.get(agenda) != null) {
            return rokAgendaCache.get(agenda);
        }
        Stopwatch.start("getRok");
        // Without a valid Money S3 folder it returns null, and nothing is cached, so the next call
        // checks again.
        if (!isDirMoney())
            return null;
        Stopwatch.start("getRok - init");
        ArrayList<String> dirListRok = new ArrayList<String>();
        File moneyS3DataDir = new File(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\data\\agenda." + agenda);
        Stopwatch.start("getRok - listFiles");
        File[] strFilesDirs = moneyS3DataDir.listFiles(rokFilter);

        Stopwatch.stop("getRok - listFiles");
        Stopwatch.stop("getRok - init");
        Stopwatch.start("getRok - for");
        try {
            // listFiles returns null for a missing folder; the resulting exception is caught, and
            // an empty list is cached for the agenda.
            for (int i = 0; i < strFilesDirs.length; i++) {
                System.out.println("Cesta kde se hleda rok " + strFilesDirs[i]);
                int poziceAgenda = strFilesDirs[i].getName().toLowerCase().lastIndexOf("rok.");
                poziceAgenda += "rok.".length();

                dirListRok.add(strFilesDirs[i].getName().substring(poziceAgenda, strFilesDirs[i].getName().length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Stopwatch.stop("getRok - for");
        Stopwatch.stop("getRok");
        rokAgendaCache.put(agenda, dirListRok);
        return dirListRok;
    }

    private static ArrayList agendaCache = null;

    /**
     * Lists agenda names from the entries of the data folder, cut after the last "agenda." the
     * same way getRok cuts after "rok.". The list is kept until getImportData clears it.
     */
    public static ArrayList getAgenda() {

        if (agendaCache != null) {
            return agendaCache;
        }

        if (!isDirMoney())
            return null;

        ArrayList<String> dirListAgenda = new ArrayList<String>();
        File moneyS3DataDir = new File(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\data");
        File[] strFilesDirs = moneyS3DataDir.listFiles(agendaFilter);
        try {
            for (int i = 0; i < strFilesDirs.length; i++) {
                System.out.println("Cesta kde se hleda agenda " + strFilesDirs[i]);
                int poziceAgenda = strFilesDirs[i].getName().toLowerCase().lastIndexOf("agenda.");
                poziceAgenda += "agenda.".length();

                dirListAgenda.add(strFilesDirs[i].getName().substring(poziceAgenda, strFilesDirs[i].getName().length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        agendaCache = dirListAgenda;
        return agendaCache;
    }

    /**
     * A folder counts as a Money S3 installation only when it has a Data directory and the
     * MonS3.exe file.
     */
    public static Boolean isDirMoney() {
        String sloznaMoneyS3 = MoneyS3SettingsForm.getSlozkaMoneyS3();
        File fileMoneyS3Data = new File(sloznaMoneyS3 + "\\Data");
        File fileMoneyS3Exe = new File(sloznaMoneyS3 + "\\MonS3.exe");
        if (fileMoneyS3Data.isDirectory() && fileMoneyS3Exe.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefixes every code with "MoneyS3Source.", so "Rada" is looked up as "MoneyS3Source.Rada".
     */
    public static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("MoneyS3Source." + code);
    }

}
