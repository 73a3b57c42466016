/*
 * Requires a variable symbol on cash-on-delivery shipments, except for carrier PPL. A shipment
 * with no KalkApi record is still checked.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;

//kontroluje, zda ma zasilka na dobirku uvedeny variabilni symbol
public class KontrolaDobirkyVS extends KontrolaZasilky {
    public KontrolaDobirkyVS()
    {
        super();
    }

    @Override	
    public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
        // A KalkApi shipment whose carrier is null fails this condition and skips the check, just
        // like PPL.
        if ( (zas==null || zas.getDopravce()!=null && !zas.getDopravce().equals("PPL")))//pro PPL tuto kontrolu neprovadime
        {
            if( zasilka.isNaDobirku()) {
                String pom = zasilka.gets("P000_VS");
                // Only null or zero-length strings fail; a symbol made only of spaces passes.
                if (pom == null || pom.isEmpty()) {
                    return KontrolaResult.factoryError("Zásilka s dobírkou musí mít uvedený variabilní symbol", zasilka);
                }
            }
        }
        return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT , zasilka);
    }

}//end KontrolaDobirkyVS
