/*
 * Requires a cash-on-delivery amount whenever a cash-on-delivery slip type is set. It applies only
 * to shipments with no KalkApi record or with carrier PPL.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;

//kontroluje, zda je pri zadanem typu dobirkove poukazky zadana i vyse dobirky
public class KontrolaDobirkyTypCastka extends KontrolaZasilky {

	public KontrolaDobirkyTypCastka(){
        super();
	}
	
	@Override	
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		Object typDobirky = zasilka.get( "P910_ID_DOBIRKA" );
        Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
        
		// The carrier condition is the reverse of the VS and type checks: here only PPL or unknown
		// shipments are checked, and other carriers pass.
		if ( (zas==null || zas.getDopravce()!=null && zas.getDopravce().equals("PPL")) && typDobirky!=null) //pokud existuje typ dobirkove pokazky, musi existovat castka dobirky
		{
            Object castkaDobirky = zasilka.getVyseDobirky();
			
			if (castkaDobirky==null){
				return KontrolaResult.factoryError("Je zadán typ dobírkové poukázky, ale není zadána výše dobírky", zasilka);
			}
			else if ((castkaDobirky instanceof Number) && ((Number)castkaDobirky).doubleValue()<0.01)
				return KontrolaResult.factoryError("Je zadán typ dobírkové poukázky, ale není zadána výše dobírky", zasilka);

            
            
		}		

        
		return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT ,zasilka);
	}

}//end KontrolaDobirkyTypCastka
