/*
 * Enforces which addressee identifier must be filled, using settings loaded through
 * PenezniPoukazkaAPI for the element's getStredisko() id. When R401_ADD_SPEC is on, R401_PER_SPEC
 * selects the mode: 0 needs a personal number or a birth date, 1 needs the personal number, and 2
 * needs the birth date. When the flag is off, or the mode is any other value, the element passes.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.api.PenezniPoukazkaAPI;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;

public class KontrolaSpecifikaceRCDatumNarozeniPoukazky extends KontrolaPoukazky {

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
       
        if(predavatSpecAdresVSouboru) {
            
            String rodneCislo = vydejovaPoukazkaElement.gets("R402_PR_A001_RODNECISLO");
            
            // Removing slashes turns a value of only "/" into an empty string, which then counts
            // as missing.
            if (rodneCislo != null && !rodneCislo.isEmpty() && rodneCislo.contains("/")) {
                rodneCislo = rodneCislo.replace("/", "").trim();
            }
            
            String datumNarozeni = vydejovaPoukazkaElement.gets("R402_PR_A001_DATUMNAROZENI");
            // An empty R401_PER_SPEC is not defaulted here, so parseInt throws
            // NumberFormatException on it.
            Integer specifikAdresata = Integer.parseInt(nastaveniPenPoukBElement.getS("R401_PER_SPEC"));
            
            // Empty checks treat null or any zero-length string as empty.
            if(predavatSpecAdresVSouboru && specifikAdresata == 0 && (rodneCislo == null || rodneCislo.isEmpty()) && (datumNarozeni == null || datumNarozeni.isEmpty())) {
                return  KontrolaResult.factoryError("Je nastavena\"Užívaná specifikace adresáta podle RČ nebo datumu narození\", RČ ani datum narození není vyplněno." ,vydejovaPoukazkaElement);                
            } else if(predavatSpecAdresVSouboru && specifikAdresata == 1 && (rodneCislo == null || rodneCislo.isEmpty()) ) {
                return  KontrolaResult.factoryError( "Je nastavena\"Užívaná specifikace adresáta podle RČ\", rodné číslo není vyplněno." ,vydejovaPoukazkaElement);
            } else if(predavatSpecAdresVSouboru && specifikAdresata == 2 && (datumNarozeni == null || datumNarozeni.isEmpty())) {
                return  KontrolaResult.factoryError( "Je nastavena\"Užívaná specifikace adresáta podle datumu narození\", datum narození není vyplněno." ,vydejovaPoukazkaElement);
            }
        }
        // Reached when the flag is off, the mode is outside 0 to 2, or the field the mode requires
        // is filled.
        return  KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
    }
}
