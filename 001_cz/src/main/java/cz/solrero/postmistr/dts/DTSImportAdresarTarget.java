/*
 * Imports contacts into the A001ADRESA address book through a DTS wizard. importAdresar builds the
 * sources and the wizard, startImport runs the transformation, and each transformed row reaches
 * putRow, which keys it by column name and hands it to insertRow. insertRow first looks for an
 * existing record by an optional pairing column and compares three MD5 hashes: the imported row,
 * the stored row, and the hash saved at the previous import; when they differ it asks the user
 * through a comparison dialog. Without a pairing match it searches by hash alone and either adds
 * the row or rejects it as a duplicate. Row arrays, hashes and the target model all rely on the
 * position order of COLUMN_NAMES, and a lazily opened static data source is shared by the target
 * and the comparison view.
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
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPAction;
import cz.solrero.tools.SPConfigure;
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

public class DTSImportAdresarTarget extends AbstractDataSourceTarget {
    /**
     * Settings key under which the DTSSettingsProvider created in importAdresar stores the
     * wizard's import templates.
     */
    public static String KEY_ADRESAR_TEMPLATES = "dtsSettingsProvider.adresarImportTemplates";

    /**
     * Settings key read by setupTarget; it holds an index into COLUMN_NAMES, not a column name.
     */
    public static String KEY_PAROVACI_SLOUPEC = "parovaciSloupec";

    /**
     * Select list used by every query in this class, so each query reads all A001ADRESA columns,
     * including A001_ID and A001_HASH.
     */
    private static String selectPart = "*";

    /**
     * Position in COLUMN_NAMES of the column used to pair imported rows with existing records. The
     * default -1, or any out-of-range value, makes putRow pass no pairing column, so matching
     * falls back to the hash.
     */
    private int pairColumnIndex = -1;

    /**
     * Per-instance "apply to all" decisions from the comparison dialog, so a choice made for one
     * row carries over to the remaining rows handled by this target instance.
     */
    private Choices choices = getNewChoices();

    /**
     * Canonical column order shared by the target model, the row arrays, hash(), readAdresarRow
     * and the comparison view. createTargetModel checks that the model has exactly these names in
     * this order. This list must stay declared above INDEX_CISELNY_KOD and INDEX_ZNAKOVY_KOD,
     * because static fields initialise top to bottom and indexOf would otherwise run on null.
     */
    private static List<String> COLUMN_NAMES = Arrays.asList(
            // 1.sloupcem musi byt jmeno osoby - bude se pri valiaci hashem ignorovat
            "A001_OSOBA", "A001_NAZEV", "A001_ORGJEDNOTKA", "A001_ULICE",
            "A001_CISO", "A001_CISP", "A001_OBEC", "A001_PSC", "A900_ID_STAT",
            "A001_ICO", "A001_DIC", "A001_POSTA", "A001_EMAIL", "A001_TELEFON",
            "A001_REP", "A001_FAX", "A001_UCET", "A903_ID", "A001_UCET_ABO",
            "A001_UCET_IBAN", "A001_DATUMNAROZENI", "A001_KODCISLO",
            "A001_KODZNAK", "A001_RODNECISLO", "A001_UCET_NAZEV",
            "A001_CASTOBCE", "A001_MOBIL");

    /**
     * Position of A001_KODCISLO in COLUMN_NAMES, currently 21 (zero-based); it shifts if columns
     * are inserted before it.
     */
    public static int INDEX_CISELNY_KOD = COLUMN_NAMES
            .indexOf("A001_KODCISLO");

    /**
     * Position of A001_KODZNAK in COLUMN_NAMES, currently 22 (zero-based).
     */
    public static int INDEX_ZNAKOVY_KOD = COLUMN_NAMES
            .indexOf("A001_KODZNAK");

    /**
     * Tasks registered on this target instance; exposed read-only through getFinishImportTasks.
     */
    private List<ImportTask> finishImportTasks = new ArrayList<ImportTask>();

    /**
     * Lazily created by adresarImportDataSource and shared by all instances; once set it is never
     * replaced.
     */
    private static DataSource importDataSource;

    public DTSImportAdresarTarget() {
        // The model is built and validated against COLUMN_NAMES here, so a mismatch fails
        // construction with a RuntimeException.
        setTargetModel(createTargetModel());
    }

    public void addFinishImportTask(ImportTask finishTask) {
        finishImportTasks.add(finishTask);
    }

    public void removeFinishImportTask(ImportTask finishTask) {
        finishImportTasks.remove(finishTask);
    }

    public List<ImportTask> getFinishImportTasks() {
        // Returns an unmodifiable view; callers change the list only through
        // add/removeFinishImportTask.
        return Collections.unmodifiableList(finishImportTasks);
    }

    public void open() throws Exception {
    	// Assigns the shared A001ADRESA data source before delegating to the superclass open.
    	setDataSource(adresarImportDataSource());
    	super.open();
    }

    /**
     * Declares the 27 target columns, in exactly the COLUMN_NAMES order, with display names from
     * the KontaktModel.* messages. Only A001_NAZEV is required. A900_ID_STAT and A903_ID use
     * lookup data types, and every other column is a string.
     */
    private IDTSTargetModel createTargetModel() {
        IDTSTargetModel model = new DefaultTargetModel();
        DataType dataType = null;
        IDTSColumn column = new DefaultColumn("A001_OSOBA");
        column.setDisplayName(getMessage("osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_NAZEV");
        column.setDisplayName(getMessage("nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setRequired(true);
        model.addColumn(column);

        column = new DefaultColumn("A001_ORGJEDNOTKA");
        column.setDisplayName(getMessage("orgjednotka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_ULICE");
        column.setDisplayName(getMessage("ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_CISO");
        column.setDisplayName(getMessage("ciso"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_CISP");
        column.setDisplayName(getMessage("cisp"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_OBEC");
        column.setDisplayName(getMessage("obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_PSC");
        column.setDisplayName(getMessage("psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A900_ID_STAT");
        column.setDisplayName(getMessage("stat.id"));
        dataType = PODataTypeFactory.getStatDataType();
        column.setDataType(dataType);
        // Imported rows without a country get the configured default.country, falling back to "CZ"
        // when the setting is absent.
        column.setDefaultValue(SPConfigure.getConfig().get("default.country",
                "CZ"));
        model.addColumn(column);

        column = new DefaultColumn("A001_ICO");
        column.setDisplayName(getMessage("ico"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_DIC");
        column.setDisplayName(getMessage("dic"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_POSTA");
        column.setDisplayName(getMessage("posta"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_EMAIL");
        column.setDisplayName(getMessage("email"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_TELEFON");
        column.setDisplayName(getMessage("telefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_REP");
        column.setDisplayName(getMessage("rep"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_FAX");
        column.setDisplayName(getMessage("fax"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_UCET");
        column.setDisplayName(getMessage("ucet"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A903_ID");
        column.setDisplayName(getMessage("kodBanky"));
        dataType = PODataTypeFactory.getNewBankaDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_UCET_ABO");
        column.setDisplayName(getMessage("ucet.abo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_UCET_IBAN");
        column.setDisplayName(getMessage("ucet.iban"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_DATUMNAROZENI");
        column.setDisplayName(getMessage("datumNarozeni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_KODCISLO");
        column.setDisplayName(getMessage("kod.cislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_KODZNAK");
        column.setDisplayName(getMessage("kod.znak"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_RODNECISLO");
        column.setDisplayName(getMessage("rodneCislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_UCET_NAZEV");
        column.setDisplayName(getMessage("ucet.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_CASTOBCE");
        column.setDisplayName(getMessage("castobce"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_MOBIL");
        column.setDisplayName(getMessage("mobil"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        // Guards the positional contract: createRowFromMap, readAdresarRow, hash and
        // createCompareDataSource all index by COLUMN_NAMES position, so a model with a different
        // count or order would mix up values.
        if (model.getColumnCount() != COLUMN_NAMES.size()) {
            throw new RuntimeException(
                    "Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
        }
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (!COLUMN_NAMES.get(i).equals(model.getColumnNames()[i])) {
                throw new RuntimeException("Jmeno sloupce "
                        + COLUMN_NAMES.get(i)
                        + " se neshoduje se jmenem sloupce "
                        + model.getColumnNames()[i] + " v modelu");
            }
        }

        return model;
    }

    public SettingsForm createTargetSettingsForm() {
        return new DTSImportAdresarSettingsForm();
    }

	public String getDisplayName() {
		return getThisMessage("name");
	}

    /**
     * Builds a 27-element array in COLUMN_NAMES order; names missing from the map become null, and
     * keys outside COLUMN_NAMES are dropped.
     */
    private static Object[] createRowFromMap(Map<String, Object> data) {
        List<Object> values = new ArrayList<Object>(COLUMN_NAMES.size());
        for (String s : COLUMN_NAMES) {
            values.add(data.get(s));
        }
        return values.toArray();
    }

    /**
     * Inverse of createRowFromMap for overwriteRow. It assumes the row is no longer than
     * COLUMN_NAMES, because index i is looked up there.
     */
    private static Map<String, Object> createMapFromRow(Object[] row) {
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < row.length; i++) {
            data.put(COLUMN_NAMES.get(i), row[i]);
        }
        return data;
    }

    /**
     * The MD5 digest covers every column except index 0 (A001_OSOBA). Null values add no bytes, so
     * rows that differ only in the person, or only in which column is null versus empty, can
     * produce the same hash.
     */
    private static String hash(Object[] values) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.reset();
        for (int i = 1; i < values.length; i++) {
            Object value = values[i];
            if (value != null) {
                digest.update(value.toString().getBytes());
            }
        }
        byte[] hash = digest.digest();
        // Each digest byte is appended as hex through Integer.toHexString on its unsigned value
        // (0xFF & b).
        StringBuffer hashHexBuffer = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            hashHexBuffer.append(Integer.toHexString(0xFF & hash[i]));
        }
        return hashHexBuffer.toString();
    }

    /**
     * Reads one record of the data source into an array in COLUMN_NAMES order, ready to be passed
     * to hash() or compared with an imported row.
     */
    private static Object[] readAdresarRow(int row, DataSource dataSource) {
        Object[] result = new Object[COLUMN_NAMES.size()];
        for (int j = 0; j < result.length; j++) {
            result[j] = dataSource.getValueAt(row, COLUMN_NAMES.get(j));
        }
        return result;
    }

    /**
     * Compares element by element through valuesEqual and returns false as soon as the lengths or
     * any element differ.
     */
    private static boolean rowsEqual(Object[] row1, Object[] row2,
            boolean usePerson) {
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
     * Returns true when a record was added or overwritten and false when the row was skipped. It
     * throws when the hash search finds an existing record. The hash is computed from the
     * positional array, so it matches what addRow stores in A001_HASH.
     */
    public static boolean insertRow(Map<String, Object> data,
            String pairColumnName, Choices choices) throws Exception {
        KontaktElement ke = KontaktElement.factory();
        Object[] importedRow = createRowFromMap(data);
        String importedRowHash = hash(importedRow);
        // rows with correlation code
        if (pairColumnName != null) {
            // A name that is not in COLUMN_NAMES gives -1 here and skips pairing entirely, as does
            // a null pairing value.
            int pairTargetColumnIndex = COLUMN_NAMES.indexOf(pairColumnName);
            if (pairTargetColumnIndex >= 0) {
                Object pairValue = data.get(pairColumnName);
                if (pairValue != null) {
                    Class pairColumnClass = ke.getPropertyModel().get(
                            pairColumnName).getColumnClass();
                    // String values are quoted for SQL with embedded quotes doubled, for example
                    // O'Neil becomes 'O''Neil'. Other types are concatenated as their toString
                    // form.
                    if (String.class.equals(pairColumnClass)) {
                        pairValue = "'" + String.valueOf(pairValue).replace("'", "''") + "'";
                    }
                    DataSource foundRowsByPairCode = DataSource
                            .createTableDataSource(selectPart, "A001ADRESA",
                                    pairColumnName + " = " + pairValue, "", "");
                    if (foundRowsByPairCode.getRowCount() > 0) {
                        // Only the first matching record (row 0) is considered, even if several
                        // share the pairing value.
                        Object[] adresarRow = readAdresarRow(0,
                                foundRowsByPairCode);
                        String adresarHash = hash(adresarRow);
                        // A001_HASH is the hash written when the record was imported; it may be
                        // null, which makes both equality tests below false and leads to the
                        // combined-change message.
                        String formerImportedRowHash = (String) foundRowsByPairCode
                                .getValueAt(0, "A001_HASH");
                        // nacpalo se puvodni
                        if (adresarHash.equals(importedRowHash)) {
                            return false;
                        }
                        String problem;
                        if (importedRowHash.equals(formerImportedRowHash)
                                && !formerImportedRowHash.equals(adresarHash)) {
                            problem = getThisMessage("messages.zmenaVAdresari");
                        } else if (adresarHash.equals(formerImportedRowHash)
                                && !importedRowHash.equals(formerImportedRowHash)) {
                            problem = getThisMessage("messages.zmenaVZdrojovemSouboru");
                        } else {
                            problem = getThisMessage("messages.zmenaVAdresVZdrojSouboru");
                        }
                        // compare
                        return doWhatUserSays(ke, importedRow, importedRowHash,
                                adresarRow, foundRowsByPairCode, problem,
                                choices);
                    }
                }
            }
        }
        // correlation code doesn't help -> compare by hash
        DataSource foundRowsByHash = DataSource.createTableDataSource(
                selectPart, "A001ADRESA", "A001_HASH = '" + importedRowHash
                        + "'", "", "");
        if (foundRowsByHash.getRowCount() == 0) {
            addRow(ke, importedRow, importedRowHash);
            return true;
        } else {
            throw new Exception(PostmistrI18nMessage
                    .getInstance()
                    .getMessageWithParams(
                            "DTSImportAdresarTarget.messages.duplicitniAdresa",
                            new Object[] { data.get("A001_NAZEV") }));
        }
    }

    /**
     * prepareRow converts the source row into values aligned with getColumnNames, which the model
     * check guarantees equal COLUMN_NAMES. The result of insertRow is not used, and exceptions
     * from it propagate to the DTS run.
     */
    public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        KontaktElement ke = KontaktElement.factory();
        ke.setNotifyEnabled(false);
        Object[] values = getTargetModel().prepareRow(row.getRowData());
        String[] columnNames = getTargetModel().getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            ke.set(columnNames[i], values[i]);
            data.put(columnNames[i], values[i]);
        }
        // Translates the configured index into a column name; for example index 21 gives
        // A001_KODCISLO, while -1 or 27 give null.
        String pairColumnName = pairColumnIndex >= 0
                && pairColumnIndex < COLUMN_NAMES.size() ? COLUMN_NAMES
                .get(pairColumnIndex) : null;
        insertRow(data, pairColumnName, choices);
        return DTSPutRowResult.EMPTY_RESULT;
    }

    public void setupTarget(Settings settings) {
        // 'parovaci sloupec' muze byt null
        Integer columnIndex = settings.getInteger(KEY_PAROVACI_SLOUPEC);
        if (columnIndex != null) {
        	pairColumnIndex = columnIndex.intValue();
        }
    }

    // The menu action of getImportAction calls this method without arguments.
    public static void importAdresar() {
        importAdresar(null);
    }

    /**
     * Builds the import wizard with five selectable sources: variable- and fixed-width text,
     * address-book XML, ODBC and MoneyS3. On finish it starts the import. The optional element is
     * notified after a successful run so its children can be refreshed.
     */
    public static void importAdresar(final AdresarKontaktuElement ak) {
        DTSSettings settings = new DTSSettings("import");
        final IDTSTarget target = new DTSImportAdresarTarget();
        settings.setTarget(target);
        // zdroje
        TxtSource txtSource = new TxtSource();
        txtSource
                .setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));
        TxtFixedSource txtFixedSource = new TxtFixedSource();
        txtFixedSource.setDisplayName(getThisMessage("textovySoubor.pevnaSirka"));
        POAdresarXMLSource adresarXmlSource = new POAdresarXMLSource();
        ODBCSource odbcSource = new ODBCSource();
        MoneyS3AdresarSource moneyS3AdresarSource = new MoneyS3AdresarSource();
        settings.setAvailableSources(
                new IDTSSource[] { txtSource, txtFixedSource, adresarXmlSource,
                        odbcSource, moneyS3AdresarSource });
        // wizard
        DTSWizard wizard = new DTSWizard(settings);
        wizard.setTargetId(target.getTargetId());
        wizard.setName(getThisMessage("wizard.name"));
        // Relabels the wizard's finish button with this target's message; the index is the one
        // DTSWizard uses for that button.
        wizard.getButton(8).setText(getThisMessage("finishButton"));

        // Templates are stored under KEY_ADRESAR_TEMPLATES and bound to this target instance.
        DTSSettingsProvider provider = new DTSSettingsProvider(
                KEY_ADRESAR_TEMPLATES, target);
        wizard.setDtsSettingsProvider(provider);
        wizard.addWizardModernListener(new WizardModernAdapter() {

            public void wizardCancelled(WizardModernEvent e) {

            }

            public void wizardFinished(WizardModernEvent e) {
                DTSWizard dtsWizard = (DTSWizard) e.getWizard();
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                // Dumps the collected settings before the import starts.
                dtsSettings.getSettings().dump();
                try {
                	// An empty task list is passed, so finish tasks registered on a target with
                	// addFinishImportTask are not run by this wizard path.
                	startImport(dtsSettings, ak, Collections.<ImportTask>emptyList());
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
     * Returns false without doing anything when settings are null; otherwise it returns the result
     * of dts.start(). Finish tasks run when the transformation stops, with true on a normal stop
     * and false on an unexpected one.
     */
    static boolean startImport(DTSSettings dtsSettings, final AdresarKontaktuElement ak, final List<ImportTask> finishTasks) throws Exception {
    	if (dtsSettings == null) {
    		return false;
    	}
    	// dts
        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);
        // listener
        dts.addTableTransformerListener(new IDTSTableTransformerListener() {

            public void rowTransformationPerformed(
                    TableTransformationRowPerformedEvent event) {
            }

            public void transformationStarted(
                    TableTransformationStartedEvent event) {
            }

            public void transformationStopped(
                    TableTransformationStopedEvent event) {
                executeImportTasks(finishTasks, true);
                // Only a normal stop refreshes the address-book element, and only when one was
                // supplied; the menu action passes null.
                if(ak != null)
                	ak.fireElementChildrenChanged(new ElementEvent(ak));
            }

            public void transformationUnexpectedStopped(
                    TableTransformationUnexpectedStopedEvent event) {
                executeImportTasks(finishTasks, false);
            }
        });
        // importni dialog
        DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
        // The progress dialog is registered as a listener before start so it receives the started
        // event, and it is shown only when start reports success.
        dts.addTableTransformerListener(progressDialog);
        boolean ok = dts.start();
        if (ok) {
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }
        return ok;
    }

    private static void executeImportTasks(List<ImportTask> finishTasks,
            boolean success) {
        // Each task gets both the no-argument call and the call with the success flag, in that
        // order.
        for (ImportTask task : finishTasks) {
            task.execute();
            task.execute(success);
        }
    }

    /**
     * Registers importAdresar as a menu action by reflection. getMethod finds only public methods,
     * so renaming importAdresar or making it non-public leaves the action source empty, with only
     * a printed stack trace.
     */
    public static UIActionsSource getImportAction() {
        DefaultActionSource das = new DefaultActionSource();
        try {
            Method m = DTSImportAdresarTarget.class
                    .getMethod("importAdresar");
            SPAction akce = new SPAction(DTSImportAdresarTarget.class, m,
                    getThisMessage("importAction"));
            akce.setIdAkce(47816);
            akce.setPriorita(130);
            akce.setMenuPosition(getThisMessage("importAction.menuPosition"));
            das.addAction(akce);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        return das;
    }

    /**
     * Creates, on the first call, an editable data source over all A001ADRESA columns with no
     * filter, and caches it in the static field. If open() fails, the error is printed and the
     * unopened source is still cached, so later calls do not retry.
     */
    public static DataSource adresarImportDataSource() {
        if (importDataSource == null) {
            String filter = "";
            DBDataServer dataServer = new DBDataServer();
            SQLBuilder builder = SQLBuilder.createBuilder(selectPart,
                    "A001ADRESA", filter, "", "");
            dataServer.setSqlBuilder(builder);
            dataServer.addPrepare(new DefaultDataSourcePrepare() {

                // The prepare hook sets column metadata: A001_ID is generated from a sequence,
                // A001_NAZEV is required, and N301_KODTS and A900_ID_STAT get defaults. The
                // country default is taken from configuration in the same way as in the target
                // model.
                public void prepareColumn(Column column) {
                    if (column.isIdentifiedBy("A001_ID")) {
                        column.setSequence(true);
                    }
                    if (column.isIdentifiedBy("A001_NAZEV")) {
                        column.setRequired(true);
                    } else if (column.isIdentifiedBy("N301_KODTS")) {
                        column.setDefaultValue("P");
                    } else if (column.isIdentifiedBy("A900_ID_STAT")) {
                        column.setDefaultValue(SPConfigure.getConfig().get(
                                "default.country", "CZ"));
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
     * Two nulls are equal. Numbers are compared through doubleValue, so Integer 5, Long 5 and
     * Double 5.0 are all equal, while a Number against a non-Number is unequal. Everything else
     * uses value1.equals(value2).
     */
    private static boolean valuesEqual(Object value1, Object value2) {
        // 0.0 == null -> false
        if (value1 != null) {
            // numbers are compared by value regardless of their type
            if (value1 instanceof Number) {
                if (!(value2 instanceof Number)) {
                    return false;
                }
                if (((Number)value1).doubleValue() != ((Number)value2).doubleValue()) {
                    return false;
                }
            } else if (!value1.equals(value2)) {
                return false;
            }
        } else if (value2 != null) {
            return false;
        }
        return true;
    }

    /**
     * Builds a two-row, read-only data source for UserFeedbackDialog: row 0 holds the imported
     * values and row 1 the current record. Both rows use the column objects of the shared import
     * data source, in COLUMN_NAMES order.
     */
    private static DataSource createCompareDataSource(Object[] importedRow,
            Object[] adresarRow) {
        // prepare datasource for compare
        DataSource adresarDs = adresarImportDataSource();
        SimpleDataServer server = new SimpleDataServer();
        DataSource dataSource = new DataSource(server);
        dataSource.setEditModeModel(new EditModeModel(dataSource,
                EditModeModel.EDIT_MODE_NO_EDITING));
        for (int i = 0; i < COLUMN_NAMES.size(); i++) {
            Column col = adresarDs.getColumn(COLUMN_NAMES.get(i));
            // Columns that differ are painted red and equal ones are reset. The Column objects come
            // from the shared import data source, so the colour is set again on every comparison.
            if (!valuesEqual(importedRow[i], adresarRow[i])) {
                col.setBgColor(Color.RED);
            } else {
                col.setBgColor(null);
            }
            dataSource.addColumn(col);
        }
        // add rows into dataSource
        server.add(importedRow);
        server.add(adresarRow);
        return dataSource;
    }

    /**
     * Null values are skipped, so those properties keep whatever the new element already holds.
     * The hash is stored so later imports can detect whether the source or the record has changed.
     */
    private static void addRow(KontaktElement ke, Object[] row, String hash)
            throws Exception {
        for (int i = 0; i < row.length; i++) {
            if (row[i] != null) {
                ke.set(COLUMN_NAMES.get(i), row[i]);
            }
        }
        ke.set("A001_HASH", hash);
        ke.put();
    }

    /**
     * Takes A001_ID from the current row of the pairing result and writes every imported value,
     * including nulls, over the element. The id is set last so the element carries the matched
     * record's id. A001_HASH is not set here.
     */
    private static void overwriteRow(KontaktElement ke, DataSource ds,
            Object[] importedRow, int adresarRowNo) throws Exception {
        Integer id = (Integer) ds.getActualValue("A001_ID");
        ke.set(createMapFromRow(importedRow));
        for (int i = 0; i < importedRow.length; i++) {
            ke.set(COLUMN_NAMES.get(i), importedRow[i]);
        }
        ke.set("A001_ID", id);
        ke.put();
    }

    /**
     * A flag set earlier in the run takes precedence, checked in the order add, overwrite, ignore;
     * only when none is set is the comparison dialog shown for this row.
     */
    private static boolean doWhatUserSays(KontaktElement ke,
            Object[] importedRow, String importedRowHash, Object[] adresarRow,
            DataSource ds, String problem, Choices choices) throws Exception {
        if (choices.addAll) {
            addRow(ke, importedRow, importedRowHash);
            return true;
        } else if (choices.overwriteAll) {
            overwriteRow(ke, ds, importedRow, 0);
            return true;
        } else if (choices.ignoreAll) {
            return false;
        } else {
            UserFeedbackDialog dlg = new UserFeedbackDialog(problem,
                    createCompareDataSource(importedRow, adresarRow));
            dlg.show();
            // Codes 3, 4 and 5 first set the matching "all" flag and then fall through to the
            // single-row action of 0, 1 or ignore. Any other code skips the row.
            int feedback = dlg.getFeedback();
            switch (feedback) {
            case 3: // add all
                choices.addAll = true;
            case 0: // add
                addRow(ke, importedRow, importedRowHash);
                return true;
            case 4: // overwrite all
                choices.overwriteAll = true;
            case 1: // overwrite
                overwriteRow(ke, ds, importedRow, 0);
                return true;
            case 5: // ignore all
                choices.ignoreAll = true;
            default:
                return false;
            }
        }
    }

    /**
     * Returns a fresh set of decisions with no "all" flag set, used to start a new import run.
     */
    public static Choices getNewChoices() {
        return new Choices();
    }

    /**
     * Looks up a column label under the KontaktModel. message prefix, for example "psc" becomes
     * KontaktModel.psc.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("KontaktModel."
                + code);
    }

    /**
     * Looks up this target's texts under the DTSImportAdresarTarget. prefix.
     */
    private static String getThisMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(
                "DTSImportAdresarTarget." + code);
    }
}
