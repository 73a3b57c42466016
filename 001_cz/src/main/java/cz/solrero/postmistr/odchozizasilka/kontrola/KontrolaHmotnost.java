/*
 * Validates the entered weight of an outgoing shipment against the minimum and maximum that
 * KalkApi gives for its shipment type code and destination country. It returns an error for a
 * missing type code or an out-of-range weight, and success otherwise.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;

import java.util.ArrayList;

public class KontrolaHmotnost extends KontrolaZasilky {

  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    ArrayList<String> errors = new ArrayList<String>();

    Object idZasilky = zasilka.get("P911_ID_TYP_ZASILKY");
    
    String kodZasilky = PostmistrBasePostAPI.getCodeZasilkyById(idZasilky);
    
    // A null or empty code means the type id did not map to a code, which the message equates with
    // no type or a user-defined type.
    if(kodZasilky==null || kodZasilky.length()== 0) {
      return KontrolaResult.factoryError("Zásilka nemá zadaný typ, nebo je vybrán uživatelský typ zásilky.", zasilka);
    }
    
    String kodZeme = zasilka.gets("P000_AD_A900_ID_STAT");
    
    double hmotnost = 0;
    double maxHmotnost = -1;
    double minHmotnost = -1;
    
    maxHmotnost = KalkApi.getMaxHmotnost(kodZasilky, kodZeme);
    minHmotnost = KalkApi.getMinHmotnost(kodZasilky, kodZeme);
    
    Object hmotnostO = zasilka.get("P000_HMOTNOST");
    // A missing or non-numeric weight stays 0, and a zero weight is never checked against the
    // minimum below.
    if (hmotnostO instanceof Number) hmotnost=((Number)hmotnostO).doubleValue();


    // The comparison is strict: with a maximum of 2.0, a weight of 2.5 gives the error, while a
    // weight of exactly 2.0 passes.
    if (hmotnost > maxHmotnost) {
      return KontrolaResult.factoryError("Zadaná hmotnost je větší než maximální hmotnost daného typu zásilky", zasilka);
    }     

    // Zero weight is exempt from the minimum: with a minimum of 0.5, weight 0 passes and weight
    // 0.3 fails.
    if (hmotnost > 0.0 && hmotnost < minHmotnost) {
      return KontrolaResult.factoryError("Zadaná hmotnost je menší než minimální hmotnost daného typu zásilky", zasilka);
    }
    
    return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
  }

}
