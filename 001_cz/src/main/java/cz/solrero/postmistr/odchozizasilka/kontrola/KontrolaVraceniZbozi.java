/*
 * Requires the goods-return service V1 to be combined with a notice service: 38C, 38CE or 38CSE.
 * Shipments without V1 pass.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

public class KontrolaVraceniZbozi extends KontrolaZasilky {

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {

		boolean isUseVraceniZbozi = zasilka.isSluzbaChecked("V1");

		if ( isUseVraceniZbozi ) {

            // The non-short-circuit | calls all three lookups, but the result is the same as with
            // ||.
            boolean avizoChecked = zasilka.isSluzbaChecked("38C") |
			          zasilka.isSluzbaChecked("38CE")|
               		  zasilka.isSluzbaChecked("38CSE");

			if (!avizoChecked){
				return KontrolaResult.factoryError(
                            "Služba 'Vrácení zboží' musí být použita společně se službou avízo.", zasilka);
			}
		}

		return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
	}

}
