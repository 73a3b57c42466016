/*
 * Checks one outgoing shipment: when its type text is "BONP", it fails unless the delivery post
 * office postcode and name are both filled in, and every other shipment passes.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;

/**
 * Contract: balik na posta neni kompletni pokud neni vyplnena BOP dodaci posta
 */
public class KontrolaBalikNaPostuDodaciPosta extends KontrolaZasilky {

    public KontrolaBalikNaPostuDodaciPosta() {
        super();
    }

    @Override
    KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        String pscDodaciPosty = zasilka.getPscDodaciPosty();
        
        String nazevDodaciPosty = zasilka.gets( OdchoziZasilkaModel.KEY_DODACI_POSTA_NAZEV );
        String typZasilky = (String)zasilka.getTypZasilkyText();

        // Null and empty strings both count as missing, so a "BONP" shipment with a name but an
        // empty postcode still gets the error.
        if ("BONP".equals(typZasilky) && (pscDodaciPosty == null || pscDodaciPosty.isEmpty() || nazevDodaciPosty == null || nazevDodaciPosty.isEmpty())) {
            return KontrolaResult.factoryError(
                    "Je vybrán balík na poštu a není zadán název nebo psč dodací pošty.", zasilka);
        }
        // Also reached by "BONP" shipments whose postcode and name are both set.
        return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);

    }
}
