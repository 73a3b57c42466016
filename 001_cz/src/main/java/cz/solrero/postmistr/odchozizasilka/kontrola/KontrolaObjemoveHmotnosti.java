/*
 * Applies a volumetric weight check only to shipments whose type code is NADROZM. Every other
 * type, and a type id with no code, passes at once with the default success text.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;

public class KontrolaObjemoveHmotnosti extends KontrolaZasilky {

  KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    

    Object idZasilky = zasilka.get("P911_ID_TYP_ZASILKY");
    
    String kodZasilky = PostmistrBasePostAPI.getCodeZasilkyById(idZasilky);
    

    if (kodZasilky!=null && kodZasilky.equals("NADROZM")) {
      double objemovaHmotnost = 0;
      double maxObjemovaHmotnost = -1;
      
      // The fixed limit of 3000 applies to the volumetric weight computed below, not to any single
      // dimension.
      maxObjemovaHmotnost = 3000;
      
      // Volumetric weight is height times width times length divided by 4000; for example 200 ×
      // 200 × 400 gives 16,000,000 / 4000 = 4000, which exceeds 3000.
      Object objemovaHmotnostO = zasilka.getVyska() * zasilka.getSirka() * zasilka.getDelka() / 4000d;
      
      if (objemovaHmotnostO instanceof Number) objemovaHmotnost = ((Number)objemovaHmotnostO).doubleValue();
    
      if (objemovaHmotnost > maxObjemovaHmotnost) {
        return KontrolaResult.factoryError("Zadaná objemová hmotnost je větší než maximální objemová hmotnost daného typu zásilky", zasilka);
      }   

      // This is reached only when the limit was not exceeded; any zero dimension makes the product
      // 0 and is reported as missing oversize parameters.
      if (objemovaHmotnost <= 0.0) {
        return KontrolaResult.factoryError("Nejsou zadány parametry pro balík nadrozměr", zasilka);
      }
    }
    return KontrolaResult.factorySuccess(KontrolaZasilky.SUCCESS_DEFAULT_TEXT, zasilka);
  }


}
