/*
 * Checks a voucher's postal code and city in order. A missing or blank code fails first, then a
 * code with fewer than five non-space characters, then a code the ZipCodeManager singleton does
 * not know, and finally a missing or blank city. Each case has its own error, and the element
 * succeeds only when all four pass.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;

public class KontrolaPscMesto extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement poukazka) {
        
        String psc = (String)poukazka.get(VydejovaPoukazkaModel.R402_PR_A001_PSC);
        String mesto = (String)poukazka.get(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
        
        if (psc == null || (psc!= null && psc.trim().length() < 1)) {
            return KontrolaResult.factoryError("Není zadáno PSČ adresáta", poukazka);
        } 
        else {

           // Only spaces are removed before counting, so "110 00" counts 5 and passes while "1100"
           // fails.
           if(psc.replaceAll(" ", "").length() < 5) {
               return KontrolaResult.factoryError("Zadané PSČ je chybné", poukazka);
           }

            // The test only asks whether getCity returns anything. The returned city is not
            // compared with mesto, which appears only in the console message.
            if (psc != null && psc.trim().length() > 0 && ZipCodeManager.getInstance().getCity(psc) == null) {
                System.out.println("Kontrola poukazek : PSC " + psc + " neodpovida obci " + mesto);
                return KontrolaResult.factoryError("Zadané PSČ neodpovídá obci", poukazka);
            } 
            else {
                if (mesto == null || mesto.trim().equals("")) {
                    System.out.println("Kontrola poukazek : PSC " + psc + " spatna obec " + mesto);
                    return KontrolaResult.factoryError("Pole obec neni vyplnene", poukazka);
                } 
                else {
                    return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, poukazka);
                }
            }
        }
    }
}
