/*
 * Imports payout orders from a fixed-width text file decoded as CP852. makeImport reads it line by
 * line and routes lines starting with '0' to zpracujSumacniVetu and lines starting with '1' to
 * zpracujPolozkovouVetu. zpracujPolozkovouVetu validates one record, fills a new
 * VydejovaPoukazkaElement and stores it with put(). The counters, the credit flag and the list of
 * rounded amounts are static state that makeImport resets and the record methods update, so two
 * imports running at once would mix their results. When an OutOfCreditException is thrown, the
 * item method only sets the flag; the read loop sees it before the next line, shows the error and
 * returns.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.OutOfCreditException;
import cz.solrero.postmistr.dts.DTSImportAdresarTarget;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.poukapi.PoukApi;
import cz.solrero.tools.ArrayUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ImportVydajovychPoukazekService
{
    /**
     * Set by zpracujPolozkovouVetu when an OutOfCreditException is thrown, and checked by
     * makeImport before it handles each further line. It is public and static, so after makeImport
     * returns it still holds the result of the last run.
     */
    public static boolean dosazenKreditovyLimit = false;
    /**
     * Holds a row of name, original amount and rounded amount for each imported order whose amount
     * changed when rounded. Each makeImport call creates a new list that starts with a header row,
     * so the list only ever reflects the latest run.
     */
    public static ArrayList<String> zaokruhlenyCastky;
    
    /**
     * Runs the whole import and reports progress and errors into progressDialog. dialog supplies
     * the cost centre id, the dates and the address-saving choice used for every item record.
     * Although the method declares Exception, its body catches all exceptions and shows them
     * through PostmistrDialogFactory.
     */
    public static void makeImport(final File soubor, final PostmistrProgressMonitor progressDialog, ImportPeneznichPoukazekDialog dialog) throws Exception
    {
        try
        {
            FileInputStream fis = new FileInputStream(soubor);
            // The progress maximum is the file length in bytes, while the progress value adds
            // decoded characters without line terminators. With single-byte CP852 the scales
            // match, except that line breaks are never counted.
            InputStreamReader streamReader = new InputStreamReader(fis, "CP852");
            BufferedReader reader = new BufferedReader(streamReader);
    
            // The maximum is set on the Swing event thread, while setProgressValue in the loop is
            // called directly on the importing thread.
            SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run()
                    {
                        progressDialog.setProgressMaximum(soubor.length());
                    }
            });

            String line = null;
            int rowCount = 0;
            // Number of the current item within its batch. A summary line resets it to 0, and each
            // item line increments it before use, so the first item after a summary is numbered 1.
            int indexPoukazek = 0;
            int velikostZpracovanychDat = 0;
            // These fields are static, so they must be reset here, or the totals and the credit
            // stop would carry over from an earlier import.
            pocetImportovanychPoukazek = 0;
            pocetNeImportovanychPoukazek = 0;
            dosazenKreditovyLimit = false;
            zaokruhlenyCastky = new ArrayList<>();
            //do seznamu upravených částek se vždy vloží hlavička
            zaokruhlenyCastky.add(PoukazkyService.vytvorVetu("Název adresáta","Původní částka","Zaokrouhlená částka"));
  
            //čte záznam po záznamu přímo ze vstupního souboru
            while((line = reader.readLine())!= null)
            {
                // The flag comes from the previous item line, so the line just read is not
                // processed. On this path makeImport returns without logging the totals or calling
                // finished().
                if (dosazenKreditovyLimit)
                {
                    PostmistrDialogFactory.exception(new OutOfCreditException("Nedostatečný kredit pro zadání poukázky"));
                    return;
                }
                // For example, a full 273-character item line adds 273.
                velikostZpracovanychDat += line.length();
                progressDialog.setProgressValue(velikostZpracovanychDat);
                rowCount++;
                // Abort is checked after the progress update and breaks out of the loop instead of
                // returning, so the totals below are still logged for the lines handled so far.
                if (progressDialog.isAbort())
                {
                    progressDialog.logPrubehBold("Import přerušen uživatelem.");
                    break;
                }

                // Blank lines leave the item index unchanged, but they still count toward rowCount
                // and progress.
                if (line.trim().length() == 0)
                {
                    continue;
                }
                
                // The first character is the record type. A line starting with any character other
                // than '0' or '1' is read and counted for progress but otherwise skipped.
                if (line.charAt(0) == '0')
                {
                    indexPoukazek = 0;
                    zpracujSumacniVetu(progressDialog, line);
                }
                
                if (line.charAt(0) == '1')
                {
                    indexPoukazek++;
                    zpracujPolozkovouVetu(progressDialog, dialog, line, indexPoukazek);
                }
                
            }
            reader.close();
            String textUspech = "Počet úspěšně importovaných poukázek: ";
            String textNeuspech = "Počet neúspěšně importovaných poukázek: ";
            progressDialog.logPrubeh("\n");
            progressDialog.logPrubehBold(textUspech+pocetImportovanychPoukazek);
            progressDialog.logPrubehBold(textNeuspech+pocetNeImportovanychPoukazek);
            progressDialog.finished();
        }
        catch (Exception ex)
        {
            // Apart from the credit stop, a failure (e.g. the file cannot be read) is shown and
            // ends the run, so the progress dialog can be closed; orders stored before it stay.
            if (ex instanceof OutOfCreditException)
            {
                return;
            }
            PostmistrDialogFactory.exception(ex);
            progressDialog.finished();
        }
    }

    /**
    * Zpracuje položkovou větu v řádku line ze souboru a zaloguje průběh do dialogu.
    * Pokud byl všechny údaje ze souboru zadány spravně, vytvoří se nový prvek
    * poukázky, kterou se pokusí pomocí API zadat na PTP.
    *
    * @param progressDialog vizuální komponenta okna importu výdlejových poukázek
    * @param dialog okno vlastností importu výdejových poukázek, které obsahuje další
    * nastavení importu
    * @param line jeden řádek ze souboru
    * @param indexPoukazky ořadové číslo poukázky kvůli logování zpracování
    */
    private static void zpracujPolozkovouVetu(PostmistrProgressMonitor progressDialog, ImportPeneznichPoukazekDialog dialog, String line, int indexPoukazky) throws Exception
    {
      // Field widths of an item line, in column order; sloupce uses the same indexes (2 is the
      // recipient identifier, 12 the amount). The widths add up to 273, the length quoted in the
      // format error below.
      int[] dlzkyPoli = new int[] {
         1                                 //TypVety
        ,5                                 //CisloVety
        ,15                                 //DatumNarIC
        ,40                             //Nazev
        ,40                             //Ulice
        ,8                                 //C_Orient_P
        ,40                             //Obec
        ,40                             //Cast_Obce
        ,5                                 //PSC
        ,60                             //Zprava
        ,1                                 //Sluzba
        ,8                                 //Datum_dr
        ,10                                 //CASTKA
      };
        int dlzkaRadku = line.length();
      String index;

      index = String.valueOf(indexPoukazky);
      // Left-pads the sequence number for log messages, so 7 becomes 00007.
      while (index.length() != 5)
      {
          index = "0" + index;
      }

      try
      {
         // A null result ends the record without logging it or counting it as failed. A
         // StringIndexOutOfBoundsException from here or later in the record is reported in the
         // catch as a wrong line length.
         ArrayList<String> sloupce = ArrayUtil.explode(dlzkyPoli, line);
         if (sloupce == null) return;
            
         // zpracuj data z jedné položkové věty
         String specifikaceAdresata = sloupce.get(2).trim();
         // The recipient identifier may be empty or 9 to 11 characters long, for example a date
         // such as 01.02.1980, with or without a leading '*'. The '*' is stripped below.
         if (specifikaceAdresata.length() != 0 && specifikaceAdresata.length() != 9 && specifikaceAdresata.length() != 10 && specifikaceAdresata.length() != 11)
         {
             progressDialog.logError("Chyba při zpracování poukázky s poradovým číslem "+index+": chybná specifikace adresáta.");
             pocetNeImportovanychPoukazek++;
             return; 
         }
         
         String datumNarozeni = null;
         String rodneCislo = null;
         
         if (specifikaceAdresata.length() != 0)
         {
             if (specifikaceAdresata.charAt(0) == '*') specifikaceAdresata = specifikaceAdresata.substring(1);
             // A dot marks a date of birth. Only the DD.MM.YYYY part lengths are checked, and
             // Integer.valueOf throws on non-digits, so the outer catch counts such a record as
             // failed with the general message.
             if (specifikaceAdresata.contains("."))
             {
                 datumNarozeni = specifikaceAdresata;
                 String[] datumPodrobne = datumNarozeni.split("\\.");
                 if (datumPodrobne.length != 3)
                 {
                     progressDialog.logError("Chyba při zpracování poukázky s poradovým číslem "+index+": chybný datum narození adresáta.");
                     pocetNeImportovanychPoukazek++;
                     return;
                 }
                 if (datumPodrobne[0].length() != 2 || datumPodrobne[1].length() != 2 || datumPodrobne[2].length() != 4)
                 {
                     progressDialog.logError("Chyba při zpracování poukázky s poradovým číslem "+index+": chybný datum narození adresáta.");
                     pocetNeImportovanychPoukazek++;
                     return;
                 }
                 int den = Integer.valueOf(datumPodrobne[0]);
                 int mesic = Integer.valueOf(datumPodrobne[1]);
                 int rok = Integer.valueOf(datumPodrobne[2]);
             }
             else
             {
                 // Anything without a dot is a birth number. Long.valueOf throws on any non-digit
                 // character, so the whole value must be numeric to reach IsRcValid. An 11-digit
                 // value fails IsRcValid because of its length.
                 rodneCislo = specifikaceAdresata;
                 int rc1 = Integer.valueOf(rodneCislo.substring(0, 2));
                 long rc2 = Long.valueOf(rodneCislo).longValue();
                 if (!IsRcValid(rodneCislo))
                 {
                     progressDialog.logError("Chyba při zpracování poukázky s poradovým číslem "+index+": chybné rodné číslo adresáta.");
                     pocetNeImportovanychPoukazek++;
                     return;
                 }
             }
         }
         
         // The name is the only address field that is required; a missing street or postcode is
         // only logged.
         String nazevAdresata = sloupce.get(3).trim();
         
         if (nazevAdresata.equals(""))
         {
             progressDialog.logError("Poukázka s poradovým číslem "+index+" nemá zadané označení adresáta.");
             pocetNeImportovanychPoukazek++;
             return;
         }
         
         String ulice = sloupce.get(4).trim();
         
         if (ulice.equals(""))
         {
             progressDialog.logPrubehBold("Poukázka s poradovým číslem "+index+" nemá zadanou ulici adresáta. Poukázka přesto importována.");
         }
         
         String cisloOrientacni = null;
      
         // A backslash or slash in the street splits off the orientation number, so "Dlouha/12"
         // gives street "Dlouha" and number "12". The slash split runs second, so its number wins
         // when both separators appear. If the separator ends the text, there is no second part,
         // indexing throws, and the record counts as failed.
         if (ulice!=null && ulice.contains("\\"))
         {
             String[] castiUlice = ulice.split("\\\\");
             ulice = castiUlice[0].trim();
             cisloOrientacni = castiUlice[1];
         }

         if (ulice!=null && ulice.contains("/"))
         {
             String[] castiUlice = ulice.split("/");
             ulice = castiUlice[0].trim();
             cisloOrientacni = castiUlice[1];
         }

         String cisloDomovni = sloupce.get(5).trim();
         String castObce = sloupce.get(7).trim();
         String obec = sloupce.get(6).trim();
         String psc = sloupce.get(8).trim();
         
         if (psc.equals(""))
         {
             progressDialog.logPrubehBold("Poukázka s poradovým číslem "+index+" nemá zadané PSČ adresáta. Poukázka přesto importována.");
         }
         String zprava = sloupce.get(9);
         String sluzba = sloupce.get(10);
         String nevyplacetPred = sloupce.get(11);
         String castkaString = sloupce.get(12);
        
         // The amount has 10 digits with an implied decimal point before the last two, so
         // 0000012345 becomes 00000123.45, which is 123.45. Non-numeric text makes valueOf throw,
         // and the record fails.
         castkaString = castkaString.substring(0, 8) + "." + castkaString.substring(8);
         Double castka = java.lang.Double.valueOf(castkaString);

         if (castka.doubleValue() == 0.0)
         {
             progressDialog.logPrubehBold("Poukázka s poradovým číslem "+index+ " nemá zadanou částku. Poukázka přesto importována.");
         }

         //pokud vše ovšechno proběhlo v pořádku, připraví údaje do jednotlivých
         //polí nového elementu poukázky
         
         VydejovaPoukazkaElement poukazka = PostmistrFrame.getFactory().createNewVydejovaPoukazkaElement();
         
         // The rounded value is stored on the order and logged. castka keeps the original amount
         // for the comparison at the end of the record.
         Double zaokrouhlenaCastka = poukazka.roundCastka(castka);
         
         progressDialog.logPrubeh("Zpracovává se poukázka: "+nazevAdresata+", "+zaokrouhlenaCastka);

         poukazka.set(VydejovaPoukazkaModel.R402_P002_ID, dialog.getStrediskoId());
        
         // Notification stays disabled while the date and address fields are set. It is enabled
         // again before the amount and the services are set.
         poukazka.setNotifyEnabled(false);
        
         poukazka.set(VydejovaPoukazkaModel.R402_DATUM, dialog.getHodnotuDatumu());

         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI, datumNarozeni);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO, rodneCislo);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, nazevAdresata);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_ULICE, ulice);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_CISO, cisloOrientacni);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_CISP, cisloDomovni);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE, castObce);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_OBEC, obec);
         poukazka.set(VydejovaPoukazkaModel.R402_PR_A001_PSC, psc);
        
         poukazka.set(VydejovaPoukazkaModel.R402_ZPRAVA, zprava);
         poukazka.setNotifyEnabled(true);
         poukazka.set(VydejovaPoukazkaModel.R402_CASTKA, zaokrouhlenaCastka);
        
         // Every imported order gets the active type with code KOD_POUKAZKY_B. If that lookup
         // returns null, the NullPointerException fails the record in the catch.
         TypPoukazkyElement typB = PoukazkyService.getAktivniTypPoukazkyByCode(PoukazkyService.KOD_POUKAZKY_B);
         poukazka.set(VydejovaPoukazkaModel.R402_R450_ID, typB.getId());

         // Maps the service column to service codes. For each code, the loop looks up the order's
         // type in the CZ calculator catalogue and checks the code only if that type offers it and
         // it is not date-valued. A failure on one code is printed and skipped, so the other codes
         // still apply.
         String[] xmlKody = PoukApi.getKodySluzbyPodlePosty(sluzba);
         if (xmlKody != null)
         {
            for (int i = 0; i < xmlKody.length; i++)
            {
               try
               {
                  TypPoukazkyElement typ = PoukazkyService.getAktivniTypPoukazkyById(poukazka.getTyp());
                  Poukazka p = KalkApi.getPoukazka("CZ", typ.getKod());
                  int j;
                  // Stops at the first service whose code matches; when no service matches, j ends
                  // equal to the service count.
                  for (j = 0; j < p.getPocetDoplSluzeb() && !p.getDoplSluzba(j).getKod().equals(xmlKody[i]); j++);
                  if ( j != p.getPocetDoplSluzeb() && p.getDoplSluzba(j).getKod().equals(xmlKody[i]))
                  {
                     DoplSluzba doplnSluzba = p.getDoplSluzba(j);
                     if (!doplnSluzba.getTyp().equals(DoplSluzba.eTypDat.slDate))
                     {
                        poukazka.setSluzbaChecked(xmlKody[i], true);
                     }
                  }
               }
               catch(Exception ex)
               {
                   ex.printStackTrace();
               }
            }
         }
         
       // The not-before date for service 28C comes from the dialog, not from the record line.
       if (dialog.getHodnotaDatumuNevyplacetPred() != null)
       {
         poukazka.setSluzbaValue("28C", dialog.getHodnotaDatumuNevyplacetPred());
       }
       //nastavit službu 90C
       poukazka.setSluzbaChecked("90C", true);

       // An OutOfCreditException thrown anywhere in this block, for example while storing, is
       // caught below. It sets the flag and returns without counting the record as imported or as
       // failed.
       poukazka.put();	
	     
       // The address is saved only after put() succeeds. The date of birth is not among the saved
       // values. Errors while saving are printed inside ulozitAdresu and never fail the record.
       if(dialog.getUkladatAdresyValue())
       {
			String[] polozky = new String[]{rodneCislo,
                                            nazevAdresata,
                                            ulice,
                                            cisloOrientacni,
                                            cisloDomovni,
                                            castObce,
                                            obec,
                                            psc};
			ulozitAdresu(polozky);
       }
       
       // Double.equals compares the exact values, so any change made by rounding adds a row.
       if (!castka.equals(zaokrouhlenaCastka))
       {
           zaokruhlenyCastky.add(PoukazkyService.vytvorVetu(nazevAdresata,castka.toString(),zaokrouhlenaCastka.toString()));
       }
       pocetImportovanychPoukazek++;
      }
      catch (Exception ex)
      {
        if (ex instanceof OutOfCreditException)
        {
            dosazenKreditovyLimit = true;
            return;
        }
        
        // Both branches count the record as not imported.
        if (ex instanceof StringIndexOutOfBoundsException)
        {
            progressDialog.logError("Poukázka s poradovým číslem "+index+" nemá požadovaný formát. (Počet znaků musí být 273.)");
        }
        else
        {
            progressDialog.logError("Chyba při zpracování poukázky s poradovým číslem "+index);
        }
        ex.printStackTrace();
        pocetNeImportovanychPoukazek++;
      }
    }
    

    private static int pocetImportovanychPoukazek;
    private static int pocetNeImportovanychPoukazek;

    /**
     * Checks a birth number of 9 or 10 digits without a slash. A 9-digit number counts as 19xx,
     * and so does a 10-digit number with a year of 54 or more; otherwise the year is 20xx. For
     * example, 8001011238 passes: year 80 gives 1980, month 01, day 01, and 800101123 mod 11 is 8,
     * which equals the last digit. A non-numeric date part throws NumberFormatException to the
     * caller.
     */
    public static boolean IsRcValid(String rc)
    {
	    if (rc == null || rc.length() < 9 || rc.length() > 10) return false;

	    int year = java.lang.Integer.valueOf(rc.substring(0, 2));
	    // 9-digit numbers were only issued for years before 1954, so year 54 or more is rejected.
	    if (rc.length() == 9 && year >= 54) return false;
	    if (rc.length() == 9 || (rc.length() == 10 && year >= 54))
	    {
	        year += 1900;
	    }
	    else
	    {
	        year += 2000;
	    }
	    int month = java.lang.Integer.valueOf(rc.substring(2, 4));
	    // The order matters: for 2010, month 72 becomes 2, and month 62 becomes 12. For 1980,
	    // month 72 only drops to 22, which is then rejected.
	    if (month > 70 && year > 2003) month -= 70;
	    if (month > 50) month -= 50;
	    if (month > 20 && year > 2003) month -= 20;
	    if (month < 1 || month > 12) return false;
	    int day = java.lang.Integer.valueOf(rc.substring(4, 6));
	    // Each day above 50 is reduced by 50 before the range check.
	    if (day > 50) day -= 50;
	    if (day < 1 || day > 31) return false;

	    // February is only limited to 31 days here.
	    if ( (month == 4 || month == 6 || month == 9 || month == 11) && day > 30 ) return false; 

	    //kontrola kontrolní číslice (zbytek po dělení prvních devíti číslic 11)
	    int rcBase = java.lang.Integer.valueOf(rc.substring(0, 9));
	    if (rc.length() > 9)
	    {
	      String controlstring = rc.substring(9, 10);
	      int controlnum = 0;
	      // A check character of 'a' or 'A' is treated as 0.
	      if (controlstring.equals("a") || controlstring.equals("A"))
	           controlnum = 0;
	      else
	           controlnum = java.lang.Integer.valueOf(controlstring);

	      int mod = rcBase % 11;
	      if (mod == controlnum) return true;
	      else
	      {
	        // A remainder of 10 is accepted when the check digit is 0.
	        if (controlnum == 0 && mod == 10) return true;
	        else return false;
	      }
	    }

	    // A 9-digit number has no check digit, so it passes once the date checks succeed.
	    return true;
    }

    /**
     * Splits a summary line by the widths below, which also add up to 273. A format error is
     * logged only when splitting throws StringIndexOutOfBoundsException; other exceptions are
     * dropped without a message.
     */
    private static void zpracujSumacniVetu(PostmistrProgressMonitor progressDialog, String line)
    {
      int[] dlzkyPoli = new int[] {
        1                                 //TYP VETY
       ,4                                 //TYP SEND
       ,1                                 //POM
       ,2                                 //ICS+ICP
       ,6                                 //ICO
       ,4                                 //NA
       ,3                                 //DIS
       ,6                                 //DATUM
       ,10                                 //KP
       ,10                                 //DOSŤ
       ,4                                 //SLEVA
       ,10                                 //DOV
       ,12                                 //VV
       ,12                                 //AT
       ,5                                 //SNA
       ,1                                 //MN
       ,8                                 //CS NADL
       ,10                                 //ČS POL
       ,1                                 //KV
       ,4                                 //SL
       ,6                                 //PČV
       ,10                                 //ČS DAN
       ,4                                 //SZT
       ,139
      };

      try
      {
        ArrayList<String> sloupce = ArrayUtil.explode(dlzkyPoli, line);
      }
      catch (Exception ex)
      {
        if (ex instanceof StringIndexOutOfBoundsException)
        {
            progressDialog.logError("Sumační věta nemá požadovaný formát. (Počet znaků musí být 273.)");
        }
      }
     }

    /**
     * polozky must hold eight values in the order zpracujPolozkovouVetu builds them: birth number,
     * name, street, orientation number, house number, part of town, town, postcode. They are
     * passed to DTSImportAdresarTarget.insertRow under A001 keys, with the country always set to
     * CZ. Errors are printed and not rethrown.
     */
    private static void ulozitAdresu(String[] polozky)
    {
        try
        {
            Map<String,Object> data = new HashMap<String,Object>();
            data.put("A001_RODNECISLO",polozky[0]);
            data.put("A001_NAZEV",polozky[1]);
            data.put("A001_ULICE",polozky[2]);
            data.put("A001_CISO",polozky[3]);
            data.put("A001_CISP",polozky[4]);
            data.put("A001_CASTOBCE",polozky[5]);
            data.put("A001_OBEC",polozky[6]);
            data.put("A001_PSC",polozky[7]);
            data.put("A900_ID_STAT","CZ");
            DTSImportAdresarTarget.insertRow(data,null,DTSImportAdresarTarget.getNewChoices());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
