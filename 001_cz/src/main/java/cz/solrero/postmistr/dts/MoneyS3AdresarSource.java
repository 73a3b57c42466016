/*
 * Reads address-book records from a Money S3 agenda through MoneyDataServer and hands them one at
 * a time to the DTS pipeline as rows. setupSource stores the program folder in the settings form's
 * static state and keeps the agenda path. open then picks one of three column arrays from the
 * form's combo box, opens the server on that path, and resets the row counter and progress.
 * createNextRow steps through the server's rows and returns null once they run out. The static
 * helpers scan the same stored folder to list agendas and years, after isDirMoney checks that it
 * looks like a Money S3 installation.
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
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.money.MoneyDataServer;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

public class MoneyS3AdresarSource extends AbstractSource
{
    public static final String KEY_MONEYS3_FOLDER = "moneyS3Folder";
    public static final String KEY_MONEYS3_FOLDER_AGENDA = "moneyS3FolderAgenda";
    public static final String TEST_READY_KEY = "ready";
    
    /**
     * Progress value that open resets to before any row is read.
     */
    private static final int NO_PROGRESS = 0;

    /**
     * Agenda path taken from settings in setupSource and handed to the server in open.
     */
    String pathAgenda;
    
    /**
     * Assigned only at the end of a successful open, so createNextRow needs open to have run
     * first.
     */
    MoneyDataServer ser;
    
//  Nastavává pole sloupců z money s3 (fakturačního adresáře)
    public static String[] adresarFakturacniMoneyS3Table =
        new String[] {"FaktNazev", "FaktUlice", "FaktMisto", "FaktPsc", "FaktStat", "TelCislo", "FaxCislo", "EMail", "ICO", "DIC", "Ucet", "KodBanky", "Banka", "MobilCislo"};
    	
    /**
     * All three arrays hold 14 entries in the same order as the columns of
     * staticAdresarCreateModel. They differ only in the name, street, city, postcode and country
     * fields of the chosen address type.
     */
    public static String[] adresarObchodniMoneyS3Table =
    	new String[] {"ObchNazev", "ObchUlice", "ObchMisto", "ObchPsc", "ObchStat", "TelCislo", "FaxCislo", "EMail", "ICO", "DIC", "Ucet", "KodBanky", "Banka", "MobilCislo"};
    
    public static String[]  adresarProvozovnaMoneyS3Table =
    	new String[] {"Nazev", "Ulice", "Misto", "PSC", "Stat", "TelCislo", "FaxCislo", "EMail", "ICO", "DIC", "Ucet", "KodBanky", "Banka", "MobilCislo"};	
	   
    
//  Konstruktor -----------------------------------------------------
    public MoneyS3AdresarSource()
    {
        setDisplayName(getMessage("displayName"));
    }
    
    /**
     * The column order here must match the order of the Money S3 column arrays. createNextRow
     * passes each server row straight to the row as column data, matched by position.
     */
    public static IDTSSourceModel staticAdresarCreateModel()
    {
        DefaultSourceModel dsm = new DefaultSourceModel();
        
        dsm.addColumn( new DefaultColumn( "Název", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Ulice", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Obec", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "PSČ", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Stát", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Telefón", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Fax", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "E-mail", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "IČ", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "DIČ", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Účet", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Kód banky", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Název účtu", DataTypeFactory.getSingletonStringDataType() ) );
        dsm.addColumn( new DefaultColumn( "Mobil", DataTypeFactory.getSingletonStringDataType() ) );
        
        return dsm;
    }
    
//  Create Model ----------------------------------------------------
    public IDTSSourceModel createModel() throws Exception
    	{
    		return staticAdresarCreateModel();
    	}
	
//  Create Next Row -------------------------------------------------
    private int currentRow=0;
    private boolean ready=false;

    /**
     * With ser.size() of 3, calls return rows 0, 1 and 2. On the fourth call currentRow is 3, 3 >
     * 2 holds, and null ends the stream. With size 0 the check is 0 > -1, so the first call
     * already returns null.
     */
    public IDTSRow createNextRow()
    {   	
    	if(currentRow > ser.size()-1){
			return null;
		}
    	
    	Object[] pom = ser.get(currentRow);
    	
    	DefaultRow row = new DefaultRow();
    	row.setColumnsData(pom);    	
    	
    	this.currentRow++;
    	// Adds one per row, counting up toward the total of ser.size() set in open.
    	this.setProgress( this.getProgress() + 1 );
    	
        return row;
    }

