/*
 * Fails the shipment when no cost centre is set in P002_ID. Only null counts as missing, so any
 * non-null value passes, even an empty one.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

public class KontrolaStrediska extends KontrolaZasilky {

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		KontrolaResult result = null;
		Object strediskoId = zasilka.get("P002_ID");
		if(strediskoId==null){
			result = KontrolaResult.factoryError("Není zadáno žádné středisko", zasilka);
		} else {
			result = KontrolaResult.factorySuccess("Středisko je zadáno", zasilka);
		}
		return result;
	}

}
