package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.postoffice.ZadaneUdaje;

/**
 * The note of an outgoing mail item written for the post: the numbers of its additional services
 * joined by "+", e.g. services 03C, 08C and 41C give "3+8+41". The number of a service is the
 * leading number of its tariff code without leading zeros.
 */
public class PostofficePoznamkaValueSource {

    private PostofficePoznamkaValueSource() {
    }

    public static String getPoznamkaString(ArrayList<String> kodySluzeb) {
        return getPoznamkaString(kodySluzeb, null);
    }

    /** Note of the services; with a mail type (P911_ID) only the services that type offers are written. */
    public static String getPoznamkaString(ArrayList<String> kodySluzeb, Integer idTypuZasilky) {
        Zasilka zasilka = null;
        if (idTypuZasilky != null) {
            // An unknown type or code means no filter, so all services are written.
            Object kod = ZadaneUdaje.getKodZasilky(idTypuZasilky);
            zasilka = kod == null ? null : KalkApi.getZasilka(kod.toString());
        }
        // LinkedHashSet keeps first-seen order and drops repeated numbers, e.g. 08C and 08_2C give
        // a single 8.
        Set<String> cisla = new LinkedHashSet<String>();
        if (kodySluzeb != null) {
            for (String kod : kodySluzeb) {
                // Null codes are skipped, and so are codes the mail type does not offer.
                if (kod == null || zasilka != null && !zasilka.isSluzbaValid(kod)) {
                    continue;
                }
                String cislo = cisloSluzby(kod);
                // Codes without leading digits give no number and are left out.
                if (!cislo.isEmpty()) {
                    cisla.add(cislo);
                }
            }
        }
        return String.join("+", cisla);
    }

    /**
     * Services named by a note: for each number of the note the tariff codes that have it (a group
     * of alternatives, e.g. 08C and 08_2C for "8"); null when a part of the note is no service.
     */
    public static ArrayList<String[]> getSluzbyFromPoznamka(String poznamka) {
        ArrayList<String[]> navrat = new ArrayList<String[]>();
        if (poznamka == null || poznamka.trim().isEmpty()) {
            return navrat;
        }
        // Built from the whole tariff on every call.
        Map<String, Set<String>> podleCisla = sluzbyPodleCisla();
        for (String cast : poznamka.split("\\+")) {
            // Leading zeros are dropped as in cisloSluzby, so "08" and "8" find the same group;
            // empty parts, as in "3++8", are skipped.
            String cislo = cast.trim().replaceFirst("^0+(?=\\d)", "");
            if (cislo.isEmpty()) {
                continue;
            }
            Set<String> kody = podleCisla.get(cislo);
            if (kody == null) {
                // One unknown number makes the whole note unreadable, not just that part.
                return null;
            }
            navrat.add(kody.toArray(new String[0]));
        }
        return navrat;
    }

    static String cisloSluzby(String kod) {
        int i = 0;
        while (i < kod.length() && Character.isDigit(kod.charAt(i))) {
            i++;
        }
        // The lookahead keeps one zero, so "00" gives "0" rather than an empty string.
        String cislo = kod.substring(0, i).replaceFirst("^0+(?=\\d)", "");
        return cislo;
    }

    private static Map<String, Set<String>> sluzbyPodleCisla() {
        Map<String, Set<String>> mapa = new LinkedHashMap<String, Set<String>>();
        for (Zasilka z : KalkApi.getZasilky()) {
            for (int i = 0; i < z.getPocetDoplSluzeb(); i++) {
                String kod = z.getDoplSluzba(i).getKod();
                String cislo = cisloSluzby(kod);
                if (!cislo.isEmpty()) {
                    // Codes of all mail types are merged per number, in first-seen order.
                    mapa.computeIfAbsent(cislo, k -> new LinkedHashSet<String>()).add(kod);
                }
            }
        }
        return mapa;
    }
}
