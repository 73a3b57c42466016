/*
 * Checks that a VydejovaPoukazkaElement carries a positive amount in R402_CASTKA. The value is
 * read as a Double, and the method returns either an error or the shared default success result.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

import java.util.ArrayList;
import java.util.List;

public class KontrolaCastkaPoukazky extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement poukazka) {
        
        List<KontrolaResult> result = new ArrayList<KontrolaResult>();
        Double castka = (Double)poukazka.get(VydejovaPoukazkaModel.R402_CASTKA);
                
        // Null, zero and negative amounts all fail, so 0.0 or -5.0 gives the error while 0.01
        // passes.
        if (castka == null || castka <= 0) {
            return KontrolaResult.factoryError("Není zadaná částka u poukázky", poukazka);
        }
        else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, poukazka);
        }
    }
}
