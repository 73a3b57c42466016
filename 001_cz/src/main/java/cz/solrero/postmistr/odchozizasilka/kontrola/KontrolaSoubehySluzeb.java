/*
 * Checks that the extra services ticked on an outgoing shipment do not clash with each other. It
 * collects the ticked service codes into a set and passes them to KalkApi.chybySluzeb, together
 * with the shipment type code and the destination country. Any messages it returns become an error
 * result.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class KontrolaSoubehySluzeb extends KontrolaZasilky {

	@Override
	public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
		ArrayList<DoplnkovaSluzbaElement> zaskrtnuteSluzby = zasilka.getZaskrtnuteDoplnkoveSluzby();
        // A set, so a code ticked twice is passed only once, and a null or empty list from KalkApi
        // counts as no conflict.
        HashSet<String> kodySluzeb = new HashSet<String>();

        for (DoplnkovaSluzbaElement sluzba : zaskrtnuteSluzby) {
            kodySluzeb.add(sluzba.getKod());
        }
		List<String> chyby = KalkApi.chybySluzeb(kodySluzeb, PostmistrBasePostAPI.getCodeZasilkyById(zasilka.getTypZasilky()), (String) zasilka.getStat());

		KontrolaResult result;
		if(chyby != null && chyby.size()>0){
			result = KontrolaResult.factoryErrorByStringList(chyby, zasilka);
		} else {
			result = KontrolaResult.factorySuccess("Nebyl nalezen konflikt doplňkových služeb", zasilka);
		}
		
		return result;
	}

}
