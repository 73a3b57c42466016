/*
 * Imports payment-order account records into the R451POUACCOUNT table through a DTS wizard that
 * offers text, fixed-width text, XML, ODBC and one more source type. importUctu builds the
 * settings and wizard, and when the wizard finishes, startImport runs the transfer and the finish
 * tasks. putRow takes one imported row, maps the bank code to an id and passes the values to
 * insertRow. insertRow then skips, adds or overwrites the row, or asks the user, based on an
 * optional pairing column and MD5 hashes of the row values. Every row array follows the column
 * order in COLUMN_NAMES, and all instances share one cached data source.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.db.Column;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.DefaultDataSourcePrepare;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.md.DefaultActionSource;
import cz.solrero.db.md.UIActionsSource;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.ImportTask;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.POAdresarXMLSource;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.AbstractDataSourceTarget;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.importy.target.UserFeedbackDialog;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;
import cz.solrero.tools.SPAction;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.awt.Color;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTSImportUctuTarget extends AbstractDataSourceTarget {

    /**
     * Klic v properites pro ulozeni sablon
     */
    public static String KEY_ADRESAR_TEMPLATES = "dtsSettingsProvider.UctyImportTemplates";
    /**
     * Settings key whose Integer value setupTarget reads as the index into COLUMN_NAMES of the
     * pairing column.
     */
    public static String KEY_PAROVACI_SLOUPEC = "parovaciSloupec";
    /**
     * Used as the select list for every table query and builder here, so all columns are read.
     */
    private static String selectPart = "*";

    /**
     *  Cislo sloupce v importovanych polozkach, ktery slouzi k rozpoznani
     * zda se ma zaznam aktualizovat ci ne
     */
    private int pairColumnIndex = -1;//-1 = neni zadne

    /**
     * Holds the user's "do this for all" answers, and it is shared by every putRow call on this
     * instance. Once the user picks overwrite-all, add-all or ignore-all, later conflicting rows
     * in the same import skip the dialog.
     */
    private Choices choices = getNewChoices();
    /**
     * Fixed column order for all row arrays. Index 0 (R451_NAME) is left out of the hash, and
     * createTargetModel checks that the model has exactly these names in this order.
     */
    private static List<String> COLUMN_NAMES = Arrays.asList("R451_NAME", "R451_NUMBER", "R451_ABO", "R451_A903_ID", "R451_ACTIVE");

    /**
     * Tasks registered on an instance; importUctu passes an empty list to startImport, not this
     * one.
     */
    private List<ImportTask> finishImportTasks = new ArrayList<ImportTask>();
    /**
     * Created lazily by uctyImportDataSource and then shared by every target instance and by
     * createCompareDataSource.
     */
    private static DataSource importDataSource = null;

    public DTSImportUctuTarget() {
        //nastavme model
        IDTSTargetModel model = createTargetModel();
        // The model must be set at construction, because putRow relies on its prepareRow and
        // getColumnNames.
        setTargetModel(model);
    }

    /**
     * Pridani ulohy,ktera se vykona po dokonceni importu
     * 
     * @param finishTask
     */
    public void addFinishImportTask(ImportTask finishTask){
      finishImportTasks.add(finishTask);
    }

    public void removeFinishImportTask(ImportTask finishTask){
      finishImportTasks.remove(finishTask);
    }

    public List<ImportTask> getFinishImportTasks(){
      // Read-only view; changes go through addFinishImportTask and removeFinishImportTask.
      return Collections.unmodifiableList(finishImportTasks);
    }


    public void open() throws Exception {
        // The shared cached data source is attached before super.open, so the parent opens the
        // R451POUACCOUNT source.
        this.setDataSource(uctyImportDataSource());

        super.open();
    }

    /**
     * Vytvoreni modelu importovaneho do uctu
     * 
     * @return
     */
    private IDTSTargetModel createTargetModel() {


        IDTSTargetModel model = new DefaultTargetModel();
        IDTSColumn column;
        DataType dataType = null;

        //R451_NAME
        column = new DefaultColumn("R451_NAME");
        column.setDisplayName(getMessage("nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        //R451_NUMBER
        column = new DefaultColumn("R451_NUMBER");
        column.setDisplayName(getMessage("cislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        // R451_NUMBER is the only required column. All five columns use the shared string data
        // type.
        column.setRequired(true);
        model.addColumn(column);

        //R451_ABO
        column = new DefaultColumn("R451_ABO");
        column.setDisplayName(getMessage("abo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        //R451_A903_ID
        column = new DefaultColumn("R451_A903_ID");
        column.setDisplayName(getMessage("konbanky"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        //R451_ACTIVE
        column = new DefaultColumn("R451_ACTIVE");
        column.setDisplayName(getMessage("aktivita"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

   

        // A guard against the model and COLUMN_NAMES drifting apart. createRowFromMap,
        // readAdresarRow, addRow and createCompareDataSource index by COLUMN_NAMES position, while
        // putRow walks the model's column names.
        if (model.getColumnCount() != COLUMN_NAMES.size()) {
            throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
        }
        //porovname jestli jsou sloupce pojmenovany tak, jak rikaji decl. sloupce
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (!COLUMN_NAMES.get(i).equals(model.getColumnNames()[i])) {
                throw new RuntimeException("Jmeno sloupce " + COLUMN_NAMES.get(i) + " se neshoduje se jmenem sloupce " + model.getColumnNames()[i] + " v modelu");
            }
        }
        return model;
    }

    public SettingsForm createTargetSettingsForm() {
        return new DTSImportUctySettingsForm();
    }

    public String getDisplayName() {
        return getThisMessage("name");
    }

    /**
     * Konverze mapy na pole hodnot
     *
     * @param data
     * @return
     */
    private static Object[] createRowFromMap(Map<String, Object> data) {
        // Keys not in COLUMN_NAMES are dropped, and missing keys become null entries, so the array
        // always has COLUMN_NAMES.size() slots.
        List<Object> values = new ArrayList<Object>(COLUMN_NAMES.size());
        for (String s : COLUMN_NAMES) {
            values.add(data.get(s));
        }
        return values.toArray();
    }

    /**
     * Konverze pole hodnot na mapu
     *
     * @param row
     * @return
     */
    private static Map<String, Object> createMapFromRow(Object[] row) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Position i maps to COLUMN_NAMES.get(i), so a row longer than COLUMN_NAMES would fail on
        // List.get.
        for (int i = 0; i < row.length; i++) {
            data.put(COLUMN_NAMES.get(i), row[i]);
        }
        return data;
    }

    /**
     * Vrati hash z hodnot pole objects (vynechava hodnotu prvniho sloupce)
     *
     * @param values
     * @return
     */
    private static String hash(Object[] values) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.reset();
        // The loop starts at 1, so the name column never affects the hash. Null values add
        // nothing, so a null and a missing value hash the same.
        for (int i = 1; i < values.length; i++) {
            Object value = values[i];
            if (value != null) {
                digest.update(value.toString().getBytes());
            }
        }
        byte[] hash = digest.digest();
        StringBuffer hashHexBuffer = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Each byte adds the hex digits of its unsigned value without padding; for example,
            // byte 0x0a adds "a" and 0xff adds "ff".
            hashHexBuffer.append(Integer.toHexString(0xFF & hash[i]));
        }
        return hashHexBuffer.toString();
    }

    /**
     * Vrati radku uctu z datasource serazenou podle COLUMN_NAMES
     *
     * @param row - No radku
     * @param dataSource
     * @return
     */
    private static Object[] readAdresarRow(int row, DataSource dataSource) {
        Object[] result = new Object[COLUMN_NAMES.size()];
        for (int j = 0; j < result.length; j++) {
            // Values are looked up by column name, so the result follows COLUMN_NAMES order
            // whatever the column order of the data source.
            result[j] = dataSource.getValueAt(row, (COLUMN_NAMES.get(j)));
        }
        return result;
    }

    /**
     * Porovna dve radky serazene podle modelu
     *
     * @param row1
     * @param row2
     * @param usePerson - nepouzity
     * @return
     */
    private static boolean rowsEqual(Object[] row1, Object[] row2, boolean usePerson) {
        // Arrays of different length are unequal. Otherwise elements are compared pairwise with
        // the number-aware valuesEqual.
        if (row1.length != row2.length) {
            return false;
        }
        for (int i = 0; i < row1.length; i++) {
            if (!valuesEqual(row1[i], row2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * @param data - mapa hodnot k inzerci
     * @param pairColumnName - sloupec podle ktereho se para
     * @param choices
     * @return
     * @throws Exception
     */
    public static boolean insertRow(Map<String, Object> data, String pairColumnName, Choices choices) throws Exception {

        // This element is written by addRow or overwriteRow. A new one is made on each call, so
        // element state is not reused between rows.
        PoukazkaAccountElement ke = PoukazkaAccountElement.factory();

        Object[] importedRow = createRowFromMap(data);
        // The hash is taken once from the COLUMN_NAMES-ordered values and used for the identical
        // check, the conflict classification and the duplicate lookup.
        String importedRowHash = hash(importedRow);
        if (pairColumnName != null) {
            //parovaci sloupec
            int pairTargetColumnIndex = COLUMN_NAMES.indexOf(pairColumnName);
            // A pairing column name that is not one of the five columns is treated like no pairing
            // column.
            if (pairTargetColumnIndex >= 0) {
                //parovaci kod
                Object pairValue = data.get(pairColumnName);

                if (pairValue != null) {

                    Class pairColumnClass = ke.getPropertyModel().get(pairColumnName).getColumnClass();
                    // The value is quoted as an SQL literal unless it is a Number and the column
                    // class is not String. Single quotes are doubled, so O'Neil becomes 'O''Neil'.
                    if (String.class.equals(pairColumnClass) || !(pairValue instanceof Number)) {
                        pairValue = "'" + pairValue.toString().replace("'", "''") + "'";
                    }

                    DataSource foundRowsByPairCode = DataSource.createTableDataSource(selectPart, "R451POUACCOUNT", pairColumnName + " = " + pairValue, "", "");
                    // Only the first matching record (row 0) is compared, even if the pairing
                    // value matches several.
                    if (foundRowsByPairCode.getRowCount() > 0) {
                        //nalezli jsme radku podle parovaciho kodu

                        Object[] adresarRow = readAdresarRow(0, foundRowsByPairCode);//pocatecni zaznam
                        String adresarHash = hash(adresarRow);
                        // A001_HASH is the hash stored with the record. Comparing it with the
                        // current and incoming hashes shows which side changed since then.
                        String formerImportedRowHash = (String) foundRowsByPairCode.getValueAt(0, "A001_HASH");

                        if (adresarHash.equals(importedRowHash)) {//pokud se hashe rovnaji, tak se nic nemeni (a tedy ani nernamuje)
                            //radky jsou shodne
                            return false;
                        } else {
                            String problem;

                            // Three cases pick the message. Incoming equals stored but the record
                            // differs: the record was edited. Record equals stored but incoming
                            // differs: the source changed. Anything else: both changed.
                            if (importedRowHash.equals(formerImportedRowHash) && !formerImportedRowHash.equals(adresarHash)) {
                                //puvodne importovany zaznam byl od posledniho importu zmenen v databazi
                                problem = getThisMessage("messages.zmenaVAdresari");
                            } else if (adresarHash.equals(formerImportedRowHash) && !importedRowHash.equals(formerImportedRowHash)) {
                                problem = getThisMessage("messages.zmenaVZdrojovemSouboru");

                            } else {
                                problem = getThisMessage("messages.zmenaVAdresVZdrojSouboru");
                            }


                            // The boolean result comes from the user's choice or a remembered
                            // all-choice: true when a row was added or overwritten.
                            return DTSImportUctuTarget.doWhatUserSays(ke, importedRow, importedRowHash, adresarRow, foundRowsByPairCode, problem, choices);
                        }
                    }
                }
            }
        }
        // With no pairing match, a record whose A001_HASH equals the incoming hash counts as a
        // duplicate. The row is added only when no such record exists.
        DataSource foundRowsByHash = DataSource.createTableDataSource(selectPart, "A001ADRESA", "A001_HASH = '" + importedRowHash + "'", "", "");
        if (foundRowsByHash.getRowCount() == 0) {

            addRow(ke, importedRow, importedRowHash);
            return true;

        } else {
            PostmistrI18nMessage mes = (PostmistrI18nMessage) PostmistrI18nMessage.getInstance();
            // The duplicate error names the row by its R451_NAME value.
            throw new Exception(mes.getMessageWithParams("DTSImportAdresarTarget.messages.duplicitniAdresa", new Object[]{data.get("R451_NAME")}));
        }


    }

    public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();

        PoukazkaAccountElement ke = PoukazkaAccountElement.factory();
        ke.setNotifyEnabled(false);
        // prepareRow turns the source row into values aligned with the model's column names, which
        // match COLUMN_NAMES.
        Object[] values = getTargetModel().prepareRow(row.getRowData());

        String[] columnNames = getTargetModel().getColumnNames();

        int tmpKodBanky;
        for (int i = 0; i < columnNames.length; i++) {
            try {
                if ((values[i] != null)) {
                    if ((columnNames[i].equals("R451_A903_ID"))) {
                        // The bank code must parse as an int. On a parse or lookup failure the
                        // exception is only printed, and the raw value stays in the row.
                        tmpKodBanky = Integer.parseInt((values[i].toString()));

                        values[i] = PostmistrAPI.getPenezniPoukazkaAPI().getIdBanky(tmpKodBanky);

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ke.set(columnNames[i], values[i]);
            data.put(columnNames[i], values[i]);
        }


        // An index of -1 (the default) or any out-of-range index means no pairing column, and
        // insertRow goes straight to the hash duplicate check.
        String pairColumnName = (pairColumnIndex >= 0 && pairColumnIndex < COLUMN_NAMES.size()) ? COLUMN_NAMES.get(pairColumnIndex) : null;

        // The skipped/added result is ignored. A duplicate or write failure propagates as an
        // exception from putRow.
        insertRow(data, pairColumnName, choices);

        return DTSPutRowResult.EMPTY_RESULT;
    }

    /**
     * Nacteni indexu parovaciho sloupce z nastaveni
     *
     * @param settings
     */
    public void setupTarget(Settings settings) {
        Integer columnIndex = settings.getInteger(KEY_PAROVACI_SLOUPEC);
        // When the key is absent, the previous index is kept, which is -1 on a new instance.
        if (columnIndex != null) {
            pairColumnIndex = columnIndex;
        }
    }

    // The menu action of getImportAction calls this method without arguments.
    public static void importUctu() {
        importUctu(null);
    }

    /**
     * Spusteni importu uctu - pozor startImport je tu ze toho duvodu, ze je
     * ziskavano v DTSWizard Takze zde si proste uzivatel otevre wizard - a ta
     * uz sama provede import..
     */
    public static void importUctu(PoukazkaAccountElement ak) {
        // Each wizard run gets a new target and settings, so the choices and pairing index start
        // fresh per import.
        final DTSSettings settings = new DTSSettings("import");

        final IDTSTarget target = new DTSImportUctuTarget();

        settings.setTarget(target);

        //Prvotni setup wizardu
        TxtSource txtSource = new TxtSource();

        txtSource.setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));
        TxtFixedSource txtFixedSource = new TxtFixedSource();
        txtFixedSource.setDisplayName(getThisMessage("textovySoubor.pevnaSirka"));
        POAdresarXMLSource adresarXmlSource = new POAdresarXMLSource();

        ODBCSource odbcSource = new ODBCSource();
        MoneyS3AdresarSource moneyS3AdresarSource = new MoneyS3AdresarSource();

        // The order of this array is the order the wizard receives the sources.
        settings.setAvailableSources(new IDTSSource[]{txtSource, txtFixedSource, adresarXmlSource, odbcSource, moneyS3AdresarSource});

        final DTSWizard wizard = new DTSWizard(settings);

        wizard.setTargetId(target.getTargetId());
        wizard.setName(getThisMessage("wizard.name"));

        // Button index 8 is relabelled with this target's finish text.
        wizard.getButton(8).setText(getThisMessage("finishButton"));

        // Saved import templates are stored under KEY_ADRESAR_TEMPLATES for this target.
        DTSSettingsProvider provider = new DTSSettingsProvider(DTSImportUctuTarget.KEY_ADRESAR_TEMPLATES, target);
        wizard.setDtsSettingsProvider(provider);

        wizard.addWizardModernListener(new WizardModernAdapter() {

            @Override
            public void wizardCancelled(WizardModernEvent e) {
            }

            @Override
            public void wizardFinished(WizardModernEvent e) {
                DTSWizard dtsWizard = (DTSWizard) e.getWizard();
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                dtsSettings.getSettings().dump();
                try {
                    // The import runs only on finish, with no finish tasks. Errors are shown in a
                    // dialog and printed, not rethrown. The ak element is captured so its children
                    // can be refreshed afterwards.
                    DTSImportUctuTarget.startImport(dtsSettings, ak, Collections.EMPTY_LIST);
                } catch (Exception ex) {
                    Dlg.exception(ex);
                    ex.printStackTrace();
                }
            }
        });

        DTSWizardWindow win = new DTSWizardWindow(wizard);
        win.setVisible(true);
    }

    /**
     * Vpustim import ze settings..
     */
    static boolean startImport(DTSSettings dtsSettings, final PoukazkaAccountElement ak, final List<ImportTask> finishTasks) throws Exception {
        // Returns false without starting anything when the wizard gave no settings.
        if (dtsSettings == null) {
            return false;
        }

        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);

        dts.addTableTransformerListener(new IDTSTableTransformerListener() {

            public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {
            }

            public void transformationStarted(TableTransformationStartedEvent event) {
            }

            public void transformationStopped(TableTransformationStopedEvent event) {
                // A normal stop runs the finish tasks with success true and then tells ak, if
                // given, that its children changed so views can reload the accounts.
                DTSImportUctuTarget.executeImportTasks(finishTasks, true);
                if (ak != null) {
                    ak.fireElementChildrenChanged(new ElementEvent(ak));
                }
            }

            public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
                // An unexpected stop runs the finish tasks with success false and does not notify
                // ak.
                DTSImportUctuTarget.executeImportTasks(finishTasks, false);
            }
        });
    

        DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
        // The progress dialog is a second listener on the same DTS. It is shown only when
        // dts.start() returns true, and that same value is returned.
        dts.addTableTransformerListener(progressDialog);

        boolean ok = dts.start();
        if (ok) {
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }
        return ok;
    }

    /**
     * Spusteni uloh.
     *
     * @param finishTasks
     * @param success
     */
    private static void executeImportTasks(List<ImportTask> finishTasks, boolean success) {
        for (ImportTask task : finishTasks) {
            // Each task is called twice in a row: once without arguments and once with the success
            // flag.
            task.execute();
            task.execute(success);
        }
    }
    
    /**
     * Zaregistrovani akce importu uctu
     * 
     * @return
     */
    public static UIActionsSource getImportAction() {
        DefaultActionSource das = new DefaultActionSource();
        try {
          // Reflection finds the no-argument importUctu overload, which the action calls on the
          // class.
          Method m = DTSImportUctuTarget.class.getMethod("importUctu");
          SPAction akce = new SPAction(DTSImportUctuTarget.class, m, getThisMessage("importAction"));
          akce.setIdAkce(47816);
          akce.setPriorita(130);
            akce.setMenuPosition(getThisMessage("importAction.menuPosition"));
            // A reflection failure is only printed, and the action source is returned without the
            // action.
            das.addAction(akce);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        return das;
    }


    public static DataSource uctyImportDataSource() {
        // The source is built and opened only on the first call, then reused. If open throws, the
        // exception is printed and the unopened source is still cached.
        if (importDataSource == null) {
            String filter = "";
            DBDataServer dataServer = new DBDataServer();
            SQLBuilder builder = SQLBuilder.createBuilder(selectPart, "R451POUACCOUNT", filter, "", "");

            dataServer.setSqlBuilder(builder);

            //Nastevim pro nove zaznamy aktivital na A
            dataServer.addPrepare(new DefaultDataSourcePrepare() {

                @Override
                public void prepareColumn(Column column) {
                    // New records get "A" in R451_ACTIVE by default.
                    if (column.isIdentifiedBy("R451_ACTIVE")) {
                        column.setDefaultValue("A");
                    }
                }
            });

            importDataSource = dataServer.getDataSource();
            try {
                importDataSource.open();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return importDataSource;
    }

    /**
     * Porovna dve hodnoty
     *
     * @param value1
     * @param value2
     * @return
     */
    private static boolean valuesEqual(Object value1, Object value2) {
        if (value1 != null) {
            // Numbers are compared as doubles, so Integer 5 and Long 5 are equal, while 5 and the
            // String "5" are not. Non-numbers use equals, and null equals only null.
            if (value1 instanceof Number) {
                if (!(value2 instanceof Number)) {
                    return false;
                }
                //value1 a value2 su Number
                if (((Number) value1).doubleValue() != ((Number) value2).doubleValue()) {
                    return false;
                }
            } else {
                //value1 is objekt
                if (!value1.equals(value2)) {
                    return false;
                }
            }
        } else {
            if (value2 != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Vraci datasource do ktereho jsou vlozeny dve radky, prvni je importovana,
     * druha je ta, ktera je v databazi; sloupce, ktere se lisi, se zbarvi
     * cervene.
     *
     * @param importedRow
     * @param adresarRow
     * @return
     */
    private static DataSource createCompareDataSource(Object[] importedRow, Object[] adresarRow) {
        DataSource adresarDs = uctyImportDataSource();
        SimpleDataServer server = new SimpleDataServer();


        // The result is a read-only, two-row table: row 0 is the imported row and row 1 is the
        // database row.
        DataSource dataSource = new DataSource(server);
        dataSource.setEditModeModel(new EditModeModel(dataSource, EditModeModel.EDIT_MODE_NO_EDITING));

        for (int i = 0; i < COLUMN_NAMES.size(); i++) {

            // Column definitions come from the shared import data source, so captions and types
            // match the account table.
            Column col = adresarDs.getColumn(COLUMN_NAMES.get(i));
            if (!valuesEqual(importedRow[i], adresarRow[i])) {
                col.setBgColor(Color.RED);
            }
            dataSource.addColumn(col);

        }
        server.add(importedRow);
        server.add(adresarRow);
        return dataSource;
    }

    private static void addRow(PoukazkaAccountElement ke, Object[] row, String hash) throws Exception {
        for (int i = 0; i < row.length; i++) {
            // Null values are not set, so on a new record those columns keep their defaults, such
            // as the "A" activity default.
            if (row[i] != null) {
                ke.set(COLUMN_NAMES.get(i), row[i]);
            }
        }
        ke.put();
    }

    /**
     * Prepise stary zaznam novym importovanym.
     *
     * @param ds datasource s puvodnimi daty
     * @param importedRow radka s importovanymi daty - kterou prepise
     * @param adresarRowNo cislo radky s puvodnimi daty
     */
    private static void overwriteRow(PoukazkaAccountElement ke, DataSource ds, Object[] importedRow, int adresarRowNo) throws Exception {
        // The record ID is read from the current row of ds, which identifies the database record
        // to overwrite.
        Integer id = (Integer) ds.getActualValue(PoukazkaAccountModel.ID);
        ke.set(PoukazkaAccountModel.ID, id);
         ke.set(createMapFromRow(importedRow));
       
        // Unlike addRow, nulls are written too, so an empty imported value clears the stored one.
        for (int i = 0; i < importedRow.length; i++) {
            ke.set(COLUMN_NAMES.get(i), importedRow[i]);
        }
        ke.put();
    }

    /**
     * Rozhodovaci funkce - na zaklade hlas od uzivatele se pocita jinak.
     *
     * @param importedRow
     * @param importedRowHash
     * @param adresarRow
     * @param ds
     * @param problem
     * @param choices
     * @return
     */
    private static boolean doWhatUserSays(PoukazkaAccountElement ke, Object[] importedRow, String importedRowHash, Object[] adresarRow, DataSource ds, String problem, Choices choices) throws Exception {
        // Remembered choices are checked in a fixed order: add-all, then overwrite-all, then
        // ignore-all. The dialog is shown only when none is set.
        if (choices.addAll) {
            addRow(ke, importedRow, importedRowHash);
            return true;
        }

        if (choices.overwriteAll) {
            overwriteRow(ke, ds, importedRow, 0);
            return true;
        }


        if (choices.ignoreAll) {
            return false;
        }


        UserFeedbackDialog dlg = new UserFeedbackDialog(problem, createCompareDataSource(importedRow, adresarRow));
        dlg.show();
        
        int feedback = dlg.getFeedback();


        // Feedback 0 adds once, 1 overwrites once, and 3 sets add-all then adds. 4 sets
        // overwrite-all and falls into 1, 5 sets ignore-all and falls into default, and any other
        // value skips.
        switch (feedback) {

            case 0:
                break;
            case 4:
                choices.overwriteAll = true;
            case 1:
                overwriteRow(ke, ds, importedRow, 0);
                return true;
            case 3:

                choices.addAll = true;
                break;
            case 5:
                choices.ignoreAll = true;
            default:
                return false;
        }
        // Reached only from case 0 and case 3 (the break paths), and adds the imported row as a
        // new record.
        addRow(ke, importedRow, importedRowHash);
        return true;

    }

    /**
     * Vytvori novy objekt choiches. Objekt choices je interni objekt, ktery
     * reprezentuje zvoleni uzivatele.
     *
     * @return
     */
    public static Choices getNewChoices() {
        // A new object starts with no all-choice set.
        return new Choices();
    }

    private static String getMessage(String code) {
        // Column captions are taken from the "KontaktModel." message keys.
        return PostmistrI18nMessage.getInstance().getMessage("KontaktModel." + code);

    }

    private static String getThisMessage(String code) {
        // All texts for this target use the "DTSImportAdresarTarget." message key prefix.
        return PostmistrI18nMessage.getInstance().getMessage("DTSImportAdresarTarget." + code);
    }
}
