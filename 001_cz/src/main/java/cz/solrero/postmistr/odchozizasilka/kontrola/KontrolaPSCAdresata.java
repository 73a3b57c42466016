/*
 * Checks that a recipient in the Czech Republic has a postcode and a non-blank town. Recipients in
 * any other country, or with no country set, pass without further checks.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

/**
 * kontrola adresata: PSČ, město
 */
public class KontrolaPSCAdresata extends KontrolaZasilky {

    public KontrolaResult exec(OdchoziZasilkaElement zasilka) {


      String psc = (String) zasilka.get("P000_AD_A001_PSC");

      String kodZeme = (String)zasilka.get("P000_AD_A900_ID_STAT");

      String obec = (String) zasilka.get("P000_AD_A001_OBEC");

      // kontroluje se jen adresat v CZ
      if (!"CZ".equalsIgnoreCase(kodZeme)) {
         return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
      }

      // Only null counts as a missing postcode; an empty postcode string passes on to the town
      // check.
      if(psc!=null){

        // A town made only of spaces counts as empty, so it yields the missing-town error.
        boolean cityIsEmpty = obec==null || obec.trim().isEmpty();

        if(cityIsEmpty){
          return KontrolaResult.factoryError("Není zadáno město adresáta", zasilka);
        }

        obec=obec.trim();
        return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);

      }else{
        return KontrolaResult.factoryError("Není zadáno PSČ adresáta", zasilka);
      }

    }
}
