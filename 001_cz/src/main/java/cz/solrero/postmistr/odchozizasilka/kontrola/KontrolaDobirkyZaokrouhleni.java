/*
 * Rejects a cash-on-delivery amount that has a fractional part. It converts the amount to
 * hundredths and tests divisibility by 100.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

//kontroluje, zda je dobirkova castka zaokrouhlena na cele koruny
public class KontrolaDobirkyZaokrouhleni extends KontrolaZasilky {


	public KontrolaDobirkyZaokrouhleni(){
        super();
	}
	
	@Override	
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		Number vyseDobirkoveCastky=null;
		// The cast throws ClassCastException if the stored value is not a Number; null skips the
		// check.
		vyseDobirkoveCastky = (Number) zasilka.get("P000_DOBIRKA");
        
        if (vyseDobirkoveCastky != null){ 
        	double castka=vyseDobirkoveCastky.doubleValue();
        	// The cast truncates: 150.00 gives 15000, remainder 0, pass; 123.45 gives about 12345,
        	// remainder 45, error.
        	int halere = (int)(castka*100);
        
        	if (halere%100 != 0) {
            	return KontrolaResult.factoryError("Dobírková částka není zaokrouhlena na celé koruny", zasilka);
        	}
        }
		return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT ,zasilka);
	}

}//end KontrolaDobirkyZaokrouhleni
