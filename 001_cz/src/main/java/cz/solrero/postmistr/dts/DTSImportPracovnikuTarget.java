/*
 * Imports rows from an external text file as PracovnikElement records stored in the A001ADRESA
 * table, using the DTS wizard framework. The static importPracovniku builds DTSSettings with this
 * target and one variable-width text source, opens a wizard, and on finish calls startImport,
 * which runs the DTS transfer with a progress dialog and notifies the supplied directory element
 * when the transfer stops. putRow converts each source row through the target model, writes the
 * values into a new PracovnikElement, applies the default P002 id resolved by setupTarget, and
 * stores the record. The target model is built in the constructor and checked against
 * COLUMN_NAMES.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.db.Column;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.DefaultDataSourcePrepare;
import cz.solrero.db.ElementPickList;
import cz.solrero.db.SQLBuilder;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.PicklistDataType;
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
import cz.solrero.dts.ui.TargetSettingsForm;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.PickListComboBoxModel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.StrediskoPickList;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.util.Arrays;
import java.util.List;

public class DTSImportPracovnikuTarget extends AbstractDataSourceTarget {
    /**
     * Key passed to the DTSSettingsProvider created in importPracovniku.
     */
    public static String KEY_PRACOVNICI_TEMPLATES = "dtsSettingsProvider.pracovniciImportTemplates";
    public static String KEY_PAROVACI_SLOUPEC = "parovaciSloupec";
    /**
     * Table queried by pracovniciImportDataSource.
     */
    private static final String PRACOVNICI_TABLE ="A001ADRESA";
    private static String selectPart = "*";
    
    /**
     * Settings key read in setupTarget; its value is matched against P002_SECONDNAME, not against
     * an id.
     */
    public static final String KEY_VYCHOZI_STREDISKO = "vychoziStredisko";
    /**
     * P002_ID resolved by setupTarget; while null, putRow keeps whatever A001_P002_ID value the
     * source row supplied.
     */
    private Object vychoziStredisko = null;

    /**
     * Must list the target model's columns in the same count and order, or createTargetModel
     * throws a RuntimeException.
     */
    private static List<String> COLUMN_NAMES=Arrays.asList(
											   	                "A001_OSOBA",
                                                "A001_EMAIL",
                                                "A001_TELEFON",
                                                "A001_POZNAMKA",
                                                "A001_P002_ID"
                                                );

    /**
     * The model is built eagerly, so constructing a target already queries P002STRED through
     * getStrediskoDataType.
     */
    public DTSImportPracovnikuTarget() {
        super();
        setTargetModel(createTargetModel());
    }
    
    @Override
    public void open() throws Exception {
        // Replaces the data source with the shared static one before the parent opens it.
        setDataSource(pracovniciImportDataSource());
        super.open();
    }

	/**
	 * Adds five columns in COLUMN_NAMES order, all strings except A001_P002_ID, which uses the
	 * P002 picklist type; only A001_OSOBA is marked required.
	 */
	private IDTSTargetModel createTargetModel() {
		IDTSTargetModel model = new DefaultTargetModel();
        DataType dataType = null;
        
        IDTSColumn column = null;

        column = new DefaultColumn("A001_OSOBA");
        column.setDisplayName(getMessage("jmeno"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setRequired(true);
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
        
        column = new DefaultColumn("A001_POZNAMKA");
        column.setDisplayName(getMessage("poznamka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        column = new DefaultColumn("A001_P002_ID");
        column.setDisplayName(getMessage("stredisko"));
        ElementPickList epl =  new StrediskoPickList();
        PickListComboBoxModel mailTypeComboBoxModel = new PickListComboBoxModel(epl);
        mailTypeComboBoxModel.setAllowNull(true);
        dataType = getStrediskoDataType();
        column.setDataType(dataType);
        model.addColumn(column);

        // the model columns must match COLUMN_NAMES in count and order
		if (model.getColumnCount() != COLUMN_NAMES.size()) {
        	throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
        }
		// Compares names position by position, so a reordered model fails here even when the count
		// matches.
		for (int i=0;i<model.getColumnCount();i++) {
			if (!COLUMN_NAMES.get(i).equals(model.getColumnNames()[i]) ) {
				throw new RuntimeException("Jmeno sloupce "+COLUMN_NAMES.get(i)+" se neshoduje se jmenem sloupce "+model.getColumnNames()[i]+" v modelu");
			}
		}
		return model;
	}

	public SettingsForm createTargetSettingsForm() {
        return new DTSImportPracovnikuSettingsForm();
    }
    
    /**
     * Cached per instance after the first call to getStrediskoDataType.
     */
    PicklistDataType strediskoDataType = null;
	/**
	 * Shared by all instances; created and opened once in pracovniciImportDataSource.
	 */
	private static DataSource importDataSource;
    
    /**
     * Loads every P002STRED row and turns it into a picklist pair. For a row with P002_A001_NAZEV
     * "Sklad" and P002_ID 5, the entry is {"Sklad|5", 5}. An exception from open is only printed,
     * and the list is then built from whatever rows the data source reports.
     */
    private PicklistDataType getStrediskoDataType() {
        if (strediskoDataType == null) {
	        String wherePart = "";
	        DBDataServer dbs = new DBDataServer(	"*", "P002STRED",  wherePart, "", "");
	        DataSource ds = dbs.getDataSource();
	        try {
				ds.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // each entry: display text "name|id" and the id itself
	        Object[][] data = new Object[ds.getRowCount()][2];
	        for (int i=0;i<ds.getRowCount();i++) {
	        	data[i]=new Object[2];
	        	data[i][0] = ds.getValueAt(i, "P002_A001_NAZEV")+"|"+ds.getValueAt(i, "P002_ID");
	        	data[i][1] = ds.getValueAt(i, "P002_ID");
	        }
	        strediskoDataType = new PicklistDataType(data,false);
	        // Accepts zero or one mapped source column and yields an integer result.
	        strediskoDataType.setMinSourceColumns(0);
	        strediskoDataType.setMaxSourceColumns(1);
	        strediskoDataType.setResultDataType(DataTypeFactory.getSingletonIntegerDataType());
	        strediskoDataType.setStrictMode(true);
        }
        return strediskoDataType;
	}

	public String getDisplayName() {
		return getThisMessage("name");
	}
	
	/**
	 * Notification is on only while the default is set, and it is left off afterwards, so put() in
	 * putRow runs with notification disabled.
	 */
	private void setupStredisko(PracovnikElement pracovnikElement) {
        pracovnikElement.setNotifyEnabled(true);
        // When a default exists, it overwrites any A001_P002_ID value taken from the source row.
        if (vychoziStredisko != null) {
            pracovnikElement.set("A001_P002_ID",vychoziStredisko);
        }
        pracovnikElement.setNotifyEnabled(false);
	}	

	/**
	 * prepareRow returns values aligned with getColumnNames(), so values[i] belongs to
	 * columnNames[i]. Values are copied with notification off, and setupStredisko runs after the
	 * copy so that the default takes precedence. Each call creates and stores one new record and
	 * always returns EMPTY_RESULT.
	 */
	public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        PracovnikElement pracovnik = PracovnikElement.factory();
        pracovnik.setNotifyEnabled(false);
        Object[] values = getTargetModel().prepareRow(row.getRowData());
        String[] columnNames = getTargetModel().getColumnNames();
        for (int i=0;i<columnNames.length;i++) {
            pracovnik.set(columnNames[i], values[i]);
        }
        pracovnik.setNotifyEnabled(true);
        
        setupStredisko(pracovnik);
        
        pracovnik.put();
        return DTSPutRowResult.EMPTY_RESULT;
	}
    
    /**
     * Resolves the configured name to an id. For example, "Sklad" found at row 3 gives the P002_ID
     * of row 3. A null, empty or unmatched name leaves vychoziStredisko unchanged, which is null
     * on a fresh instance.
     */
    public void setupTarget(Settings settings) {
    	String nazevStrediska = settings.getString(KEY_VYCHOZI_STREDISKO);
    	DataSource strediskaDS = PostOfficeDataSource.strediskaDataSource(false);
    	if (nazevStrediska != null && ! nazevStrediska.isEmpty()) {
    		int rowIndex = strediskaDS.getRowIndex("P002_SECONDNAME", nazevStrediska);
    		if (rowIndex >-1) {
    			vychoziStredisko = strediskaDS.getValueAt(rowIndex, "P002_ID");
    		}
    	}
    }
    
	/**
	 * Entry point that wires the target, source, wizard and settings provider, then shows the
	 * wizard window. The import itself runs only from the wizardFinished callback.
	 */
	public static void importPracovniku(AdresarPracovnikuElement pracovniciElement) {
		DTSSettings settings = new DTSSettings("import");
        
        IDTSTarget target = new DTSImportPracovnikuTarget();
        
        settings.setTarget(target);
        
        TxtSource txtSource = new TxtSource();
        txtSource.setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));
         
        TxtFixedSource txtFixedSource = new TxtFixedSource();
        txtFixedSource.setDisplayName(getThisMessage("textovySoubor.pevnaSirka"));

        new POAdresarXMLSource();
        new ODBCSource();
        new MoneyS3AdresarSource();
        
        // only the variable-width text source is offered
        settings.setAvailableSources(
        		new IDTSSource[] {
        				txtSource
        		}
        );
        
        
        DTSWizard wizard = new DTSWizard(settings);
        
        wizard.setStepEnabledByClass(TargetSettingsForm.class,true);
        
        wizard.setTargetId(target.getTargetId());
        
        wizard.setName(getThisMessage("wizard.name"));
        
        wizard.getButton(8).setText(getThisMessage("finishButton"));

        
        // Stores and loads wizard templates under KEY_PRACOVNICI_TEMPLATES for this target.
        DTSSettingsProvider provider = new DTSSettingsProvider(KEY_PRACOVNICI_TEMPLATES, target);
        wizard.setDtsSettingsProvider(provider);
        
        wizard.addWizardModernListener(new WizardModernAdapter() {
            
            @Override
            public void wizardCancelled(WizardModernEvent e) {
                
            }

            // Dumps the chosen settings, runs the import, and then re-initialises the column in
            // the DosleZasilkyElement module. Any exception from these steps is shown in a dialog
            // and printed, so it does not propagate out of the wizard.
            @Override
            public void wizardFinished(WizardModernEvent e) {
                DTSWizard dtsWizard = (DTSWizard) e.getWizard();
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                dtsSettings.getSettings().dump();
                try {
                    DTSImportPracovnikuTarget.startImport(dtsSettings, pracovniciElement);
                    // Looked up by class from the frame's module registry.
                    DosleZasilkyElement dosleZasilkyElement = (DosleZasilkyElement)PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);
                    dosleZasilkyElement.initColumnKRukam();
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
     * Returns false for null settings; otherwise returns the result of dts.start(). The progress
     * dialog is registered as a listener before starting and is shown only when start reports
     * success.
     */
    static boolean startImport(DTSSettings dtsSettings, final AdresarPracovnikuElement pracovnici) throws Exception {
        if (dtsSettings == null) return false;
        
        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);
        

        dts.addTableTransformerListener(new IDTSTableTransformerListener() {
            public void rowTransformationPerformed(
                    TableTransformationRowPerformedEvent event) {
                
            }
            public void transformationStarted(
                    TableTransformationStartedEvent event) {
            }

            // On a normal stop, tells listeners of the directory element that its children
            // changed. This is skipped when no element was passed in.
            public void transformationStopped(TableTransformationStopedEvent event) {
                if (pracovnici != null) {
                    pracovnici.fireElementChildrenChanged(new ElementEvent(pracovnici));
                }
            }
            public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
                
            }
        });
        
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
     * Lazily builds the shared A001ADRESA data source, restricted by the A901_ID filter. A001_ID
     * is marked as a sequence column and A001_NAZEV as required. If open fails, the exception is
     * printed but the data source is still cached, so later calls return it without retrying.
     */
    public static DataSource pracovniciImportDataSource() {
        if (importDataSource == null) {
            String filter = "A901_ID=4";
            DBDataServer dataServer = new DBDataServer();

            SQLBuilder builder = SQLBuilder.createBuilder(selectPart, PRACOVNICI_TABLE ,  filter, "", "");
            dataServer.setSqlBuilder(builder);

            dataServer.addPrepare(new DefaultDataSourcePrepare() {
                public void prepareColumn(Column column) {
                    if (column.isIdentifiedBy("A001_ID")){
                        column.setSequence(true);
                    }
                    if (column.isIdentifiedBy("A001_NAZEV")) {
                        column.setRequired(true);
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
    * Message keys here are prefixed with "KontaktModel.".
    */
   private static String getMessage(String code) {
       return PostmistrI18nMessage.getInstance().getMessage("KontaktModel."+code);
   }
   
   /**
    * Message keys here are prefixed with "DTSImportAdresarTarget.".
    */
   private static String getThisMessage(String code) {
       return PostmistrI18nMessage.getInstance().getMessage("DTSImportAdresarTarget."+code);
   }

}
