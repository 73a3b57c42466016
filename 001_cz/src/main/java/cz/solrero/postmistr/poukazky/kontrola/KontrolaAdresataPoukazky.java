/*
 * Checks that a VydejovaPoukazkaElement has an addressee name in R402_PR_A001_NAZEV. A null value
 * gives an error result, and anything else gives the shared default success result.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

public class KontrolaAdresataPoukazky extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {
        
        String adresat = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
        
        // Only null is rejected; an empty string or a string of spaces counts as filled.
        if (adresat == null) {
            return KontrolaResult.factoryError("Není zadán název adresáta", vydejovaPoukazkaElement);
        }
        else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
}
