/*
 * Imports outgoing shipments ("zasilky") through the DTS wizard and stores each source row as an
 * OdchoziZasilkaElement. importZasilek builds the wizard with its text, XML and ODBC sources. When
 * the wizard finishes, startImport gives the target a transaction number and runs a DTS
 * transformation that calls putRow once per row; afterwards the shipment list is refreshed and, if
 * enabled, a check window opens. putRow maps the prepared values onto a new element, fills
 * stredisko, date, street, state, services, fare and posting number, saves it, and can copy the
 * addressee into the address book. The column order built by createTargetModel fixes which value
 * indexes are service columns, and static fields carry the selected source, wizard window and
 * automatic-check flag between wizard callbacks and the target.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ValueModifier;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DTSWarning;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.PairingSettingsItem;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.DateDataType;
import cz.solrero.dts.datatype.HmotnostDataType;
import cz.solrero.dts.datatype.PicklistDataType;
import cz.solrero.dts.datatype.VariabilniSymbolDataType;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.POZasilkyXMLSource;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.source.XMLSource;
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
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.CislovaniElement;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.OdchoziZasilkaAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dorucovacipasma.DorucovaciPasmaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolyZasilekElement;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWindow;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWizard;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.postoffice.PostOfficeCustomizations;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.postoffice.PostOfficePrava;
import cz.solrero.postoffice.PostOfficePredplneni;
import cz.solrero.postoffice.PostovniZasilkyDSPrepare;
import cz.solrero.postoffice.ZadaneUdaje;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.awt.Cursor;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * DTS target whose model columns mirror shipment fields. The options for a run are set through
 * setupTarget or the four interface setters before rows arrive, while per-run state (used number
 * series, restriction dialog, inserted count) lives in the instance.
 */
public class DTSImportZasilkyTarget extends AbstractDataSourceTarget
{

    /**
     * Settings key under which DTSSettingsProvider keeps saved import templates for this target;
     * importZasilek hands it to the wizard.
     */
    public static String KEY_ZASILKY_TEMPLATES = "dtsSettingsProvider.zasilkyImportTemplates";
    
    /**
     * Created lazily by getDoplnkoveSluzbyProvider and shared by all instances; it supplies both
     * the service columns of the model and the code lookup in getKodDoplnkoveSluzby.
     */
    private static DoplnkoveSluzbyProvider doplnkoveSluzbyProvider = null;
    
    /**
     * Built and cached by postovniZasilkyImportDataSource on its first call and attached to each
     * target in open.
     */
    private static DataSource importDataSource;
    
    /**
     * Set by importZasilek before the window is shown; setWaitCursor does nothing while it is
     * null.
     */
    private static DTSWizardWindow dtsWizardWindow;

    /**
     * Keys read by setupTarget from the target settings: each boolean key drives one of the flags
     * below, and KEY_VYCHOZI_STREDISKO holds a stredisko second name.
     */
    public static final String KEY_GENEROVAT_PODACI = "generovatPodaci";
    public static final String KEY_UKLADAT_ADRESY = "ukladatAdresy";
    public static final String KEY_VYCHOZI_STREDISKO = "vychoziStredisko";
    public static final String KEY_KONTROLOVAT_DUPLICITY = "kontrolovatDuplicitniPodaci";
    public static final String KEY_AUTOMATICKY_KONTROLOVAT = "automatickyKontrolovatPoImportu";
    /**
     * Special attribute put on every service column, so the index loop at the end of
     * createTargetModel can find those columns after sorting.
     */
    private static final String SPECIAL_ATTRIBUTE_SERVICE = "service";

    /**
     * Filled from the TRANSAKCE_IMPORTU generator by startImport before the transformation runs,
     * and read through getTransactionNumber.
     */
    private int transactionNumber;
    /**
     * Incremented in putRow for each row that passed the restriction check and got through both
     * saves, including rows whose posting number could not be assigned.
     */
    private int insertedRows=0;
    /**
     * IDs of number series that already supplied a posting number in this run. The first use of a
     * series shows its dialog; later uses skip the dialog and are subject to the duplicity check.
     */
    private Set<Object> pouziteCiselneRadyID = new HashSet<Object>();
    
    /**
     * Flags set by setupTarget or the setters: generate posting numbers, copy addressees to the
     * address book, and check generated numbers for earlier use.
     */
    private boolean vyplnovatPodaci = false;  
    private boolean ukladatDoAdresare = false;
    private boolean kontrolovatDuplicity = false;
    /**
     * Static, so a value set on any instance is the one the transformationStopped listener in
     * startImport reads.
     */
    private static boolean automatickyKontrolovatZasilky = false;

    /**
     * Stredisko ID resolved from the configured second name; setupStredisko falls back to it when
     * a row has no stredisko of its own.
     */
    private Object vychoziStredisko = null;
    
    /**
     * Restriction dialog created on the first checkRestriction call. dialogOtevren makes sure it
     * is shown only once per target instance, so the choice made there applies to every later row.
     */
    private ImportFromMoneyLimitDialog ImportLimitDialog;    
    private boolean dialogOtevren = false;
    private boolean useDateRestriction = false;
    private boolean useVSRestriction = false;
    
    /**
     * Source chosen in the wizard. putRow uses its type to decide whether the restriction dialog
     * applies, and setSettingForDialogRestriction reads ODBC column types from it.
     */
    private static IDTSSource selectedSource;
    /** Set with index of additional service column.*/
    private Set<Integer> indexexOfAdditionalServiceColumns = new HashSet<Integer>();
    
    /**
     * Address-book import options obtained from DTSImportAdresarTarget; the same object is passed
     * to every insertRow call in ulozAdresu.
     */
    private final Choices choices;

    /**
     * Lets callers that run startImport without importZasilek tell putRow which kind of source is
     * active; importZasilek sets the same field itself when the wizard finishes.
     */
    public static void setSelectedSource(IDTSSource selectedSource) {
		DTSImportZasilkyTarget.selectedSource = selectedSource;
	}

	private static DTSWizardWindow getWizardWindow() {
		return dtsWizardWindow;
	}


