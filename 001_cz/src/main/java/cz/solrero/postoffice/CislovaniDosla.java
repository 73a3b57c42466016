package cz.solrero.postoffice;

import java.util.HashMap;

import cz.solrero.db.DataSource;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloService;

/**
 * Numbering of incoming mail: scopes of the counter (P915_ID) and the assigned number built from
 * its format items (P126FORMATCISLA). The formatting itself is the project's PrideleneCisloService.
 */
public class CislovaniDosla {

    /**
     * Counter scopes: one shared counter, per cost centre, per person, no numbering, and per
     * workstation.
     */
    public static final int CISLOVANI_SPOLECNE = 0;
    public static final int CISLOVANI_STREDISKO = 1;
    public static final int CISLOVANI_OSOBA = 2;
    public static final int CISLOVANI_ZADNE = 3;
    public static final int CISLOVANI_STANICE = 4;

    private CislovaniDosla() {
    }

    /** The number with the given order, formatted by the format items in ds (props: "stanice"). */
    public static String getCislo(DataSource ds, int poradi, HashMap props) {
        // Delegates unchanged, so the result depends only on PrideleneCisloService and the format
        // items in ds.
        return PrideleneCisloService.getCislo(ds, poradi, props);
    }

    /** Regular expression of the format whose only group is the order number. */
    public static String getRegEx(DataSource ds) {
        return PrideleneCisloService.getRegEx(ds);
    }

    /** The order part of an assigned number, null when it does not fit the format. */
    public static String parseForPoradi(Object cislo, DataSource ds) {
        // The result must agree with getRegEx for the same ds, since both describe one format.
        return PrideleneCisloService.parseForPoradi(cislo, ds);
    }
}
