/*
 * Sets up and runs an export of contact rows from the A001ADRESA table through the DTS framework.
 * exportAdresar builds a DTSSettings with this class as the only source and a text or XML target,
 * adjusts the wizard's steps and labels, and opens the wizard window. When the wizard finishes, it
 * attaches the target model and calls startExport, which runs DTS and shows a progress dialog.
 * COLUMN_NAMES sets the column order in one place: getDefaultSql builds its select list from it,
 * and the source and target model builders both compare their columns against it. If any of the
 * three gets out of step, the builder throws a RuntimeException.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.application.DefaultApp;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.DateDataType;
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
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.util.Arrays;
import java.util.List;

/**
 * A DefaultTableSource whose constructor fills in the SQL, the count SQL, the source model and the
 * application connection, so a new instance can be used as a DTS source straight away.
 */
public class DTSExportAdresarSource extends DefaultTableSource {
	
    /**
     * Put after WHERE by getDefaultSql exactly as written, so only rows matching this condition
     * are selected.
     */
    private static final String	TYP_ADRESY_OSOBA = "(A901_ID=1)";
	/**
	 * Used as the FROM table by both the data query and the count query.
	 */
	private static final String	KONTAKTY_TABLE = "A001ADRESA";
    /**
     * Key that the DTSSettingsProvider created in exportAdresar is given, together with the text
     * target.
     */
    public static String KEY_ADRESAR_EXPORT_TEMPLATES = "dtsSettingsProvider.adresarExportTemplates";
    
    /**
     * Zde definuji jména sloupců, které budou použity v SQL zdrojích, vázané na defaultní model a na model pro zápis
     */
    public static final List<String>  COLUMN_NAMES = 
    	 Arrays.asList(new String[] { 
       		 "A001_OSOBA", "A001_NAZEV", "A001_ORGJEDNOTKA", "A001_ULICE", "A001_CISO", "A001_CISP", "A001_OBEC", "A001_PSC", "A900_ID_STAT", "A001_ICO", 
       		 "A001_DIC", "A001_POSTA", "A001_EMAIL", "A001_TELEFON", "A001_REP", "A001_FAX", "A001_UCET", "A903_ID", "A001_UCET_NAZEV", "A001_UCET_ABO", 
       		 "A001_UCET_IBAN","A001_DATUMNAROZENI", "A001_KODCISLO", "A001_KODZNAK", "A001_RODNECISLO"});
	/**
	 * The root and row element names passed to the XMLTarget that the wizard offers as the second
	 * target.
	 */
	public static final String ADRESAR_ROOT_NODE_NAME = "adresar";
	public static final String ADRESAR_ROW_NODE_NAME = "zaznam";

	/**
	 * Konstruktor konfiguruje datovy zdroj kontaktu
	 */
	public DTSExportAdresarSource() {		
		// The parent is built first so that init can call the inherited setters on a finished base
		// object.
		super();
		init();		
	}
	
