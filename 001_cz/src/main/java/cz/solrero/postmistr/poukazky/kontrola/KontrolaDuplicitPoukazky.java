/*
 * Flags repeated vouchers among the elements passed to one instance. Each exec call builds a text
 * key from the R402_P002_ID value, the date, the addressee fields, the R402_R450_ID value, the
 * closing value, the personal number and the birth date. The first element seen under each key is
 * stored in an instance map. A later element with an equal key gets an error result. A new key is
 * stored and gets the duplicate-check success text. The map is never cleared here, so entries stay
 * until the instance is dropped.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

import java.util.Date;
import java.util.HashMap;

public class KontrolaDuplicitPoukazky extends KontrolaPoukazky {

    /**
     * Maps each key to the first element that produced it; it grows by one entry for each distinct
     * key.
     */
    HashMap<String, VydejovaPoukazkaElement> cache = new HashMap<String, VydejovaPoukazkaElement>();
    /**
     * Holds the key of the most recently processed element; each exec call overwrites it.
     */
    String poukazkaHash = null;
    
    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {

        // Absent integer fields keep -1, so a missing value and a stored -1 produce the same key
        // part.
        int stredisko = -1;
        int cPoukazka = -1;
        int uzaverka = -1;
        
        if (vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_P002_ID) != null) {
            stredisko = (int)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_P002_ID);
        }
        
        Date datum = (Date)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_DATUM);
        String nazev = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
        String osoba = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_OSOBA);
        String ulice = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
        String cisloO = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_CISO);
        String cisloP = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_CISP);
        String castObce = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE);
        String obec = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
        String psc = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_PSC);
        String stat = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT);
        String rodneCislo = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO);
        String datumNarozeni = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI);

        if (vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_R450_ID) != null) {
            cPoukazka = (int)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_R450_ID);
        }

        if (vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_UZAVERKA) != null) {
            uzaverka = (int)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_UZAVERKA);
        }
        
        // String concatenation writes null fields as "null", so two elements missing the same
        // fields still match. For example, id 5 with a null date starts the key with "5-null-".
        // The date goes through Date.toString, which drops milliseconds.
        poukazkaHash = stredisko+"-"+datum+"-"+nazev+"-"+osoba+"-"+ulice+"-"+cisloO+"-"+cisloP+"-"+
        castObce+"-"+obec+"-"+psc+"-"+stat+"-"+cPoukazka+"-"+uzaverka+"-"+rodneCislo+"-"+datumNarozeni;
        

        // The map is checked before anything is stored, so the first occurrence of a key succeeds
        // and only later ones fail.
        if (cache.get(poukazkaHash) != null) {
            return KontrolaResult.factoryError("Tato poukázka je duplicitní", vydejovaPoukazkaElement);
        }
        else {
            cache.put(poukazkaHash, vydejovaPoukazkaElement);
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DUPLICIT_TEXT, vydejovaPoukazkaElement);
        }
    }
    
}
