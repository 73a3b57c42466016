/*
 * Builds the list of checks run on outgoing shipments in its constructor, adding them one by one
 * in a fixed order. Most checks are always added. Three depend on configuration read once during
 * construction: the weight-entry check, the choice between the address and postcode checks, and
 * the cash-on-delivery versus declared value check.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.control.ControlsList;

/**
 * KontrolyZasilekElement<br>
 * Sem konfiguraci prvku control pro kontrolu odchozich zasilek.
 */
public class KontrolyZasilekElement<ControlElement> extends ControlsList {

    public KontrolyZasilekElement() {
        initDefaultZasilky();
    }

    private void initDefaultZasilky() {
        add(new KontrolaStrediska());
        add(new KontrolaDobirkyCastkaTyp());
        add(new KontrolaDobirkyTypCastka());
        add(new KontrolaDobirkyE());
	    add(new KontrolaDobirkyVS());
        add(new KontrolaDobirkyZaokrouhleni());
        add(new KontrolaDobirkyMaxCastka());
        add(new KontrolaTelefonPriAvizo());
        add(new KontrolaVraceniZbozi());
        // This check is added only when the configuration allows weight checking, while
        // KontrolaHmotnost below is added in every case.
        if (PostmistrConfiguration.isKontrolaHmotnostiAllowed()) {
            add(new KontrolaZadaniHmotnosti());
        }
        add(new KontrolaHmotnost());
        add(new KontrolaCena());

        // Kontrola PSC nebo adresy?	
        if (PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isRozsireneKontrolyAdresEnabled()) {
            add(new KontrolaAdresy());
        } else {
            add(new KontrolaPSCAdresata());
        }

        add(new KontrolaDuplicitniPodaci());
        add(new KontrolaPodaciVyplneno());
        add(new KontrolaPodaciInterval());
        add(new KontrolaSoubehySluzeb());
        add(new KontrolaSluzbyDatovyPodej());
        add(new KontrolaPouzitePodaci());
        add(new KontrolaFormatuPodacihoCisla());
        add(new KontrolaViceZasilekProAdresata());
        add(new KontrolaObjemoveHmotnosti());
        add(new KontrolaTelCisloNadrozmerExpress());
        add(new KontrolaDodaciPostaVSPscDodaciPosty());

        NastaveniOdchoziElement noe;
        noe = NastaveniOdchoziElement.getInstance();
        // This check is skipped when there is no settings instance or when the setting is off.
        if ((noe != null) && (noe.isKontrolovatDobirkuProtiUdaneCene()))
            // Uzivatel si kontrolu dobirky proti udane cene zadal v nastaveni
            add(new KontrolaDobirkaProtiUdaneCene());
    }
}
