/*
 * Fails a shipment whose P000_HMOTNOST is missing or zero.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

public class KontrolaZadaniHmotnosti extends KontrolaZasilky {

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		Object hmotnostO = zasilka.get("P000_HMOTNOST");

		double hmotnost = 0;

		// A value that is not a Number, such as the String "2.5", leaves the weight at 0 and so
		// fails. A negative number passes.
		if( hmotnostO instanceof Number ) {
			hmotnost = ((Number)hmotnostO).doubleValue();
		}

		if(hmotnostO==null||hmotnostO==""||hmotnost==0){
			return KontrolaResult.factoryError("Zadaná zásilka nemá vyplněné pole hmotnost.", zasilka);
		} else {
			return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
		}
	}
}
