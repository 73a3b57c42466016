package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.CislovaniElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postoffice.PodaciCisloSource;

/* kontrola souladu datoveho podeje v nastaveni cislovani se sluzbou 'Datovy soubor' (90C) */
public class KontrolaSluzbyDatovyPodej extends KontrolaZasilky {

  /**
   * Checks that the data-submission setting of the numbering series matches service 90C.
   */
  public KontrolaResult exec(OdchoziZasilkaElement zasilka) {
    KontrolaResult successResult = KontrolaResult.factorySuccess("Zásilka je v pořádku", zasilka);
    PodaciCisloSource vygenerovaneCislo = PostmistrCislovani2.getInstance().getNextCislo(zasilka,false, false);
    // Without numbering there is no series to compare, so the shipment passes.
    if(vygenerovaneCislo == null){
      return successResult;
    }
    CislovaniElement ce=PostmistrAPI.getCislovaniAPI().getCislovani(vygenerovaneCislo.getP012_id());
    if (ce==null) return KontrolaResult.factoryError("Nepodařilo se získat nastavení číslování z databáze.", zasilka);
      
    //a) cislovani je datoveho podeje, ale zasilka nema zvolenou sluzbu Datovy soubor
    if (ce.isDatovy() && zasilka.isPovolenaDoplnkovaSluzba("90C") && !zasilka.isSluzbaChecked("90C")) return KontrolaResult.factoryError("Daný typ zásilky má v nastavení střediska zapnutý Datový podej, ale tato zásilka není označena službou 'Datový soubor'", zasilka);
    //b) pozadavek na vyuziti DS, ale zadana rada neni datova
    if (!ce.isDatovy() && zasilka.isSluzbaChecked("90C")) return KontrolaResult.factoryError("Zásilka je označena službou 'Datový soubor', ale nemá nastaven datový podej",zasilka );
    
    return successResult;
  }

}