	/**
	 * Metoda spousti export adresare (vyuziva wizard pro definici parametru exportu)
	 * @param ake adresar, ktery se exportuje
	 */
	public static void exportAdresar(final AdresarKontaktuElement ake) {
		// Marks the start of an export on standard error.
		System.err.println("Start export");
		ElementEnumeration kontakty = ake.getChildren((ElementFilter)null);
		kontakty.ensureInitialized();
		
		// The text target is the preselected target, and it is also the target given to the
		// settings provider. The XML target created below is only offered as an alternative.
		TxtTarget target = new TxtTarget();
		
		// nastaveni DTS
		DTSSettings dtsSettings = new DTSSettings("export");
		dtsSettings.setTarget(target);
		XMLTarget xmlTarget = new XMLTarget(ADRESAR_ROOT_NODE_NAME, ADRESAR_ROW_NODE_NAME);
		DTSExportAdresarSource adresarSource = new DTSExportAdresarSource();
		// This instance is the only source on offer and is also set as the chosen source; both
		// targets are offered.
		dtsSettings.setAvailableSources(new IDTSSource[]{adresarSource});
		dtsSettings.setAvailableTargets(new IDTSTarget[]{target, xmlTarget});
		dtsSettings.setSource(adresarSource);
		
		Settings sourceSettings = dtsSettings.getSourceSettings();
		if (sourceSettings == null) {
			dtsSettings.setSourceSettings(sourceSettings);
		}
		// Copies the SQL strings that init computed into the source settings under the
		// DefaultTableSource keys, so the settings carry the same queries as the source object.
		dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL, adresarSource.getSql());
		dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL_COUNT, adresarSource.getSqlCount());
		
		// The wizard is built from the settings prepared above, so these settings must be filled
		// in before this point.
		DTSWizard wizard = new DTSWizard(dtsSettings);
		// Goes through the wizard steps by index until getStep returns null. The export settings
		// step is turned on and the pairing step is turned off, matched by simple class name. If
		// either step class is renamed, it is no longer matched and its enabled state stays as the
		// wizard left it.
		for (int i=0;;i++) {
			WizardStep step = wizard.getStep(i);
			if (step == null) {
				break;
			}
			Class stepClass = step.getClass();
			// nezobrazuju parovaci definice
			if (stepClass.getSimpleName().equals("ExportSettingsForm")) {
				wizard.setStepEnabledByClass(stepClass, true);
			}
			if (stepClass.getSimpleName().equals("PairingSettingsForm")) {
				wizard.setStepEnabledByClass(stepClass, false);
			}
		}
		// The wizard name and the finish button label come from messages prefixed with
		// DTSExportAdresarSource.
		wizard.setName(getThisMessage("wizard.name"));
		wizard.getButton(8).setText(getThisMessage("finishButton"));
		// The templates provider is keyed by KEY_ADRESAR_EXPORT_TEMPLATES and is bound to the text
		// target.
		wizard.setDtsSettingsProvider(new DTSSettingsProvider(KEY_ADRESAR_EXPORT_TEMPLATES, target));
		wizard.getDtsSettingsProvider();
		// Cancelling does nothing. Finishing reads the settings back from the wizard, because the
		// user may have changed source, target or options in its steps.
		wizard.addWizardModernListener(new WizardModernAdapter() {
			public void wizardCancelled(WizardModernEvent e) {				
			}

			public void wizardFinished(WizardModernEvent e) {
				DTSWizard dtsWizard = (DTSWizard)e.getWizard();
				DTSSettings dtsSettings = dtsWizard.getDtsSettings();
				// getTargetModel builds a new model on every call and checks it against
				// COLUMN_NAMES. A mismatch throws a RuntimeException here, outside the try block
				// below.
				dtsSettings.setupExportTarget(DTSExportAdresarSource.getTargetModel());
				
				dtsSettings.getSettings().dump();
				try {
					// Any exception from starting the export is shown to the user through
					// Dlg.exception and also printed as a stack trace.
					startExport(dtsSettings, ake); // funkce sama vytvari progressDialog				
				}
				catch (Exception ex) {
					Dlg.exception(ex);
					ex.printStackTrace();
				}
			}			
		});
		DTSWizardWindow win = new DTSWizardWindow(wizard);		
		win.setVisible(true);
	}

	/**
	 * Metoda zpracujici exportni nastaveni v dtsSettings.
	 */
	private static boolean startExport(final DTSSettings dtsSettings, final AdresarKontaktuElement ake) throws Exception {
		// With no settings the method returns false without creating a DTS instance or a dialog.
		if (dtsSettings == null)
			return false;
		// vlastni exaport
		DTS dts = new DTS();
		dts.setDtsSettings(dtsSettings);
		// Only a normal stop does anything. It tells listeners of the given directory that its
		// children changed. The null check lets this method run without a directory element.
		dts.addTableTransformerListener(new IDTSTableTransformerListener() {
			public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {				
			}
			public void transformationStarted(TableTransformationStartedEvent event) {				
			}
			
			/**
			 * Po dokonceni exportu oznami zmenu potomku adresare
			 */
			public void transformationStopped(TableTransformationStopedEvent event) {
				if (ake != null) {
					ake.fireElementChildrenChanged(new ElementEvent(ake));					
				}
			}			
			public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {				
			}
		});
		
		// The progress dialog is added as a second transformer listener, so it gets the same
		// started, row and stopped events as the listener above.
		DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
		dts.addTableTransformerListener(progressDialog);

		// The dialog is shown only when start returns true, and that same value is returned to the
		// caller.
		boolean ok = dts.start();		
		if (ok) {
			progressDialog.setVisible(true);
			progressDialog.requestFocusInWindow();
		}
		return ok;
	}
	
	/**
	 * Vytvori a inicializuje datovou strukturu zpracovavajici data z tabulky kontaktu 
	 */
	private void init() {
		// Order of setup: the data query, then the count query, then the source model, then the
		// connection from DefaultApp.
		this.setSql(getDefaultSql());
		this.setSqlCount(getDefaultSqlCount());
		// No directory element is passed, so the model depends only on COLUMN_NAMES and the
		// message bundle. A column mismatch throws here, which makes the constructor fail.
		this.setSourceModel(getDefaultSourceModel(null));
		this.setConnection(DefaultApp.getConn());	
	}
	
	/**
	 * Sestavi SQL dotaz nad tabulkou kontaktu ze sloupcu v COLUMN_NAMES
	 * @return SQL dotaz
	 */
	public static String getDefaultSql() {
		// Each name is added with a trailing ", ". For example, A001_OSOBA and A001_NAZEV give
		// "A001_OSOBA, A001_NAZEV, ", and the substring below cuts the last two characters. An
		// empty COLUMN_NAMES would make that substring throw StringIndexOutOfBoundsException.
		StringBuilder sqlCols = new StringBuilder();
		for (String colName: COLUMN_NAMES) {
			sqlCols.append(colName+", ");
		}
		String select = sqlCols.substring(0, sqlCols.length()-2); // zbavim se carky a mezery na konci
		String from = KONTAKTY_TABLE;
		String where = TYP_ADRESY_OSOBA;
		
		// Gives "SELECT A001_OSOBA, A001_NAZEV, ... A001_RODNECISLO FROM A001ADRESA WHERE
		// (A901_ID=1)", with the columns in COLUMN_NAMES order.
		return "SELECT " + select + " FROM " + from + " WHERE "+where;
	}

	/**
	 * Generuje SQL dotaz stanovujici celkovy pocet radku v tabulce.
	 * @return SQL dotaz
	 */    
	public static String getDefaultSqlCount() {
		String from = KONTAKTY_TABLE;
		// Gives "SELECT count(*) FROM A001ADRESA".
		return "SELECT count(*) FROM "+from;
	}

	/**
	 * Vytvari datovy model
	 */
	public static IDTSSourceModel getDefaultSourceModel(AdresarKontaktuElement ake) {
		
		// Columns must be added in exactly the order of COLUMN_NAMES (25 entries), because the
		// checks at the end compare them by index.
		DefaultSourceModel sourceModel = new DefaultSourceModel();
		// Reassigned for every column; most columns get the singleton string type from
		// DataTypeFactory.
		DataType dataType=null;

		// jméno a příjmení
		IDTSColumn column = new DefaultColumn("A001_OSOBA");
		column.setDisplayName(getMessage("osoba"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		// název firmy/instituce
		column = new DefaultColumn("A001_NAZEV");
		column.setDisplayName(getMessage("nazev"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		// A001_NAZEV is the only column in this model marked as required.
		column.setRequired(true);
		sourceModel.addColumn(column);									
		// organizační jednotka
		column = new DefaultColumn("A001_ORGJEDNOTKA");
		column.setDisplayName(getMessage("orgjednotka"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// ulice
		column = new DefaultColumn("A001_ULICE");
		column.setDisplayName(getMessage("ulice"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// ciso
		column = new DefaultColumn("A001_CISO");
		column.setDisplayName(getMessage("ciso"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// cisp
		column = new DefaultColumn("A001_CISP");
		column.setDisplayName(getMessage("cisp"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// sídlo - obec
		column = new DefaultColumn("A001_OBEC");
		column.setDisplayName(getMessage("obec"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// psč
		column = new DefaultColumn("A001_PSC");
		column.setDisplayName(getMessage("psc"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// id_stat - zkratka státu 
		column = new DefaultColumn("A900_ID_STAT");
		column.setDisplayName(getMessage("stat.id"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		// defaultní hodnota se načítá ze SPConfigure
		column.setDefaultValue(SPConfigure.getConfig().get("default.country","CZ"));
		sourceModel.addColumn(column);									
		// ico
		column = new DefaultColumn("A001_ICO");
		column.setDisplayName(getMessage("ico"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// dic
		column = new DefaultColumn("A001_DIC");
		column.setDisplayName(getMessage("dic"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// pošta
		column = new DefaultColumn("A001_POSTA");
		column.setDisplayName(getMessage("posta"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// e-mail
		column = new DefaultColumn("A001_EMAIL");
		column.setDisplayName(getMessage("email"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// telefon
		column = new DefaultColumn("A001_TELEFON");
		column.setDisplayName(getMessage("telefon"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// reprezentant
		column = new DefaultColumn("A001_REP");
		column.setDisplayName(getMessage("rep"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// fax
		column = new DefaultColumn("A001_FAX");
		column.setDisplayName(getMessage("fax"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// číslo účtu
		column = new DefaultColumn("A001_UCET");
		column.setDisplayName(getMessage("ucet"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		// kód banky
		column = new DefaultColumn("A903_ID");
		column.setDisplayName(getMessage("kodBanky"));
		// The bank code column uses a PickListExportDataType built on the bank-code pick list
		// (created with argument false) instead of a plain string type. The target model does the
		// same.
		dataType =  new PickListExportDataType(PickListFactory.kodBankyPickList(false));
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		// název účtu
		column = new DefaultColumn("A001_UCET_NAZEV");
		column.setDisplayName(getMessage("ucet.nazev"));
		dataType = PODataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		// číslo abo
		column = new DefaultColumn("A001_UCET_ABO");
		column.setDisplayName(getMessage("ucet.abo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		// číslo ibanu
		column = new DefaultColumn("A001_UCET_IBAN");
		column.setDisplayName(getMessage("ucet.iban"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);					
		// datum narození
		DateDataType dateDataType = new DateDataType();
		column = new DefaultColumn("A001_DATUMNAROZENI");
		column.setDisplayName(getMessage("datumNarozeni"));
		dateDataType.setMinSourceColumns(0);
		dateDataType.setMaxSourceColumns(1);
		column.setDataType(dateDataType);
		sourceModel.addColumn(column);
		// kod - cislo
		column = new DefaultColumn("A001_KODCISLO");
		column.setDisplayName(getMessage("kod.cislo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);					
		// kod - znak
		column = new DefaultColumn("A001_KODZNAK");
		column.setDisplayName(getMessage("kod.znak"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);					
		// rodne cislo
		column = new DefaultColumn("A001_RODNECISLO");
		column.setDisplayName(getMessage("rodneCislo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);									
		
		/*
		 * Контрольные проверки
		 */
		if (sourceModel.getColumnCount() != COLUMN_NAMES.size()) {
			throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
		}
		for (int i = 0; i < sourceModel.getColumnCount(); i++) {
			if (!COLUMN_NAMES.get(i).equals(sourceModel.getColumnNames()[i])) {
				throw new RuntimeException("Jmeno sloupce "+COLUMN_NAMES.get(i)+" se neshoduje se jmenem sloupce "+sourceModel.getColumnNames()[i]+" v sourceModelu");
			}
		}
		
		// The model is returned only after every column has matched COLUMN_NAMES.
		return sourceModel;
	}

	/**
	 * Vytvori model pro zapis
	 */
	public static IDTSTargetModel getTargetModel() {
		
		// Lists the same 25 columns in the same order as the source model. The difference is that
		// A001_CISO, A001_CISP, A001_PSC, A900_ID_STAT, A001_ICO, A001_DIC and A001_KODZNAK use
		// the trimmed string type on the writing side.
		IDTSTargetModel model = new DefaultTargetModel();
		DataType dataType=null;
		
		// jméno a příjmení
		IDTSColumn column = new DefaultColumn("A001_OSOBA");
		column.setDisplayName(getMessage("osoba"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		// název firmy/instituce
		column = new DefaultColumn("A001_NAZEV");
		column.setDisplayName(getMessage("nazev"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		column.setRequired(true);
		model.addColumn(column);									
		// organizační jednotka
		column = new DefaultColumn("A001_ORGJEDNOTKA");
		column.setDisplayName(getMessage("orgjednotka"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// ulice
		column = new DefaultColumn("A001_ULICE");
		column.setDisplayName(getMessage("ulice"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// ciso
		column = new DefaultColumn("A001_CISO");
		column.setDisplayName(getMessage("ciso"));
		// Trimmed singleton type here, while the source model reads this column with the plain
		// string type.
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// cisp
		column = new DefaultColumn("A001_CISP");
		column.setDisplayName(getMessage("cisp"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// sídlo - obec
		column = new DefaultColumn("A001_OBEC");
		column.setDisplayName(getMessage("obec"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// psč
		column = new DefaultColumn("A001_PSC");
		column.setDisplayName(getMessage("psc"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// id_stat - zkratka státe 
		column = new DefaultColumn("A900_ID_STAT");
		column.setDisplayName(getMessage("stat.id"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		// defaultní hodnota se načítá ze SPConfigure
		column.setDefaultValue(SPConfigure.getConfig().get("default.country","CZ"));
		model.addColumn(column);									
		// ico
		column = new DefaultColumn("A001_ICO");
		column.setDisplayName(getMessage("ico"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// dic
		column = new DefaultColumn("A001_DIC");
		column.setDisplayName(getMessage("dic"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// pošta
		column = new DefaultColumn("A001_POSTA");
		column.setDisplayName(getMessage("posta"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// e-mail
		column = new DefaultColumn("A001_EMAIL");
		column.setDisplayName(getMessage("email"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// telefon
		column = new DefaultColumn("A001_TELEFON");
		column.setDisplayName(getMessage("telefon"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// reprezentant
		column = new DefaultColumn("A001_REP");
		column.setDisplayName(getMessage("rep"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// fax
		column = new DefaultColumn("A001_FAX");
		column.setDisplayName(getMessage("fax"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// číslo účtu
		column = new DefaultColumn("A001_UCET");
		column.setDisplayName(getMessage("ucet"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// kód banky
		column = new DefaultColumn("A903_ID");
		column.setDisplayName(getMessage("kodBanky"));
		dataType =  new PickListExportDataType(PickListFactory.kodBankyPickList(false));
		column.setDataType(dataType);
		model.addColumn(column);									
		// název účtu
		column = new DefaultColumn("A001_UCET_NAZEV");
		column.setDisplayName(getMessage("ucet.nazev"));
		dataType = PODataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// číslo abo
		column = new DefaultColumn("A001_UCET_ABO");
		column.setDisplayName(getMessage("ucet.abo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		// číslo ibanu
		column = new DefaultColumn("A001_UCET_IBAN");
		column.setDisplayName(getMessage("ucet.iban"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);					
		// datum narození
		dataType = DataTypeFactory.getNewTrimmedStringDataType("dd.MM.yyyy");
		column = new DefaultColumn("A001_DATUMNAROZENI");
		column.setDisplayName(getMessage("datumNarozeni"));
		column.setDataType(dataType);
		model.addColumn(column);
		// kod - cislo
		column = new DefaultColumn("A001_KODCISLO");
		column.setDisplayName(getMessage("kod.cislo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);					
		// kod - znak
		column = new DefaultColumn("A001_KODZNAK");
		column.setDisplayName(getMessage("kod.znak"));
		dataType = DataTypeFactory.getSingletonTrimmedStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);					
		// rodne cislo
		column = new DefaultColumn("A001_RODNECISLO");
		column.setDisplayName(getMessage("rodneCislo"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);									
		
		/*
		 * Контрольные проверки
		 */
		if (model.getColumnCount() != COLUMN_NAMES.size()) {
			throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (!COLUMN_NAMES.get(i).equals(model.getColumnNames()[i])) {
				throw new RuntimeException("Jmeno sloupce "+COLUMN_NAMES.get(i)+" se neshoduje se jmenem sloupce "+model.getColumnNames()[i]+" v modelu");
			}
		}
		
		// Returned to setupExportTarget in wizardFinished.
		return model;
	}
	
	//-----------------
	// Internationalized messages
	//-----------------
	private static String getMessage(String code) {
		// Column labels are looked up under the KontaktModel prefix, so getMessage("osoba") reads
		// the key "KontaktModel.osoba". Both models use the same keys.
		return PostmistrI18nMessage.getInstance().getMessage("KontaktModel." + code);
	}

	private static String getThisMessage(String code) {
		// Messages for this export use this class's name as prefix. For example, "wizard.name"
		// becomes "DTSExportAdresarSource.wizard.name".
		return PostmistrI18nMessage.getInstance().getMessage("DTSExportAdresarSource." + code);
	}
}