//create SettingsForm -----------------------------------------------
	public SettingsForm createSourceSettingsForm() 
	{
		return  new MoneyS3AdresarSettingsForm();
	}
    
    public boolean prepare( Component parentComponent ) throws Exception
    {        
        return true;
    }

    public void setupSource( Settings settings )
    {
    	// The folder is kept as static state in the settings form, which getRok, getAgenda and
    	// isDirMoney read. This call must therefore run before those helpers give results for this
    	// source.
    	MoneyS3AdresarSettingsForm.setMoneyS3Folder( settings.getFile(KEY_MONEYS3_FOLDER) );
    	
        pathAgenda = settings.getString(KEY_MONEYS3_FOLDER_AGENDA);        
        
    }

    public boolean isViable()
    {
      return true;
    }

    public void open() throws Exception
    {
        MoneyDataServer ser = new MoneyDataServer();
        // Index 0 selects the business address, 1 the branch address and 2 the invoicing address.
        // Any other index leaves setColumns uncalled.
        if(MoneyS3AdresarSettingsForm.typAdresyComboBox.getSelectedIndex() == 0 ) {
        	ser.setColumns(adresarObchodniMoneyS3Table);
        } else if(MoneyS3AdresarSettingsForm.typAdresyComboBox.getSelectedIndex() == 1) {
        	ser.setColumns(adresarProvozovnaMoneyS3Table);
        } else if(MoneyS3AdresarSettingsForm.typAdresyComboBox.getSelectedIndex() == 2) {
        	ser.setColumns(adresarFakturacniMoneyS3Table);
        }
        
    	
        // Any failure while opening the agenda is passed on to the caller.
        try {
        	ser.setFile(this.pathAgenda);
			ser.open();
			
		} catch (Exception e) { throw e; }
		// The counters and the ser field are replaced only after ser.open() succeeds, so an
		// exception leaves the earlier state in place.
		this.setProgress(NO_PROGRESS );
		this.currentRow = 0;
		this.setProgressTotal(ser.size());
		this.ser = ser;
        
    }
    public void close() throws Exception
    {
    	
    }

    public String getSourceDescriptionShort()
    {
        return getMessage("description");
    }

    public String getSourceDescription()
    {
        return getSourceDescriptionShort();
    }
    
//  vrací seznam roků ze zadaného agendy podle adresáře agenda.--- --------------------------
	public static ArrayList getRok(String agenda)
	{		
		if(!isDirMoney()){
			return null;
		}
		
		ArrayList<String> dirListRok = new ArrayList<String>();
		// Lists the subfolders of Data\agenda.<agenda> and keeps the text after the last "rok." in
		// each name, matched case-insensitively. For example, a folder named ROK.ABC yields ABC.
		// Unlike getAgenda, it returns null without showing an error dialog.
		File moneyS3DataDir = new File( MoneyS3AdresarSettingsForm.getSlozkaMoneyS3() + "\\data\\agenda."+ agenda);
		File[] strFilesDirs = moneyS3DataDir.listFiles();
		
		for ( int i = 0; i < strFilesDirs.length; i++ )
		{
			if ( strFilesDirs[i].isDirectory())
			{
				int poziceAgenda = strFilesDirs[i].getName().toLowerCase().lastIndexOf("rok.");
				if( poziceAgenda != -1)
				{
					poziceAgenda += "rok.".length();
					dirListRok.add(strFilesDirs[i].getName().substring(poziceAgenda,strFilesDirs[i].getName().length()));
				}
			}	
		}		
		return dirListRok;
	}
// vrací seznam agend (v adresáři Data)------------------------------------------------
	public static ArrayList getAgenda()
	{
		
		if(!isDirMoney()){
			PostmistrDialogFactory.error("Vybraný adresář neobsahuje data pro Money S3");
			return null;
		}
		
		ArrayList<String> dirListAgenda = new ArrayList<String>();
		File moneyS3DataDir = new File(MoneyS3AdresarSettingsForm.getSlozkaMoneyS3() + "\\data");
		File[] strFilesDirs = moneyS3DataDir.listFiles();
		
		for ( int i = 0; i < strFilesDirs.length; i++ )
		{
			if ( strFilesDirs[i].isDirectory())
			{
				// Same extraction as in getRok, using the "agenda." prefix. For example, a folder
				// Agenda.XYZ yields XYZ.
				int poziceAgenda = strFilesDirs[i].getName().toLowerCase().lastIndexOf("agenda.");
				if( poziceAgenda != -1)
				{
					poziceAgenda += "agenda.".length();
					dirListAgenda.add(strFilesDirs[i].getName().substring(poziceAgenda,strFilesDirs[i].getName().length()));
				}
			}	
		}		
		return dirListAgenda;		
	}

	
	
// kontroluje přítumnost adresáře Data a soubory MonS3.exe
	
	public static Boolean isDirMoney()
	{		
		String sloznaMoneyS3 = MoneyS3AdresarSettingsForm.getSlozkaMoneyS3();
		System.out.println(sloznaMoneyS3);
		// Paths are joined with backslashes, so the check expects Windows-style folders. Both Data
		// must be a directory and MonS3.exe must exist for it to return true.
		File fileMoneyS3Data = new File(sloznaMoneyS3 +"\\Data");
		File fileMoneyS3Exe = new File (sloznaMoneyS3 + "\\MonS3.exe");
		
		if (fileMoneyS3Data.isDirectory() && fileMoneyS3Exe.exists())
		{
			return true;
		} else {
			return false;}
		
	}
		
	@Override
	public void addRestriction(Restriction restriction) {
		
	}  
	
	 /**
	  * Prefixes every key with "MoneyS3Source.", so getMessage("description") looks up
	  * "MoneyS3Source.description".
	  */
	 private static String getMessage(String code)
	    {
	        return PostmistrI18nMessage.getInstance().getMessage("MoneyS3Source." + code);
	    }
	 
}
