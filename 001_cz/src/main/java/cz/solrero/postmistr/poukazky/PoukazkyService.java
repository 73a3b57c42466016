/*
 * Static helpers for outgoing money orders of type B: they look up order types and active bank
 * accounts, print the guide and payment orders through PrintService, and write the export file
 * pair. They can then encrypt the export with an external command-line tool and remove the plain
 * files, turn an order element into calculator data and recompute its service price. The expected
 * sequence is exportMoneyOrderTypeB, then encodeExportMoneyOrderTypeB, which reads the files the
 * export wrote and deletes them after encrypting. State shared across calls lives in static
 * fields: the two type caches and the password entered for encryption.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;
import cz.solrero.calc.PoukazkaEvent;
import cz.solrero.calc.PoukazkaListener;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;
import cz.solrero.postmistr.ui.PasswordDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.poukapi.AdresaBase;
import cz.solrero.poukapi.AdresaBaseMemory;
import cz.solrero.poukapi.AuxS;
import cz.solrero.poukapi.ExportBParam;
import cz.solrero.poukapi.ExportBPodavkaListener;
import cz.solrero.poukapi.PoukApi;
import cz.solrero.poukapi.PoukazkaBaseData;
import cz.solrero.poukapi.PoukazkaBaseDataMemory;
import cz.solrero.poukapi.SeznamBase;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PoukazkyService {

    /**
     * Filled on first use from PostmistrAPI and kept for the life of the class; nothing in this
     * class resets either cache, so type changes made later are not seen.
     */
    private static ArrayList<TypPoukazkyElement> cacheTypyPrijmovychPoukazek = null;
    private static ArrayList<TypPoukazkyElement> cacheAktivniTypyVydajovychPoukazek = null;

    /**
     * One shared list that getTypyPrijmovychPoukazek clears and refills on every call, so a list
     * returned earlier changes under its holder.
     */
    private static ArrayList<TypPoukazkyElement> aktivniTypy = new ArrayList<TypPoukazkyElement>();
    /**
     * Remembered after the first successful PasswordDialog so later encryptions do not ask again;
     * clearPassword forces a new prompt.
     */
    private static String password;
    public static String NAME_RESOURCE_PRUVODKA_B_PRINT = "/resource/tisk/pruvodkaB.class";
    public static String NAME_RESOURCE_PRIKAZ_B_PRINT = "/resource/tisk/prikazB.class";
    public static String KOD_POUKAZKY_B = "sloBdat";
    /**
     * Pad widths used by vytvorVetu; a value longer than its width is kept whole, not cut.
     */
    public static int NAZEV_ADRESATA_WIDTH = 40;
    public static int PUVODNI_CASTKA_WIDTH = 15;
    public static int ZAOKROUHLENA_CASTKA_WIDTH = 20;

    /**
     * Set to null so the next encodeExportMoneyOrderTypeB shows the password dialog again.
     */
    public static void clearPassword(){
        password = null;
    }

    /**
    * Filtrovane aktivni typy poukazek
    */
    public static ArrayList<TypPoukazkyElement> getTypyPrijmovychPoukazek() {
        // Loaded lazily once; the active-flag filter below still runs on every call over the
        // cached data.
        if (cacheTypyPrijmovychPoukazek == null) {
            cacheTypyPrijmovychPoukazek = PostmistrAPI.getPenezniPoukazkaAPI().getTypyPrijmovychPoukazek();
        }
        aktivniTypy.clear();
        for (TypPoukazkyElement poukazka : cacheTypyPrijmovychPoukazek) {
            // A type counts as active when its AKTIVNI value exists and is not "N"; a missing flag
            // excludes the type.
            if (poukazka.get(TypPoukazkyModel.AKTIVNI) != null && !poukazka.get(TypPoukazkyModel.AKTIVNI).equals("N")) {
                aktivniTypy.add(poukazka);
            }
        }
        return aktivniTypy;
    }

    /**
    * Vsechny typy poukazek/vsechny akvtivni typy poukazek
    */
    public static ArrayList<TypPoukazkyElement> getAktivniTypyVydajovychPoukazek() {
        // Unlike the income types, no filter is applied here; the list comes back as the API gives
        // it and is cached as is.
        if (cacheAktivniTypyVydajovychPoukazek == null) {
            cacheAktivniTypyVydajovychPoukazek = PostmistrAPI.getPenezniPoukazkaAPI().getAktivniTypyVydajovychPoukazek();
        }
        return cacheAktivniTypyVydajovychPoukazek;
    }

    /**
    * Bankovni ucty poukazek filtrovane dle priznaku aktivni
    */
    public static ArrayList<PoukazkaAccountElement> getBankovniUcty() {
        // Not cached, so every call queries the API again; the same active rule applies, where a
        // null AKTIVNI means inactive.
        ArrayList<PoukazkaAccountElement> ucty = PostmistrAPI.getPenezniPoukazkaAPI().getUctyPoukazek();
        ArrayList<PoukazkaAccountElement> aktivniUcty = new ArrayList<PoukazkaAccountElement>();
        for (PoukazkaAccountElement ucetElement : ucty) {
            if (ucetElement.get(PoukazkaAccountModel.AKTIVNI) != null && !ucetElement.get(PoukazkaAccountModel.AKTIVNI).equals("N")) {
                aktivniUcty.add(ucetElement);
            }
        }
        return aktivniUcty;
    }

    /**
     * Zvoli se pruvodka, slkere se ma vytisknout
     */
    public static void printGuideB(ExportMoneyOrderTypeBDialogModel model, String sablona) throws Exception{
    	// The "Detail" flag is the only difference from printDetailGuideB; both share
    	// printAllGuideB.
    	HashMap<String, Object> properties = new HashMap<String, Object>();
    	properties.put("Detail", false);
    	printAllGuideB(model, properties, sablona);
    }

    public static void printDetailGuideB(ExportMoneyOrderTypeBDialogModel model, String sablona) throws Exception{
    	HashMap<String, Object> properties = new HashMap<String, Object>();
    	properties.put("Detail", true);
    	printAllGuideB(model, properties, sablona);
    }


    /**
     * Vytiskne pruvodku b
     * @param model model s daty
     */
    private static void printAllGuideB(ExportMoneyOrderTypeBDialogModel model, HashMap<String, Object> properties, String sablona ) {
    	// The parent element enumerates outgoing orders from the database, restricted by the
    	// dialog's filter, so the printout covers the same rows as the export.
    	DefaultElement parent = new DefaultElement();
        parent.setChildren(VydejovePoukazkyEnumerationDBImpl.class);
        parent.setChildrenFilter(model.getElementFilter());
    	
        //dynamicky zjistim serazeni poukazek v tabulce podle toho co je na tabulce nastaveno
        parent.setSupportedComparators(getComparatorReflectingCurrentTableOrder());

    	// Only the guide and payment order templates are handled; any other template name prints
    	// nothing.
    	if(sablona.equalsIgnoreCase("/resource/tisk/pruvodkaB.class")){
    		//nastaveni pro tisk pruvodky b
            setPropertiesForPruvodka(properties ,model);
            //vytisknuti pruvodky
            PrintService.tisk(sablona, parent, properties);
    	} else if(sablona.equalsIgnoreCase("/resource/tisk/prikazB.class")){
    		//nastaveni pro tisk prikazu k uhrade
    		setPropertiesForPrikaz(properties ,model);
    		//vytisknuti pridazu
    		PrintService.tisk(sablona, parent, properties);
    		//pokud je uhrazovano samostatnym uctem, vytiskne se samostatny prikaz
    		if(model.isSamostatneUcty()){
    			//nastaveni pro tisk samostatneho prikazu
    			setPropertiesForPrikazForStandaloneAccount(properties, model);
    			//vytisknuti prikazu
    			PrintService.tisk(sablona, parent, properties);
    		}

    	}
    }

    /**
     * Reads the sort comparators of the outgoing-order table module so the printout matches what
     * the user sees; any failure or null result gives null, and printing then goes without an
     * explicit order.
     */
    private static ElementComparator[] getComparatorReflectingCurrentTableOrder() {
        try {
            VydejovePoukazkyElement vpe = (VydejovePoukazkyElement) PostmistrFrame.getFactory().getModules().get(VydejovePoukazkyElement.class);
            ElementComparator[] sortColumnComparator = vpe.getSortColumnComparators();
            if (sortColumnComparator != null) {
                return sortColumnComparator;
            }
        } catch (Exception e) {
            System.out.print("Nepodarilo se ziskat comparator z tabulky poukazek, tj. aktualni razeni poukazek v tabulce, coz neni problem - proste ten tisk nebudem explicitne radit.");
            e.printStackTrace();
        }
        return null;
    }

     /**
     * Nastaveni pro tisk pruvodky b
     * @param properties mapa, do ktere se ukladaji nastaveni
     * @param model model s daty
     */
   private static void setPropertiesForPruvodka(HashMap<String, Object> properties, ExportMoneyOrderTypeBDialogModel model) {
  		// Guide fields use the ABO forms of the two account numbers (BU, BUV), while
  		// setPropertiesForPrikaz puts the plain account numbers under the same keys.
  		properties.put("KS", model.getKonstatniSymbolPodavky());
		properties.put("SS", model.getSpecifickySymbolPodavatele());
		properties.put("VS", model.getVariabilniSymbol(model));
		properties.put("Popis", model.getMoneyOrderDesc());
		properties.put("DatumPodeje", model.getDatumPodeje());
		properties.put("OsobaNaB", model.getNastaveniPoukazkyBElement().getS(NastaveniPoukazkyBModel.R401_PERSON_EXPORT));
        properties.put("CisloPodavatele", model.getNastaveniPoukazkyBElement().getS(NastaveniPoukazkyBModel.R401_SMLOUVA));
		properties.put("ZpusobUhrady", AuxS.booleanToStr(model.isSamostatneUcty() ));
		properties.put("BU", model.getCenaSluzbyACastkyBankovniUcetAbo());
		properties.put("KB", model.getCenaSluzbyACastkyKodBanky());
		properties.put("BUV", model.getCenaSluzbyBankovniUcetAbo());
		properties.put("KBV", model.getCenaSluzbyKodBanky());
    }

   /**
    * Nastaveni pro tisk prikazu k uhrade
    * @param properties mapa, do ktere se ukladaji nastaveni
    * @param model model s daty
    */
   private static void setPropertiesForPrikaz(HashMap<String, Object> properties, ExportMoneyOrderTypeBDialogModel model){
		properties.put("Popis", model.getMoneyOrderDesc());
        properties.put("SS", model.getSpecifickySymbolPodavatele());
        properties.put("VS", model.getVariabilniSymbol(model));
        properties.put("KS", model.getKonstatniSymbolPodavky());

		properties.put("KBP", model.getPrikazKUhradeKodBanky());
		properties.put("BUP", model.getPrikazKUhradeBankovniUcet());

		properties.put("BUV", model.getCenaSluzbyBankovniUcet());
		properties.put("BU", model.getCenaSluzbyACastkyBankovniUcet());

		properties.put("KBV", model.getCenaSluzbyKodBanky());
		properties.put("KB", model.getCenaSluzbyACastkyKodBanky());

		properties.put("BankaPlatce", model.getCenaSluzbyACastkyNazevBanky());
		properties.put("DatumSplatnosti", model.getDatumSplatnosti());

		// TypTisku tells the template which variant to print: 3 for the first order when accounts
		// are separate, 1 for a combined account; the standalone order below uses 2.
		if(model.isSamostatneUcty()){
			//je to pro samostatne ucty
			properties.put("TypTisku", 3);
		} else {
			//je to pro hromadny ucet
			properties.put("TypTisku", 1);
		}

   }

   /**
    * Nastaveni pro tisk samostatneho prikazu k uhrade
    * @param properties mapa, do ktere se ukladaji nastaveni
    * @param model model s daty
    */
   private static void setPropertiesForPrikazForStandaloneAccount(HashMap<String, Object> properties, ExportMoneyOrderTypeBDialogModel model){
	   // Only BankaPlatce, KS and TypTisku are overwritten, so the second print reuses every other
	   // key left in the shared map by setPropertiesForPrikaz; a null constant symbol becomes an
	   // empty string.
	   String ks = "";
	   if(model.getCenaSluzbyKonstatniUcet() != null){
		   ks = model.getCenaSluzbyKonstatniUcet();
	   }
	   properties.put("BankaPlatce", model.getCenaSluzbyNazevBanky());
	   properties.put("KS", ks);

	   properties.put("TypTisku", 2);
   }
   
   /**
    * File names come from PoukApi, fed with the same parameters used by the export, so they match
    * the files exportMoneyOrderTypeB writes.
    */
   public static String nazevSouboruB(ExportMoneyOrderTypeBDialogModel model) {
      return PoukApi.nazevSouboruB(createExportBParam(model));
   }
   
   public static String nazevPruvodkyB(ExportMoneyOrderTypeBDialogModel model) {
	   return PoukApi.NazevPruvodkyuB(createExportBParam(model));
   }
    public static String nazevZasifrovanehoSouboruB(ExportMoneyOrderTypeBDialogModel model) {
        // Example: contract "123" and filing date 15 March give "C00123" + "0315" + "01" + "K.VDS"
        // = C00123031501K.VDS; the contract is padded to 5 digits and the sequence is fixed at 01.
        String cisloOdesilatele = AuxS.fillLft(model.getNastaveniPoukazkyBElement().gets(NastaveniPoukazkyBModel.R401_SMLOUVA), '0', 5);
        String datum = AuxS.dateToStr(model.getDatumPodeje(), "MMdd");
        String poradoveCislo = "01";
        String outputFileName = "C" + cisloOdesilatele + datum + poradoveCislo + "K.VDS";
        return outputFileName;
    }
   public static void exportMoneyOrderTypeB(ExportMoneyOrderTypeBDialogModel model, File pathToFolder, boolean override, boolean addExportedDataToExistingFile, List<ExportBPodavkaListener> listeners) throws FileExistsException, Exception {
      // soubor a průvodka
      PrintWriter fileWriterS = null;
      PrintWriter fileWriterPruvoda = null;
      try{
         ExportBParam ep = createExportBParam(model);
         // Both files sit in the chosen folder and their names are derived from the same
         // ExportBParam, so the data file and its guide always form a pair.
         String fileNameSoubB = pathToFolder.getAbsolutePath() + "//" + PoukApi.nazevSouboruB(ep);
         String fileNamePruvodkaB = pathToFolder.getAbsolutePath() + "//" + PoukApi.NazevPruvodkyuB(ep);
         File soubB = new File(fileNameSoubB);
         File pruvodkaB = new File(fileNamePruvodkaB);
         // Existing files are rejected only when the caller asked for neither overwrite nor
         // append; if either flag is set, the export proceeds.
         if(!override && !addExportedDataToExistingFile && (soubB.exists() || pruvodkaB.exists()))
         {
            throw new FileExistsException("Soubor jiz existuje.");
         }
         // The second FileOutputStream argument is the append flag, so with
         // addExportedDataToExistingFile the records go after the existing content and otherwise
         // the file is truncated; both files are written in the cp852 charset.
         fileWriterS = 
            new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileNameSoubB, addExportedDataToExistingFile), "cp852")); //bezny soubor b
         fileWriterPruvoda = 
            new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileNamePruvodkaB, addExportedDataToExistingFile), "cp852")); //pruvodka
         
         // export poukazek
         PoukApi.exportBPodavka(listMoneyOrders(model), ep, fileWriterS, fileWriterPruvoda, PoukApi.nazevSouboruB(ep), listeners);
      }
      catch (FileExistsException fee){
         System.out.println("Soubor s danym nazvem jiz existuje.");
         throw fee;
      }
      catch (Exception e){
         throw e;
      }
      finally{
         // Each writer is closed on its own, so if opening the guide fails, the data file writer
         // opened first is still released.
         if(fileWriterS != null){
            fileWriterS.close();  
         }  
         if(fileWriterPruvoda != null){
            fileWriterPruvoda.close();  
         } 
      }
   }

    /**
     * Zasifruje exportovane poukazky pro B posty.
     *
     * @param destinationFolder cesta, do ktere je ulozen zakladni export poukazek b
     */
    public static void encodeExportMoneyOrderTypeB(ExportMoneyOrderTypeBDialogModel model, File destinationFolder) throws IOException, InterruptedException {
    	NastaveniPoukazkyBElement nastaveni = model.getNastaveniPoukazkyBElement();
    	// With the encryption setting off, the method returns without touching any file.
    	boolean useCrypta = nastaveni.getB(NastaveniPoukazkyBModel.R401_CRYPTA);
    	if(useCrypta){
    		String cryptaPath = SPConfigure.getConfig().get("cestaCrypta");
			String uzivatelCrypta = SPConfigure.getConfig().get("uzivatelCrypta");
			String prijemceCrypta = SPConfigure.getConfig().get("prijemceBCrypta");
    		
    		// nastaveni se nepodarilo nacist, preskoci sifrování
    		if (cryptaPath == null || uzivatelCrypta == null || prijemceCrypta == null) {
    			return;
    		}
    		
    		// The last character of the configured recipient is dropped and the rest quoted; for
    		// example a value abc; becomes "abc".
    		prijemceCrypta = "\"" + prijemceCrypta.substring(0, prijemceCrypta.length() - 1) + "\"";
	        //cesta k samotne crypta exe
    		cryptaPath = cryptaPath.substring(0, cryptaPath.indexOf("_data"));
			cryptaPath.trim();
			File cryptaCmd = new File(cryptaPath + "CryptaCmd.exe");
			
			// vytvoreni jmena vystupniho souboru
            String cisloOdesilatele = AuxS.fillLft(nastaveni.gets(NastaveniPoukazkyBModel.R401_SMLOUVA), '0', 6);
	        String datum = AuxS.dateToStr(model.getDatumPodeje(), "MMdd");
	        String poradoveCislo = AuxS.fillLft(model.getIdMoneyOrder().toString(), '0', 2);
	        String outputFileName = destinationFolder.getAbsolutePath() + File.separator + "C" + cisloOdesilatele + datum + poradoveCislo + "K.VDS";
            
            
	        //zadá uzivatel heslo
            if(password == null){
            	PasswordDialog passDialog = new PasswordDialog();
            	passDialog.setVisible(true);
            	password = passDialog.getPassword();
            }
			
			if(password != null){
				String fileName = nazevSouboruB(model);
				// The first two characters of the export name are replaced by "*", so the tool
				// gets a wildcard pattern; a name "ABrest" becomes "*rest" inside the destination
				// folder.
				String inputFilePath = destinationFolder + File.separator + "*"+fileName.substring(2, fileName.length());
				// parametry pro vypis do logu, heslo se nevypisuje
				String param = "e " + "\"" + uzivatelCrypta + "\" " + "\"" + inputFilePath + "\" " + "\"" + outputFileName + "\" " + prijemceCrypta +  " \"!****\"";
				
				File exportedFile = new File(outputFileName);
				// Starts at a value other than 0, so the old output is deleted only when the file
				// exists and the yes/no dialog returns 0.
				int deleteOldFile = 1;
				if(exportedFile.exists()){
					//notifikace, ze jiz existuje soubor s danym jmenem
					deleteOldFile = PostmistrDialogFactory.showAnoNe("Soubor již existuje. Chcete starý soubor smazat?", "Soubor již existuje");
				}
				//zvoli uzivatel smazani stavajiciho souboru?
				if(deleteOldFile == 0){
					exportedFile.delete();
				}
					
			
				System.out.println("Bude se sifrovat. Spoustim prikaz:"+"\n" + "cmd /c " + "start /wait "+ cryptaCmd.getAbsolutePath() + " "+param );
				// nejprve se stahne seznam zneplatnenych certifikatu
    		    Process processStazeniCert = Runtime.getRuntime().exec("cmd /c " + "start /wait "+ cryptaCmd.getAbsolutePath() + " "+"ln crl");
    		    System.out.println("Ceka se na uzavreni CMD");
    		    processStazeniCert.waitFor();
    		    
    		    // Passing an array lets each argument reach the process separately; the password
    		    // is quoted and prefixed with "!" the same way the masked log line shows.
    		    String[] args = new String[]{"cmd", "/c", "start", "/wait", cryptaCmd.getAbsolutePath(), "e", uzivatelCrypta, inputFilePath, outputFileName, prijemceCrypta, "\"!"+password+"\"" };
    		    //to same, jenom spoustim s parametry, aby mi rozdelal CMD
			    Process process  = Runtime.getRuntime().exec(args);
			    System.out.println("Ceka se na uzavreni CMD");
			    process.waitFor();
			
			}
			
			// smazeme nezasifrovany soubor a prislusny pruvodkovy soubor
			if(password != null){
            System.out.println("Mazani nezasifrovanych souboru.");
			// Runs only when encryption is enabled, the configuration was read and a password
			// was entered. Without a password the plain export and the guide file are kept.
			smazSouboryExportuPoukazekB(destinationFolder, model);
			}
    	}
	}

    /**
     * Deletes the data file and guide by the names PoukApi derives from the model; the boolean
     * results of delete are ignored, so a missing or locked file passes silently.
     */
    public static void smazSouboryExportuPoukazekB(File destinationFolder, ExportMoneyOrderTypeBDialogModel model) {
		File soubB = new File(destinationFolder, PoukazkyService.nazevSouboruB(model));
		File pruvodkaB = new File(destinationFolder, PoukazkyService.nazevPruvodkyB(model));
		
		soubB.delete();
		pruvodkaB.delete();
	}
    
    public static void smazZasifrovanySouborExportuPoukazekB(File destinationFolder, ExportMoneyOrderTypeBDialogModel model) {
		// Uses the name from nazevZasifrovanehoSouboruB (5-digit contract, sequence 01), not the
		// name built during encryption.
		File soubor = new File(destinationFolder, PoukazkyService.nazevZasifrovanehoSouboruB(model));
		soubor.delete();
	}
   
   /**
    * Collects every value PoukApi needs for names and records from the dialog model and the type B
    * settings element; the payment method is "1" for separate accounts and "0" for a combined one.
    */
   private static ExportBParam createExportBParam(ExportMoneyOrderTypeBDialogModel model) {
      ExportBParam param = new ExportBParam();
      param.setDatumSplatnosti(model.getDatumSplatnosti());
      param.setDatumPlatnosti(model.getDatumPlatnosti());
      param.setKs(model.getKonstatniSymbolPodavky());
      param.setSs(model.getSpecifickySymbolPodavatele());
      param.setPopis(model.getMoneyOrderDesc());
      param.setCisloPodavatele(model.getNastaveniPoukazkyBElement().gets(NastaveniPoukazkyBModel.R401_SMLOUVA));
      param.setPodavka(model.getIdMoneyOrder());
      param.setDatumPodeje(model.getDatumPodeje());
      param.setZpusobUhrady(model.isSamostatneUcty() ? "1" : "0");
      param.setOsobaNaB(model.getNastaveniPoukazkyBElement().getB(NastaveniPoukazkyBModel.R401_PERSON_EXPORT));
      param.setZpusobIdAdresata(model.getNastaveniPoukazkyBElement().geti(NastaveniPoukazkyBModel.R401_PER_SPEC));
      param.setZapsatIdAdresata(model.getNastaveniPoukazkyBElement().getB(NastaveniPoukazkyBModel.R401_ADD_SPEC));
      param.setOsobaNaB(model.getNastaveniPoukazkyBElement().getB(NastaveniPoukazkyBModel.R401_PERSON_EXPORT));
      param.setVs(model.getVariabilniSymbol(model));
      param.setBuVyplatne(model.getCenaSluzbyBankovniUcet());
      param.setBuVyplatneAbo(model.getCenaSluzbyBankovniUcetAbo());
      param.setKsVyplatne(model.getCenaSluzbyKonstatniUcet());
      param.setKbVyplatne(model.getCenaSluzbyKodBanky());
      param.setBu(model.getPrikazKUhradeBankovniUcet());
      param.setBuAbo(model.getPrikazKUhradeBankovniUcetAbo());
      param.setKb(model.getPrikazKUhradeKodBanky());
      param.setBuPlatce(model.getCenaSluzbyACastkyBankovniUcet());
      param.setBuPlatceAbo(model.getCenaSluzbyACastkyBankovniUcetAbo());
      param.setKbPlatce(model.getCenaSluzbyACastkyKodBanky());
      
      return param;
   }
   
   public static SeznamBase<PoukazkaBaseData> listMoneyOrders(ExportMoneyOrderTypeBDialogModel model) {
      DefaultElement parent = new DefaultElement();
      // A fresh parent is enough because the enumeration gets the dialog's filter directly;
      // LazySeznamDB reads records as they are requested rather than loading them all up front.
      VydejovePoukazkyEnumerationDBImpl enumeration = new VydejovePoukazkyEnumerationDBImpl(parent, model.getElementFilter());
      SeznamBase<PoukazkaBaseData> seznamBase = new LazySeznamDB(enumeration);

      return seznamBase;
   }

    /**
     * Turns null into an empty string so address fields passed to AdresaBaseMemory are never null.
     */
    private static String initString(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }

    /**
     * Metoda pro vytvoreni PoukazkaBaseData (potrebne pro tisk - exportovani dat
     * pro kalkulacku)
     *
     * @returns vytvorene PoukazkaBaseData
     */
    public static PoukazkaBaseData create(VydejovaPoukazkaElement poukazka) {
        try {
            Date datumPodeje = poukazka.getDatum();
            String ks = poukazka.gets(VydejovaPoukazkaModel.R402_KONST_SYMBOL);
            String vs = poukazka.gets(VydejovaPoukazkaModel.R402_VAR_SYMBOL);
            String ss = poukazka.gets(VydejovaPoukazkaModel.R402_SPEC_SYMBOL);
            // zprava pro prijemce
            String zpravaProPrijemce = initString(poukazka.gets(VydejovaPoukazkaModel.R402_ZPRAVA));
            // The closing number (R402_UZAVERKA) is used as the filing batch number in the
            // calculator data.
            int podavka = poukazka.geti(VydejovaPoukazkaModel.R402_UZAVERKA);

            String nazevOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_NAZEV));
            String osobaOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_OSOBA));
            String obecOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_OBEC));
            String castObceOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_CASTOBCE));
            String uliceOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_ULICE));
            String coOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_CISO));
            String cpOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_CISP));
            String pscOdesilatel = initString(poukazka.gets(VydejovaPoukazkaModel.R402_OD_A001_PSC));
            // The sender carries no birth number, company id, tax id or birth date; the recipient
            // below takes its birth number and birth date from the order.
            String rcOdesilatel = initString(null);
            String icoOdesilatel = initString(null);
            String dicOdesilatel = initString(null);
            Date datumNarozeniOdesilatel = null;


            AdresaBase odesilatel = (AdresaBase) (Object) new AdresaBaseMemory(nazevOdesilatel,
                    osobaOdesilatel, obecOdesilatel,
                    castObceOdesilatel, uliceOdesilatel,
                    coOdesilatel, cpOdesilatel,
                    pscOdesilatel, rcOdesilatel,
                    icoOdesilatel, dicOdesilatel,
                    datumNarozeniOdesilatel);

            String nazevAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_NAZEV));
            String osobaAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_OSOBA));
            String obecAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_OBEC));
            String castObceAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE));
            String uliceAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_ULICE));
            String coAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_CISO));
            String cpAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_CISP));
            String pscAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_PSC));
            String rcAdresat = initString(poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO));
            String icoAdresat = initString(null);
            String dicAdresat = initString(null);

            String datumNarozeniAdresatString = poukazka.gets(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI);
            Date datumNarozeniAdresat = null;
            // A birth date is parsed only when stored; otherwise the recipient gets null.
            if (datumNarozeniAdresatString != null) {
                datumNarozeniAdresat = DateUtil.convertToDate(datumNarozeniAdresatString);
            }

            AdresaBase adresat = (AdresaBase) (Object) new AdresaBaseMemory(nazevAdresat,
                    osobaAdresat, obecAdresat,
                    castObceAdresat, uliceAdresat,
                    coAdresat, cpAdresat,
                    pscAdresat, rcAdresat,
                    icoAdresat, dicAdresat,
                    datumNarozeniAdresat);

            String up = poukazka.gets(VydejovaPoukazkaModel.R402_UCEL_PLATBY);

            // A missing amount becomes 0 rather than failing the conversion.
            Double castka = (double) 0;
            if (poukazka.getCastka() != null) {
                castka = poukazka.getCastka().doubleValue();
            }

            Object id = poukazka.getTyp();
            // When the type id is not among the cached outgoing types, typ is null and getKod
            // throws; the catch below turns that into IllegalArgumentException.
            TypPoukazkyElement typ = getAktivniTypPoukazkyById(id);

            String kodPoukazky = typ.getKod();

            List<String> sluzbyChecked = poukazka.getPouziteSluzby();
            Map<String, Object> sluzbySHodnotou = poukazka.getPouziteSluzbySHodnotou();

            // Sized for the two sources added together, while the loop below fills only the
            // distinct codes, e.g. checked {A,B} and valued {B} give length 3 with two codes set.
            String[] sluzby = new String[sluzbyChecked.size() + sluzbySHodnotou.size()];

            //sluzbyChecked a s hodnotou mohou obsahovat stejne sluzby, musi se tedy odstranit duplicity:
            List<String> sluzbyString = new ArrayList<String>();
            for (String kod : sluzbyChecked) {
                if (! sluzbyString.contains(kod)) {
                    sluzbyString.add(kod);
                }
            }
            for (Map.Entry<String, Object> sluzba : sluzbySHodnotou.entrySet()) {
                if (! sluzbyString.contains(sluzba.getKey())) {
                    sluzbyString.add(sluzba.getKey());
                }
            }

            for (int i = 0; i < sluzbyString.size(); i++) {
                sluzby[i] = sluzbyString.get(i);
            }

            // datum "ne pred" se prevezme z hodnoty sluzby 28C
            Date nePred = (Date)poukazka.getSluzbaValue("28C", DoplSluzba.eTypDat.slDate);

            // Country code, zpSS and pocetV are fixed values for every order built here.
            String kodStatu= "cz";

            boolean zpSS = false;

           int pocetV = 0;


            return new PoukazkaBaseDataMemory(
                    kodStatu,
                    kodPoukazky,
                    datumPodeje,
                    castka,
                    sluzby,
                    odesilatel,
                    adresat,
                    ks,
                    ss,
                    vs,
                    zpravaProPrijemce,
                    nePred,
                    podavka,
                    up,
                    zpSS,
                    pocetV);
        } catch (Exception e) {
            // Any failure during the conversion surfaces only as IllegalArgumentException with the
            // message "poukazka"; the original exception is not attached.
            throw new IllegalArgumentException("poukazka");
        }
    }

    /**
     * Linear search over the cached outgoing types by code; null code, empty cache or no match all
     * return null.
     */
    public static TypPoukazkyElement getAktivniTypPoukazkyByCode(String kod) {
        if (kod == null) {
            return null;
        }

        ArrayList<TypPoukazkyElement> poukazky = getAktivniTypyVydajovychPoukazek();
        if (poukazky != null) {

            for (TypPoukazkyElement typPoukazkyElement : poukazky) {
                if (kod.equals(typPoukazkyElement.getKod())) {
                    return typPoukazkyElement;
                }
            }
        }
        return null;
    }

    /**
     * Same search as by code but compares ids with equals, so the id must be of the same type as
     * the one stored on the element.
     */
    public static TypPoukazkyElement getAktivniTypPoukazkyById(Object id) {
        if (id == null) {
            return null;
        }

        ArrayList<TypPoukazkyElement> poukazky = getAktivniTypyVydajovychPoukazek();
        if (poukazky != null) {

            for (TypPoukazkyElement typPoukazkyElement : poukazky) {
                if (id.equals(typPoukazkyElement.getId())) {
                    return typPoukazkyElement;
                }
            }
        }
        return null;
    }

    public static void recountCenaSluzby(VydejovaPoukazkaElement poukazka) {
        // Without a source service, all checked services are set in list order.
        recountCenaSluzby(poukazka, null);
    }

    /**
     * Kompletne prepocita cenu sluzby poukazky.
     * @param poukazka
     * @param zdroj kod sluzby, ktera se nastavi az po ostatnich sluzbach
     */
    public static void recountCenaSluzby(VydejovaPoukazkaElement poukazka, String zdroj) {
        // Notifications are suspended while the calculation runs and restored before the price is
        // stored, so listeners see one change for the price rather than intermediate ones.
        boolean notify = poukazka.isNotifyEnabled();
        poukazka.setNotifyEnabled(false);

        Object typPoukazkyId = poukazka.getTyp();
        TypPoukazkyElement typPoukazky = getAktivniTypPoukazkyById(typPoukazkyId);
        Number castka = poukazka.getCastka();
        if (castka == null) {
            castka = 0;
        }
        Object cenaSluzby = null;
        if (typPoukazky != null && castka != null) {
            try {
                // A fresh calculator order for the type's code; every service is unchecked first
                // so only the element's current choices affect the price.
                Poukazka p = KalkApi.getPoukazka("CZ", typPoukazky.getKod());
                p.setCastka(castka.doubleValue());
                //nejprve se vsechny sluzby v kalkulacce odznaci

                for (int i = 0; i < p.getPocetDoplSluzeb(); i++) {
                    p.setSluzbaChecked(i, false);
                }

                //nastavuju jako oznacene - zaskrtnute zvolene sluzby
                boolean checkZdrojovouSluzbuSamostatne = false;
                List<String> sluzby = poukazka.getPouziteSluzby();
                if (sluzby != null) {
                    for (String kod : sluzby) {
                        // The source service is skipped here so it can be checked last, letting
                        // its effects on other services win over earlier choices.
                        if (kod.equals(zdroj)) {
                            checkZdrojovouSluzbuSamostatne = true;
                            //zdrojova sluzba se nastavi az nakonec
                            continue;
                        }
                        p.setSluzbaChecked(kod, true);
                    }
                }
                if (checkZdrojovouSluzbuSamostatne) {
                    // While the source service is checked, any service the calculator unchecks in
                    // response is also unchecked on the element, silently, so the element stays
                    // consistent with the price; the listener is removed straight after.
                    PoukazkaListener pl = new PoukazkaListener() {

                        @Override

                        public void poukazkaChanged(PoukazkaEvent event) {
                            if (event.getEvent() == PoukazkaEvent.ODZNAC_SLUZBU && event.getEventVal() != null) {
                                    poukazka.setSluzbaCheckedSilent(event.getEventVal().toString(), false);
                            }
                        }
                    };
                    p.addPoukazkaListener(pl);
                    p.setSluzbaChecked(zdroj, true);
                    p.removePoukazkaListener(pl);
                }




                //pridam jeste sluzby ulozene s hodnotou
                //nastavuju jako oznacene - zaskrtnute zvolene sluzby
                Map<String, Object> sluzbySKodem = poukazka.getPouziteSluzbySHodnotou();
                // Services stored with a value are also checked; they go in after the source
                // service, and no listener mirrors their effects back.
                Set<String> keys = sluzbySKodem.keySet();
                for (String key : keys) {
                    p.setSluzbaChecked(key, true);
                }  
                double cena = p.getCena();
                // When the type is unknown or the calculation throws, cenaSluzby stays null and
                // the stored price is cleared.
                cenaSluzby = new java.math.BigDecimal(cena);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        poukazka.setNotifyEnabled(notify);
        poukazka.set(VydejovaPoukazkaModel.R402_CENA_SLUZBY, cenaSluzby);
    }

    /**
     * Metoda nastavi variabilni symbol podle vzoru
     * cislo smlouvy bez prvnich dvou znaku + mesic a den + cislo uzaverky
     */
    public static String nastavVarSymbolPoukB(String cisloSmlouvy, Date datum, String cisloUzaverky){ 
    	// Example: contract "12345", 3 January and closing "7" give "345" + "0103" + "07" =
    	// 345010307; cisloUzaverky must not be null because its length is read outside the try.
    	String formatDatum = AuxS.dateToStr(datum, "MMdd");
    	//pokud je cislo uzaverky dvouciferne, je ok, pokud ne, jde o jednociferne a je nutno vytvorit dvouciferne
	    if(cisloUzaverky.length() == 1 ){
	    	cisloUzaverky = "0"+ cisloUzaverky;
	    }
    	try{
    		// A contract shorter than two characters, or null, makes substring throw; the user is
    		// warned and null is returned.
    		String varSymbol = cisloSmlouvy.substring(2) + formatDatum + cisloUzaverky;
    		return varSymbol;
    	} catch (Exception ex){
    		PostmistrDialogFactory.warning("Není zadáno číslo smlouvy ve zvoleném středisku.");
    		ex.printStackTrace();
            return null;
    	} 
    }
    
   /**
    * Sestavi radek z polozek doplnenych mezerami na pozadovanou sirku:
    * 1. 40 znaků Název adresáta
    * 2. 15 znaků původní částka
    * 3. 20 znaků zaokrouhlená částka
    * @return radek
    */
    public static String vytvorVetu(String nazev, String puvodniCastka, String zaokrouhlenaCastka){
    	// Each part is right-padded with spaces, e.g. "ABC" becomes 3 letters plus 37 spaces; the
    	// parts are then joined with one tab after the name and two after the original amount.
    	String upravenaPolozka = nazev;
    	while(upravenaPolozka.length() < NAZEV_ADRESATA_WIDTH){
    		upravenaPolozka += " ";
    	}
    	nazev = upravenaPolozka;
    	
    	upravenaPolozka = puvodniCastka;
    	while(upravenaPolozka.length() < PUVODNI_CASTKA_WIDTH){
    		upravenaPolozka += " ";
    	}
    	puvodniCastka = upravenaPolozka;
    	
    	upravenaPolozka = zaokrouhlenaCastka;
    	while(upravenaPolozka.length() < ZAOKROUHLENA_CASTKA_WIDTH){
    		upravenaPolozka += " ";
    	}
    	zaokrouhlenaCastka = upravenaPolozka;
 
    	String radek = nazev + "\t" + puvodniCastka + "\t\t" + zaokrouhlenaCastka; 
    	
    	return radek;
    }
    
    /**
     * ulozi log do vybraneho souboru
     */
    public static void ulozLog(ArrayList<String> castky){
    	
    	 AdvancedFileChooser fileChooser = new AdvancedFileChooser("Log");
    	 int returnValue = fileChooser.showSaveDialog(PostmistrFrame.getInstance());
    	 
    	 // Only a result of 0 writes the file; each entry in castky becomes one line, and a write
    	 // error is only printed, with no message to the user.
    	 if (returnValue == 0) {
    		  try{
    			  BufferedWriter out = new BufferedWriter(new FileWriter(fileChooser.getSelectedFile()));
    			  for(int i=0; i < castky.size(); i++){
    				  out.write(castky.get(i));
    				  out.newLine();
    			  }
    			  out.close();
    		  	} catch (Exception ex){
    		  		ex.printStackTrace();
    		  	}
    	 }
    }



}
