/*
 * Checks the filing number of an outgoing shipment and returns one KontrolaResult. A PPL shipment
 * passes at once when the PPL carrier setting and the PPL-and-in-time customization are both on. A
 * manually entered number is an error. A non-blank number that fails the format rule is an error.
 * Anything else is a success.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;

public class KontrolaFormatuPodacihoCisla extends KontrolaZasilky {

  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    //specialni pripad - pro PPL se zapnutym nastavenim se kontrola neprovadi
	Zasilka zas=KalkApi.getZasilka(zasilka.getKodZasilky());
	  // Both nested conditions must hold for the check to be skipped; if the customization is off,
	  // a PPL shipment falls through to the normal checks.
	  if (zas!=null && zas.getDopravce()!=null && zas.getDopravce().equals("PPL") && NastaveniDopravcuElement.isPPLEnabled() ) {
		  if  (PostmistrCustomizations.isPplAndInTimeEnabled()) {
		    return KontrolaResult.factorySuccess("Podací číslo je v pořádku", zasilka);
		  }
	  }
	
    // The manual-entry test runs before the format test, so a manually entered number is reported
    // as manual even when its format would be valid.
    if (PostmistrCislovani2.isRucneZadanePodaci(zasilka)) {
      return KontrolaResult.factoryError(PostmistrI18nMessage.getInstance().getMessage("KontrolaFormatuPodacihoCisla.rucneZadane"), zasilka);
    }
    
    String podaci=zasilka.gets("P000_PODACI_CISLO");
    // A null or whitespace-only number is not treated as a format error here.
    if (podaci!=null && podaci.trim().length()>0 && !PostmistrCislovani2.formatCislaValid(zasilka)) {
      return KontrolaResult.factoryError(PostmistrI18nMessage.getInstance().getMessage("KontrolaFormatuPodacihoCisla.spatnyFormat"), zasilka);
    }
    
    // Unlike factorySuccess, this result gets no TYPE_TEXT, VS or attached element, so getElement
    // returns null for it.
    KontrolaResult result = new KontrolaResult();
    result.set(KontrolaResultItemModel.TYPE,KontrolaResultType.SUCCESS);
    result.set(KontrolaResultItemModel.DESC,"Podaci cislo je v poradku");
    return result;
  }



}
