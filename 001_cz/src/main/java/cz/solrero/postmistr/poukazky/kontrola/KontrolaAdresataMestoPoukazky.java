/*
 * Checks that a VydejovaPoukazkaElement has a value in its R402_PR_A001_OBEC field. It returns an
 * error result when that field is null and the shared default success text otherwise.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

public class KontrolaAdresataMestoPoukazky extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {
        
        String adresat = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
        
        // Only null fails; an empty or blank string passes this check.
        if (adresat == null) {
            return KontrolaResult.factoryError("Není zadáno město", vydejovaPoukazkaElement);
        }
        else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
}
