/*
 * Exports expenditure vouchers from a voucher list element to a text or XML file through the DTS
 * wizard. exportPoukazek builds the DTS settings with this class as the only source and a text and
 * an XML target, adjusts the wizard steps and shows the wizard window. When the wizard finishes,
 * startExport runs the transformation and shows a progress dialog. During the run, prepare opens
 * an enumeration over the element's filtered children, and createNextRow turns each voucher into a
 * row: dates become text and additional services become column values. The source column model and
 * the target model list the same columns in the same order.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.application.DefaultApp;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.PickListExportDataType;
import cz.solrero.dts.source.DefaultTableSource;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.target.XMLTarget;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.DTSImportVydajovePoukazkyTarget;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DTS source pro export vydejovych poukazek.
 */
public class DTSExportVydajovePoukazkySource extends DefaultTableSource {

    /**
     * Settings key handed to DTSSettingsProvider together with the text target when the wizard is
     * built in exportPoukazek.
     */
    public static String KEY_POUKAZKY_EXPORT_TEMPLATES = "dtsSettingsProvider.poukazkyExportTemplates";
    /**
     * Enumeration over the vouchers being exported; it is null until prepare assigns it, so
     * createNextRow must not run before prepare.
     */
    private ElementEnumeration prochazeciEnumerace = null;
    /**
     * Voucher list element whose header-filtered children are exported; exportPoukazek assigns it
     * directly on the new source instance, and prepare reads it.
     */
    private VydejovePoukazkyElement poukazky = null;

    /**
     * Database columns read by the SELECT built in getDefaultSql, in the same order in which
     * getDefaultSourceModel and getTargetModel add their fixed columns; additional-service columns
     * are not part of this list.
     */
    public final static List<String> COLUMN_NAMES = Arrays.asList(VydejovaPoukazkaModel.R402_ID,
            VydejovaPoukazkaModel.R402_P002_ID,
            VydejovaPoukazkaModel.R402_DATUM,
            //odesilatel
            VydejovaPoukazkaModel.R402_OD_A001_NAZEV,
            VydejovaPoukazkaModel.R402_OD_A001_OSOBA,
            VydejovaPoukazkaModel.R402_OD_A001_ULICE,
            VydejovaPoukazkaModel.R402_OD_A001_CISO,
            VydejovaPoukazkaModel.R402_OD_A001_CISP,
            VydejovaPoukazkaModel.R402_OD_A001_OBEC,
            VydejovaPoukazkaModel.R402_OD_A001_CASTOBCE,
            VydejovaPoukazkaModel.R402_OD_A001_PSC,
            VydejovaPoukazkaModel.R402_OD_A900_ID_STAT,
            //prijemce
            VydejovaPoukazkaModel.R402_PR_A001_NAZEV,
            VydejovaPoukazkaModel.R402_PR_A001_OSOBA,
            VydejovaPoukazkaModel.R402_PR_A001_ULICE,
            VydejovaPoukazkaModel.R402_PR_A001_CISO,
            VydejovaPoukazkaModel.R402_PR_A001_CISP,
            VydejovaPoukazkaModel.R402_PR_A001_OBEC,
            VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE,
            VydejovaPoukazkaModel.R402_PR_A001_PSC,
            VydejovaPoukazkaModel.R402_PR_A900_ID_STAT,
            VydejovaPoukazkaModel.R402_PR_A001_UCET,
            VydejovaPoukazkaModel.R402_PR_A903_ID,
            VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO,
            VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI,
            //poukazka
            VydejovaPoukazkaModel.R402_R450_ID,
            VydejovaPoukazkaModel.R402_CASTKA,
            VydejovaPoukazkaModel.R402_VAR_SYMBOL,
            VydejovaPoukazkaModel.R402_KONST_SYMBOL,
            VydejovaPoukazkaModel.R402_SPEC_SYMBOL,
            VydejovaPoukazkaModel.R402_UZAVERKA,
            VydejovaPoukazkaModel.R402_CENA_SLUZBY,
            VydejovaPoukazkaModel.R402_UCEL_PLATBY,
            VydejovaPoukazkaModel.R402_ZPRAVA);

    /**
     * Root and row element names written into the target settings under "rootNodeName" and
     * "rowNodeName" in exportPoukazek.
     */
    public static final String POUKAZKY_ROOT_NODE_NAME = "poukazky";
    public static final String POUKAZKY_ROW_NODE_NAME = "poukazka";

