package cz.solrero.calc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Entry point of the postal tariff calculator (mail types, limits, services, vouchers). */
public class KalkApi {

    private KalkApi() {
    }

    /**
     * Column 4 "A" marks a domestic type, valid only for CZ in any case. Other types are valid
     * only for other countries. A null country matches every type.
     */
    private static boolean platiPro(String[] def, String stat) {
        if (stat == null) {
            return true;
        }
        boolean tuzemska = "A".equals(def[4]);
        return tuzemska == "CZ".equalsIgnoreCase(stat);
    }

    /** New calculator for a mail type (any destination); null for an unknown code. */
    public static Zasilka getZasilka(String kod) {
        String[] def = kod == null ? null : Tarif.get().zasilky.get(kod);
        if (def == null) {
            return null;
        }
        // Without a country the group is 0 for domestic types and 1 for foreign ones.
        return new Zasilka(def, "A".equals(def[4]) ? 0 : 1);
    }

    /** New calculator for a mail type to a country; null when the type does not serve it. */
    public static Zasilka getZasilka(String kod, String stat) {
        String[] def = kod == null ? null : Tarif.get().zasilky.get(kod);
        if (def == null || !platiPro(def, stat)) {
            return null;
        }
        // With a country, the group comes from the tariff's mapping of that country.
        return new Zasilka(def, stat == null ? ("A".equals(def[4]) ? 0 : 1) : Tarif.get().skupina(stat));
    }

    public static Zasilka[] getZasilky() {
        return getZasilkyProStat(null);
    }

    public static Zasilka[] getZasilkyProStat(String stat) {
        List<Zasilka> navrat = new ArrayList<Zasilka>();
        // Iterates over a copy, so a change to the map during the loop cannot throw
        // ConcurrentModificationException.
        for (String[] def : new ArrayList<String[]>(Tarif.get().zasilky.values())) {
            if (platiPro(def, stat)) {
                // def[1] is looked up again to build a calculator for the same country.
                navrat.add(getZasilka(def[1], stat));
            }
        }
        return navrat.toArray(new Zasilka[0]);
    }

    public static double getMinHmotnost(String kod, String stat) {
        // An unknown type gives a minimum of 0. The maximum getters give Double.MAX_VALUE for it,
        // meaning no limit.
        Zasilka z = getZasilka(kod);
        return z == null ? 0 : z.getMinHmotnost();
    }

    public static double getMaxHmotnost(String kod, String stat) {
        Zasilka z = getZasilka(kod);
        return z == null ? Double.MAX_VALUE : z.getMaxHmotnost();
    }

    public static double getMaxCena(String kod, String stat) {
        Zasilka z = getZasilka(kod);
        return z == null ? Double.MAX_VALUE : z.getMaxCena();
    }

    public static double getMaxDobirka(String kod, String stat) {
        Zasilka z = getZasilka(kod);
        return z == null ? Double.MAX_VALUE : z.getMaxDobirka();
    }

    public static DoplSluzba getDoplSluzba(String kod) {
        return kod == null ? null : Tarif.get().sluzby.get(kod.trim());
    }

    /** Size category for a size in cm; "" for no size or a size above every category. */
    public static String getKategorieProRozmer(int rozmer) {
        if (rozmer <= 0) {
            return "";
        }
        // The band is chosen by comparing the size with column 2 of the categories. Column 1 holds
        // the category name.
        String[] k = Tarif.pasmo(Tarif.get().kategorie, 2, rozmer);
        return k == null ? "" : k[1];
    }

    /** Size in cm that stands for a category; -1 for none. */
    public static int getRozmerProKategorii(String kategorie) {
        for (String[] k : Tarif.get().kategorie) {
            if (k[1].equals(kategorie)) {
                // Column 2 of the first matching category, truncated to whole cm.
                return (int) Tarif.num(k[2]);
            }
        }
        return -1;
    }

    /** Messages for services the type does not offer, that exclude each other or miss a needed one. */
    public static List<String> chybySluzeb(HashSet<String> kody, String kodZasilky, String stat) {
        List<String> chyby = new ArrayList<String>();
        Zasilka z = getZasilka(kodZasilky, stat);
        if (z == null) {
            return chyby;
        }
        for (String kod : kody) {
            if (!z.isSluzbaValid(kod)) {
                chyby.add("Služba " + kod + " není pro typ zásilky " + kodZasilky + " povolena.");
                // A service the type does not offer is not checked further for conflicts.
                continue;
            }
            DoplSluzba s = getDoplSluzba(kod);
            for (String v : s.getVylucuje()) {
                // The pair is named in sorted order, so "A excludes B" and "B excludes A" give a
                // single message.
                String zprava = "Služby " + (kod.compareTo(v) < 0 ? kod + " a " + v : v + " a " + kod) + " nelze kombinovat.";
                if (kody.contains(v) && !chyby.contains(zprava)) {
                    chyby.add(zprava);
                }
            }
            for (String v : s.getVyzaduje()) {
                // A needed service is reported only when the type offers it at all.
                if (!kody.contains(v) && z.isSluzbaValid(v)) {
                    chyby.add("Služba " + kod + " vyžaduje službu " + v + ".");
                }
            }
        }
        return chyby;
    }

    /** Voucher of the given code valid for the country; a new instance, null when unknown. */
    public static Poukazka getPoukazka(String stat, String kod) {
        Poukazka p = getPoukazkaByKod(kod);
        // Each call builds a new Poukazka, so the amount and checked services are never shared
        // between callers.
        return p != null && p.platiPro(stat) ? p : null;
    }

    public static Poukazka getPoukazkaByKod(String kod) {
        String[] def = kod == null ? null : Tarif.get().poukazky.get(kod);
        return def == null ? null : new Poukazka(def);
    }

    /** COD voucher types usable for the country. */
    public static Poukazka[] getDobirkovePoukazky(String stat) {
        List<Poukazka> navrat = new ArrayList<Poukazka>();
        for (String[] def : Tarif.get().poukazky.values()) {
            Poukazka p = new Poukazka(def);
            if (p.isDobirkova() && p.platiPro(stat)) {
                navrat.add(p);
            }
        }
        return navrat.toArray(new Poukazka[0]);
    }

    /** Calculator name of a COD voucher for the name shown in the program. */
    public static String prelozNazevPoukazky(String nazev) {
        if (nazev == null) {
            return null;
        }
        String alias = Tarif.get().aliasy.get(nazev.trim());
        // Names without an alias pass through trimmed.
        return alias != null ? alias : nazev.trim();
    }
}
