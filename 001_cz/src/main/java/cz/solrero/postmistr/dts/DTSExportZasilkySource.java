/*
 * Exports outgoing consignments through the DTS wizard framework, with this class acting as the
 * row source. exportZasilek first shows a confirmation dialog listing the enabled header filters.
 * It then builds DTSSettings with this source and a text or XML target, and configures the wizard.
 * When the wizard finishes, the listener compares the source and target column counts and calls
 * startExport, which runs the DTS with a list refresh listener and a progress dialog. During the
 * run, prepare builds a filtered, sorted enumeration from zasilkyElement, and createNextRow wraps
 * each consignment as a row. getDefaultSourceModel and getTargetModel must add the same columns in
 * the same order and under the same customization flags.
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
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.DefaultPostmistrDialog;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Export zasilek se implementuje jako dts.
 * 
 */
public class DTSExportZasilkySource extends AbstractSource {
	/**
	 * Klauzule omezujici vyber na zaznamy typu zasilka.
	 */
	private final static String TYP_ZASILKY = "(P000_TYP='Z')";
	/**
	 * Table name shared by getDefaultSql and getDefaultSqlCount.
	 */
	private final static String ZASILKY_TABLE = "P000KORESP"; 

	private static final int PARAM_FALSE = 0;
	private static final int PARAM_TRUE = 1;

	/**
	 * Klic na nastaveni uzivatelskych sablon
	 */
	public static String KEY_ZASILKY_EXPORT_TEMPLATES = "dtsSettingsProvider.zasilkyExportTemplates";
	
	/**
	 * Blok sloupcu, ktere ma export pro zasilky pouzivat.
	 */
	public final static List<String> COLUMN_NAMES = Arrays.asList(
			new String [] {
			// Zde doplnit tez pri pridani noveho sloupce !!
			"P000_DATUM",
			"P000_AD_A001_NAZEV",
			"P000_AD_A001_OSOBA",
			"P000_AD_A001_ULICE",
			"P000_AD_A001_OBEC",
			"P000_AD_A001_PSC",
			"P000_AD_A900_ID_STAT",
			"P000_HMOTNOST",
			"P000_UDANA",
			"P000_DOBIRKA",
			"P000_CASTKA",
            "P911_ID_TYP_ZASILKY",
            "P910_ID_DOBIRKA",
			"P002_ID",
			"P000_PODACI_CISLO",
			"P000_VS",
			"P000_KS",
			"P000_SS",
			OdchoziZasilkaModel.COLUMN_CAROVY_KOD,
            "P000_POZNAMKA",
			"P000_ID",
		  } 
	);

	// nazvy elementu v xml souboru:
    public final static String ZASILKY_ROOT_NODE_NAME = "zasilky";
    /**
     * Both node names are written into the target settings as rootNodeName and rowNodeName by
     * exportZasilek before the wizard window opens. So XML output uses "zasilky" for the document
     * root and "zasilka" for each exported row.
     */
    public final static String ZASILKA_ROW_NODE_NAME = "zasilka";
    
    /**
     * Element whose header-filtered children are exported. isViable reports false while it is
     * null, and prepare dereferences it, so setZasilkyElement must be called before the DTS
     * prepares this source.
     */
    OdchoziZasilkyElement zasilkyElement = null;
    /**
     * Enumeration built by prepare and consumed one element per call by createNextRow. It stays
     * null until prepare has run, so createNextRow must not be called before prepare.
     */
    ElementEnumeration prochazeciEnumerace = null;
	
	/**
	 * Nastavi element, ze ktereho ma byt vytvoren model.
	 */
	public void setZasilkyElement(OdchoziZasilkyElement zasilkyElement) {
		this.zasilkyElement = zasilkyElement;
	}
	
