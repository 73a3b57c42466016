/*
 * A contact whose display text joins its name, optionally the person, street and town with commas.
 * Shown fields come from the KontaktModel keys, and the person is included only when
 * NastaveniOdchoziElement enables it for the address-book popup.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.PolozkaAdresareElementType;

public class SimpleKontaktElement extends KontaktElement {

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Blank parts are skipped. For example, name "Novak", person "Jan", street "Hlavni 5" and town
     * "Brno" give "Novak,Jan,Hlavni 5,Brno" when the person setting is on and "Novak,Hlavni
     * 5,Brno" when it is off.
     */
    @Override
    public String getDisplayName() {

        StringBuilder builder = new StringBuilder();

        builder.append(super.getName());

        NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();

        boolean showPersonName = noe.isZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare();

        if (showPersonName) {
            String osoba = gets(KontaktModel.A001_OSOBA);
            if (osoba != null && !osoba.trim().isEmpty()) {
                builder.append("," + osoba);
            }
        }
        String ulice = gets(KontaktModel.A001_ULICE);
        if (ulice != null && ulice.trim().length() > 0) {
            builder.append(",");
            builder.append(ulice);
        }
        String mesto = gets(KontaktModel.A001_OBEC);
        if (mesto != null && mesto.trim().length() > 0) {
            builder.append(",");
            builder.append(mesto);
        }
        return builder.toString();
    }

    /**
     * Sets the required contact-type property to the KONTAKT type id at creation, so new contacts
     * do not depend on the model default.
     */
    public static SimpleKontaktElement factory() {
        SimpleKontaktElement kontakt = new SimpleKontaktElement();
        kontakt.set(KontaktModel.A901_ID, PolozkaAdresareElementType.KONTAKT.getId());
        return kontakt;
    }
}