    /**
     * Set cursor to animated wait icon or normal arrow, depending on informed argument.
     *
     * @param wait if wait is true, change cursor to animated wait icon.
     */
    public static void setWaitCursor(boolean wait)
    {
        // The window exists only while importZasilek's wizard is open, so any other cursor request
        // is ignored.
        if (getWizardWindow() == null)
        {
            return;
        }

        if (wait)
        {
            getWizardWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            getWizardWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
	
    /**
     * The model is built here so getTargetModel works at once. createTargetModel fills the
     * service-index set, which already exists because field initializers run before this
     * constructor body.
     */
    public DTSImportZasilkyTarget() {
        super();
        setTargetModel(createTargetModel());
        choices = DTSImportAdresarTarget.getNewChoices();
    }

    /**
     * @return never returns null
     */
    public static DoplnkoveSluzbyProvider getDoplnkoveSluzbyProvider()
    {
        if (doplnkoveSluzbyProvider == null)
        {
            doplnkoveSluzbyProvider = PostmistrFrame.getFactory().createDoplnkoveSluzbyProvider();
        }
        return doplnkoveSluzbyProvider;
    }

    @Override
    public void open() throws Exception
    {
        // The import data source is attached before super.open, so the base class opens against
        // the cached view of P000KORESP.
        setDataSource(postovniZasilkyImportDataSource());
        super.open();
    }

    public SettingsForm createTargetSettingsForm()
    {
        return new DTSImportZasilkySettingsForm();
    }

    public String getDisplayName()
    {
        return getThisMessage("displayName");
    }

    /**
     * Returns null when the restriction dialog rejects the row, otherwise a result whose warnings
     * carry posting-number and address-book failures. A duplicate VS, a failure inside
     * setValuesForZasilky and errors from the saves are thrown instead and stop this row.
     */
    public DTSPutRowResult putRow(IDTSRow row) throws Exception
    {
        // Notifications are switched off because the element is filled and saved field by field
        // below.
        OdchoziZasilkaElement oze = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
        oze.setNotifyEnabled(false);
        DTSPutRowResult result = new DTSPutRowResult();
        // prepareRow yields values in model column order, so values[i] pairs with columnNames[i]
        // and with the service indexes recorded by createTargetModel.
        Object[] values = getTargetModel().prepareRow(row.getRowData());

        replaceBadCharactersForVelux(values);

        String[] columnNames = getTargetModel().getColumnNames();
        
        // The restriction dialog is consulted only when no source is set or the source is a
        // TxtSource; with any other source the first operand of the condition below is true and
        // the row is accepted. For some ODBC sources importZasilek attaches a DialogRestriction to
        // the source instead.
        boolean notMoney = !(selectedSource instanceof MoneyS3Source) && !(selectedSource instanceof MoneyS5ODBCSource);
        boolean properODBC = (selectedSource instanceof ODBCSource) && (PostmistrCustomizations.isODBCFilterEnabled()); 
        boolean limitingAllowed = selectedSource != null && selectedSource.isLimited();
        boolean txtSource = (selectedSource instanceof TxtSource); 
        
        // omezeni z dialogu se kontroluje jen pro textovy nebo nezadany zdroj
        if ((selectedSource != null && !txtSource) || (checkRestriction(columnNames, values)))
        {
            // If the cash-on-delivery column holds the marker "dob", the declared value is copied
            // into it: a row with P000_DOBIRKA "dob" and P000_UDANA 1500 ends up with 1500 as cash
            // on delivery. Both columns are defined in createTargetModel, so indexOf finds them.
            int column_index_dobirka = Arrays.asList(columnNames).indexOf("P000_DOBIRKA");
            int column_index_udana_cena = Arrays.asList(columnNames).indexOf("P000_UDANA");
	        System.out.println("CashOnDeliveryType.KEY: " + values[column_index_dobirka] + ", " + values[column_index_udana_cena]);
	        if ("dob".equals(values[column_index_dobirka]))
	        {
	        	values[column_index_dobirka] = values[column_index_udana_cena];
	        }
	        
	        // Runs before setValuesForZasilky so the resolved, non-null stredisko in values
	        // overwrites the P002_ID of 0 that setDefaultValues writes.
	        setupStredisko(values, columnNames);
	        
	        // Nastavuje defaultni hodnoty do elementu
	        setDefaultValues(oze);
	        
	        //Hodnoty pro elementu
	        setValuesForZasilky(oze, values, columnNames);
	        
	        // Nastavuje hodnoty do elementu
	        setValuesForZasilky(oze, values, columnNames);
	        
	        // A status is set only when the wizard assigned one. importZasilek assigns the
	        // "Importováno" status.
	        if (getStavZasilkyId() != null)
	        {
	            StavZasilky stav = StavZasilkyAPI.getStavZasilkyById(getStavZasilkyId());
	            oze.setStavZasilky(stav);
	        }
	        
	        if (PostmistrConfiguration.isAuthenticated())
	        {
	            //doplnime i info o uzivateli
	            oze.setUserCreated(PostmistrConfiguration.getCurrentUser());
	        }
	
	        // Konec nastaveni hodnot pro elment
	
	        String cisloPopisneCisloOrientacne = "";
	        // House-number text is built only when a street is present. P000_AD_A001_CISP alone
	        // gives "12", CISO alone gives "3a", and both give "12/3a"; an empty CISP falls
	        // through to CISO alone.
	        if (oze.gets("P000_AD_A001_CISP") != null && !oze.gets("P000_AD_A001_CISP").equals("") && oze.get("P000_AD_A001_ULICE") != null)
	        {
	            cisloPopisneCisloOrientacne = oze.gets("P000_AD_A001_CISP");
	        }
	        if (oze.gets("P000_AD_A001_CISO") != null && !oze.gets("P000_AD_A001_CISO").equals("") && oze.get("P000_AD_A001_ULICE") != null)
	        {
	            if (cisloPopisneCisloOrientacne.equals(""))
	            {
	                cisloPopisneCisloOrientacne = oze.gets("P000_AD_A001_CISO");
	            }
	            else
	            {
	                cisloPopisneCisloOrientacne += '/' + oze.gets("P000_AD_A001_CISO");
	            }
	        }
	        
	        // With the option not to import shipments with a VS switched on, any existing
	        // P000KORESP row with the same variable symbol aborts this row by throwing, before
	        // anything is saved.
	        NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
	        if (noe.isNeimportujZasilkySVsEnabled() && (oze.gets("P000_VS") != null) && !oze.gets("P000_VS").equals("")) {
	        	// Single quotes in the VS are doubled so the value stays one SQL string literal: a
	        	// VS of 12'3 is written as '12''3'.
	        	DataSource radkyZasilek = DataSource.createTableDataSource("*", "P000KORESP", "P000_VS = '" + oze.gets("P000_VS").replace("'", "''") + "'", "", "");
	        	int countOfRows = radkyZasilek.getRowCount();
	        	if (countOfRows != 0) {
	        		throw new Exception("zásilka s VS : " + oze.gets("P000_VS") + " nebyla importována," +
	        				" z důvodu shodného VS s již existující zásilkou.");
	        	}
	        }
	        
	        //because data are duplicit
	        oze.set("P000_AD_A001_CISP", null);
	        oze.set("P000_AD_A001_CISO", null);
	
	        // Appends the combined number to the street, so street "Main" with "12/3a" becomes
	        // "Main 12/3a"; since CISP and CISO were just cleared, the number survives only inside
	        // the street.
	        if (!cisloPopisneCisloOrientacne.equals(""))
	        {
	            String ulice = oze.get("P000_AD_A001_ULICE") + " " + cisloPopisneCisloOrientacne;
	            oze.set("P000_AD_A001_ULICE", ulice);
	        }
	        
	        // Replaces a missing, current or past date; a future date from the source is kept.
	        checkAndSetDate(oze);
	        
            
            // A shipment counts as domestic when its country equals the configured default
            // country, whose fallback is SK or CZ depending on the customization.
            // PredplneniElement takes this together with the stredisko to choose its prefill
            // rules.
            boolean isTuzemsko = true;
            
            // Config settings
            String stat = (String) oze.get("P000_AD_A900_ID_STAT");
            if (PostmistrCustomizations.isSK())
            {
                isTuzemsko = SPConfigure.getConfig().get("default.country", "SK").equals(stat);
            }
            else
            {
                isTuzemsko = SPConfigure.getConfig().get("default.country", "CZ").equals(stat);
            }
            
            PredplneniElement predplneniElement = new PredplneniElement(oze.getStrediskoId(), isTuzemsko);
            
	        // predplnZasilku is called when the stredisko's prefill-for-import option reports
	        // false.
	        if (!predplneniElement.isPredplneniZasilkyProImportEnabled())
	        {	        
	        	oze.predplnZasilku();//všechny
	        }
	        
	        // A missing closing (uzaverka) is stored as 0.
	        Integer uzaverka = (Integer) oze.get("P000_UZAVERKA");
	        
	        if (uzaverka == null)
            {
                oze.set("P000_UZAVERKA", Integer.valueOf(0));
            }
	        // This first save happens only if canSave passes. The put further down runs in either
	        // case, after services, sender and fare have been added.
	        if (oze.canSave())
	        {
	            oze.put();
	        }
	        else
	        {
	            System.err.println(" DTSImportZasilkyTarget.putRow(): Zasilka [" + oze + "] nemuze byt ulozena, " + "protoze nema spravne vyplneny vsechny udaje.");
	        }
	
	        // Prida doplnkove sluzby
	        setDoplnkoveSluzby(oze, values, columnNames);
	
	        // Balikove zasilky s vyplnenym ICO adresata
	        if ((oze.getTypZasilky() != null) && PostmistrBasePostAPI.isKodTypuBalikoveZasilky((Integer) oze.getTypZasilky()) && (oze.get("P000_AD_A001_ICO") != null) && !oze.get("P000_AD_A001_ICO").equals(""))
	        {
	            // Parcel shipment types with a non-empty addressee ICO get service 36CBODR
	            // checked. This runs after the imported services, so it adds to them.
	            oze.setSluzbaChecked("36CBODR", true);
	        }
	
	        // Ulozi odesilatele
	        oze.naplnOdesilatele();
	
	        System.out.println("Pocitam vyplatne pri importu.");
	        // Spocita vyplatne
	        oze.countVyplatne();
	
	        // This second put stores the services, sender and fare that were set after the first
	        // save.
	        System.out.println("Ukladam zasilku pri importu.");
	        // Ulozim to
	        oze.put();
	        // The posting number is assigned only after the element is saved. A failure, including
	        // the duplicity exception from pridelPodaciCislo, becomes a warning, and the row still
	        // counts as imported.
	        try
	        {
	            System.out.println("Prideluji poadci cislo pri importu.");
	            // Prideli poadci cislo
	            pridelPodaciCislo(oze); 
	        }
	        catch (Exception ex)
	        {
	            // nechceme, aby nam samotna zasilka "spadla" 
	            // vlivem nepodareneho prideleni podaciho cisla
	            result.getWarnings().addWarning(new DTSWarning[]
	                {
	                    new DTSWarning(ex)
	            });
	        }
	        
	        //uloz adresu
	        insertedRows++;        
	        // ulozAdresu works from the prepared values, not from the element, so the address book
	        // gets the separate CISP and CISO and the street without the appended number.
	        ulozAdresu(result, values, columnNames);
        }
        else 
        {
        	// Null tells the caller that the restriction dialog filtered the row out.
        	return null;
        }
    	return result;
    }

    /**
     * Zjisti, zda radek odpovida omezenim zadanym v dialogu pro omezeni importu.
     * @param columnNames nazvy sloupcu
     * @param values hodnoty pripraveneho radku
     * @return true, pokud se radek ma importovat
     * @throws Exception 
     */

    private boolean checkRestriction(Object[] columnNames, Object[] values) throws Exception
    {
    	// Walks the columns in order and lets the first column whose rule is selected in the
    	// dialog decide: the date, VS and note rules each return at once, and with the model's
    	// order the date column comes first. Null values are skipped. When no rule is selected or
    	// no such column has a value, the row is accepted. The dialog is shown on the first row
    	// that has a date, VS or note value.
    	if (ImportLimitDialog == null)
    	{
    		ImportLimitDialog = new ImportFromMoneyLimitDialog();
    	}
    	for (int i = 0; i < columnNames.length; i++)
        {
            if (values[i] != null)
            {
                if (columnNames[i].equals("P000_DATUM"))             	                	
                {//datum
                	if (!dialogOtevren)
                	{
                		ImportLimitDialog.show();
                		dialogOtevren = true;
                	}
                	// The dialog's controls are static fields of ImportFromMoneyLimitDialog, so
                	// the choice made once holds for all following rows.
                	if (ImportFromMoneyLimitDialog.datumRadioButton.isSelected())
                	{
                		// Both dates go through DateUtil.dateToString and match only when the
                		// formatted strings are equal; a null formatted row date rejects the row.
                		String valueDate = DateUtil.dateToString((Date) values[i]);//Timestamp
                		String dateFromForm = DateUtil.dateToString(ImportFromMoneyLimitDialog.datumField.getValue());
                		if ((valueDate != null) && valueDate.equals(dateFromForm))
                		{
                			return true;
                		}                		
                		else
                		{//Vrati false, protoze neodpovida zadanemu datu 
                			System.out.println("Import zasilek: zasilka neodpovida danemu datu.");
                			return false;                			
                		}
                	}                	              	
                }
                
                
                if (columnNames[i].equals("P000_VS"))
                {
                	if (!dialogOtevren)
                	{
                		ImportLimitDialog.show();
                		dialogOtevren = true;
                	}
                	if (ImportFromMoneyLimitDialog.VSRadioButton.isSelected())
                	{
                		String vsOd = ImportFromMoneyLimitDialog.vsOdField.getText();
                		String vsDo = ImportFromMoneyLimitDialog.vsDoField.getText();
	                	// An empty bound on either side rejects every row that has a VS.
	                	if ((vsOd != null) && !vsOd.equals("") && (vsDo != null) && !vsDo.equals(""))
	                	{
                            Long vsOdInt = null;
                            Long vsDoInt = null;
                            Long varSymbol = null;
                            
	                		// Bounds and VS are parsed as Long, and non-numeric text rejects the
	                		// row. Example: from "100" to "200" accepts VS "150", "100" and "200",
	                		// and rejects "250" and "15A"; the bounds are inclusive.
	                		try {
	                			vsOdInt = Long.valueOf(vsOd);
	                			vsDoInt = Long.valueOf(vsDo);
	                            varSymbol = Long.valueOf((String) values[i]);
	                		}
	                		catch (Exception ex) {
	                			ex.printStackTrace();
	                			return false;
	                		}

                			if ((vsOdInt <= varSymbol) && (varSymbol <= vsDoInt))
                			{                				                				
                    			return true;                    			                				                				                				
                			}
                			else
                			{
                				System.out.println("Import zasilek: zasilka neodpovida danemu VS.");
                				return false;
                			}
	                	}
                		else
                		{
                			System.out.println("Import zasilek: neni zadan spravny rozsah VS.");
                			return false;
                		}
                			
                	}                	              	
                }
               
                if (columnNames[i].equals("P000_POZNAMKA"))
                {
                    if (!dialogOtevren)
                    {
                        ImportLimitDialog.show();
                        dialogOtevren = true;
                    }
                    // The note radio button is null-checked, so when it is absent the note rule is
                    // skipped.
                    if (ImportFromMoneyLimitDialog.poznamkaRadioButton != null && ImportFromMoneyLimitDialog.poznamkaRadioButton.isSelected())
                    {
                        String poznamkaOd = ImportFromMoneyLimitDialog.poznamkaOdField.getText();
                        String poznamkaDo = ImportFromMoneyLimitDialog.poznamkaDoField.getText();

                        if ((poznamkaOd != null) && !poznamkaOd.equals("") && (poznamkaDo != null) && !poznamkaDo.equals(""))
                        {
                            Long poznamkaOdInt = null;
                            Long poznamkaDoInt = null;
                            Long poznamkaCislo = null;

                            try { 
                                poznamkaOdInt = Long.valueOf(poznamkaOd);
                                poznamkaDoInt = Long.valueOf(poznamkaDo);
                                // The compared number is the note text after its first four
                                // characters: "ABCD0042" yields 42 and passes a range of 1 to 100.
                                // A note shorter than four characters, or with non-digits after
                                // them, throws and rejects the row.
                                String poznamka = ((String) values[i]).substring(4);// cislo v poznamce nasleduje po prvnich 4 znacich
                                poznamkaCislo = Long.valueOf(poznamka);

                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                return false;
                            }

                            if ((poznamkaOdInt <= poznamkaCislo) && (poznamkaCislo <= poznamkaDoInt))
                            {                                                   
                                return true;                                                                                                                                
                            }
                            else
                            {
                                System.out.println("Import zasilek: zasilka neodpovida danemu cislu v poznamce(uprava pouze pro spolecnost Firma.example)");
                                return false;
                            }
                        }
                        else
                        {
                            System.out.println("Import zasilek: neni zadan spravny rozsah v poznamce (uprava pro spolecnost Firma.example)");
                            return false;
                        }

                    }                
                }
            } 
        }
    	// No selected rule decided, so the row is imported.
    	return true;
    }
    
    /**
     * When this customization flag is on, rewrites each String value using a fixed table of
     * sixteen single-character replacement pairs; non-string values and a null array are left as
     * they are.
     */
    private void replaceBadCharactersForVelux(Object[] values)
    {
        if (!PostOfficeCustomizations.isVelux())
        {
            return;
        }
        if ((values != null))
        {
            // Each pair is applied in turn to the whole string, and the result is stored back into
            // the same slot.
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] instanceof String)
                {
                    values[i] = ((String) values[i]).replace('\u00a9', '\u0160');
                    values[i] = ((String) values[i]).replace('\u0105', '\u0161');
                    values[i] = ((String) values[i]).replace('\u0104', '\u0139');
                    values[i] = ((String) values[i]).replace('\u00b5', '\u013a');
                    values[i] = ((String) values[i]).replace('\u00ab', '\u0164');
                    values[i] = ((String) values[i]).replace('\u00bb', '\u0165');
                    values[i] = ((String) values[i]).replace('\u00ae', '\u017d');
                    values[i] = ((String) values[i]).replace('\u013e', '\u017e');
                    values[i] = ((String) values[i]).replace('\u00c8', '\u010c');
                    values[i] = ((String) values[i]).replace('\u00e8', '\u010d');
                    values[i] = ((String) values[i]).replace('\u00d8', '\u0158');
                    values[i] = ((String) values[i]).replace('\u00f8', '\u0159');
                    values[i] = ((String) values[i]).replace('\u00d2', '\u0147');
                    values[i] = ((String) values[i]).replace('\u00f2', '\u0148');
                    values[i] = ((String) values[i]).replace('\u00d9', '\u016e');
                    values[i] = ((String) values[i]).replace('\u00f9', '\u016f');
                }
            }
        }
    }

    /**
     * Baseline values written before the imported ones: stredisko 0, the default country, shipment
     * type "Z" (the same type postovniZasilkyImportDataSource filters on) and zero pallets, plus a
     * colli count of "1" under its customization flag. Imported non-null columns overwrite these
     * in setValuesForZasilky.
     */
    private void setDefaultValues(OdchoziZasilkaElement oze)
    {
        oze.set("P002_ID", new Integer(0));
        oze.set("P000_AD_A900_ID_STAT", SPConfigure.getConfig().get("default.country", "CZ"));
        oze.set("P000_TYP", "Z");
        
        if (PostmistrCustomizations.isPplAndInTimeEnabled())
        {
            oze.set("P000_POCET_COLLI", "1");
        }
        oze.setPocetPalet(0);
    }

    /**
     * Resolves the row's stredisko in a fixed fallback order: the row's own P002_ID, then
     * vychoziStredisko, then the current user's stredisko, then 0. The result is written back into
     * values, and only the first P002_ID column is handled.
     */
    private void setupStredisko(Object[] values, String[] columnNames)
    {
        for (int i = 0; i < columnNames.length; i++)
        {
            if (!"P002_ID".equals(columnNames[i]))
            {
                continue;
            }
            Object idStredisko = values[i];
            if (idStredisko == null)
            {
                idStredisko = vychoziStredisko;
            }
            if (idStredisko == null)
            {
                idStredisko = PostOfficePredplneni.getStrediskoProUzivatele();
            }
            if (idStredisko == null)
            {
                idStredisko = new Integer(0);
            }
            values[i] = idStredisko;
            break;
        }
    }
    
    /** 
     * Metoda naplni odchozi zasilku nactenymi daty z importovaneho zdroje.
     * @param oze
     *            odchozi zasilka
     * @param values
     *            hodnoty
     * @param columnNames
     *            nazvy sloupcu              
     */  
    private void setValuesForZasilky(OdchoziZasilkaElement oze, Object[] values, String[] columnNames)
    {
        // Copies each non-service column with a non-null value onto the element. Null values leave
        // the defaults in place, and service columns are left to setDoplnkoveSluzby.
        try
        {
            // POMOCNA MAPA. V TETO MAPE JSOU ULOZENY KLICE (NAZVY) SLOUPCU 
            Map<Object, Object> newValues = new HashMap<>();
            // NACITAJI SE DOSTUPNE SLOUPCE ZE ZDROJE DAT (TABULKA, TXT, XML)
            for (int j = 0; j < columnNames.length; j++)
            {
            	// VKLADA SE KLIC (NAZEV) SLOUPCE A ODPOVIDAJICI HODNOTU
            	newValues.put(columnNames[j], values[j]);
            }
            // PROCHAZI OBSAH KOLEKCE values
            for (int i = 0; i < columnNames.length; i++)
            {
                // AK NEJDE O DOPLNKOVOU SLUZBU A OBSAH NENI null
            	if (!indexexOfAdditionalServiceColumns.contains(i) && values[i] != null)
            	{
            		// Rounding stays on unless the target settings hold
            		// column_<i>/datatype/roundNumber with a value other than "true" (case
            		// ignored), so roundNumber "false" for a column makes its value go in
            		// unmodified. The index i is the model position, which matches the settings
            		// section names.
            		boolean round = true;
                    Settings section = getTargetSettings();
                    if (section != null && section.getSection("column_" + i) != null)
                    {
                        section = section.getSection("column_" + i).getSection("datatype");
                        if (section != null)
                        {
                            Object roundNumber = section.get("roundNumber");
                            if (roundNumber != null)
                            {
                                round = "true".equalsIgnoreCase((String) roundNumber);
                            }
                        }
                    }
            		// The element's value modifier is applied only when one exists, rounding is
            		// on, the column is not P000_HMOTNOST and that customization check is false;
            		// in every other case the raw value is set.
            		ValueModifier modifier = oze.getValueModifier(columnNames[i]);
           			if ((modifier != null) && !"p000_hmotnost".equalsIgnoreCase(columnNames[i]) && round && !PostmistrCustomizations.isCeskaMuzika())
           			{
           				oze.set(columnNames[i], (modifier.modifyValue(values[i])));
        			}
                    else
                    {
                		oze.set(columnNames[i], values[i]);
                    }
            	}    				      		
            }   

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure is rethrown unchecked, so it leaves putRow and stops that row.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Runs on the element after the imported values are set, so it sees the imported date.
     */
    private void checkAndSetDate(OdchoziZasilkaElement oze)
    {
        Date currentDate = SQLBuilder.getNow(false);        
        Date importedDate = (Date) oze.get("P000_DATUM");
        // Example: with the current date from SQLBuilder.getNow, an imported date of yesterday, an
        // equal date or a null date becomes the current date, or the stredisko's expedition date
        // when OdchoziZasilkaAPI returns one; a date of tomorrow stays.
        if (importedDate == null || currentDate.after(importedDate) || currentDate.compareTo(importedDate) == 0)
        {
            // pokud je datum zasilky null, dnesni nebo v minulosti, nastavi se aktualni datum, pripadne datum expedice strediska
            importedDate = currentDate;
            Integer strediskoId = (Integer) oze.get("P002_ID");
            if (strediskoId != null)
            {
                // The expedition date replaces only those null, current or past dates, and it is
                // not compared with the imported value.
                Date datumExpedice = OdchoziZasilkaAPI.getDatumExpedice(strediskoId);
                if (datumExpedice != null)
                {
                    importedDate = datumExpedice;
                }
            }
        }
        // set new value
        oze.set("P000_DATUM", importedDate);
    }
    
    /**
     * Prida doplnkove sluzby.
     *
     * @param oze zasilka
     * @param values hodnoty
     * @param columnNames nazvy sloupcu
     */
    private void setDoplnkoveSluzby(OdchoziZasilkaElement oze, Object[] values, String[] columnNames)
    {
        // The element's default services are prefilled first. Then each service column whose value
        // is Boolean.TRUE is switched on; any other value, the string "true" included, leaves that
        // service as prefilled.
        if (oze != null)
        {
            oze.predplnDoplnkoveSluzby();
        }
        for (int i = 0; i < values.length; i++)
        {
            if (indexexOfAdditionalServiceColumns.contains(i))
            {
                if (Boolean.TRUE.equals(values[i]))
                {
                    // The column name is the service's intern code from createTargetModel, mapped
                    // to the one code valid for this shipment type and country.
                    String kodSluzby = getKodDoplnkoveSluzby(columnNames[i], oze);

                    Object idSluzby = ZadaneUdaje.getIdDoplkoveSluzby(kodSluzby);
                    // A service is checked only when its code has a known ID. DDA also requires
                    // DorucovaciPasmaService.canSendA for the addressee postcode and DOB requires
                    // canSendB, so a postcode outside those zones drops the service without a
                    // warning.
                    if (idSluzby != null
                            && (!kodSluzby.equals("DDA") || DorucovaciPasmaService.canSendA(oze.getS("P000_AD_A001_PSC")))
                            && (!kodSluzby.equals("DOB") || DorucovaciPasmaService.canSendB(oze.getS("P000_AD_A001_PSC"))))
                    {
                        oze.setSluzbaChecked(kodSluzby, true);
                    }
                }
            }
        }
    }

    /**
     * Prideli zasilce podaci cislo z ciselne rady, pokud ho jeste nema.
     *
     * @param oze zasilka
     * @throws Exception
     */
    private synchronized void pridelPodaciCislo(OdchoziZasilkaElement oze) throws Exception
    {
        // Leaves an existing posting number untouched and does nothing while number generation is
        // off. The method is synchronized on the target instance.
        Object podaciCislo = oze.getPodaciCislo();
        System.out.println("Podaci cislo importovane zasilky je: " + podaciCislo);
        if ((podaciCislo == null) && vyplnovatPodaci)
        {
            CislovaniElement ciselnaRada = PostmistrCislovani2.getInstance().getCislovani(oze);
            Object id = ciselnaRada != null ? ciselnaRada.getId() : null;
            boolean showDialog = false;
            // The first number drawn from a series in this run gets showDialog true: series 7
            // shows its dialog for the first shipment and not for the next ones. A shipment
            // without a series goes to getNextCislo with showDialog false.
            if (id != null)
            {
                showDialog = !pouziteCiselneRadyID.contains(id);
                pouziteCiselneRadyID.add(id);
            }
            PodaciCisloSource cislo = PostmistrCislovani2.getInstance().getNextCislo(oze, showDialog, true);

            System.out.println("Budeme nastavovat poadci cislo na: " + cislo);

            if (cislo != null)
            {
                // The used-number check runs only for numbers drawn without the dialog, so the
                // first number of each series is not checked. A hit throws the localized
                // pouzitePodaci message, which putRow turns into a warning, and the shipment stays
                // without a number.
                if (kontrolovatDuplicity && !showDialog)
                {
                    if (PostmistrAPI.getCislovaniAPI().isPodaciPouzito(cislo.getText()))
                    {
                        System.err.println("Podaci cislo "+ cislo.getText() + " jiz bylo behem poslednich 13 mesicu pouzito, neprideluji");
                        throw new Exception(PostmistrI18nMessage.getInstance().getMessageWithParams("DTSImportZasilkyTarget.pouzitePodaci", new Object[]{cislo.getText()}));
                    }
                }
                oze.nastavPodaciCislo(cislo);
            }
        }
    }

    /**
    * Ulozi adresu ze zasilky do adresare.
    *
    * @param result Vysledek, do ktereho se pridaji varovani.
    * @param values Hodnoty.
    * @param columnNames Názvy sloupců.
    */
   private void ulozAdresu(DTSPutRowResult result, Object[] values, String[] columnNames)
   {
       // Runs only while copying to the address book is enabled; a failed insert becomes a warning
       // instead of failing the row.
       if(ukladatDoAdresare)
       {
           try
           {
               Map<String, Object> data = new HashMap<String, Object>();

               for(int i = 0; i < values.length; i++)
               {
            	   if (!indexexOfAdditionalServiceColumns.contains(i))
                   {
                       // Address columns lose their P000_AD_ prefix, so P000_AD_A001_NAZEV is
                       // passed as A001_NAZEV and P000_AD_A900_ID_STAT as A900_ID_STAT. Other
                       // columns and service columns are not passed; null values are.
                       if(columnNames[i].startsWith("P000_AD_"))
                       {
                           // adresar pouziva nazvy sloupcu bez predpony P000_AD_
                           String colNameBase = columnNames[i].substring("P000_AD_".length());
                           data.put(colNameBase, values[i]);
                       }
                   }
               }
               DTSImportAdresarTarget.insertRow(data, null, choices);
           }
           catch(Exception ex)
           {
               result.getWarnings().addWarning(new DTSWarning[] { new DTSWarning(ex) });
           }
       }
   }

    /**
     * Reads the four flags and the default stredisko name. The name is matched against
     * P002_SECONDNAME; when it is empty or not found, vychoziStredisko keeps whatever value it
     * had.
     */
    public void setupTarget(Settings settings)
    {
        vyplnovatPodaci = settings.getBoolean(KEY_GENEROVAT_PODACI);
        ukladatDoAdresare = settings.getBoolean(KEY_UKLADAT_ADRESY);
        automatickyKontrolovatZasilky = settings.getBoolean(KEY_AUTOMATICKY_KONTROLOVAT);
        kontrolovatDuplicity = settings.getBoolean(KEY_KONTROLOVAT_DUPLICITY);
        
        String nazevStrediska = settings.getString(KEY_VYCHOZI_STREDISKO);
        DataSource strediskaDS = PostOfficeDataSource.strediskaDataSource(false);
        if (nazevStrediska != null && !nazevStrediska.isEmpty())
        {
            int rowIndex = strediskaDS.getRowIndex("P002_SECONDNAME", nazevStrediska);
            if (rowIndex > -1)
            {
                vychoziStredisko = strediskaDS.getValueAt(rowIndex, "P002_ID");
            }
        }
    }

    /**
     * Writes the static flag, so the change affects every instance and the listener in
     * startImport.
     */
    public void setAutomatickyKontrolovatZasilky(boolean automatickyKontrolovatZasilky) {
        DTSImportZasilkyTarget.automatickyKontrolovatZasilky = automatickyKontrolovatZasilky;
    }

    /**
     * Built on first use and reused by every later model build.
     */
    private static PicklistDataType typZasilkyDataType = null;
    
    private static PicklistDataType getTypZasilkyDataType() 
    {
        if (typZasilkyDataType == null)
        {
            DataSource ds = PostOfficeDataSource.ciselnikZasilekDataSource();
            DataSource uzivatelskeTypyZasilekDs = PostOfficeDataSource.getCiselnikUzivatelskychTypuZasilekDataSource();
            // One entry per row: postal code-list rows come first, labelled "popis|zkratka" with
            // their P911 ID, then user-defined types labelled by name with their P830 ID. With 20
            // and 3 rows there are 23 entries, and the user types sit at 20 to 22.
            Object[][] data = new Object[ds.getRowCount()+uzivatelskeTypyZasilekDs.getRowCount()][2];
            for (int i = 0; i < ds.getRowCount(); i++)            
            {
                data[i] = new Object[2];
                data[i][0] = ds.getValueAt(i, "P911_POPIS") + "|" + ds.getValueAt(i, "P911_ZKRATKA");
                data[i][1] = ds.getValueAt(i, "P911_ID");
            }
            for (int i = 0; i < uzivatelskeTypyZasilekDs.getRowCount(); i++) {
                data[ds.getRowCount()+i] = new Object[2];
                data[ds.getRowCount()+i][0] = uzivatelskeTypyZasilekDs.getValueAt(i, "P830_NAZEV");
                data[ds.getRowCount()+i][1] = uzivatelskeTypyZasilekDs.getValueAt(i, "P830_ID");
                
            }
            // The picklist accepts zero or one source column and yields an Integer ID.
            typZasilkyDataType = new PicklistDataType(data, false);
            typZasilkyDataType.setMinSourceColumns(0);
            typZasilkyDataType.setMaxSourceColumns(1);
            typZasilkyDataType.setResultDataType(DataTypeFactory.getSingletonIntegerDataType());
        }
        return typZasilkyDataType;
    }
    
    /**
     * Builds every target column, sorts them by order and adds them to the model; the positions
     * that result are the value indexes used throughout putRow.
     */
    private IDTSTargetModel createTargetModel()
    {
        IDTSTargetModel model = new DefaultTargetModel();
        IDTSColumn column;
        DataType dataType = null;

        // Orders columns by getOrder. A column without an order sorts before any ordered one, and
        // two unordered columns never compare equal, so both are kept. Two columns with the same
        // order compare as 0, and TreeSet keeps only the first one added, so each order value must
        // stay unique.
        Comparator<IDTSColumn> comparator = new Comparator<IDTSColumn>()
        {
            @Override
            public int compare(IDTSColumn o1, IDTSColumn o2)
            {
                if (o1.getOrder() == null && o2.getOrder() == null)
                {
                    return 1;
                }
                if (o1.getOrder() == null)
                {
                    return -1;
                }
                if (o2.getOrder() == null)
                {
                    return 1;
                }

                return o1.getOrder() - o2.getOrder();
            }
        };

        SortedSet<IDTSColumn> columns = new TreeSet<>(comparator);
        //P000_DATUM
        column = new DefaultColumn("P000_DATUM");
        column.setDisplayName(getOzmMessage("datum"));
        DateDataType dateDataType = new DateDataType();
        dateDataType.setMinSourceColumns(1);
        dateDataType.setMaxSourceColumns(1);
        column.setDataType(dateDataType);
        column.setOrder(1);
        columns.add(column);
        //P000_AD_A001_NAZEV
        column = new DefaultColumn("P000_AD_A001_NAZEV");
        column.setDisplayName(getThisMessage("adresat.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        // The addressee name and the postcode further down are the two columns this model marks as
        // required.
        column.setRequired(true);
        column.setOrder(2);
        columns.add(column);
        //P000_AD_A001_OSOBA
        column = new DefaultColumn("P000_AD_A001_OSOBA");
        column.setDisplayName(getOzmMessage("adresat.osoba"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(3);
        columns.add(column);
        //P000_AD_A001_CISO
        column = new DefaultColumn("P000_AD_A001_CISO");
        column.setDisplayName(getKmMessage("ciso"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(4);
        columns.add(column);
        //P000_AD_A001_CISP
        column = new DefaultColumn("P000_AD_A001_CISP");
        column.setDisplayName(getKmMessage("cisp"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(5);
        columns.add(column);
        //P000_AD_A001_ULICE
        column = new DefaultColumn("P000_AD_A001_ULICE");
        column.setDisplayName(getOzmMessage("adresat.ulice"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(6);
        columns.add(column);
        //P000_AD_A001_OBEC
        column = new DefaultColumn("P000_AD_A001_OBEC");
        column.setDisplayName(getOzmMessage("adresat.obec"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(7);
        columns.add(column);
        //P000_AD_A001_PSC
        column = new DefaultColumn("P000_AD_A001_PSC");
        column.setDisplayName(getOzmMessage("adresat.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setRequired(true);
        column.setOrder(8);
        columns.add(column);
        //P000_AD_A900_ID_STAT
        column = new DefaultColumn("P000_AD_A900_ID_STAT");
        column.setDisplayName(getOzmMessage("adresat.stat"));
        dataType = PODataTypeFactory.getStatDataType();
        column.setDataType(dataType);
        // When unmapped, the country defaults to the configured default country, with CZ as the
        // fallback.
        column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        column.setOrder(9);
        columns.add(column);
        //P000_AD_A001_KODZNAK
        column = new DefaultColumn("P000_AD_A001_KODZNAK");
        column.setDisplayName(getKmMessage("kod.znak"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(10);
        columns.add(column);
        //P000_AD_A001_KODCISLO
        column = new DefaultColumn("P000_AD_A001_KODCISLO");
        column.setDisplayName(getKmMessage("kod.cislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(11);
        columns.add(column);
        //P000_AD_A001_ORGJEDNOTKA
        column = new DefaultColumn("P000_AD_A001_ORGJEDNOTKA");
        column.setDisplayName(getKmMessage("orgjednotka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(12);
        columns.add(column);
        //P000_AD_A001_ICO
        column = new DefaultColumn("P000_AD_A001_ICO");
        column.setDisplayName(getKmMessage("ico"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(13);
        columns.add(column);
        //P000_AD_A001_DIC
        column = new DefaultColumn("P000_AD_A001_DIC");
        column.setDisplayName(getKmMessage("dic"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(14);
        columns.add(column);
        //P000_AD_A001_POSTA
        column = new DefaultColumn("P000_AD_A001_POSTA");
        column.setDisplayName(getKmMessage("posta"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(15);
        columns.add(column);
        //P000_AD_A001_EMAIL
        column = new DefaultColumn("P000_AD_A001_EMAIL");
        column.setDisplayName(getKmMessage("email"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(16);
        columns.add(column);
        //P000_AD_A001_TELEFON
        column = new DefaultColumn("P000_AD_A001_TELEFON");
        column.setDisplayName(getKmMessage("telefon"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(17);
        columns.add(column);
        //P000_AD_A001_REP
        column = new DefaultColumn("P000_AD_A001_REP");
        column.setDisplayName(getKmMessage("rep"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(18);
        columns.add(column);
        //P000_AD_A001_FAX
        column = new DefaultColumn("P000_AD_A001_FAX");
        column.setDisplayName(getKmMessage("fax"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(19);
        columns.add(column);
        //P000_AD_A001_UCET
        column = new DefaultColumn("P000_AD_A001_UCET");
        column.setDisplayName(getKmMessage("ucet"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(20);
        columns.add(column);
        //P000_AD_A903_ID
        column = new DefaultColumn("P000_AD_A903_ID");
        column.setDisplayName(getKmMessage("kodBanky"));
        dataType = PODataTypeFactory.getNewBankaDataType();
        column.setDataType(dataType);
        column.setOrder(21);
        columns.add(column);
        //P000_AD_A001_UCET_ABO
        column = new DefaultColumn("P000_AD_A001_UCET_ABO");
        column.setDisplayName(getKmMessage("ucet.abo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(22);
        columns.add(column);
        //P000_AD_A001_UCET_IBAN
        column = new DefaultColumn("P000_AD_A001_UCET_IBAN");
        column.setDisplayName(getKmMessage("ucet.iban"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(23);
        columns.add(column);
        //P000_AD_A001_DATUMNAROZENI
        column = new DefaultColumn("P000_AD_A001_DATUMNAROZENI");
        column.setDisplayName(getKmMessage("datumNarozeni"));
        dateDataType = new DateDataType();
        dateDataType.setMinSourceColumns(1);
        dateDataType.setMaxSourceColumns(1);
        column.setDataType(dateDataType);
        column.setOrder(24);
        columns.add(column);
        //P000_AD_A001_RODNECISLO
        column = new DefaultColumn("P000_AD_A001_RODNECISLO");
        column.setDisplayName(getKmMessage("rodneCislo"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(25);
        columns.add(column);
        //P000_UDANA
        column = new DefaultColumn("P000_UDANA");
        column.setDisplayName(getOzmMessage("udanaCena"));
        dataType = DataTypeFactory.getNewCurrencyDataType();
        column.setDataType(dataType);
        column.setOrder(26);
        columns.add(column);
        //P000_HMOTNOST
        column = new DefaultColumn("P000_HMOTNOST");
        column.setDisplayName(getOzmMessage("hmotnost"));
        // setValuesForZasilky keeps this column out of value-modifier rounding.
        HmotnostDataType hmotnostDataType = new HmotnostDataType();
        hmotnostDataType.setSourceUnits(1);
        hmotnostDataType.setTargetUnits(1);
        column.setDataType(hmotnostDataType);
        column.setOrder(27);
        columns.add(column);
        //P000_DOBIRKA
        column = new DefaultColumn("P000_DOBIRKA");
        column.setDisplayName(getOzmMessage("dobirka"));
        dataType = DataTypeFactory.getNewCashOnDeliveryDataType();
        column.setDataType(dataType);
        column.setOrder(28);
        columns.add(column);
        //P000_SLOVY
        column = new DefaultColumn("P000_SLOVY");
        column.setDisplayName(getThisMessage("slovy"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(29);
        columns.add(column);
        //P000_CASTKACM
        column = new DefaultColumn("P000_CASTKACM");
        column.setDisplayName(getThisMessage("cm.castka"));
        dataType = DataTypeFactory.getNewCurrencyDataType();
        column.setDataType(dataType);
        column.setOrder(30);
        columns.add(column);
        //P000_SLOVYCM
        column = new DefaultColumn("P000_SLOVYCM");
        column.setDisplayName(getThisMessage("cm.slovy"));
        dataType = DataTypeFactory.getNewCurrencyDataType();
        column.setDataType(dataType);
        column.setOrder(31);
        columns.add(column);
        //P000_MENA
        column = new DefaultColumn("P000_MENA");
        column.setDisplayName(getThisMessage("mena"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(32);
        columns.add(column);
        //P911_ID_TYP_ZASILKY
        column = new DefaultColumn("P911_ID_TYP_ZASILKY");
        column.setDisplayName(getOzmMessage("typZasilky"));
        dataType = getTypZasilkyDataType();
        column.setDataType(dataType);
        column.setOrder(33);
        columns.add(column);
        //P910_ID_DOBIRKA
        column = new DefaultColumn("P910_ID_DOBIRKA");
        column.setDisplayName(getOzmMessage("dobirkovaPoukazka"));
        dataType = PODataTypeFactory.getDobirkaDataType();
        column.setDataType(dataType);
        column.setOrder(34);
        columns.add(column);
        //P000_VS
        column = new DefaultColumn("P000_VS");
        column.setDisplayName(getOzmMessage("variabilniSymbol"));
        // checkRestriction's VS rule parses these values as Long, while putRow's duplicate check
        // compares them as text.
        column.setDataType(new VariabilniSymbolDataType());
        column.setOrder(35);
        columns.add(column);
        //P000_KS
        column = new DefaultColumn("P000_KS");
        column.setDisplayName(getOzmMessage("konstatniSymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(36);
        columns.add(column);
        //P000_SS
        column = new DefaultColumn("P000_SS");
        column.setDisplayName(getOzmMessage("specifickySymbol"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(37);
        columns.add(column);
        //P000_POZNAMKA
        column = new DefaultColumn("P000_POZNAMKA");
        column.setDisplayName(getOzmMessage("poznamka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(38);
        columns.add(column);
        //P000_PODACI_CISLO
        column = new DefaultColumn("P000_PODACI_CISLO");
        column.setDisplayName(getOzmMessage("podaci"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(39);
        columns.add(column);
        //P002_ID
        column = new DefaultColumn("P002_ID");
        column.setDisplayName(getOzmMessage("stredisko"));
        // The stredisko may be left unmapped; a null value then goes through setupStredisko's
        // fallback chain.
        DataType strediskoDataType = PODataTypeFactory.getStrediskoDataType();
        strediskoDataType.setMinSourceColumns(0);
        strediskoDataType.setMaxSourceColumns(1);
        column.setDataType(strediskoDataType);
        column.setOrder(40);
        columns.add(column);
        //Datum uhrazeno
        column = new DefaultColumn(OdchoziZasilkaModel.DATUM_UHRAZENO);
        column.setDisplayName(getOzmMessage("datumUhrady"));
        dateDataType = new DateDataType();
        dateDataType.setMinSourceColumns(1);
        dateDataType.setMaxSourceColumns(1);
        column.setDataType(dateDataType);
        column.setOrder(41);
        columns.add(column);

        //Doplnkove sluzby
        for (DoplnkovaSluzba doplnkovaSluzba : getDoplnkoveSluzbyProvider().getDoplnkoveSluzby().values())
        {
            // Each service column is named by the service's intern code, which
            // getKodDoplnkoveSluzby later looks up, and is tagged with SPECIAL_ATTRIBUTE_SERVICE.
            column = new DefaultColumn(doplnkovaSluzba.getInternCode());
            column.setDisplayName(doplnkovaSluzba.getName());
            column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
            column.setSpecialAttibute(SPECIAL_ATTRIBUTE_SERVICE);
            // Services that are not DoplnkovaSluzbaComparable keep a null order and so sort ahead
            // of all ordered columns.
            if(doplnkovaSluzba instanceof DoplnkovaSluzbaComparable)
            {
                DoplnkovaSluzbaComparable sluzbaComp = (DoplnkovaSluzbaComparable)doplnkovaSluzba;
                
                column.setOrder(sluzbaComp.getOrder());
            }
            columns.add(column);
        }
        column = new DefaultColumn(OdchoziZasilkaModel.KEY_DELKA);
        column.setDisplayName(getOzmMessage("delka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2000);
        columns.add(column);
        
        column = new DefaultColumn(OdchoziZasilkaModel.KEY_SIRKA);
        column.setDisplayName(getOzmMessage("sirka"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2001);
        columns.add(column);
        
        column = new DefaultColumn(OdchoziZasilkaModel.KEY_VYSKA);
        column.setDisplayName(getOzmMessage("vyska"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2002);
        columns.add(column);
        
        column = new DefaultColumn(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
        column.setDisplayName(getOzmMessage("carovyKod"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2003);
        columns.add(column);

        //Dodaci posta (nazev)
        column = new DefaultColumn("P000_AD_A001_DODACIPOSTANAZEV");
        column.setDisplayName(getOzmMessage("dodaciPosta.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2004);
        columns.add(column);

        //Dodaci posta (PSC)
        column = new DefaultColumn("P000_AD_A001_DODACIPOSTAPSC");
        column.setDisplayName(getOzmMessage("dodaciPosta.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2005);
        columns.add(column);
        
        //Dodaci posta (PSC), skryty ve wizardu
        column = new DefaultColumn("P000_AD_A001_DODACIPOSTAPSC");
        column.setDisplayName(getOzmMessage("dodaciPosta.psc"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2006);
        // This second delivery-office pair is hidden in the wizard and uses orders 2006 and 2007,
        // distinct from 2004 and 2005, so the TreeSet keeps both pairs.
        column.setWizardVisible(false);
        columns.add(column);

        //Dodaci posta (nazev), skryty ve wizardu
        column = new DefaultColumn("P000_AD_A001_DODACIPOSTANAZEV");
        column.setDisplayName(getOzmMessage("dodaciPosta.nazev"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2007);
        column.setWizardVisible(false);
        columns.add(column);

        //Pocet colli
        column = new DefaultColumn("P000_POCET_COLLI");
        column.setDisplayName(getOzmMessage("pocetColli"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2008);
        columns.add(column);

        // Referencni cislo
        column = new DefaultColumn("P000_REFERENCNI_CISLO");
        column.setDisplayName(getOzmMessage("jednaciCislo.inTime"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2009);
        columns.add(column);

        //Cislo pridelene z ciselne rady
        String columnDisplayName = getOzmMessage("jednaciCislo");
        // Only the display label changes under this customization; the column key stays
        // KEY_PRIDELENE_CISLO.
        if (PostmistrCustomizations.isTrineckeZelezarny())
        {
            columnDisplayName = getOzmMessage("jednaciCislo.trinec");
        }
        column = new DefaultColumn(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
        column.setDisplayName(columnDisplayName);
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2020);
        columns.add(column);

        //Pocet palet
        column = new DefaultColumn("P000_POCET_PALET");
        column.setDisplayName(getOzmMessage("pocetPalet"));
        dataType = DataTypeFactory.getSingletonStringDataType();
        column.setDataType(dataType);
        column.setOrder(2021);
        columns.add(column);

        // Indexes are taken after sorting, so they match each column's position in the model and
        // in prepareRow's values; putRow and its helpers use this set to route the service values.
        int i = 0;
        for(IDTSColumn col : columns)
        {
            if(SPECIAL_ATTRIBUTE_SERVICE.equals(col.getSpecialAttribute()))
            {
                indexexOfAdditionalServiceColumns.add(i);
            }
            model.addColumn(col);
            i++;
        }

        return model;
    }

    /**
     * Each call draws a new ID from the TRANSAKCE_IMPORTU generator, and startImport stores it on
     * the target.
     */
    private static int genererateTransactionNumber() {
        SQLBuilder builder = SQLBuilder.createBuilder();
        return builder.genId("TRANSAKCE_IMPORTU");
    }

    /**
     * Importuje zasilky.
     */
    public static void importZasilek(final OdchoziZasilkyElement zasilky)
    {
        // Sets up an interactive import: settings, a target tagged with the "Importováno" state,
        // the sources and the wizard. The import itself starts only from wizardFinished.
        DTSSettings settings = new DTSSettings("import");
        IDTSTarget target = new DTSImportZasilkyTarget();

        // The state is looked up by name and outgoing-post type; putRow applies it to each
        // imported shipment through getStavZasilkyId.
        StavZasilky importovana = StavZasilkyAPI.getStavZasilkyByNameAndType("Importováno", StavZasilky.TYPE_ODCHOZI_POSTA);
        target.setStavZasilkyId(importovana.getId());
        settings.setTarget(target);

        final TxtSource txtSource = new TxtSource();
        txtSource.setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));

        final TxtFixedSource txtFixedSource = new TxtFixedSource();
        txtFixedSource.setDisplayName(getThisMessage("textovySoubor.pevnaSirka"));

        POZasilkyXMLSource zasilkyXmlSource = new POZasilkyXMLSource();

        XMLSource xmlSource = new XMLSource();

        ODBCSource odbcSource;
        odbcSource = new ODBCSource();
        MoneyS5ODBCSource moneyS5Source = new MoneyS5ODBCSource();
		MoneyS3Source moneyS3Source = new MoneyS3Source();

        // The four base sources are always offered; the two further ODBC-based sources are added
        // only when their customization modules are enabled.
        settings.setAvailableSources(new IDTSSource[]
            {
                txtSource,
                txtFixedSource,
                zasilkyXmlSource,
                odbcSource
        });

        if (PostmistrCustomizations.isMoneyS3ModuleEnabled())
        {
            settings.addAvailableSources(moneyS3Source);
        }
        
        if (PostmistrCustomizations.isMoneyS4ModuleEnabled() || PostmistrCustomizations.isMoneyS5ModuleEnabled())
        {
            settings.addAvailableSources(moneyS5Source);
        }

        final DTSWizard wizard = new DTSWizard(settings);
        // Enables the target-settings step, where the user can set the options that setupTarget
        // reads.
        wizard.setStepEnabledByClass(TargetSettingsForm.class, true);
        wizard.setTargetId(target.getTargetId());
        wizard.setName(getThisMessage("wizard.name"));
        wizard.getButton(8).setText(getThisMessage("finishButton"));
        // Templates are kept under KEY_ZASILKY_TEMPLATES for this target.
        DTSSettingsProvider provider = new DTSSettingsProvider(KEY_ZASILKY_TEMPLATES, target);
        wizard.setDtsSettingsProvider(provider);
        wizard.addWizardModernListener(new WizardModernAdapter()
        {
            @Override
            public void wizardCancelled(WizardModernEvent e)
            {
            }
            @Override
            public void wizardFinished(WizardModernEvent e)
            {
            	DTSWizard dtsWizard = (DTSWizard) e.getWizard();
                DTSSettings dtsSettings = dtsWizard.getDtsSettings();
                // selectedSource must be set before startImport, because putRow reads it on every
                // row to decide whether the restriction dialog applies.
                selectedSource = dtsSettings.getSource(); // nastaveni spravneho sourceDS v zavislosti na zdroji - Money S5... ODBC...
                
                // For these ODBC cases the date, VS and note limits are attached to the source as
                // a DialogRestriction built from the paired source columns, in place of the
                // per-row dialog.
                if (selectedSource instanceof MoneyS5ODBCSource || ((selectedSource instanceof ODBCSource) && (PostmistrCustomizations.isODBCFilterEnabled())))
                {
                    DialogRestriction dialogMoneyS5Restriction = new DialogRestriction();
                    setSettingForDialogRestriction(dialogMoneyS5Restriction, dtsSettings);
                    selectedSource.addRestriction(dialogMoneyS5Restriction);
                }            	
	            dtsSettings.getSettings().dump();
	            
	            boolean importOk = false;
				// Import errors are shown to the user and printed, and the wizard callback does
				// not rethrow them.
				try
				{
					importOk = DTSImportZasilkyTarget.startImport(dtsSettings, zasilky);
				}
				catch (Exception ex)
				{
					Dlg.exception(ex);
					ex.printStackTrace();
				}
            }
        });
        
        final DTSWizardWindow win = new DTSWizardWindow(wizard);
        // Kept in a static field so setWaitCursor can reach it; dispose follows as soon as
        // setVisible returns.
        dtsWizardWindow = win;
        win.setVisible(true);
        win.dispose();
    }
    
    /**
     * Nastavi dialogu omezeni sloupce zdroje pro datum, VS a poznamku a jejich datove typy.
     * @param dialogMoneyS5Restriction the restriction dialog to be configured.
     * @param dtsSettings DTS settings to be read (source and target columns).
     */
    private static void setSettingForDialogRestriction(DialogRestriction dialogMoneyS5Restriction, DTSSettings dtsSettings) {
        // Each name is null when its target column has no paired source column, and that null is
        // passed on to getColumnDataType and the dialog setters.
        String nameOfDateColumn = getSourceColumnNameByTargetColumnName("P000_DATUM", dtsSettings);
        String nameOfVSColumn = getSourceColumnNameByTargetColumnName("P000_VS", dtsSettings);
        String nameOfNoteColumn = getSourceColumnNameByTargetColumnName("P000_POZNAMKA", dtsSettings);
                

        // These casts require selectedSource to be an ODBCSource.
        String dataTypeOfDateColumn = ((ODBCSource) selectedSource).getColumnDataType(nameOfDateColumn);
        String dataTypeOfVSColumn = ((ODBCSource) selectedSource).getColumnDataType(nameOfVSColumn);
        String dataTypeOfNoteColumn = ((ODBCSource) selectedSource).getColumnDataType(nameOfNoteColumn);
        dialogMoneyS5Restriction.setDateColumn(nameOfDateColumn, dataTypeOfDateColumn);
        dialogMoneyS5Restriction.setVSColumn(nameOfVSColumn, dataTypeOfVSColumn);
        dialogMoneyS5Restriction.setNoteColumn(nameOfNoteColumn, dataTypeOfNoteColumn);
        dialogMoneyS5Restriction.setConnectedDatabaseProductName(((ODBCSource) selectedSource).getConnectedDatabaseProductName());
    }

    /**
     * Method for finding the name of the source column which is paired with the given target column
     * @param targetColumnName is name of target column e.g. "P000_DATUM"
     * @param dtsSettings is dts settings used in this transaction
     * @return name of the paired source column or null
     */
    public static String getSourceColumnNameByTargetColumnName(String targetColumnName, DTSSettings dtsSettings)
    {
    	String nameOfSourceColumnString = null;
            	
    	// Maps the target column to its model index, then to the pairing entry for that index.
    	int columnTargetIndex = dtsSettings.getTarget().getTargetModel().getColumnIndex(targetColumnName);
    	PairingSettingsItem pairingSettingsItem = dtsSettings.getPairingSettings().getColumnSettings(columnTargetIndex);
    	// Only the first paired source column is used; a null array or -1 in the first slot means
    	// the column is unmapped, and null is returned. For example, P000_DATUM paired with source
    	// column 3 returns the name of column 3.
    	if ((pairingSettingsItem.getSourceColumns() != null) && (pairingSettingsItem.getSourceColumns()[0] != -1))
    	{
    		IDTSColumn nameOfSourceColumn = dtsSettings.getSource().getSourceModel().getColumn(pairingSettingsItem.getSourceColumns()[0]);
    		nameOfSourceColumnString = nameOfSourceColumn.getName();
    	}
    	
    	return nameOfSourceColumnString;
    }
    
    /**
     * Spusti import.
     *
     * @param dtsSettings
     *            DTS nastaveni.
     * @param zasilky
     *            Element zasilek.
     * @return Vrati true, pokud byl import uspesne spusten.
     * @throws Exception
     *             V pripade chyby.
     */
    public static boolean startImport(DTSSettings dtsSettings, OdchoziZasilkyElement zasilky) throws Exception
    {
        // Runs the import in a parallel process and shows the progress dialog.
        return startImport(dtsSettings, zasilky, true, true);
    }

    /**
     * Spusti import.
     *
     * @param dtsSettings
     *            DTS nastaveni.
     * @param zasilky
     *            Element zasilek.
     * @param useParallelProcess spustit import v samostatnem vlakne
     * @param showProgressDialog dialog progresbaru
     * @return Vrati true, pokud byl import uspesne spusten.
     * @throws Exception
     *             V pripade chyby.
     */
    public static boolean startImport(DTSSettings dtsSettings, final OdchoziZasilkyElement zasilky, boolean useParallelProcess, boolean showProgressDialog) throws Exception
    {
    	// Null settings start nothing and report false.
    	if (dtsSettings == null)
    	{
    		return false;
    	}

        // Under this customization the preview file, given as a path String or a File, is passed
        // with its optional charset to TxtSource.joinColumns before the run; a missing file or
        // charset is passed as null.
        if (PostmistrCustomizations.isNejvyssiSpravniSoud()) {
            File file = null;
            Object fileObject = dtsSettings.getSourceSettings().get("previewFile");
            if ((fileObject != null) && (fileObject instanceof String))
            {
                file = new File((String) fileObject);
            }
            else if ((fileObject != null) && (fileObject instanceof File))
            {
                file = (File) fileObject;
            }
            Charset charset = null;
            String charsetName = (String) dtsSettings.getSourceSettings().get("charset");
            if ((charsetName != null) && (!charsetName.isEmpty())) {
                charset = Charset.forName(charsetName);
            }

            TxtSource.joinColumns(file, charset);
        }

        
        DTSImportZasilkyTarget target = null;
        // Only a target of this class gets a transaction number; with any other target the
        // listener below still refreshes the shipments.
        if (dtsSettings.getTarget() instanceof DTSImportZasilkyTarget)
        {
            target = (DTSImportZasilkyTarget) dtsSettings.getTarget();
            target.transactionNumber = genererateTransactionNumber();
        }

        final DTSImportZasilkyTarget finalTarget = target;
        DTS dts = new DTS();
        dts.setDtsSettings(dtsSettings);
        // Only transformationStopped acts; the started, per-row and unexpected-stop events are
        // ignored.
        dts.addTableTransformerListener(new IDTSTableTransformerListener()
        {
            @Override
            public void rowTransformationPerformed(TableTransformationRowPerformedEvent event)
            {
                // ignorovana udalost
            }

            @Override
            public void transformationStarted(TableTransformationStartedEvent event)
            {
                // ignorovana udalost
            }

            @Override
            public void transformationStopped(TableTransformationStopedEvent event)
            {
                try
                {
                    // Refreshes the shipment list the user sees; without a list nothing further
                    // happens.
                    if (zasilky != null)
                    {
                        zasilky.fireElementChildrenChanged(new ElementEvent(zasilky));

                        // Automatic check: loads today's shipments, limited to the header's
                        // stredisko when that filter is on, into a DefaultPropertyElement and
                        // opens the check wizard over them.
                        if (automatickyKontrolovatZasilky)
                        {
                            CompoundElementFilter cef = new CompoundElementFilter();
                            cef.add(UzaverkyEnumerationDBImpl.TODAY_FILTER);
                            if (zasilky.getStrediskoHeaderFilter().isEnabled())
                            {
                                cef.add(zasilky.getStrediskoHeaderFilter().getFilter());
                            }
                            OdchoziZasilkyEnumerationDBImpl enumDB = new OdchoziZasilkyEnumerationDBImpl(zasilky, cef);
                            DefaultPropertyElement dpe = new DefaultPropertyElement();
                            dpe.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewOdchoziZasilkaModel());
                            enumDB.ensureInitialized();
                            for (int i = 0; i < enumDB.getSize(); i++)
                            {
                                dpe.addChild((Element) enumDB.getElementAt(i));
                            }

                            KontrolaWizard dialog = new KontrolaWizard(dpe, new KontrolyZasilekElement());
                            KontrolaWindow window = new KontrolaWindow(dialog, "Kontrola odchozích zásilek");
                            window.add(dialog);
                            window.setSize(800, 400);
                            // nextStep is called before show, so the window opens past the
                            // wizard's first step.
                            dialog.nextStep();
                            window.show();
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Errors from the refresh or the check window are only printed, since they
                    // happen after the rows are processed.
                    exception.printStackTrace();
                }
            }
            @Override
            public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event)
            {
                // ignorovana udalost
            }
        });

        DTSProgressDialog progressDialog = null;
        if (showProgressDialog)
        {
            progressDialog = new DTSProgressDialog(dtsSettings);
            dts.addTableTransformerListener(progressDialog);
        }
        // The progress dialog is registered as a listener before start and is shown only when
        // start reports success.
        boolean ok = dts.start(useParallelProcess);

        if (ok && progressDialog != null)
        {
            progressDialog.setVisible(true);
            progressDialog.requestFocusInWindow();
        }
        return ok;
    }

    public int getTransactionNumber()
    {
        return transactionNumber;
    }

    /**
     * Builds the view of type Z outgoing shipments over P000KORESP once and caches it. For users
     * without the read-all right, the stredisko limit is taken from the user at the first call and
     * then stays in the cached view.
     */
    public static DataSource postovniZasilkyImportDataSource()
    {
        if (importDataSource == null)
        {
            String select = "P000_ID,P000_CASTKA,P000_DATUM,P000_AD_A001_NAZEV,P000_AD_A001_JMENO,P000_AD_A001_PRIJMENI,P000_AD_A001_TITULPRED,P000_AD_A001_TITULZA,P000_AD_A001_CISO,P000_AD_A001_CISP,"
            + "P000_AD_A001_ULICE,P000_AD_A001_OBEC,P000_AD_A001_PSC,P000_AD_A900_ID_STAT,P000_AD_A001_KODZNAK,P000_AD_A001_KODCISLO,P000_AD_A001_OSLOVENI,P000_AD_A001_OSOBA,"
            + "P000_AD_A001_ORGJEDNOTKA,P000_AD_A001_ICO,P000_AD_A001_DIC,P000_AD_A001_POSTA,P000_AD_A001_EMAIL,P000_AD_A001_TELEFON,P000_AD_A001_REP,P000_AD_A001_FAX,"
            + "P000_AD_A001_UCET,P000_AD_A903_ID,P000_AD_A001_UCET_ABO,P000_AD_A001_UCET_IBAN,P000_AD_A001_DATUMNAROZENI,P000_AD_A001_RODNECISLO,P000_UDANA,P000_HMOTNOST,P000_DOBIRKA,"
            + "P000_SLOVY,P000_CASTKACM,P000_SLOVYCM,P000_MENA,P911_ID_TYP_ZASILKY,P910_ID_DOBIRKA,P000_VS,P000_KS,P000_SS,P000_POZNAMKA,P000_PODACI_CISLO,P002_ID,P000_TRANSAKCE_IMPORTU,P000_TYP";
            
            String from = "P000KORESP";
            String where = "P000_TYP='Z'";

            // uzivatel bez prava cist vse vidi jen zasilky sveho strediska
            if (!PostOfficePrava.muzeCistVsechno())
            {
                where = "(" + where + " AND " + SQLBuilder.getWherePair("P002_ID", PostOfficePredplneni.getStrediskoProUzivatele()) + ")";
            }

            DBDataServer ds = new DBDataServer(SQLBuilder.createBuilder(select, from, where, "", ""));
            // The columns named here are handed to PostovniZasilkyDSPrepare.
            ds.addPrepare(new PostovniZasilkyDSPrepare(new String[]
                        {
                            "P000_DOBIRKA",
                            "P000_DATUM",
                            "P000_HMOTNOST",
                            "P910_ID_DOBIRKA",
                            "P000_UDANA",
                            "P911_ID_TYP_ZASILKY",
                            "P000_CASTKA",
                            "P000_VS",
                            "P000_PODACI",
                            "P000_AD_A001_ID",
                            "P000_UZAVERKA"
            }, null));
            // Editing is switched off, while copying from the data source stays allowed.
            ds.getDataSource().getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO);
            ds.getDataSource().setVysedniKdyzNejdeEditovat(true);
            ds.addFilter("P000_TYP='Z'", 0);
            ds.getDataSource().setAllowCopy(true);
            ds.getSqlBuilder().setDefaultSortColumn("P000_ID");
            ds.getDataSource().setId("odchoziposta");

            ds.getDataSource().setPopis(getThisMessage("popis"));
            importDataSource = ds.getDataSource();
        }
        return importDataSource;
    }

    /**
     * Zjisti kod doplnkove sluzby.
     *
     * @param nazev nazev
     * @param oze odchozi zasilka
     * @return null, pokud nebyl kod nalezen
     * @throws NullPointerException kdyz nazev nebo oze je null
     */
    private static String getKodDoplnkoveSluzby(String nazev, OdchoziZasilkaElement oze)
    {
        // Returns null when no calc shipment exists for the type and country, when the service is
        // unknown or has no codes, or when more than one of its codes is valid. Example: codes
        // {"X","Y"} with only "Y" valid returns "Y"; with both valid it returns null and prints a
        // message to stderr.
        if (nazev == null)
        {
            throw new NullPointerException("nazev");
        }
        if (oze == null)
        {
            throw new NullPointerException("oze");
        }

        // The shipment type ID is turned into its code and looked up together with the addressee's
        // country.
        Zasilka zasilka = KalkApi.getZasilka((String) ZadaneUdaje.getKodZasilky(oze.get("P911_ID_TYP_ZASILKY")), (String) oze.get("P000_AD_A900_ID_STAT"));
        if (zasilka == null)
        {
            return null;
        }

        String[] kody = null;

        DoplnkovaSluzba doplnkovaSluzba = getDoplnkoveSluzbyProvider().getDoplnkovaSluzba(nazev);
        if (doplnkovaSluzba != null)
        {
            kody = doplnkovaSluzba.getCodes();
        }
        if (kody == null)
        {
            return null;
        }

        String result = null;
        for (String kod : kody)
        {
            if (zasilka.isSluzbaValid(kod))
            {
                if (result != null)
                {
                    System.err.println("Pro danou zasilku a sluzbu existuje vice platnych kodu");
                    return null;
                }
                result = kod;
            }
        }

        return result;
    }

    /**
     * Message lookup under the OdchoziZasilkaModel. prefix, so column labels match the shipment
     * model's own; getThisMessage and getKmMessage use this class's prefix and KontaktModel's.
     */
    static String getOzmMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("OdchoziZasilkaModel." + code);
    }

    static String getThisMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("DTSImportZasilkyTarget." + code);
    }

    static String getKmMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("KontaktModel." + code);
    }

    /**
     * Same flag that setupTarget fills from KEY_GENEROVAT_PODACI.
     */
    @Override
    public void setDoplnovatPodaciCisla(boolean isDoplnovatPodaciCisla)
    {
        vyplnovatPodaci = isDoplnovatPodaciCisla;
    }

    /**
     * Same lookup as in setupTarget: an empty or unknown name leaves vychoziStredisko unchanged.
     */
    @Override
    public void setVychoziStredisko(String nazevStrediska)
    {
        DataSource strediskaDS = PostOfficeDataSource.strediskaDataSource(false);

        if (nazevStrediska != null && !nazevStrediska.isEmpty())
        {
            int rowIndex = strediskaDS.getRowIndex("P002_SECONDNAME", nazevStrediska);
            if (rowIndex > -1)
            {
                vychoziStredisko = strediskaDS.getValueAt(rowIndex, "P002_ID");
            }
        }
    }

    /**
     * Same flag that setupTarget fills from KEY_KONTROLOVAT_DUPLICITY; pridelPodaciCislo reads it.
     */
    @Override
    public void setKontrolovatDuplicity(boolean isKontrolovatDuplicity)
    {
        kontrolovatDuplicity = isKontrolovatDuplicity;
    }

    /**
     * Same flag that setupTarget fills from KEY_UKLADAT_ADRESY; ulozAdresu reads it.
     */
    @Override
    public void setUkladatAdresy(boolean isUkladatAdresy)
    {
        ukladatDoAdresare = isUkladatAdresy;
    }
}
