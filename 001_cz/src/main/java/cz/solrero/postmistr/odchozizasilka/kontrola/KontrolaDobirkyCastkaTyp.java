package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;

//kontroluje, zda je u zasilky na dobirku zadan typ dobirkove poukazky
public class KontrolaDobirkyCastkaTyp extends KontrolaZasilky {

	public KontrolaDobirkyCastkaTyp()
	{
        super();
	}
	
	@Override	
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
        // With && binding tighter than ||, this runs when there is no carrier record, or when its
        // carrier is set and is not "PPL". A record with no carrier skips the check.
        if ( (zas==null || zas.getDopravce()!=null && !zas.getDopravce().equals("PPL")) && zasilka.isNaDobirku())//pro PPL tuto kontrolu neprovadime
        {
		    Object typDobirky = zasilka.get( "P910_ID_DOBIRKA" );
        
		    // Only whether the voucher type is present is checked, not its value.
		    if (typDobirky==null) //pokud existuje castka dobirky, musi existovat typ dobirkove poukazky
		    {
			    return KontrolaResult.factoryError("Je zadána výše dobírky, ale není zadán typ dobírkové poukázky", zasilka);
		    }
        }
        
		return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT ,zasilka);
	}

}//end KontrolaDobirkyCastkaTyp
