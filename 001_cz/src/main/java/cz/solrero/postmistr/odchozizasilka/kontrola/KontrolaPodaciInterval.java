/*
 * Checks that an outgoing shipment's filing number lies in the configured interval. PPL shipments
 * with both PPL settings on pass at once, and a shipment with no number also passes. Otherwise
 * PostmistrCislovani2.podaciCisloVIntervalu decides between success and error.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;

public class KontrolaPodaciInterval extends KontrolaZasilky {

  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    //specialni pripad - pro PPL se zapnutym nastavenim se kontrola neprovadi
	Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
    
	  // If the customization is off, a PPL shipment continues to the regular interval check.
	  if (zas!=null && zas.getDopravce()!=null && zas.getDopravce().equals("PPL") && NastaveniDopravcuElement.isPPLEnabled() ) {
		  if  (PostmistrCustomizations.isPplAndInTimeEnabled()) {
			return KontrolaResult.factorySuccess("Podací číslo je v rámci správného rozsahu", zasilka);
		  }
	  }
    
    // An absent number is reported as a success, so this check does not require a number to be
    // filled in.
    if (zasilka.get("P000_PODACI")==null) {
      return KontrolaResult.factorySuccess("Podací číslo není zadáno", zasilka);
    } 
    
    if (PostmistrCislovani2.podaciCisloVIntervalu(zasilka)) {
      return KontrolaResult.factorySuccess("Podací číslo je v rámci správného rozsahu", zasilka);
    }
    
    return KontrolaResult.factoryError("Podací číslo nespadá do zadaného intervalu", zasilka);
  }

}
