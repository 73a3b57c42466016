/*
 * Sets up and launches a wizard that exports person address rows. The source selects a fixed list
 * of columns from the address table and filters them by address type. exportPracovniku builds the
 * DTS settings around this source, offers a text and an XML target, enables or disables wizard
 * steps by class name, and opens the wizard window. When the wizard finishes, the settings get the
 * model from getTargetModel, and startExport runs the transfer, shows a progress dialog and tells
 * the given element when the run stops. COLUMN_NAMES, the SELECT list and both column models must
 * keep the same order, because each model checks itself against the list.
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
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.util.Arrays;
import java.util.List;

/**
* DTSSource pro export primo z databaze ( aplikace Postmistr, tabulka
* A001ADRESA, WHERE public.a001adresa.a901_id = 4 )
*/
public class DTSExportPracovnikuSource extends DefaultTableSource {
	
	/**
	 * SQL condition placed after WHERE in both the row query and the count query, inserted as-is
	 * with its parentheses.
	 */
	private static final String TYP_ADRESY_OSOBA = "(A901_ID=4)";
	
	private static final String PRACOVNICI_TABLE = "A001ADRESA";
	
	/**
	 * Key handed to DTSSettingsProvider in exportPracovniku for this export's settings templates.
	 */
	public static String KEY_PRACOVNICI_EXPORT_TEMPLATES = "dtsSettingsProvider.pracovniciExportTemplates";
	
	/**
	 * This order drives the SELECT list, and getDefaultSourceModel and getTargetModel must match
	 * it position by position or they throw; adding a column here means adding it to both model
	 * methods too.
	 */
	public static final List<String> COLUMN_NAMES = Arrays.asList("A001_OSOBA", "A001_EMAIL", "A001_TELEFON", "A001_POZNAMKA", "A001_P002_ID");
	
    /**
     * Nazev korenoveho elementu xml vystupu
     */
    public static final String PRACOVNICI_ROOT_NODE_NAME = "pracovnici";

    /**
     * Nazev uzlu jednoho zaznamu kontaktu v xml vystupu
     */
	public static final String PRACOVNICI_ROW_NODE_NAME = "zaznam";
	
	/**
	 * All setup happens in init, so each new instance has the default SQL, the count SQL, a source
	 * model and the connection from DefaultApp.getConn().
	 */
	public DTSExportPracovnikuSource() {
		init();
	}
	
