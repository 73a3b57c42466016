/*
 * Rejects a shipment whose cash-on-delivery amount is above the maximum that KalkApi gives for the
 * shipment code and destination country. The code is looked up from the shipment's type id.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;

//kontroluje, zda dobirkova castka neprekracuje maximalni povolenou hodnotu
public class KontrolaDobirkyMaxCastka extends KontrolaZasilky {


	public KontrolaDobirkyMaxCastka()
	{
        super();
	}
	
	@Override	
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        
        Object idZasilky = zasilka.get("P911_ID_TYP_ZASILKY");
		String kodZasilky = PostmistrBasePostAPI.getCodeZasilkyById( idZasilky );
        String kodZeme = zasilka.gets("P000_AD_A900_ID_STAT");
        
        double maxVyse = -1;
        double dobirka = 0;
    
        maxVyse=KalkApi.getMaxDobirka(kodZasilky, kodZeme);
		
        
        // A missing or non-numeric amount counts as 0, which passes whenever the maximum is zero
        // or more.
        Object vyseDobirkoveCastky = zasilka.getVyseDobirky();
        if( vyseDobirkoveCastky instanceof Number ) {
            dobirka = ((Number)vyseDobirkoveCastky).doubleValue();
        } 
        
		// The comparison is strict: with a maximum of 50000, an amount of 50000 passes and
		// 50000.01 fails.
		if ( dobirka > maxVyse) { 
			return KontrolaResult.factoryError("Dobírková částka překročila maximální povolenou hodnotu", zasilka);
		}
        
		return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT ,zasilka);
	}

}//end KontrolaDobirkyMaxCastka
