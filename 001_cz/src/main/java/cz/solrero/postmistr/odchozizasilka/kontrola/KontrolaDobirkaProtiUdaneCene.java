package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

/**
 * - Kontrola zda pouze pokud dobirka se rovna udane udane cene
 */
public class KontrolaDobirkaProtiUdaneCene extends KontrolaZasilky {

    public KontrolaDobirkaProtiUdaneCene() {
        super();
    }

    @Override
    KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        Object dobirkaObject = zasilka.getVyseDobirky();//najde dobirku
        Object udanaObject = zasilka.getUdanaCena();//najde udanou cenu
        
        // The check applies only to a positive cash-on-delivery amount. It uses equals, so the
        // boxed type must match as well as the value.
        if (dobirkaObject instanceof Number && ((Number)dobirkaObject).doubleValue() > 0 && !dobirkaObject.equals(udanaObject)) {
            return KontrolaResult.factoryError("Výše dobírky neodpovídá udané ceně.", zasilka);
        }
        
        return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);

    }
    
}//end KontrolaDobirkaProtiUdaneCene