    /**
     * Configures the SQL, source model and connection at construction, so an instance can be
     * handed straight to DTSSettings.
     */
    public DTSExportVydajovePoukazkySource() {
        init();
    }

    /**
     * Builds and shows the export wizard for the given voucher list; the export itself only starts
     * from the wizard-finished listener registered below, so this method returns once the window
     * is shown.
     */
    public static void exportPoukazek(final VydejovePoukazkyElement poukazkyElement) {

        System.err.println("Start export vydajovych poukazek");

        // The text target is both the default target of the settings and the target given to the
        // settings provider; the XML target is only offered as an alternative.
        TxtTarget target = new TxtTarget();

        DTSSettings dtsSettings = new DTSSettings("export");
        dtsSettings.setTarget(target);

        XMLTarget xmlTarget = new XMLTarget();

        DTSExportVydajovePoukazkySource poukazkySource = new DTSExportVydajovePoukazkySource();
        dtsSettings.setAvailableSources(new IDTSSource[]{poukazkySource});
        dtsSettings.setAvailableTargets(new IDTSTarget[]{target, xmlTarget});

        // Must be set before the export runs, because prepare reads the vouchers from this field.
        poukazkySource.poukazky = poukazkyElement;

        dtsSettings.setSource(poukazkySource);

        // Source settings may not exist yet, so an empty Settings is created and attached before
        // the SQL keys are written into it.
        Settings sourceSettings = dtsSettings.getSourceSettings();
        if (sourceSettings == null) {
            sourceSettings = new Settings();
            dtsSettings.setSourceSettings(sourceSettings);
        }
        // The SQL strings come from init, which set them from getDefaultSql and
        // getDefaultSqlCount.
        dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL, poukazkySource.getSql());
        dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL_COUNT, poukazkySource.getSqlCount());

        DTSWizard wizard = new DTSWizard(dtsSettings);

        // Walks the wizard steps by index until getStep returns null, enabling the export settings
        // step and disabling the pairing step; steps are matched by simple class name only, so the
        // package of the step class does not matter.
        int i = 0;
        WizardStep step = null;
        while ((step = wizard.getStep(i)) != null) {
            Class<?> stepClass = ((Object) step).getClass();
            if (stepClass.getSimpleName().equals("ExportSettingsForm")) {
                wizard.setStepEnabledByClass(stepClass, true);
            }
            if (stepClass.getSimpleName().equals("PairingSettingsForm")) {
                wizard.setStepEnabledByClass(stepClass, false);
            }
            i++;
        }

        // Texts are looked up with getThisMessage, i.e. under keys
        // "DTSExportVydajovePoukazkySource." plus the code, e.g.
        // "DTSExportVydajovePoukazkySource.wizard.name".
        wizard.setName(getThisMessage("wizard.name"));

        // Relabels the wizard button at index 8 with the localized "finishButton" text.
        wizard.getButton(8).setText(getThisMessage("finishButton"));

        wizard.addWizardModernListener(new WizardListener());

        // The settings provider is set before the target settings are read, and those settings are
        // then fetched from the wizard's own DTS settings.
        wizard.setDtsSettingsProvider(new DTSSettingsProvider(KEY_POUKAZKY_EXPORT_TEMPLATES, target));
        wizard.getDtsSettingsProvider();
        Settings targetSettings = wizard.getDtsSettings().getTargetSettings();
        // The XML element names are written only when target settings exist; otherwise a message
        // goes to standard error and the export runs without them.
        if (targetSettings != null) {
            targetSettings.put("rootNodeName", POUKAZKY_ROOT_NODE_NAME);
            targetSettings.put("rowNodeName", POUKAZKY_ROW_NODE_NAME);
        } else {
            System.err.println("Chyba pri nastaveni nazvu xml elementu : target settings je null");
        }

        // Second wizard listener; cancelling does nothing, and finishing starts the export.
        wizard.addWizardModernListener(new WizardModernAdapter() {

            @Override
            public void wizardCancelled(WizardModernEvent event) {
                //do nothing
            }

            @Override
            public void wizardFinished(WizardModernEvent event) {

                // Uses the settings held by the wizard, which carry the user's choices, rather
                // than the dtsSettings built above.
                DTSWizard dtsWizard = (DTSWizard) event.getWizard();
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                // A fresh target model from getTargetModel is installed before the export starts,
                // and the settings are then dumped.
                dtsSettings.setupExportTarget(getTargetModel());
                dtsSettings.getSettings().dump();

                // Any exception from startExport is shown in a dialog and printed, so a failed
                // export does not leave the wizard listener with an unhandled exception.
                try {
                    DTSExportVydajovePoukazkySource.startExport(dtsSettings, poukazkyElement);
                } catch (Exception ex) {
                    Dlg.exception(ex);
                    ex.printStackTrace();
                }

            }
        });

        // Showing the window is the last step; everything above must be configured before it
        // becomes visible.
        DTSWizardWindow win = new DTSWizardWindow(wizard);
        win.setVisible(true);

    }

    /**
     * Runs one DTS transformation with the given settings and returns the result of DTS.start;
     * null settings give false without creating anything.
     */
    private static boolean startExport(DTSSettings dtsSettings, final VydejovePoukazkyElement poukazkyElement) throws Exception {

        if (dtsSettings == null) {
            return false;
        }

        DTS dts = new DTS();

        dts.setDtsSettings(dtsSettings);

        // Only the stop event is handled: the voucher list fires a children-changed event so its
        // views are told about the change; the other events are ignored here and left to the
        // progress dialog.
        dts.addTableTransformerListener(new IDTSTableTransformerListener() {

            public void rowTransformationPerformed(
                    TableTransformationRowPerformedEvent event) {

            }

            public void transformationStarted(
                    TableTransformationStartedEvent event) {

            }

            public void transformationStopped(
                    TableTransformationStopedEvent event) {

                if (poukazkyElement != null) {
                    poukazkyElement.fireElementChildrenChanged(new ElementEvent(poukazkyElement));
                }

            }

            public void transformationUnexpectedStopped(
                    TableTransformationUnexpectedStopedEvent event) {
            }
        });

        // The progress dialog is itself a transformer listener, so it is registered on the DTS
        // before start.
        DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
        dts.addTableTransformerListener(progressDialog);

        // The dialog is made visible and focused only when start returns true; on false nothing is
        // shown and false is returned.
        boolean ok = dts.start();
        if (ok) {
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }

        return ok;
    }

    /**
     * Sets the default SQL and count SQL, keeps any source model the base class already holds or
     * installs the default one, and takes the application's connection.
     */
    private void init() {

        this.setSql(getDefaultSql());
        this.setSqlCount(getDefaultSqlCount());

        IDTSSourceModel sourceModel = this.getSourceModel();
        this.setSourceModel(sourceModel != null ? sourceModel : getDefaultSourceModel());

        this.setConnection(DefaultApp.getConn());
    }

    /**
     * Joins COLUMN_NAMES as "name, " and then cuts the last two characters; for columns a and b
     * the builder holds "a, b, ", the cut leaves "a, b", and the result is "SELECT a, b FROM "
     * plus the table name. The cut relies on the list being non-empty, which the fixed list
     * guarantees.
     */
    public static String getDefaultSql() {
        StringBuilder sqlCols = new StringBuilder();
        for (String colName : COLUMN_NAMES) {
            sqlCols.append(colName + ", ");
        }
        String select = sqlCols.substring(0, sqlCols.length() - 2);
        String from = VydejovaPoukazkaModel.TABLE_NAME;
        return "SELECT " + select + " FROM " + from;
    }

    /**
     * Counts all rows of the same table with no filter, matching the unfiltered SELECT above.
     */
    public static String getDefaultSqlCount() {
        return "SELECT count(*) FROM " + VydejovaPoukazkaModel.TABLE_NAME;
    }

    /**
     * Returns a newly built default model on each call, not a shared instance.
     */
    public IDTSSourceModel createModel() {
        return getDefaultSourceModel();
    }

    /**
     * Builds the source column model: the fixed voucher columns in COLUMN_NAMES order, then one
     * column for each additional service from the import target's service provider. Each call
     * creates new columns and new pick-list data types.
     */
    public static IDTSSourceModel getDefaultSourceModel() {
        DefaultSourceModel sourceModel = new DefaultSourceModel();

        IDTSColumn column;
        DataType dataType = null;

        //vydejova poukazka
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_ID);
        column.setDisplayName(getMessage("id"));
        // Integer columns here are the voucher id and the closing field; the amount is a double
        // and most others are strings.
        dataType = DataTypeFactory.getSingletonIntegerDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_P002_ID);
        column.setDisplayName(getMessage("stred.id"));
        // Pick-list export data types are used for the centre, the two countries, the bank code
        // and the voucher type.
        dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_DATUM);
        column.setDisplayName(getMessage("datum"));
        // The date is typed as a string because createNextRow writes it into the element as text
        // before building the row.
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        //odesilatel
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_NAZEV);
        column.setDisplayName(getMessage("odesilatel.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        // Sender name is the first of two required columns; the recipient name is the other.
        column.setRequired(true);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_OSOBA);
        column.setDisplayName(getMessage("odesilatel.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_ULICE);
        column.setDisplayName(getMessage("odesilatel.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CISO);
        column.setDisplayName(getMessage("odesilatel.cislo.orientacni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CISP);
        column.setDisplayName(getMessage("odesilatel.cislo.popisne"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_OBEC);
        column.setDisplayName(getMessage("odesilatel.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CASTOBCE);
        column.setDisplayName(getMessage("odesilatel.castObce"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_PSC);
        column.setDisplayName(getMessage("odesilatel.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A900_ID_STAT);
        column.setDisplayName(getMessage("odesilatel.stat"));
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        // Default country comes from the "default.country" configuration entry, falling back to
        // "CZ" when it is not set; the recipient country uses the same rule.
        column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        sourceModel.addColumn(column);

        //prijemce
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
        column.setDisplayName(getMessage("prijemce.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setRequired(true);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OSOBA);
        column.setDisplayName(getMessage("prijemce.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
        column.setDisplayName(getMessage("prijemce.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISO);
        column.setDisplayName(getMessage("prijemce.cislo.orientacni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISP);
        column.setDisplayName(getMessage("prijemce.cislo.popisne"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
        column.setDisplayName(getMessage("prijemce.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE);
        column.setDisplayName(getMessage("prijemce.castObce"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_PSC);
        column.setDisplayName(getMessage("prijemce.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT);
        column.setDisplayName(getMessage("prijemce.stat"));
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_UCET);
        column.setDisplayName(getMessage("prijemce.cislo.uctu"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A903_ID);
        column.setDisplayName(getMessage("prijemce.kod.banky"));
        dataType = new PickListExportDataType(PickListFactory.kodBankyPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO);
        column.setDisplayName(getMessage("prijemce.rodne.cislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI);
        column.setDisplayName(getMessage("prijemce.datum.narozeni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_R450_ID);
        column.setDisplayName(getMessage("poukazka.id"));
        // Voucher type pick list is filtered to the VYDAJOVA type only.
        dataType = new PickListExportDataType(PickListFactory.typPoukazkyPickListFiltr(false, TypPoukazkyModel.VYDAJOVA));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_CASTKA);
        column.setDisplayName(getMessage("castka"));
        // The amount is the only column with the double data type.
        dataType = DataTypeFactory.getSingletonDoubleDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_VAR_SYMBOL);
        column.setDisplayName(getMessage("var.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_KONST_SYMBOL);
        column.setDisplayName(getMessage("konst.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_SPEC_SYMBOL);
        column.setDisplayName(getMessage("spec.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_UZAVERKA);
        column.setDisplayName(getMessage("uzaverka"));
        dataType = DataTypeFactory.getSingletonIntegerDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_CENA_SLUZBY);
        column.setDisplayName(getMessage("cena.sluzby"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_UCEL_PLATBY);
        column.setDisplayName(getMessage("ucel.platby"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_ZPRAVA);
        column.setDisplayName(getMessage("zprava"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        //doplnkove sluzby
        for (final DoplnkovaSluzba doplnkovaSluzba : DTSImportVydajovePoukazkyTarget.getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkoveSluzby().values()) {
            // Service columns are named by the service's internal code, the same key createNextRow
            // uses when it sets service values on a voucher, so the row can find them by name.
            column = new DefaultColumn(doplnkovaSluzba.getInternCode());
            column.setDisplayName(doplnkovaSluzba.getName());
            // The service with internal code "nevyplacetPred" gets a string type because
            // createNextRow writes date values as text; every other service gets its own new
            // service data type instead of a shared singleton.
            if (doplnkovaSluzba.getInternCode().equals("nevyplacetPred")) {
                column.setDataType(DataTypeFactory.getSingletonStringDataType());
            } else {
                column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
            }
            sourceModel.addColumn(column);
        }

        return sourceModel;
    }

    /**
     * Builds the target model used at wizard finish; its columns, types, required flags and
     * defaults repeat getDefaultSourceModel column by column, so a change to one model has to be
     * made in the other as well.
     */
    public static IDTSTargetModel getTargetModel() {
        IDTSTargetModel model = new DefaultTargetModel();

        IDTSColumn column;
        DataType dataType = null;

        //vydejova poukazka
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_ID);
        column.setDisplayName(getMessage("id"));
        dataType = DataTypeFactory.getSingletonIntegerDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_P002_ID);
        column.setDisplayName(getMessage("stred.id"));
        dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_DATUM);
        column.setDisplayName(getMessage("datum"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        //odesilatel
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_NAZEV);
        column.setDisplayName(getMessage("odesilatel.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        // Same required flag as the source model: sender name and recipient name are required here
        // too.
        column.setRequired(true);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_OSOBA);
        column.setDisplayName(getMessage("odesilatel.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_ULICE);
        column.setDisplayName(getMessage("odesilatel.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CISO);
        column.setDisplayName(getMessage("odesilatel.cislo.orientacni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CISP);
        column.setDisplayName(getMessage("odesilatel.cislo.popisne"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_OBEC);
        column.setDisplayName(getMessage("odesilatel.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_CASTOBCE);
        column.setDisplayName(getMessage("odesilatel.castObce"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A001_PSC);
        column.setDisplayName(getMessage("odesilatel.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_OD_A900_ID_STAT);
        column.setDisplayName(getMessage("odesilatel.stat"));
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        // Same configuration lookup as the source model, with "CZ" when "default.country" is
        // missing.
        column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        model.addColumn(column);

        //prijemce
        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
        column.setDisplayName(getMessage("prijemce.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setRequired(true);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OSOBA);
        column.setDisplayName(getMessage("prijemce.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
        column.setDisplayName(getMessage("prijemce.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISO);
        column.setDisplayName(getMessage("prijemce.cislo.orientacni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISP);
        column.setDisplayName(getMessage("prijemce.cislo.popisne"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
        column.setDisplayName(getMessage("prijemce.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE);
        column.setDisplayName(getMessage("prijemce.castObce"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_PSC);
        column.setDisplayName(getMessage("prijemce.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT);
        column.setDisplayName(getMessage("prijemce.stat"));
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_UCET);
        column.setDisplayName(getMessage("prijemce.cislo.uctu"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A903_ID);
        column.setDisplayName(getMessage("prijemce.kod.banky"));
        dataType = new PickListExportDataType(PickListFactory.kodBankyPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO);
        column.setDisplayName(getMessage("prijemce.rodne.cislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI);
        column.setDisplayName(getMessage("prijemce.datum.narozeni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_R450_ID);
        column.setDisplayName(getMessage("poukazka.id"));
        // Filtered to the VYDAJOVA voucher type, as in the source model.
        dataType = new PickListExportDataType(PickListFactory.typPoukazkyPickListFiltr(false, TypPoukazkyModel.VYDAJOVA));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_CASTKA);
        column.setDisplayName(getMessage("castka"));
        dataType = DataTypeFactory.getSingletonDoubleDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_VAR_SYMBOL);
        column.setDisplayName(getMessage("var.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_KONST_SYMBOL);
        column.setDisplayName(getMessage("konst.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_SPEC_SYMBOL);
        column.setDisplayName(getMessage("spec.symbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_UZAVERKA);
        column.setDisplayName(getMessage("uzaverka"));
        dataType = DataTypeFactory.getSingletonIntegerDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_CENA_SLUZBY);
        column.setDisplayName(getMessage("cena.sluzby"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_UCEL_PLATBY);
        column.setDisplayName(getMessage("ucel.platby"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(VydejovaPoukazkaModel.R402_ZPRAVA);
        column.setDisplayName(getMessage("zprava"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        //doplnkove sluzby
        for (final DoplnkovaSluzba doplnkovaSluzba : DTSImportVydajovePoukazkyTarget.getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkoveSluzby().values()) {
            // Service columns follow the provider's map iteration order, the same order the source
            // model uses when both read the same map.
            column = new DefaultColumn(doplnkovaSluzba.getInternCode());
            column.setDisplayName(doplnkovaSluzba.getName());
            // Same split as in the source model: "nevyplacetPred" is a string column and the rest
            // get new service data types.
            if (doplnkovaSluzba.getInternCode().equals("nevyplacetPred")) {
                column.setDataType(DataTypeFactory.getSingletonStringDataType());
            } else {
                column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
            }
            model.addColumn(column);
        }

        return model;
    }

    /**
     * Opens the enumeration over the voucher list's header-filtered children and rewinds it;
     * returns false when the list yields no enumeration. poukazky must already be set, as
     * exportPoukazek does.
     */
    public boolean prepare(Component parentComponent) throws Exception {

        this.prochazeciEnumerace = poukazky.getHeaderFilteredChildren();
        if (this.prochazeciEnumerace == null) {
            return false;
        }
        // The enumeration is initialized and then reset so that the first createNextRow call
        // starts from its first element.
        this.prochazeciEnumerace.ensureInitialized();
        this.prochazeciEnumerace.reset();

        return true;
    }

    /**
     * Returns the next voucher as a DTS row, or null when the enumeration is exhausted. It also
     * returns null when the next element is not a VydejovaPoukazkaElement. The voucher element
     * itself is modified: its date and service values are overwritten with export values before
     * the row is built.
     */
    public IDTSRow createNextRow() {

        if (this.prochazeciEnumerace.hasMoreElements()) {
            // Only VydejovaPoukazkaElement items are converted; any other object falls through to
            // the null return.
            Object poukazka = this.prochazeciEnumerace.nextElement();
            if (poukazka instanceof VydejovaPoukazkaElement) {
                //datum se exportuje jako text
                Date datum = ((VydejovaPoukazkaElement) poukazka).getD(VydejovaPoukazkaModel.R402_DATUM);
                ((PropertyElement) poukazka).set(VydejovaPoukazkaModel.R402_DATUM, DateUtil.dateToString(datum));

                //pouzite doplnkove sluzby bez hodnoty se oznaci jako "true"
                for (String doplnSluzba : ((VydejovaPoukazkaElement) poukazka).getPouziteSluzby()) {
                    // For each service code on the voucher, every provider service whose code list
                    // contains it gets its column set to "true". The break leaves only the code
                    // loop, so one voucher code can mark several services; for example, code X
                    // listed under services A and B marks both A and B.
                    for (final Map.Entry<String, DoplnkovaSluzba> sluzba : DTSImportVydajovePoukazkyTarget.getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkoveSluzby().entrySet()) {
                        String[] kodySluzby = sluzba.getValue().getCodes();
                        for (int i = 0; i < kodySluzby.length; i++) {
                            if (doplnSluzba.equals(kodySluzby[i])) {
                                ((PropertyElement) poukazka).set(sluzba.getKey(), "true");
                                break;
                            }
                        }
                    }
                }

                //pouzite doplnkove sluzby s hodnotou, datum se prevede na text
                Map<String, Object> doplnSluzbySHodnotou = ((VydejovaPoukazkaElement) poukazka).getPouziteSluzbySHodnotou();
                // Services that carry a value are matched by code in the same way; a Date value is
                // stored as text through DateUtil.dateToString, and any other value is stored
                // unchanged under the service's key.
                for (String doplnSluzba : doplnSluzbySHodnotou.keySet()) {
                    for (final Map.Entry<String, DoplnkovaSluzba> sluzba : DTSImportVydajovePoukazkyTarget.getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkoveSluzby().entrySet()) {
                        String[] kodySluzby = sluzba.getValue().getCodes();
                        for (int i = 0; i < kodySluzby.length; i++) {
                            if (doplnSluzba.equals(kodySluzby[i])) {
                                Object hodnotaSluzby = doplnSluzbySHodnotou.get(doplnSluzba);
                                if (hodnotaSluzby instanceof Date) {
                                    // Reuses the datum variable; the voucher's own date was
                                    // already written to the element above, so overwriting the
                                    // local here has no effect on it.
                                    datum = (Date) hodnotaSluzby;
                                    ((PropertyElement) poukazka).set(sluzba.getKey(), DateUtil.dateToString(datum));
                                    break;
                                } else {
                                    ((PropertyElement) poukazka).set(sluzba.getKey(), hodnotaSluzby);
                                    break;
                                }
                            }
                        }
                    }
                }


                // The row wraps the modified element together with the current source model, so
                // the row's values are the element's values under the model's column names.
                IDTSRow row = new DTSRowElement((PropertyElement) poukazka, getSourceModel());
                return row;
            }
        }
        // Null is the end-of-data signal once hasMoreElements is false.
        return null;
    }

    /**
     * Column labels are looked up under "DTSExportVydajovePoukazkySource.popisky." plus the code,
     * e.g. "id" becomes "DTSExportVydajovePoukazkySource.popisky.id".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DTSExportVydajovePoukazkySource.popisky." + code);
    }

    /**
     * Wizard texts use the shorter prefix without "popisky", e.g. "finishButton" becomes
     * "DTSExportVydajovePoukazkySource.finishButton".
     */
    private static String getThisMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DTSExportVydajovePoukazkySource." + code);
    }
}
