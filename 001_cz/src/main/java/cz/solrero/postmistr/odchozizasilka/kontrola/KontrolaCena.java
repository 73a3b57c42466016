/*
 * Rejects a shipment whose declared value exceeds the maximum that KalkApi gives for the shipment
 * code and destination country.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.postmistr.OdchoziZasilkaElement;

public class KontrolaCena extends KontrolaZasilky {

    @Override
    public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        String kodZasilky = getKodZasilky( zasilka );
        String kodZeme = zasilka.gets("P000_AD_A900_ID_STAT");
        
        double maxCena = -1;
        double cena = 0;
    
        maxCena = KalkApi.getMaxCena(kodZasilky, kodZeme);
        
        // A missing or non-numeric declared value counts as 0, so it passes whenever the maximum
        // is zero or more.
        Object cenaO = zasilka.get("P000_UDANA");
        if( cenaO instanceof Number ) {
            cena = ((Number)cenaO).doubleValue();
        }
        
        // The comparison is strict, so a value equal to the maximum is accepted.
        if (cena > maxCena) { 
            return KontrolaResult.factoryError("Udaná cena zásilky překročila maximální povolenou hodnotu pro daný typ zásilky", zasilka);
        }
        
        return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);
    }
    
}
