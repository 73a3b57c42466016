/*
 * Checks that a VydejovaPoukazkaElement has a street in R402_PR_A001_ULICE. It returns an error
 * result for null and the shared default success result otherwise.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

public class KontrolaAdresataUlicePoukazky extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {
        
        String adresat = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
        
        // Only null fails; "" or "   " passes as a street.
        if (adresat == null) {
            return KontrolaResult.factoryError("Není zadaná ulice", vydejovaPoukazkaElement);
        }
        else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
}
