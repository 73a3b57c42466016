/*
 * Rejects a shipment whose filing number the numbering API reports as already used, looking it up
 * by number and shipment date. General numbering and blank numbers skip the lookup and pass.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Date;

public class KontrolaPouzitePodaci extends KontrolaZasilky {

  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        String podaci = (String)zasilka.getPodaciCislo();
        
        boolean obecna = PostmistrCislovani2.isObecna(zasilka);
        // Only a non-general numbering with a non-blank number is looked up for earlier use.
        if (!obecna && podaci!=null && podaci.trim().length()>0) {
            Date datumZasilky = (Date)zasilka.getDatum();
            
            if (PostmistrAPI.getCislovaniAPI().isPodaciPouzitoVicekrat(podaci,datumZasilky,1)) {
              return KontrolaResult.factoryError("Zadané podací číslo již bylo použito během posledních 13 měsíců", zasilka);
            }
         }
         
        return KontrolaResult.factorySuccess("Zásilka je v pořádku", zasilka);
  }
}
