/*
 * Verifies the check digit of the personal number on a VydejovaPoukazkaElement when the settings
 * loaded through PenezniPoukazkaAPI for the element's getStredisko() id have R401_ADD_SPEC on;
 * otherwise it passes at once. Slashes are removed from the number. Nine-character numbers below
 * "54" pass without a sum, and other numbers shorter than ten characters fail. Ten-character
 * numbers are tested with the alternating digit sum and the remainder rule. R401_PER_SPEC decides
 * whether an empty number is accepted because a birth date is present.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.api.PenezniPoukazkaAPI;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;

import java.util.ArrayList;
import java.util.List;

public class KontrolaModuloRodneCislo extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {
        
        Integer idStrediska = (Integer) vydejovaPoukazkaElement.getStredisko();
        
        PenezniPoukazkaAPI penPoukAPI = new PenezniPoukazkaAPI();
        
        NastaveniPoukazkyBElement nastaveniPenPoukBElement = null;
        
        try  {
        nastaveniPenPoukBElement = penPoukAPI.getNastaveniPoukazkaB(idStrediska);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Boolean predavatSpecAdresVSouboru = nastaveniPenPoukBElement.getB("R401_ADD_SPEC");
        Integer specifikAdresata = 0;
        
        // An empty R401_PER_SPEC leaves the mode at 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (!nastaveniPenPoukBElement.getS("R401_PER_SPEC").equals("")) {
            specifikAdresata = Integer.parseInt(nastaveniPenPoukBElement.getS("R401_PER_SPEC"));
        }
        
        String datumNarozeni =  vydejovaPoukazkaElement.gets("R402_PR_A001_DATUMNAROZENI");
        
        if(predavatSpecAdresVSouboru) {
            List<KontrolaResult> result = new ArrayList<KontrolaResult>();

            String rodneCisloString = vydejovaPoukazkaElement.gets("R402_PR_A001_RODNECISLO");
            // Passes when the number is null, or when it is empty in mode 0 and a birth date is
            // filled, because then there is nothing to verify.
            if(rodneCisloString==null || (rodneCisloString.isEmpty() && specifikAdresata == 0 && datumNarozeni != null && !datumNarozeni.isEmpty())) {
               return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement); 
            }

            // An empty string reaches this point only when the mode is not 0 or the birth date is
            // null or empty.
            if (rodneCisloString == null || rodneCisloString.isEmpty())  {
                return KontrolaResult.factoryError("Není vyplněno rodné číslo.", vydejovaPoukazkaElement);
            }
            
            if (rodneCisloString != null && !rodneCisloString.isEmpty() && rodneCisloString.contains("/")) {
                rodneCisloString = rodneCisloString.replace("/", "").trim();
            }
            
            
            // A nine-digit number of someone born before 1954 (year part below 54) has no check
            // digit, so it passes as it is.
            if (rodneCisloString.length() == 9 && rodneCisloString.compareTo("54") < 0) {
                return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
            }

            // Other numbers of fewer than ten characters cannot be checked, since the sums below
            // read positions 0 to 9.
            if (rodneCisloString.length()<10) {
                      return  KontrolaResult.factoryError("Délka vyplněného rodného čísla je menší než 10, není možné zkontrolovat správnost zadání.", vydejovaPoukazkaElement);
            }
            
            Boolean moduloSpravne = false;
            Integer modulo;
            Integer mRC = Integer.parseInt(rodneCisloString.subSequence(0, 1).toString());
               
           
            // Adds the digits at indices 0, 2, 4, 6 and 8 against those at 1, 3, 5, 7 and 9. For
            // 8001011030 the sums are 8+0+0+1+3=12 and 0+1+1+0+0=2, giving a difference of 10.
            // Only the first ten characters are read, and a non-digit among them makes valueOf
            // throw NumberFormatException.
            Integer sude = Integer.valueOf(rodneCisloString.substring(0, 1)) + Integer.valueOf(rodneCisloString.substring(2, 3)) +
                    Integer.valueOf(rodneCisloString.substring(4, 5)) + Integer.valueOf(rodneCisloString.substring(6, 7)) + 
                    Integer.valueOf(rodneCisloString.substring(8, 9));
           
           Integer liche = Integer.valueOf(rodneCisloString.substring(1, 2)) + Integer.valueOf(rodneCisloString.substring(3, 4)) +
                   Integer.valueOf(rodneCisloString.substring(5, 6)) + Integer.valueOf(rodneCisloString.substring(7, 8)) +
                   Integer.valueOf(rodneCisloString.substring(9, 10));
           
           modulo = sude - liche;
           
           // The sign does not matter because only divisibility by 11 is tested. A difference
           // divisible by 11 means the whole ten-digit number is divisible by 11.
           if (modulo < 0) {
               modulo = modulo*(-1);
           }
                      
           // As in the file import's check, first nine digits that leave 10 when divided by 11
           // take check digit 0, e.g. 800101/1030.
           if (  modulo%11 == 0 || (Integer.parseInt(rodneCisloString.substring(0, 9)) % 11 == 10 && rodneCisloString.charAt(9) == '0')) {
               moduloSpravne = true;
           }
                   
           // A failed sum is an error only in modes 0 and 1. In any other mode a mismatch falls
           // through to success.
           if(predavatSpecAdresVSouboru && (specifikAdresata == 0 || specifikAdresata == 1) && ( ! rodneCisloString.isEmpty() || rodneCisloString  != null )&& !moduloSpravne) {
               return  KontrolaResult.factoryError( "Pravděpodobně je špatně vyplněno rodné číslo. Nesouhlasí modulo." ,vydejovaPoukazkaElement);
           }
               
           if (result.size() > 0) {
                return KontrolaResult.factoryError("Poukázka je chybně zadaná", result, vydejovaPoukazkaElement);
            } else {
                return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
            }
        } else {
            // With R401_ADD_SPEC off, the personal number is not examined at all.
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
    
}
