/*
 * Checks that a VydejovaPoukazkaElement has a voucher type in R402_R450_ID. It returns an error
 * result when the value is missing and the shared default success result when it is present.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

import java.util.ArrayList;
import java.util.List;

public class KontrolaZadaniPoukazky extends KontrolaPoukazky {

    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {

        List<KontrolaResult> result = new ArrayList<KontrolaResult>();
        Object typPoukazky = vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_R450_ID);
        
        // Any non-null value passes, whatever its type or number.
        if (typPoukazky == null) {
            return KontrolaResult.factoryError("Není zadán typ poukázky", vydejovaPoukazkaElement);
        } else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
}
