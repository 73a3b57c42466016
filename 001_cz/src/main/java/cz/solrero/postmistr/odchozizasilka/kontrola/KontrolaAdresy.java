/*
 * Validates an outgoing shipment's address. exec copies the shipment's address fields into an
 * Adresa, records an error for each missing city, PSČ or street, and then asks ZipCodeManager for
 * the city of the PSČ. The check passes only when no field was missing and that lookup returned a
 * city.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.check.Adresa;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;

import java.util.ArrayList;
import java.util.List;

public class KontrolaAdresy extends KontrolaZasilky {

    public KontrolaAdresy() {
        super();
    }

    @Override
    KontrolaResult exec(OdchoziZasilkaElement zasilka) {
        List<KontrolaResult> result = new ArrayList<KontrolaResult>();
        Adresa adresa = new Adresa();
        setAdresa(adresa, zasilka);

        if (adresa.getMesto() == null) {
            // The errors are gathered in a list rather than returned at once, so the final error
            // can carry every missing field.
            result.add(KontrolaResult.factoryError("Není vyplněno město", result, zasilka));
        }
        if (adresa.getPsc() == null) {
            result.add(KontrolaResult.factoryError("Není vyplněno psč", result, zasilka));
        }
        if (adresa.getUlice() == null) {
            result.add(KontrolaResult.factoryError("Není vyplněna ulice", result, zasilka));
        }

        String posta = ZipCodeManager.getInstance().getCity(adresa.getPsc());
        // A size of zero means city, PSČ and street were all present; a known PSČ alone is not
        // enough.
        if (posta != null && result.size() <= 0) {
            return KontrolaResult.factorySuccess(SUCCESS_DEFAULT_TEXT, zasilka);
        }
        // Also reached with an empty sub-result list when every field is filled in but the PSČ
        // lookup gives null.
        return KontrolaResult.factoryError("Adresa je chybně zadaná", result, zasilka);
    }

    public void setAdresa(Adresa adresa, OdchoziZasilkaElement zasilka) {
        adresa.setCastObce(zasilka.getCastObce());
        adresa.setCisloOrientacni(zasilka.getCisloOrientacni());
        adresa.setCisloPopisne(zasilka.getCisloPopisne());
        adresa.setMesto(zasilka.getMesto());
        adresa.setOkres(zasilka.getOkres());
        // The country value is cast to String, so a non-String value throws ClassCastException
        // here.
        adresa.setStat( (String) zasilka.getStat() );
        adresa.setUlice(zasilka.getUlice());
        adresa.setPsc(zasilka.getPsc());
    }
}//end KontrolaAdresy
