package cz.solrero.postoffice;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;

/** Calculator input of the post-room program, with look-ups of mail type and service codes. */
public class ZadaneUdaje extends cz.solrero.calc.ZadaneUdaje {

    public ZadaneUdaje() {
    }

    /** Whether the mail type is a domestic one. */
    public static boolean isTuzemska(String kodZasilky) {
        // An unknown code (no Zasilka found) counts as not domestic.
        Zasilka z = KalkApi.getZasilka(kodZasilky);
        return z != null && z.isTuzemska();
    }

    /** P911_ZKRATKA of a mail type id. */
    public static Object getKodZasilky(Object idZasilky) {
        // A null id gives null without querying the database.
        return idZasilky == null ? null : PostOfficeDB.hodnota("SELECT P911_ZKRATKA FROM P911CZAS WHERE P911_ID = ?", idZasilky);
    }

    /** P912_ID of an additional service code. */
    public static Object getIdDoplkoveSluzby(String kod) {
        // The code is trimmed before the lookup. A null code gives null without a query.
        return kod == null ? null : PostOfficeDB.hodnota("SELECT P912_ID FROM P912CDOPS WHERE P912_ZKRATKA = ?", kod.trim());
    }

    /** Calculator name of a COD voucher shown under the given name. */
    public static Object translateNazevDobPoukazky(String nazev) {
        return KalkApi.prelozNazevPoukazky(nazev);
    }
}
