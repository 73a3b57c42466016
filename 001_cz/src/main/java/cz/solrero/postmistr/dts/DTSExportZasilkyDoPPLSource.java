/*
 * Lets the user export outgoing shipments from a set of closures to a text or XML file through the
 * DTS data-transfer wizard. exportZasilek builds a sorted enumeration of the shipments, wraps it
 * in this source, configures a DTSWizard and opens it in a window. When the wizard finishes, the
 * listener checks that the source and target models have the same column count and passes the
 * settings to startExport, which runs the transfer with a progress dialog. During the transfer the
 * framework pulls rows through createNextRow, which turns each shipment element into a row after
 * marking its checked additional services. getDefaultSourceModel and getTargetModel build parallel
 * column lists, so the same column names appear in the same order on both sides.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.db.SQLBuilder;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataExportDataType;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.DateDataType;
import cz.solrero.dts.datatype.PickListExportDataType;
import cz.solrero.dts.source.AbstractSource;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.Restriction;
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
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * DTS source that reads shipment elements from an ElementEnumeration set before use; it builds no
 * SQL at run time and ignores settings, restrictions and settings forms.
 */
@SuppressWarnings("deprecation")
public class DTSExportZasilkyDoPPLSource extends AbstractSource {
    /**
     * WHERE fragment used by getDefaultSql; it keeps only rows whose P000_TYP is 'Z'.
     */
    private static final String TYP_ZASILKY = "(P000_TYP='Z')";

    /**
     * Table name used in the FROM clause of both default SQL strings.
     */
    private static final String ZASILKY_TABLE = "P000KORESP";

    /**
     * Key under which exportZasilek registers the DTSSettingsProvider for this export's saved
     * settings.
     */
    public static String KEY_ZASILKY_EXPORT_TEMPLATES = "dtsSettingsProvider.zasilkyExportTemplates";

    /**
     * Exactly the 21 columns selected by getDefaultSql, in select order. The models below use a
     * different column for weight and add more columns, so changing this list does not change the
     * wizard's columns.
     */
    public static final List<String> COLUMN_NAMES = Arrays
            .asList("P000_DATUM", "P000_AD_A001_NAZEV", "P000_AD_A001_OSOBA", "P000_AD_A001_ULICE", "P000_AD_A001_OBEC", "P000_AD_A001_PSC",
                    "P000_AD_A900_ID_STAT", "P000_HMOTNOST", "P000_UDANA", "P000_DOBIRKA", "P000_CASTKA", "P911_ID_TYP_ZASILKY", "P910_ID_DOBIRKA",
                    "P002_ID", "P000_PODACI_CISLO", "P000_VS", "P000_KS", "P000_SS", OdchoziZasilkaModel.COLUMN_CAROVY_KOD, "P000_POZNAMKA",
                    "P000_ID");

    /**
     * Root element name written into the target settings as "rootNodeName" in exportZasilek.
     */
    public static final String ZASILKY_ROOT_NODE_NAME = "zasilky";

    /**
     * Per-row element name written into the target settings as "rowNodeName" in exportZasilek.
     */
    public static final String ZASILKA_ROW_NODE_NAME = "zasilka";

    /**
     * Shipments to export. prepare and createNextRow dereference it without a null check, so it
     * must be set through the setter first; isViable reports false while it is null.
     */
    ElementEnumeration zasilkyEnumeration = null;

    ElementEnumeration prochazeciEnumerace = null;

    /**
     * Must be called with an enumeration on which init() has already been called, as exportZasilek
     * does, before the framework calls prepare.
     */
    public void setZasilkyEnumeration(ElementEnumeration zasilkyEnumeration) {
        this.zasilkyEnumeration = zasilkyEnumeration;
    }

    public DTSExportZasilkyDoPPLSource() {
    }