	/**
	 * Spusti ukol exportu pracovniku : vytvori wizard a spusti dokonceni
	 * konfigurace exportu.
	 */
	public static void exportPracovniku(final AdresarPracovnikuElement pracovniciElement) {
		
		System.err.println("Start pracovnici export");
		
        // The element's children are requested with no filter and initialized before any wizard
        // object is built.
        ElementEnumeration kontakty = pracovniciElement.getChildren((ElementFilter) null);
        kontakty.ensureInitialized();
        
		// zadam cilovou destinaci vystupu DTS
       final TxtTarget target = new TxtTarget();
				
		// The TxtTarget is the initially selected target; the XMLTarget created below is offered
		// only as an alternative in the available targets.
		DTSSettings dtsSettings = new DTSSettings("export");
		
		dtsSettings.setTarget(target);
		
        XMLTarget xmlTarget = new XMLTarget();
		
		DTSExportPracovnikuSource pracovniciSource = new DTSExportPracovnikuSource();
		
		// seznam dostupnych zdroju
		dtsSettings.setAvailableSources(new IDTSSource[]{pracovniciSource});
		
		// seznam dostupnych targetu
		dtsSettings.setAvailableTargets(new IDTSTarget[]{target, xmlTarget});
		
        // nastavim source
        dtsSettings.setSource(pracovniciSource);
        
        Settings sourceSettings = dtsSettings.getSourceSettings();
        if ( sourceSettings == null ) {
        	dtsSettings.setSourceSettings(sourceSettings);
        } 

        // nastavim source sql
        dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL, pracovniciSource.getSql());
        // nastavim source sql count
        dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL_COUNT, pracovniciSource.getSqlCount());
        
        // vytvorim dts wizard
		final DTSWizard wizard = new DTSWizard(dtsSettings);
		
		// povolim / zakazu kroky wizarda podle nazvu jejich tridy
		int i = 0;
		// Steps are read by index until getStep returns null. Steps of class ExportSettingsForm
		// are enabled and steps of class PairingSettingsForm are disabled; any other step keeps
		// its state. Because setStepEnabledByClass works by class, one match affects every step of
		// that class.
		while ( true ) {
			WizardStep step = wizard.getStep(i);
			
			// konec cyklu
			if ( step == null ) {
				break;
			}
			
			Class stepClass = step.getClass();
			// getSimpleName returns the class name without its package, so these comparisons
			// match the step classes in any package.
			if ( stepClass.getSimpleName().equals("ExportSettingsForm") ) {
				wizard.setStepEnabledByClass(stepClass, true);
			}
			if ( stepClass.getSimpleName().equals("PairingSettingsForm") ) {
				wizard.setStepEnabledByClass(stepClass, false);
			}
			
			i++;
		}
		
		// nastavim vlastni nazev wizarda
		wizard.setName(getThisMessage("wizard.name"));
		// nastavim nazev tlacitka pro ukonceni wizarda
		wizard.getButton(8).setText(getThisMessage("finishButton"));
		wizard.addWizardModernListener(new WizardListener());

		// nastavim handler nastaveni
		wizard.setDtsSettingsProvider(new DTSSettingsProvider(KEY_PRACOVNICI_EXPORT_TEMPLATES, target));
		
		wizard.getDtsSettingsProvider();
		/* pouze pro presnejsi nastaveni xml tagu, pokud se pouzije XML target */ 
		Settings targetSettings = wizard.getDtsSettings().getTargetSettings();
		// The XML node names are written only when target settings exist; they are put even if the
		// text target stays selected. When the settings are null, a message goes to stderr and the
		// wizard still opens.
		if ( targetSettings != null ) {
			targetSettings.put("rootNodeName", PRACOVNICI_ROOT_NODE_NAME);
		    targetSettings.put("rowNodeName", PRACOVNICI_ROW_NODE_NAME);
		} else {
			System.err.println("Chyba pri nastaveni nazvu xml elementu : target settings je null");
		}
		/*------------------------------------------------------------------------------*/
		
		wizard.addWizardModernListener(
		                new WizardModernAdapter() {
		                    public void wizardCancelled(WizardModernEvent e) {
		                    }
		                    // On finish, the target model from getTargetModel is applied through
		                    // setupExportTarget, the settings are dumped and the export starts.
		                    // Any exception is shown in a dialog and printed, so it does not
		                    // propagate out of the wizard callback.
		                    public void wizardFinished(WizardModernEvent e) {
		                        DTSWizard wizard = (DTSWizard) e.getWizard();
		                        DTSSettings dtsSettings = wizard.getDtsSettings();
		                        
		                        // importuju model targetu
		                        dtsSettings.setupExportTarget(getTargetModel());
		                        
		                        dtsSettings.getSettings().dump();
		                        
		                        try {
								    startExport(dtsSettings, pracovniciElement);
		                        } catch ( Exception ex ) {
		                        	Dlg.exception(ex);
		                        	ex.printStackTrace();
		                        }
		                    }
		                }                
                    );

        // The window is shown only after every listener is attached, so a finished wizard always
        // reaches the export listener above.
        DTSWizardWindow win = new DTSWizardWindow(wizard );
        win.setVisible(true);
	}
	
	/**
	 * Provede konfiguraci exportu zadanou ve wizardu a spusti export
	 */
    private static boolean startExport(
            DTSSettings dtsSettings,
            final AdresarPracovnikuElement pracovniciElement
            ) throws Exception {
        // With no settings, nothing is created and false is returned.
        if ( dtsSettings == null ) {
            return false;
        }

        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);

        // listener update stromu adresare pracovniku
        dts.addTableTransformerListener(new IDTSTableTransformerListener() {
            public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {
            }
            public void transformationStarted(TableTransformationStartedEvent event) {
            }
            // Only the stop event does any work: it fires a children-changed event on the element
            // so its tree reloads. A null element is allowed and simply skipped.
            public void transformationStopped(TableTransformationStopedEvent event) {
                if ( pracovniciElement != null ) {
                    pracovniciElement.fireElementChildrenChanged(new ElementEvent(pracovniciElement));
                }
            }
            public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
            }
        });
        

        // vytvorim progress dialog
        DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
        
        // progress dialog bude listenerem transformace
        dts.addTableTransformerListener(progressDialog);

        // spustim export
        boolean ok = dts.start();

        // jedine pokud se start podaril, tak se zobrazi progress dialog
        if ( ok ) {
            // The dialog was already registered as a transformation listener, but it is made
            // visible only when start returns true; otherwise false goes back to the caller and
            // the dialog is never shown.
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }
        
        return ok;
    }
    
    /**
     * Keeps any source model that getSourceModel already returns; otherwise it builds the default
     * one with a null element.
     */
    private void init() {
    	// nastavim vychozi sql kverendu
        this.setSql(getDefaultSql());
        this.setSqlCount(getDefaultSqlCount());
        
        // nastavim model zdroje
        IDTSSourceModel sourceModel = getSourceModel();
        setSourceModel(sourceModel != null ? sourceModel : getDefaultSourceModel(null));
      
        // pripojeni k databazi
        this.setConnection(DefaultApp.getConn());        
    }
    
    /**
     * Joins COLUMN_NAMES with ", " and cuts the trailing two characters, giving "SELECT
     * A001_OSOBA, A001_EMAIL, A001_TELEFON, A001_POZNAMKA, A001_P002_ID FROM A001ADRESA WHERE
     * (A901_ID=4)".
     */
    public static String getDefaultSql() {
    	StringBuilder sqlCols = new StringBuilder();

    	for ( String colName : COLUMN_NAMES ) {
        	sqlCols.append(colName + ", ");
        }
    	String select = sqlCols.substring(0, sqlCols.length() - 2);
    	
    	String from = PRACOVNICI_TABLE;
    	
    	String where = TYP_ADRESY_OSOBA;
    	
    	return "SELECT " + select + " FROM " + from + " WHERE " + where;

    }
    
    /**
     * Uses the same table and condition as getDefaultSql, so the count covers exactly the rows the
     * main query returns.
     */
    public static String getDefaultSqlCount() {
    	// vypocitam celkovy pocet zaznamu pomoci sql kvereny
    	return "SELECT count(*) FROM " + PRACOVNICI_TABLE + " WHERE " + TYP_ADRESY_OSOBA;
    }

	/**
	 * Adds the five columns in COLUMN_NAMES order. Only the name column is marked required, the
	 * four text columns share the singleton string type and the centre column uses a picklist
	 * type. The result is checked against COLUMN_NAMES before it is returned.
	 */
	public static IDTSSourceModel getDefaultSourceModel(AdresarPracovnikuElement pracovniciElement) {
		DefaultSourceModel sourceModel = new DefaultSourceModel();
		
		IDTSColumn column;
		DataType dataType = null;

        column = new DefaultColumn("A001_OSOBA");
		column.setDisplayName(getMessage("jmeno"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		column.setRequired(true);
		sourceModel.addColumn(column);

		column = new DefaultColumn("A001_EMAIL");
		column.setDisplayName(getMessage("email"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);

	    column = new DefaultColumn("A001_TELEFON");
		column.setDisplayName(getMessage("telefon"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		
	    column = new DefaultColumn("A001_POZNAMKA");
		column.setDisplayName(getMessage("poznamka"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		sourceModel.addColumn(column);
		
		// zobrazim pouze nazev strediska
		column = new DefaultColumn("A001_P002_ID");
		column.setDisplayName(getMessage("stredisko"));

        // The centre column's type wraps the centre picklist from PickListFactory in a
        // PickListExportDataType.
        dataType =  new PickListExportDataType(
        		PickListFactory.strediskoPickList(false)
                );

        column.setDataType(dataType);
		sourceModel.addColumn(column);	
		
		// kontrola modelu zdroje
		if ( sourceModel.getColumnCount() != COLUMN_NAMES.size() ) {
			// Thrown when the model's column count differs from COLUMN_NAMES.size(); the loop
			// below then compares names position by position.
			throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
		} 
		for ( int i = 0; i < sourceModel.getColumnCount(); i++ ) {
			if ( ! COLUMN_NAMES.get(i).equals(sourceModel.getColumnNames()[i]) ) {
				throw new RuntimeException("Jmeno sloupce " + COLUMN_NAMES.get(i) + " se neshoduje se jmenem sloupce " + sourceModel.getColumnNames()[i] + " v sourceModelu");
			}
		}
		
		return sourceModel;
	}
	
	/**
	 * Vrati model cile
	 */
	public static IDTSTargetModel getTargetModel() {
		// Builds the same five columns as getDefaultSourceModel, on a DefaultTargetModel and with
		// its own separate column objects, so both methods must be edited together.
		IDTSTargetModel model = new DefaultTargetModel();
		
		IDTSColumn column;
		DataType dataType = null;

        column = new DefaultColumn("A001_OSOBA");
		column.setDisplayName(getMessage("jmeno"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		column.setRequired(true);
		model.addColumn(column);

		column = new DefaultColumn("A001_EMAIL");
		column.setDisplayName(getMessage("email"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);

	    column = new DefaultColumn("A001_TELEFON");
		column.setDisplayName(getMessage("telefon"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		
	    column = new DefaultColumn("A001_POZNAMKA");
		column.setDisplayName(getMessage("poznamka"));
		dataType =  DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		
		column = new DefaultColumn("A001_P002_ID");
		column.setDisplayName(getMessage("stredisko"));
        dataType =  new PickListExportDataType(
        		PickListFactory.strediskoPickList(false)
                );
        column.setDataType(dataType);
		model.addColumn(column);
		
		// kontrola modelu cile
		if ( model.getColumnCount() != COLUMN_NAMES.size() ) {
			throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
		} 
		for ( int i = 0; i < model.getColumnCount(); i++ ) {
			if ( ! COLUMN_NAMES.get(i).equals(model.getColumnNames()[i]) ) {
				throw new RuntimeException("Jmeno sloupce " + COLUMN_NAMES.get(i) + " se neshoduje se jmenem sloupce " + model.getColumnNames()[i] + " v modelu");
			}
		}
				
		return model;
	}
	
	/**
	 * Wrapper pro metodu PostmistrI18nMessage.getMessage() s prefixem PracovnikModel
	 */
	private static String getMessage(String code) {
		// For example, getMessage("email") looks up the key "PracovnikModel.email".
		return PostmistrI18nMessage.getInstance().getMessage("PracovnikModel." + code);
	}
	
	/**
	 * Wrapper pro metodu PostmistrI18nMessage.getMessage()
	 */
	private static String getThisMessage(String code) {
		// For example, getThisMessage("finishButton") looks up the key
		// "DTSImportAdresarSettingsForm"-style prefixed key
		// "DTSExportPracovnikuSource.finishButton".
		return PostmistrI18nMessage.getInstance().getMessage("DTSExportPracovnikuSource." + code);
	}

}