	/**
	 * Entry point for the export. It asks the user to confirm, with the active filters shown, and
	 * returns without exporting if the dialog is not confirmed with OK. Otherwise it assembles the
	 * DTS settings and wizard and opens the wizard window. The actual export starts later, from
	 * the wizardFinished listener, not from this method.
	 */
	public static void exportZasilek(final OdchoziZasilkyElement odchoziZasilkyElement) {
		// dotaz pro uzivatele
		ElementEnumeration ee = odchoziZasilkyElement.getHeaderFilters();
		// Collapsed panels of the enabled header filters are gathered first, so the dialog can
		// show the user which filters will restrict the export.
		ArrayList<JPanel> filterPanels = new ArrayList<JPanel>();
		boolean isFiltered = false;
		while (ee.hasMoreElements()) {
			Element element = (Element)ee.nextElement();
			// Only HeaderElementFilter children count, and only enabled ones. isFiltered becomes
			// true as soon as one enabled filter is found, and it stays false when none is
			// enabled.
			if (element instanceof HeaderElementFilter) {
				HeaderElementFilter hef = (HeaderElementFilter)element;
				if (hef.isEnabled()) {
					filterPanels.add(hef.getColapsedPanel());
					isFiltered = true;
				}
			}
		}
		
		JPanel dialogContentPanel = new JPanel();
		dialogContentPanel.setLayout(new BoxLayout(dialogContentPanel, BoxLayout.Y_AXIS));

		JPanel exportText = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// The message receives 1 when at least one filter is enabled and 0 otherwise, letting the
		// resource text choose between its filtered and unfiltered variants.
		exportText.add(new JLabel(
				PostmistrI18nMessage.getInstance().getMessageWithParams("DTSExportZasilkySource.exportText", new Object[]{ new Integer(isFiltered?1:0) })
		));
		exportText.setOpaque(false);
		dialogContentPanel.add(exportText);
		
		JPanel filtryPanel = new JPanel();
		filtryPanel.setLayout(new BoxLayout(filtryPanel, BoxLayout.Y_AXIS));
		filtryPanel.setOpaque(false);
		for (int i = 0; i < filterPanels.size(); i++) {
			filtryPanel.add(filterPanels.get(i));
		}
		// Indents the filter panels 16 px on the left so they sit visually under the explanatory
		// text.
		filtryPanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 10));
		dialogContentPanel.add(filtryPanel);
		
		// Declared final before the buttons are built because both button listeners capture it to
		// dispose it and, for OK, to record the return value.
		final DefaultPostmistrDialog pdlg = new DefaultPostmistrDialog(PostmistrFrame.getInstance());
		
		// okenko tlacitek
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonsPanel.setOpaque(false);
		JButton bOK = new JButton("OK");
		bOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK is the only path that sets a return value. Storno below only disposes, so its
				// return value stays null and the check after setVisible ends the method.
				pdlg.dispose();
				pdlg.setReturnValue("OK");
			}
		});
		// Storno closes the dialog without setting a return value, which the code after setVisible
		// treats as cancellation.
		JButton bStorno = new JButton("Storno");
		bStorno.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pdlg.dispose();
			}
		});
		buttonsPanel.add(bOK);
		buttonsPanel.add(bStorno);
		// Vertical glue pushes the button row to the bottom when the dialog is taller than its
		// content.
		dialogContentPanel.add(Box.createVerticalGlue());
		dialogContentPanel.add(buttonsPanel);
		dialogContentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialogContentPanel.setOpaque(false);
		
		// dialog
		pdlg.setIcon(PostmistrIcon.EXPORT_ZASILEK);
		pdlg.setTitleWindow(getMessage("title"));
		pdlg.setTitleHeading(getMessage("title.heading"));
		pdlg.setDescHeading(getMessage("desc.heading"));
		pdlg.setMainPanel(dialogContentPanel);
		pdlg.pack();
		pdlg.setLocationRelativeTo(PostmistrFrame.getInstance());
		pdlg.getContentPane().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// The return value is read directly after this call. It is "OK" only when the OK button
		// was pressed; any other close leaves it null, and the method then returns without
		// building the wizard.
		pdlg.setVisible(true);
		
		// proceed with export
		if (pdlg.getReturnValue() == null) return;
		
		// Loads the element's children with no filter before the wizard is built.
		ElementEnumeration zasilkyEnum = odchoziZasilkyElement.getChildren((ElementFilter)null);
		zasilkyEnum.ensureInitialized();
		
		// This TxtTarget becomes the initial target of the settings and is also handed to the
		// DTSSettingsProvider for the saved export templates.
		final TxtTarget target = new TxtTarget();
		
		// pripravi zakladni nastaveni
		final DTSSettings dtsSettings = new DTSSettings("export");
		dtsSettings.setTarget(target);
   	    
		// A fresh source instance is created for each export and bound to the element, which makes
		// isViable true for it.
		final DTSExportZasilkySource zasilkySource = new DTSExportZasilkySource();
   	    zasilkySource.setZasilkyElement(odchoziZasilkyElement);
   	    
   	    XMLTarget xmlTarget = new cz.solrero.dts.target.XMLTarget();
   	    
   	    // Only this one source is offered. The user can choose between a separate TxtTarget
   	    // instance and the XMLTarget.
   	    dtsSettings.setAvailableSources(new IDTSSource[]{ zasilkySource});
   	    dtsSettings.setAvailableTargets(new IDTSTarget[]{ new TxtTarget(), xmlTarget});
   	    dtsSettings.setSource( zasilkySource);
   	    
   	    // Reads any source settings already present in the DTSSettings before the wizard is built.
   	    Settings sourceSettings = dtsSettings.getSourceSettings();
		if (sourceSettings == null) dtsSettings.setSourceSettings(sourceSettings);
		
		// pripravi wizard
		final DTSWizard wizard = new cz.solrero.dts.ui.DTSWizard( dtsSettings);
		WizardStep step;
		int i = 0;
		// Walks the wizard steps by index until getStep returns null, enabling ExportSettingsForm
		// and disabling PairingSettingsForm. Matching is by simple class name, so renaming either
		// step class would silently leave its default enabled state in place.
		while ((step = wizard.getStep(i)) != null) {
			Class<?> stepClass = step.getClass();
			if (stepClass.getSimpleName().equals("ExportSettingsForm")) {
				wizard.setStepEnabledByClass(stepClass, true);
			}
			if (stepClass.getSimpleName().equals("PairingSettingsForm")) {
				wizard.setStepEnabledByClass(stepClass, false);
			}
			i++;
		}
		// Sets the wizard name and registers a WizardListener before the templates provider is
		// attached.
		wizard.setName( getMessage("name"));
		wizard.addWizardModernListener( new WizardListener());
		// The provider stores user export templates under KEY_ZASILKY_EXPORT_TEMPLATES, tied to
		// the default text target.
		wizard.setDtsSettingsProvider(
				new DTSSettingsProvider(DTSExportZasilkySource.KEY_ZASILKY_EXPORT_TEMPLATES, target)
		);
		wizard.getDtsSettingsProvider();
		// tlacitko pro dokonceni wizardu
		wizard.getButton(8).setText(getMessage("finishButton"));
			
		// The XML node names are stored in the wizard's target settings. If those settings are
		// null, the names are not set, a message goes to stderr, and the wizard still opens.
		Settings targetSettings = wizard.getDtsSettings().getTargetSettings();
		if (targetSettings != null) {
			targetSettings.put("rootNodeName", ZASILKY_ROOT_NODE_NAME);
			targetSettings.put("rowNodeName", ZASILKA_ROW_NODE_NAME);
		} else {
			System.err.println("Chyba pri nastaveni nazvu xml elementu : target settings je null");
		}
		
		// Listener na tlacitko FINISH ve wizardu
		wizard.addWizardModernListener( new WizardModernAdapter() {
			// Cancelling the wizard does nothing here; no export is started.
			public void wizardCancelled( WizardModernEvent e) {
			}
			// Runs the export with the settings as edited in the wizard. The source model column
			// count must equal that of getTargetModel. For example, with only the isTeploDomova
			// flag set, both methods add the same six extra columns, so the counts still agree.
			public void wizardFinished( WizardModernEvent e) {
				// Spustit Export
				DTSWizard dtsWizard = (DTSWizard) e.getWizard();
				DTSSettings dtsSettings = dtsWizard.getDtsSettings();
				
				// kontrola zda sedi pocet sloupcu.
				if (dtsSettings.getSource().getSourceModel().getColumnCount() !=
					DTSExportZasilkySource.getTargetModel().getColumnCount()) {
					// On a mismatch both column name arrays are printed to stdout before the
					// RuntimeException, so the differing column can be found in the console
					// output.
					System.out.println(Arrays.toString(dtsSettings.getSource().getSourceModel().getColumnNames()));
					System.out.println(Arrays.toString(DTSExportZasilkySource.getTargetModel().getColumnNames()));
					throw new RuntimeException("Pocet sloupcu zdroje a cile se neshoduje");
				}
				// getTargetModel builds a new model on every call, so the model passed here is a
				// separate instance from those used in the count check above.
				dtsSettings.setupExportTarget(DTSExportZasilkySource.getTargetModel());
				
				// Dumps the final settings before the run.
				dtsSettings.getSettings().dump();
				// A failure in startExport is shown to the user with Dlg.exception and printed,
				// instead of propagating out of the wizard listener.
				try {
					startExport(dtsSettings, odchoziZasilkyElement);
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
	   * Runs the transformation for the given settings. It returns false at once when dtsSettings
	   * is null; otherwise it returns the result of dts.start. The progress dialog is shown only
	   * when start returns true. ze may be null, in which case no refresh happens after the run.
	   */
	  public static boolean startExport(DTSSettings dtsSettings, final OdchoziZasilkyElement ze) throws Exception {
		if (dtsSettings == null) return false;
		
		DTS dts = new DTS();
		dts.setDtsSettings(dtsSettings);
		
		// add transformer listener to refresh mails list at the end of transformation.
		dts.addTableTransformerListener(new IDTSTableTransformerListener() {
			public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) { }
			public void transformationStarted(TableTransformationStartedEvent event) { }
			// The consignment list is refreshed only on a normal stop. An unexpected stop leaves
			// it as it was.
			public void transformationStopped(TableTransformationStopedEvent event) {
				if (ze != null) ze.refreshMails(true);
			}
			public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) { }
		});
		
		// create progress dialog
		DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
		dts.addTableTransformerListener(progressDialog);
		
		boolean ok = dts.start();
		if (ok) {
			// Shown only after a successful start, so a failed start produces no dialog.
			progressDialog.setVisible(true);
			progressDialog.requestFocusInWindow();
		}
		return ok;
	  }
	  
		/**
		 * Builds a SELECT from COLUMN_NAMES joined with ", ", then cuts the last two characters to
		 * drop the trailing separator. For columns A and B this gives "A, B, ", then "A, B", then
		 * "SELECT A, B FROM P000KORESP WHERE (P000_TYP='Z')". COLUMN_NAMES must be non-empty, or
		 * substring gets a negative end index and throws.
		 */
		public static String getDefaultSql() {
			// skladani selectu
			StringBuilder sqlCols = new StringBuilder();
			for (String colName : COLUMN_NAMES) {
				sqlCols.append( colName + ", ");
			}
			String select = sqlCols.substring(0, sqlCols.length()-2);
			String from = ZASILKY_TABLE;
			String where = TYP_ZASILKY;
			
			return "SELECT " + select + " FROM " + from + " WHERE " + where;
		}
		
		/**
		 * Counts all rows of the table; unlike getDefaultSql it adds no WHERE clause with the type
		 * restriction.
		 */
		public static String getDefaultSqlCount() {
			return "SELECT count(*) FROM " + ZASILKY_TABLE + " ";
		}
		
		/**
		 * Sloupce zdroje pro export odchozich zasilek.
		 */
		public static IDTSSourceModel getDefaultSourceModel() {
			// Column order here is the export order, and getTargetModel must repeat it exactly
			// because the wizard finish listener compares the column counts. Some keys are
			// property names such as KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE rather than
			// the database names in COLUMN_NAMES, and further columns are appended that
			// COLUMN_NAMES lacks.
			DefaultSourceModel sourceModel = new DefaultSourceModel();
			
			DataType dataType = null;
			DateDataType dateDataType = null;
			IDTSColumn column = new DefaultColumn( "P000_DATUM");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("datum"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			// The date column is given a DataExportDataType; the string type fetched on the line
			// above is not used for it.
			column.setDataType(new DataExportDataType());
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_NAZEV");
			column.setDisplayName(DTSImportZasilkyTarget.getThisMessage("adresat.nazev"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_OSOBA");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.osoba"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_ULICE");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.ulice"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_OBEC");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.obec"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_PSC");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.psc"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A900_ID_STAT");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.stat"));
			// Pick-list columns use PickListExportDataType built over the matching PickListFactory
			// list instead of the plain string type.
			dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			// The weight column is keyed by this property name, not by P000_HMOTNOST as listed in
			// COLUMN_NAMES.
			column = new DefaultColumn( "KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("hmotnost"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_UDANA");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("udanaCena"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_DOBIRKA");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_CASTKA");
			// The amount column takes its label from this class's own message prefix via
			// getMessage, unlike its neighbours.
			column.setDisplayName(getMessage("castka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
            column = new DefaultColumn( "P911_ID_TYP_ZASILKY");
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typZasilky"));
            dataType = new PickListExportDataType(PickListFactory.typZasilkyOdchoziPickList(false));
            column.setDataType(dataType);
            sourceModel.addColumn( column);
            
            column = new DefaultColumn( "P910_ID_DOBIRKA");
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("dobirkovaPoukazka"));
            dataType = new PickListExportDataType(PickListFactory.typDobirkovePoukazkyPickList(false));
            column.setDataType(dataType);
            sourceModel.addColumn( column);           
			
			column = new DefaultColumn( "P002_ID");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stredisko"));
			dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_PODACI_CISLO");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("podaci"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_VS");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("variabilniSymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_KS");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("konstatniSymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
		
			column = new DefaultColumn( "P000_SS");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("specifickySymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);

			column = new DefaultColumn( OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("ck"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_POZNAMKA");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("poznamka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			column = new DefaultColumn( "P000_ID");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("id_zasilky"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
			// Sluzby
			for (DoplnkovaSluzba doplnkovaSluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().values()) {
				column = new DefaultColumn( doplnkovaSluzba.getInternCode());
				column.setDisplayName(doplnkovaSluzba.getName());
				column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
				sourceModel.addColumn( column);
			}

			// Columns from here on follow the service columns, so their positions shift whenever
			// the number of services changes.
			column = new DefaultColumn( "P000_AD_A001_Telefon");
			column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.telefon"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);
			
            column = new DefaultColumn( "P000_AD_A001_EMAIL");
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("adresat.email"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            sourceModel.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_DELKA);
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("delka"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            sourceModel.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_SIRKA);
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("sirka"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            sourceModel.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_VYSKA);
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("vyska"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            sourceModel.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.STAV);
            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("stav"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            sourceModel.addColumn( column);
                
            column = new DefaultColumn(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
            String columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo");
            // The flag changes only the display name of this column; the key stays
            // KEY_PRIDELENE_CISLO.
            if (PostmistrCustomizations.isTrineckeZelezarny()) {
            	columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo.trinec");
            }
			column.setDisplayName(columnName);
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			sourceModel.addColumn( column);	            
            
			// Six extra columns are appended only under this customization. getTargetModel adds
			// the same six under the same flag, keeping the column counts equal.
			if (PostmistrCustomizations.isTeploDomova()) {
				column = new DefaultColumn( "P000_MENA");
				column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("mena"));
				dataType = DataTypeFactory.getSingletonStringDataType();
				column.setDataType(dataType);
				sourceModel.addColumn( column);	
				
                column = new DefaultColumn( "KEY_TYP_PRODUKTU");
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("typProduktu"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column);           
                
                column = new DefaultColumn( OdchoziZasilkaModel.KEY_NAZEV_ZASILKY);
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("nazevZasilky"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column); 
                
                column = new DefaultColumn( "KEY_SMS_AVIZO_OZNACENI");
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoOznaceni"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column); 
                
                column = new DefaultColumn( "KEY_SMS_AVIZO_TELEFON");
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoTelefon"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column); 
                
                column = new DefaultColumn( "KEY_SMS_AVIZO_ANO");
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoAno"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column); 
                
                column = new DefaultColumn( "KEY_SMS_AVIZO_STAT");
                column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("smsAvizoStat"));
                dataType = DataTypeFactory.getSingletonStringDataType();
                column.setDataType(dataType);
                sourceModel.addColumn( column); 
			}
			
			// P000_CISLO_ZASILKY is appended when any of the three flags is true, mirrored by the
			// same condition in getTargetModel.
			if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isAtax()) {
				column = new DefaultColumn( "P000_CISLO_ZASILKY");				
	            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("cisloZasilkyIntime"));
				dataType = DataTypeFactory.getSingletonStringDataType();
				column.setDataType(dataType);
				sourceModel.addColumn( column);	
			}						
			
			return sourceModel;
		}
			
		
		/**
		 * Sloupce cile pro export odchozich zasilek.
		 */
		public static IDTSTargetModel getTargetModel() {
			// Mirror of getDefaultSourceModel with the same keys, display names, data types, order
			// and customization conditions. The difference is that the customization-only columns
			// are marked not visible in the wizard. Adding a column in one method without the
			// other makes the finish listener throw.
			IDTSTargetModel model = new DefaultTargetModel();
			
			DataType dataType = null;
			IDTSColumn column = new DefaultColumn( "P000_DATUM");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("datum"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			// As in the source model, the date column uses DataExportDataType rather than the
			// string type.
			column.setDataType(new DataExportDataType());
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_NAZEV");
			column.setDisplayName( DTSImportZasilkyTarget.getThisMessage("adresat.nazev"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_OSOBA");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.osoba"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_ULICE");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.ulice"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_OBEC");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.obec"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A001_PSC");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.psc"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_AD_A900_ID_STAT");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.stat"));
			dataType = new PickListExportDataType(PickListFactory.countryCodesPickList(false));
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("hmotnost"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_UDANA");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("udanaCena"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_DOBIRKA");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("dobirka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_CASTKA");
			column.setDisplayName( getMessage("castka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
            column = new DefaultColumn( "P911_ID_TYP_ZASILKY");
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("typZasilky"));
            dataType = new PickListExportDataType(PickListFactory.typZasilkyOdchoziPickList(false));
            column.setDataType(dataType);
            model.addColumn( column);
            
            column = new DefaultColumn( "P910_ID_DOBIRKA");
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("dobirkovaPoukazka"));
            dataType = new PickListExportDataType(PickListFactory.typDobirkovePoukazkyPickList(false));
            column.setDataType(dataType);
            model.addColumn( column);           
            
			column = new DefaultColumn( "P002_ID");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("stredisko"));
			dataType = new PickListExportDataType(PickListFactory.strediskoPickList(false));
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_PODACI_CISLO");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("podaci"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_VS");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("variabilniSymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_KS");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("konstatniSymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
		
			column = new DefaultColumn( "P000_SS");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("specifickySymbol"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);

			column = new DefaultColumn( OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("ck"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_POZNAMKA");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("poznamka"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			column = new DefaultColumn( "P000_ID");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("id_zasilky"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
			
			// Sluzby
			for (DoplnkovaSluzba doplnkovaSluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().values()) {
				column = new DefaultColumn( doplnkovaSluzba.getInternCode());
				column.setDisplayName( doplnkovaSluzba.getName());
				column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
				model.addColumn( column);
			}

			column = new DefaultColumn( "P000_AD_A001_Telefon");
			column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.telefon"));
			dataType = DataTypeFactory.getSingletonStringDataType();
			column.setDataType(dataType);
			model.addColumn( column);
            
            column = new DefaultColumn( "P000_AD_A001_EMAIL");
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("adresat.email"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);

            column = new DefaultColumn( OdchoziZasilkaModel.KEY_DELKA);
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("delka"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_SIRKA);
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("sirka"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);
            
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_VYSKA);
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("vyska"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);
           
            column = new DefaultColumn( OdchoziZasilkaModel.STAV);
            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("stav"));
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);
                
            column = new DefaultColumn( OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
            String columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo");
            if (PostmistrCustomizations.isTrineckeZelezarny()) {
            	columnName = DTSImportZasilkyTarget.getOzmMessage("jednaciCislo.trinec");
            }
            column.setDisplayName( columnName );
            dataType = DataTypeFactory.getSingletonStringDataType();
            column.setDataType(dataType);
            model.addColumn( column);            
            
			if (PostmistrCustomizations.isTeploDomova()) {
				// tyto sloupce nejsou ve wizardu zobrazeny
				column = new DefaultColumn( "P000_MENA");
				column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("mena"));
				dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);
				column.setDataType(dataType);
				model.addColumn( column);	
				
	            column = new DefaultColumn( "KEY_TYP_PRODUKTU");
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("typProduktu"));
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);
	            column.setDataType(dataType);
	            model.addColumn( column);           
	            
	            column = new DefaultColumn( OdchoziZasilkaModel.KEY_NAZEV_ZASILKY);
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("nazevZasilky"));
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);				
	            column.setDataType(dataType);
	            model.addColumn( column); 
	            
	            column = new DefaultColumn( "KEY_SMS_AVIZO_OZNACENI");
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("smsAvizoOznaceni"));
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);				
	            column.setDataType(dataType);
	            model.addColumn( column); 
	            
	            column = new DefaultColumn( "KEY_SMS_AVIZO_TELEFON");
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("smsAvizoTelefon"));	           
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);				
	            column.setDataType(dataType);
	            model.addColumn( column); 

	            column = new DefaultColumn( "KEY_SMS_AVIZO_ANO");
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("smsAvizoAno"));
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);				
	            column.setDataType(dataType);
	            model.addColumn( column); 
	            
	            column = new DefaultColumn( "KEY_SMS_AVIZO_STAT");
	            column.setDisplayName( DTSImportZasilkyTarget.getOzmMessage("smsAvizoStat"));
	            dataType = DataTypeFactory.getSingletonStringDataType();
				column.setWizardVisible(false);				
	            column.setDataType(dataType);
	            model.addColumn( column); 
			}
			
			if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isAtax()) {
				column = new DefaultColumn( "P000_CISLO_ZASILKY");				
	            column.setDisplayName(DTSImportZasilkyTarget.getOzmMessage("cisloZasilkyIntime"));
	            // Also hidden from the wizard and still counted, matching the single column the
	            // source model adds under the same condition.
	            column.setWizardVisible(false);				
	            dataType = DataTypeFactory.getSingletonStringDataType();						
				column.setDataType(dataType);
				model.addColumn( column);	
			}			
			
			return model;
		}

		@Override
		public IDTSSourceModel createModel() throws Exception {
			// A new default source model is built on every call; no model is cached here.
			return getDefaultSourceModel();
		}

		@Override
		public IDTSRow createNextRow() {
			// Returns null when the enumeration is exhausted, and also when the next element is
			// not an OdchoziZasilkaElement. Otherwise it returns a row for the element and
			// advances progress by one.
			if (prochazeciEnumerace.hasMoreElements()) {
				Object zasilka = prochazeciEnumerace.nextElement();
				if (zasilka instanceof OdchoziZasilkaElement) {
					// For each ticked service of the consignment, the provider entries whose code
					// array contains that service code get their map key set to "true" on the
					// element. For example, a ticked code X and an entry with codes {X, Y} set
					// that entry's key. The break leaves only the inner code loop, so one ticked
					// code can still mark several entries. Services that are not ticked are not
					// touched here.
					for (DoplnkovaSluzbaElement doplSluzba : ((OdchoziZasilkaElement)zasilka).getZaskrtnuteDoplnkoveSluzby()) {
						String kodZaskrtnutejDoplSluzby = doplSluzba.getKod();
						for (Map.Entry<String, DoplnkovaSluzba> sluzba : DTSImportZasilkyTarget.getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().entrySet()) {
							String[] kodySluzby = sluzba.getValue().getCodes();
							for (int i = 0; i < kodySluzby.length; i++) {
								if (kodZaskrtnutejDoplSluzby.equals(kodySluzby[i])) {
									((PropertyElement)zasilka).set(sluzba.getKey(), "true");
									break;
								}
							}
						}
					}
					// Wraps the element with this source's current model. Progress rises by one
					// per returned row, against the total set in prepare.
					IDTSRow row = new DTSRowElement((PropertyElement) zasilka, this.getSourceModel());
					setProgress(getProgress()+1);
					return row;
				}
			}
			return null;
		}

		@Override
		public SettingsForm createSourceSettingsForm() {
			// This source offers no settings form of its own.
			return null;
		}

		@Override
		public boolean prepare(Component parentComponent) throws Exception {
			// Starts from the element's header-filtered children and adds the filters from
			// getAdditionalFilters. The export therefore honours the same header filters that the
			// confirmation dialog listed.
			prochazeciEnumerace = zasilkyElement.getHeaderFilteredChildren();
			for( ElementFilter filter : getAdditionalFilters()) {
				prochazeciEnumerace.addFilter(filter);
			}
			
            if (prochazeciEnumerace == null) return false;
            // Sorting is applied only when the enumeration is the database implementation. It uses
            // the comparators of the consignment module element obtained without a filter.
            if (prochazeciEnumerace instanceof OdchoziZasilkyEnumerationDBImpl) {
                // nastavi se razeni podle comparatoru modulu zasilek
                final OdchoziZasilkyElement odchoziZasilkyModul = 
                        (OdchoziZasilkyElement)ZasilkaAPI.getComparedZasilkyElementWithoutFilter(true);
                // Comparators are set only when that element reports a non-empty array. If setting
                // them fails, a message is printed and the export continues unsorted.
                if (odchoziZasilkyModul.getSupportedComparators() != null && 
                        odchoziZasilkyModul.getSupportedComparators().length > 0) {
				    try {
						prochazeciEnumerace.setComparators(odchoziZasilkyModul.getSupportedComparators());
				    } catch (Exception e) {
				    	System.out.println("Pri exportu do ePA se nepodarilo nastavit comparator na"
				    			+ " usporadani zasilek. Tisku to nijak nevadi - neni to takovy problem"
				    			+ " - jen nebude setrizen.");
				    }
                }
            }		            
            // Initialization and then reset make createNextRow start from the first element of the
            // filtered, sorted enumeration.
            prochazeciEnumerace.ensureInitialized();
            prochazeciEnumerace.reset();

            // Progress is zeroed and the total set to the enumeration size; createNextRow then
            // adds one per produced row.
            setProgress(0);
            setProgressTotal(prochazeciEnumerace.getSize());
			return true;
		}

		/**
		 * Settings passed here are ignored; this source is configured only through
		 * setZasilkyElement.
		 */
		@Override
		public void setupSource(Settings settings) {
		}

		@Override
		public boolean isViable() {
			// Viable only once a consignment element has been set.
			if (zasilkyElement == null) return false;
			else return true;
		}
		
		/**
		 * Prefixes the key with the class name, so "title" looks up
		 * "DTSExportZasilkySource.title".
		 */
		private static String getMessage(String code) {
			return PostmistrI18nMessage.getInstance().getMessage("DTSExportZasilkySource." + code);
		}
		
		/**
		 * Returns an empty list unless the configuration option is on. In that case it adds one
		 * SQL filter requiring the weight to be both not null and not 0, wrapped as "( ... AND ...
		 * )", so consignments without a weight are left out of the export.
		 */
		private List<ElementFilter> getAdditionalFilters() {
			List<ElementFilter> filters = new ArrayList<ElementFilter>();
			if (PostmistrConfiguration.isObecnyExportNezvazenychPouzeZvazenychZasilek()) {
				String query = "( "
						 + SQLBuilder.getNotWherePair(OdchoziZasilkaModel.HMOTNOST, null) + 
						 " AND "
						 + SQLBuilder.getNotWherePair(OdchoziZasilkaModel.HMOTNOST, new Integer(0)) + " )";
				filters.add(new BasicElementFilter( query ));
			}
			return filters;
		}

		/**
		 * Restrictions are ignored; rows are limited only by the header filters and
		 * getAdditionalFilters in prepare.
		 */
		@Override
		public void addRestriction(Restriction restriction) {
		}
		
}
