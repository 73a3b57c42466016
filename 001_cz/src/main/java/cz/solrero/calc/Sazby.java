package cz.solrero.calc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Base rate bands of one mail type. */
public class Sazby {

    /** Returned when the tariff has no price for the input (price by agreement). */
    public static final double BEZ_CENY = -999;

    private final List<String[]> pasma;

    Sazby(List<String[]> pasma) {
        // A mail type with no C lines gets an empty list, so getCenaProHmotnost returns BEZ_CENY
        // instead of failing.
        this.pasma = pasma == null ? new ArrayList<String[]>() : pasma;
    }

    /**
     * Base rate for a weight in grams. Bands of the rate type are used when there are any, else the
     * normal ones. Returns -1 when the weight is above every band, BEZ_CENY when there are no bands.
     */
    public double getCenaProHmotnost(double hmotnost, int skupina, Date datum, String typSazby) {
        List<String[]> vybrane = vyber(skupina, typSazby == null ? "" : typSazby);
        // Falls back to the normal bands only when the named rate type has none for this group.
        // For example, "mistni" with no "mistni" lines uses the normal lines.
        if (vybrane.isEmpty() && typSazby != null && !typSazby.isEmpty()) {
            vybrane = vyber(skupina, "");
        }
        if (vybrane.isEmpty()) {
            return BEZ_CENY;
        }
        // Column 4 is the upper weight limit and column 5 is the price.
        String[] p = Tarif.pasmo(vybrane, 4, hmotnost);
        return p == null ? -1 : Tarif.num(p[5]);
    }

    private List<String[]> vyber(int skupina, String typSazby) {
        List<String[]> navrat = new ArrayList<String[]>();
        for (String[] p : pasma) {
            // A group of "*" matches every group. Otherwise the group number must match the text
            // exactly, for example "1".
            if (p[2].equals(typSazby) && ("*".equals(p[3]) || p[3].equals(String.valueOf(skupina)))) {
                navrat.add(p);
            }
        }
        return navrat;
    }
}
