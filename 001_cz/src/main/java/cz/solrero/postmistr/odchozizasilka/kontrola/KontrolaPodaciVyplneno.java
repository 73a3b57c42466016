/*
 * Decides whether a shipment must carry a filing number. A number that is present always passes. A
 * missing number is an error for PPL shipments when both PPL settings are on. In other cases it is
 * an error only when numbering can produce a next number for the shipment.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postoffice.PodaciCisloSource;

public class KontrolaPodaciVyplneno extends KontrolaZasilky {

  @Override
  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    
    Object podaci = zasilka.get("P000_PODACI");
    //specialni pripad - pro PPL se zapnutym nastavenim musi byt podaci cislo vyplneno
	   Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());		
	   // This branch runs only when the number is missing, so a PPL shipment that has a number
	   // still reaches the success return below.
	   if (podaci==null && zas!=null && zas.getDopravce()!=null && zas.getDopravce().equals("PPL") && NastaveniDopravcuElement.isPPLEnabled() ) {
				 if  (PostmistrCustomizations.isPplAndInTimeEnabled()) {
					return KontrolaResult.factoryError("Zásilka nemá vyplněné podací číslo", zasilka);
				 }
	  }
	    
    if (podaci!=null) {
      return KontrolaResult.factorySuccess("Podací číslo je zadáno", zasilka);
    }
    
    // Here the result is only tested for null, which tells whether numbering can supply a number
    // for this shipment.
    PodaciCisloSource vygenerovaneCislo = PostmistrCislovani2.getInstance().getNextCislo(zasilka,false, false);
    
    if(vygenerovaneCislo != null){
      //cislovani je nastaveno, podaci cislo je nutne mit vyplnene
      return KontrolaResult.factoryError("Zásilka nemá vyplněné podací číslo", zasilka);
    }
    
    return KontrolaResult.factorySuccess("Číslování není nastaveno, zásilka nemusí mít vyplněné podací číslo", zasilka);

  }

}