    /**
     * Entry point for the export. It collects the outgoing shipments belonging to the given
     * closures, sorts them where possible, builds the DTS settings and wizard around a new
     * instance of this source, and shows the wizard window. The export itself runs only from the
     * wizardFinished callback registered below.
     */
    public static void exportZasilek(ArrayList<UzaverkaElement> kExportu) {
        JPanel dialogContentPanel = new JPanel();
        dialogContentPanel.setLayout(new BoxLayout(dialogContentPanel, BoxLayout.Y_AXIS));

        JPanel exportText = new JPanel(new FlowLayout(FlowLayout.LEADING));
        dialogContentPanel.add(exportText);

        JPanel filtryPanel = new JPanel();
        filtryPanel.setLayout(new BoxLayout(filtryPanel, BoxLayout.Y_AXIS));
        filtryPanel.setOpaque(false);
        filtryPanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 10));
        dialogContentPanel.add(filtryPanel);

        // An AppElement with OdchoziZasilkyEnumerationDBImpl as its custom children class supplies
        // the enumeration of shipments for the closures passed to getChildren.
        AppElement zasilkyElement = new AppElement();
        zasilkyElement.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);

        ElementEnumeration enumeration = zasilkyElement.getChildren(kExportu.toArray(new UzaverkaElement[] {}));
        // The unfiltered shipments module is fetched only to borrow its comparators, so the export
        // rows follow that module's sort order.
        OdchoziZasilkyElement odchoziZasilkyModul = (OdchoziZasilkyElement) ZasilkaAPI.getComparedZasilkyElementWithoutFilter(true);
        // Pouze pokud má element nejaké comparatory, nastavím je
        if ((odchoziZasilkyModul.getSupportedComparators() != null) && (odchoziZasilkyModul.getSupportedComparators().length > 0)) {
            // A failure here is only logged and the export continues with the shipments unsorted.
            try {
                enumeration.setComparators(odchoziZasilkyModul.getSupportedComparators());
            } catch (Exception e) {
                System.out
                        .println(
                                "Pri exportu do PPL se nepodarilo nastavit comparator na usporadani zasilek. Tisku to nijak nevadi - neni to takovy problem - jen nebude setrizen.");
            }
        }
        // Pred pouzitim enumerace je nutne zavolat init().
        enumeration.init();

        // This TxtTarget is the selected target and is also handed to the settings provider. The
        // array below offers a separate TxtTarget instance and an XMLTarget for the user to choose
        // from.
        TxtTarget target = new TxtTarget();

        DTSSettings dtsSettings = new DTSSettings("export");
        dtsSettings.setTarget(target);

        DTSExportZasilkyDoPPLSource zasilkySource = new DTSExportZasilkyDoPPLSource();
        zasilkySource.setZasilkyEnumeration(enumeration);

        XMLTarget xmlTarget = new XMLTarget();

        // This instance is the only source offered, so the wizard cannot switch to another source.
        dtsSettings.setAvailableSources(new IDTSSource[] {
                zasilkySource });
        dtsSettings.setAvailableTargets(new IDTSTarget[] {
                new TxtTarget(),
                xmlTarget });

        dtsSettings.setSource(zasilkySource);
        Settings sourceSettings = dtsSettings.getSourceSettings();

        if (sourceSettings == null) {
            dtsSettings.setSourceSettings(sourceSettings);
        }

        // Scans the wizard's steps by index until getStep returns null. It matches them by simple
        // class name to force the export settings step on and the pairing step off, so the column
        // pairing is not edited by the user.
        DTSWizard wizard = new DTSWizard(dtsSettings);
        for (int i = 0;; i++) {
            WizardStep step = wizard.getStep(i);
            if (step == null) {
                break;
            }
            Class stepClass = step.getClass();
            if (stepClass.getSimpleName().equals("ExportSettingsForm")) {
                wizard.setStepEnabledByClass(stepClass, true);
            }
            if (stepClass.getSimpleName().equals("PairingSettingsForm")) {
                wizard.setStepEnabledByClass(stepClass, false);
            }
        }

        // Uses the wizard name from this class's message bundle, looked up through getMessage
        // under the "DTSExportZasilkySource." prefix.
        wizard.setName(getMessage("name"));

        wizard.addWizardModernListener(new WizardListener());
        // The provider stores and loads settings under KEY_ZASILKY_EXPORT_TEMPLATES for the text
        // target created above.
        DTSSettingsProvider provider = new DTSSettingsProvider(KEY_ZASILKY_EXPORT_TEMPLATES, target);
        wizard.setDtsSettingsProvider(provider);
        provider = wizard.getDtsSettingsProvider();
        wizard.getButton(8).setText(getMessage("finishButton"));

        // The root and row node names are written only when the target settings already exist;
        // otherwise the wizard keeps its defaults and an error is printed.
        Settings targetSettings = wizard.getDtsSettings().getTargetSettings();
        if (targetSettings != null) {
            targetSettings.put("rootNodeName", ZASILKY_ROOT_NODE_NAME);
            targetSettings.put("rowNodeName", ZASILKA_ROW_NODE_NAME);
        } else {
            System.err.println("Chyba pri nastaveni nazvu xml elementu : target settings je null");
        }
        // Cancel does nothing. Finish validates the column counts and starts the export.
        wizard.addWizardModernListener(new WizardModernAdapter() {
            @Override
            public void wizardCancelled(WizardModernEvent e) {
            }

            @Override
            public void wizardFinished(WizardModernEvent e) {
                DTSWizard dtsWizard = (DTSWizard) (e.getWizard());
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                // getDefaultSourceModel and getTargetModel add the same columns in the same order,
                // including one per additional service, so with this source the two counts are
                // equal. A mismatch throws from inside the listener, and no export starts.
                int sourceSize = dtsSettings.getSource().getSourceModel().getColumnCount();
                int targetSize = DTSExportZasilkyDoPPLSource.getTargetModel().getColumnCount();

                if (sourceSize == targetSize) {
                    // A freshly built target model is installed as the export target before the
                    // run. The settings are dumped before the transfer starts.
                    dtsSettings.setupExportTarget(DTSExportZasilkyDoPPLSource.getTargetModel());
                    dtsSettings.getSettings().dump();
                    try {
                        // null is passed as the shipments module, so no module refresh happens
                        // after this export.
                        DTSExportZasilkyDoPPLSource.startExport(dtsSettings, null);
                    } catch (Exception ex) {
                        Dlg.exception(ex);
                        ex.printStackTrace();
                    }
                } else {
                    // Prints both column-name lists so the cause of the mismatch can be compared
                    // before the exception is thrown.
                    System.out.println(Arrays.toString(dtsSettings.getSource().getSourceModel().getColumnNames()));
                    System.out.println(Arrays.toString(DTSExportZasilkyDoPPLSource.getTargetModel().getColumnNames()));
                    throw new RuntimeException("Pocet sloupcu zdroje a cile se neshoduje");
                }
            }
        });
        DTSWizardWindow win = new DTSWizardWindow(wizard);
        win.setVisible(true);
    }

    /**
     * Runs the transfer described by dtsSettings. It returns false without doing anything for null
     * settings; otherwise it returns what dts.start() returns. If ze is given, its mail list is
     * refreshed when the transformation stops normally. The progress dialog is registered as a
     * listener before the start, but it is made visible only when the start succeeded.
     */
    public static boolean startExport(final DTSSettings dtsSettings, final OdchoziZasilkyElement ze) throws Exception {
        if (dtsSettings == null) {
            return false;
        }
        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);

        // Only the normal stop callback does anything. The start, per-row and unexpected stop
        // callbacks are empty, so an unexpectedly stopped run never triggers the refresh.
        dts.addTableTransformerListener(new IDTSTableTransformerListener() {
            @Override
            public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {
            }

            @Override
            public void transformationStarted(TableTransformationStartedEvent event) {
            }

            @Override
            public void transformationStopped(TableTransformationStopedEvent event) {
                if (ze != null) {
                    ze.refreshMails(true);
                }
            }

            @Override
            public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
            }
        });

        // The dialog gets the same settings and receives all transformation events, since it is
        // added as a table transformer listener.
        DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
        dts.addTableTransformerListener(progressDialog);
        boolean ok = dts.start();
        if (ok) {
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }
        return ok;
    }

    /**
     * Builds a SELECT over COLUMN_NAMES from ZASILKY_TABLE, filtered by TYP_ZASILKY. Each name is
     * appended followed by ", ", and the last two characters are then cut off. For example, the
     * names A and B give "A, B, ", which becomes "A, B". The result is "SELECT A, B FROM
     * P000KORESP WHERE (P000_TYP='Z')".
     */
    public static String getDefaultSql() {
        StringBuilder sqlCols = new StringBuilder();
        for (String colName : COLUMN_NAMES) {
            sqlCols.append(colName + ", ");
        }
        // Relies on COLUMN_NAMES being non-empty. With no names, length() - 2 would be negative
        // and substring would throw.
        String select = sqlCols.substring(0, sqlCols.length() - 2);
        String from = ZASILKY_TABLE;
        String where = TYP_ZASILKY;
        return "SELECT " + select + " FROM " + from + " WHERE " + where;
    }

    /**
     * Counts every row of ZASILKY_TABLE; unlike getDefaultSql it adds no WHERE clause. The
     * returned string ends with a trailing space.
     */
    public static String getDefaultSqlCount() {
        return "SELECT count(*) FROM " + ZASILKY_TABLE + " ";
    }

    /**
     * Builds the source column model that createModel returns. Each column pairs an internal name
     * with a localized display name and a data type. Most use the shared string type; the date
     * uses DataExportDataType, and country, shipment type, COD slip and cost centre use pick-list
     * export types. The order and the set of columns must stay in step with getTargetModel,
     * because wizardFinished compares their counts.
     */
    public static IDTSSourceModel getDefaultSourceModel() {
        DefaultSourceModel sourceModel = new DefaultSourceModel();

        IDTSColumn column = null;
        DataType dataType = null;
        DateDataType dateDataType = null;

        // The string type fetched on the next line is not what this column receives; the date
        // column gets a new DataExportDataType instead.
        column = new DefaultColumn("P000_DATUM");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("datum"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(new DataExportDataType());
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_NAZEV");
        // Only the name column's display name comes from getThisMessage; the others use
        // getOzmMessage.
        column.setDisplayName(DTSImportZasilkyTarget.getThisMessage("adresat.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_OSOBA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_ULICE");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_OBEC");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_PSC");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A900_ID_STAT");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.stat"));
        // Pick-list types built with false from PickListFactory are used for the coded columns.
        // The same factory calls appear in getTargetModel, so both sides convert codes alike.
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        // Weight is exported through this key rather than through P000_HMOTNOST from COLUMN_NAMES.
        // The row element is expected to answer this key.
        column = new DefaultColumn("KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("hmotnost"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_UDANA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("udanaCena"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_DOBIRKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_CASTKA");
        // The amount column takes its label from this class's own message bundle, not from
        // DTSImportZasilkyTarget.
        column.setDisplayName(getMessage("castka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P911_ID_TYP_ZASILKY");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typZasilky"));
        dataType = new PickListExportDataType(PickListFactory.typZasilkyOdchoziPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P910_ID_DOBIRKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirkovaPoukazka"));
        dataType = new PickListExportDataType(PickListFactory.typDobirkovePoukazkyPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P002_ID");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stredisko"));
        dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_PODACI_CISLO");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("podaci"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_VS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("variabilniSymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_KS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("konstatniSymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_SS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("specifickySymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("ck"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_POZNAMKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("poznamka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_ID");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("id_zasilky"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        // Adds one column per additional service from the provider's map, named by its internal
        // code. createNextRow sets these same columns to "true" for services checked on a
        // shipment. getTargetModel loops over the same map, so both models get the same number of
        // service columns.
        for (DoplnkovaSluzba doplnkovaSluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().values()) {
            column = new DefaultColumn(doplnkovaSluzba.getInternCode());
            column.setDisplayName(doplnkovaSluzba.getName());
            column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
            sourceModel.addColumn(column);
        }

        column = new DefaultColumn("P000_AD_A001_Telefon");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.telefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_EMAIL");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.email"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_DELKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("delka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_SIRKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("sirka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_VYSKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("vyska"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.STAV);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stav"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        // The assigned-number column's label switches to a customer-specific message key when
        // PostmistrCustomizations reports that customization. The column name stays the same.
        column = new DefaultColumn(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
        String columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo");
        if (PostmistrCustomizations.isTrineckeZelezarny()) {
            columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo.trinec");
        }
        column.setDisplayName(columnName);
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("P000_MENA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("mena"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("KEY_TYP_PRODUKTU");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typProduktu"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_NAZEV_ZASILKY);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("nazevZasilky"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_OZNACENI");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoOznaceni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_TELEFON");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoTelefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_ANO");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoAno"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_STAT");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoStat"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        sourceModel.addColumn(column);

        return sourceModel;
    }

    /**
     * Builds the target column model, which mirrors getDefaultSourceModel column for column,
     * including the additional-service loop and the customization-dependent label. The only
     * difference is that the last seven columns, from currency to SMS notification country, are
     * marked not visible in the wizard. They are still part of the model and still count in the
     * size check in wizardFinished.
     */
    public static IDTSTargetModel getTargetModel() {
        IDTSTargetModel model = new DefaultTargetModel();

        IDTSColumn column = null;
        DataType dataType = null;

        // As in the source model, the fetched string type goes unused, and the date column gets
        // DataExportDataType.
        column = new DefaultColumn("P000_DATUM");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("datum"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(new DataExportDataType());
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_NAZEV");
        column.setDisplayName(DTSImportZasilkyTarget.getThisMessage("adresat.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_OSOBA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_ULICE");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_OBEC");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_PSC");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A900_ID_STAT");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.stat"));
        dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("hmotnost"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_UDANA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("udanaCena"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_DOBIRKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_CASTKA");
        column.setDisplayName(getMessage("castka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P911_ID_TYP_ZASILKY");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typZasilky"));
        dataType = new PickListExportDataType(PickListFactory.typZasilkyOdchoziPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P910_ID_DOBIRKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirkovaPoukazka"));
        dataType = new PickListExportDataType(PickListFactory.typDobirkovePoukazkyPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P002_ID");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stredisko"));
        dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_PODACI_CISLO");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("podaci"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_VS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("variabilniSymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_KS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("konstatniSymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_SS");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("specifickySymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("ck"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_POZNAMKA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("poznamka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_ID");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("id_zasilky"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        for (DoplnkovaSluzba doplnkovaSluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().values()) {
            column = new DefaultColumn(doplnkovaSluzba.getInternCode());
            column.setDisplayName(doplnkovaSluzba.getName());
            column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
            model.addColumn(column);
        }

        column = new DefaultColumn("P000_AD_A001_Telefon");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.telefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_AD_A001_EMAIL");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.email"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_DELKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("delka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_SIRKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("sirka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_VYSKA);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("vyska"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.STAV);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stav"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
        String columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo");
        if (PostmistrCustomizations.isTrineckeZelezarny()) {
            columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo.trinec");
        }
        column.setDisplayName(columnName);
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("P000_MENA");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("mena"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        // From here on each column is hidden in the wizard through setWizardVisible(false) but
        // still exported. Adding or removing one here without doing the same in
        // getDefaultSourceModel breaks the count check.
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_TYP_PRODUKTU");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typProduktu"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn(OdchoziZasilkaModel.KEY_NAZEV_ZASILKY);
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("nazevZasilky"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_OZNACENI");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoOznaceni"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_TELEFON");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoTelefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_ANO");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoAno"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("KEY_SMS_AVIZO_STAT");
        column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoStat"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setWizardVisible(false);
        column.setDataType(dataType);
        model.addColumn(column);

        return model;
    }

    /**
     * Delegates to getDefaultSourceModel, so each call builds a new model with the current
     * additional services and messages.
     */
    @Override
    public IDTSSourceModel createModel() throws Exception {
        return getDefaultSourceModel();
    }

    /**
     * Returns the next shipment as a row, or null when the enumeration is exhausted. It also
     * returns null, and does not skip ahead, when the next element is not an
     * OdchoziZasilkaElement, even if more elements remain. For each service checked on the
     * shipment, the code is compared with every code of every configured service. Each matching
     * service's map key is set to "true" on the element before it is wrapped in the row.
     */
    @Override
    public IDTSRow createNextRow() {
        if (zasilkyEnumeration.hasMoreElements()) {
            Object zasilka = zasilkyEnumeration.nextElement();
            if (zasilka instanceof OdchoziZasilkaElement) {
                // Writes service flags into the element itself, so the properties stay set on that
                // element after the export. Only matches are written; unmatched services get no
                // value from this loop.
                for (DoplnkovaSluzbaElement doplSluzba : ((OdchoziZasilkaElement) zasilka).getZaskrtnuteDoplnkoveSluzby()) {
                    String kodZaskrtnutejDoplSluzby = doplSluzba.getKod();

                    for (Map.Entry<String, DoplnkovaSluzba> sluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby()
                            .entrySet()) {
                        // A single service can own several codes; any one of them matching the
                        // checked code marks that service.
                        String[] kodySluzby = sluzba.getValue().getCodes();
                        for (int i = 0; i < kodySluzby.length; i++) {
                            if (kodZaskrtnutejDoplSluzby.equals(kodySluzby[i])) {
                                ((PropertyElement) zasilka).set(sluzba.getKey(), "true");
                                // Leaves only the code loop of the current service. The outer loop
                                // still checks the remaining services, so one checked code can
                                // mark more than one service when their code arrays overlap.
                                break;
                            }
                        }
                    }
                }
                // The row reads its values from the element through the current source model, so
                // the element's property names must match the model's column names.
                IDTSRow row = new DTSRowElement((PropertyElement) zasilka, getSourceModel());
                // Each returned row advances the progress by one, counted against the total set in
                // prepare.
                setProgress(getProgress() + 1);
                return row;
            }
        }
        return null;
    }

    /**
     * No settings form for this source; everything it needs comes from the enumeration set by
     * exportZasilek.
     */
    @Override
    public SettingsForm createSourceSettingsForm() {
        return null;
    }

    /**
     * Resets the progress and sets its total to the enumeration's size. createNextRow adds one per
     * row, so a complete run ends with progress equal to that size. Always returns true.
     */
    @Override
    public boolean prepare(Component parentComponent) throws Exception {
        setProgress(0);
        setProgressTotal(zasilkyEnumeration.getSize());
        return true;
    }

    private List<ElementFilter> getAdditionalFilters() {
        List<ElementFilter> filters = new ArrayList<ElementFilter>();
        if (PostmistrConfiguration.isObecnyExportNezvazenychPouzeZvazenychZasilek()) {
            String query = "( " + SQLBuilder.getNotWherePair(OdchoziZasilkaModel.HMOTNOST, null) + " AND "
                    + SQLBuilder.getNotWherePair(OdchoziZasilkaModel.HMOTNOST, new Integer(0)) + " )";
            filters.add(new BasicElementFilter(query));
        }
        return filters;
    }

    /**
     * Settings are ignored because the rows come only from the enumeration.
     */
    @Override
    public void setupSource(Settings settings) {
    }

    /**
     * Viable only once an enumeration has been set, because prepare and createNextRow need it.
     */
    @Override
    public boolean isViable() {
        if (zasilkyEnumeration == null) {
            return false;
        }
        return true;
    }

    /**
     * Looks up localized texts for this class under the "DTSExportZasilkySource." prefix, for
     * example "DTSExportZasilkySource.name" for the wizard title.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DTSExportZasilkySource." + code);
    }

    /**
     * Restrictions are ignored; the set of exported shipments is fixed by the enumeration passed
     * in.
     */
    @Override
    public void addRestriction(Restriction restriction) {
    }

}
