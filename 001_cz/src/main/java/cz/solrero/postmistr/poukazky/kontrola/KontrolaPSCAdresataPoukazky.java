/*
 * Checks that a VydejovaPoukazkaElement has a postal code in R402_PR_A001_PSC. It returns an error
 * result for null and the shared default success result otherwise.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;

import java.util.ArrayList;
import java.util.List;

public class KontrolaPSCAdresataPoukazky extends KontrolaPoukazky {

    
    @Override
    public KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement) {

        List<KontrolaResult> result = new ArrayList<KontrolaResult>();
        String psc = (String)vydejovaPoukazkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_PSC);
        
        // Only null fails; the format and length of the code are not tested here.
        if (psc == null) {
            return KontrolaResult.factoryError("Není zadáno PSČ adresáta", vydejovaPoukazkaElement);
        }
        else {
            return KontrolaResult.factorySuccess(KontrolaPoukazky.SUCCESS_DEFAULT_TEXT, vydejovaPoukazkaElement);
        }
    }
}
