/*
 * When service 38C is ticked, fails the shipment if the recipient phone field is null or a blank
 * string. Without 38C it passes.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

public class KontrolaTelefonPriAvizo extends KontrolaZasilky {

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		boolean isUseAvizo = zasilka.isSluzbaChecked("38C");

		if( isUseAvizo ) {
			Object telefon = zasilka.get("P000_AD_A001_TELEFON");

			// A non-null value that is not a String counts as filled.
			if(telefon==null || (telefon instanceof String && ((String)telefon).trim().isEmpty())){
				return KontrolaResult.factoryError(
						  "Při použití služby Avizovaná zásilka je nutné vyplnit pole telefon adresáta", zasilka);
			}
		}
		return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
	}
}
