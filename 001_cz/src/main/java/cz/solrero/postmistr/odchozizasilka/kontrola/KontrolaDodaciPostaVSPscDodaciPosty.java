/*
 * Checks the delivery post office for post-office package types BONP and BONPNV; other types
 * always pass. The PSČ and the name of the delivery office must both be non-empty, or the shipment
 * gets an error. Every other path returns success. This includes an office found by
 * PostaABalikomatAPI whose city matches the name, ignoring case, and also one that was not found
 * or does not match.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.postaInfo.PostaABalikomatAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract: balik na posta neni kompletni pokud neni vyplnena BOP dodaci posta.
 */
public class KontrolaDodaciPostaVSPscDodaciPosty extends KontrolaZasilky {

    public KontrolaDodaciPostaVSPscDodaciPosty() {
        super();
    }

    @Override
    public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        List<KontrolaResult> result = new ArrayList<KontrolaResult>();

        String pscDodaciPosty = zasilka.getPscDodaciPosty();
        String nazevDodaciPosty = zasilka.gets("P000_AD_A001_DODACIPOSTANAZEV");
        
        String typZasilky = (String) zasilka.getTypZasilkyText();
        String kodZeme = (String) zasilka.get("P000_AD_A900_ID_STAT");

        // The shipment type is compared as text with the two codes; a null type passes.
        if (typZasilky != null && (typZasilky.equals("BONP") || typZasilky.equals("BONPNV"))) {
            if ((typZasilky.equals("BONP") || typZasilky.equals("BONPNV")) && (pscDodaciPosty == null || pscDodaciPosty.isEmpty() || nazevDodaciPosty == null || nazevDodaciPosty.isEmpty())) {
                return KontrolaResult.factoryError("Je vybrán balík na poštu a není zadán název nebo psč dodací pošty.", zasilka);
            } else if (PostaABalikomatAPI.getPostaNeboBalikomat(pscDodaciPosty) != null && PostaABalikomatAPI.getPostaNeboBalikomat(pscDodaciPosty).getMesto().equalsIgnoreCase(nazevDodaciPosty)) {
                return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);
            } else {
                if (pscDodaciPosty == null) {
                    result.add(KontrolaResult.factoryError("Není zadáno PSČ dodací pošty", zasilka));
                }

                boolean dodaciPostaIsEmpty = nazevDodaciPosty == null || nazevDodaciPosty.trim().isEmpty();
                if (dodaciPostaIsEmpty) {
                    result.add(KontrolaResult.factoryError("Není zadáno město dodací pošty", zasilka));
                } else {
                    nazevDodaciPosty = nazevDodaciPosty.trim();
                }

                return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);

            }
        
        } else {
            return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);
        }

    }
}//end KontrolaDodaciPostaVSPscDodaciPosty
