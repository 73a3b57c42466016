/*
 * Holds, in final fields, the values of one counter line as MailCounterAPI parses them back from
 * the file. The services map is never null, and getServicesPrice totals its prices over all
 * pieces.
 */
package cz.solrero.postoffice.mailcounter;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import cz.solrero.calc.DoplSluzba;

/** One entry of the mail counter: franked pieces of one mail type for one cost centre. */
public class MailCounterRecord {

    private final Date datum;
    private final Object p911_id;
    private final Object p002_id;
    private final double sazba;
    private final String doplnkoveSluzby;
    private final int pocet;
    private final boolean evropa;
    private final boolean mimoEU;
    private final Boolean do5000;
    private final String produktovaskupina;
    private final Map<DoplSluzba, Double> doplnSluzbySCenama;

    /**
     * The constructor is package-private, so only code in this package, such as MailCounterAPI,
     * builds records; a null services map becomes an empty one so callers need no null check.
     */
    MailCounterRecord(Date datum, Object p911_id, Object p002_id, double sazba, String doplnkoveSluzby, int pocet,
            boolean evropa, boolean mimoEU, Boolean do5000, String produktovaskupina, Map<DoplSluzba, Double> sluzby) {
        this.datum = datum;
        this.p911_id = p911_id;
        this.p002_id = p002_id;
        this.sazba = sazba;
        this.doplnkoveSluzby = doplnkoveSluzby;
        this.pocet = pocet;
        this.evropa = evropa;
        this.mimoEU = mimoEU;
        this.do5000 = do5000;
        this.produktovaskupina = produktovaskupina;
        this.doplnSluzbySCenama = sluzby == null ? new LinkedHashMap<DoplSluzba, Double>() : sluzby;
    }

    public Date getDatum() {
        return datum;
    }

    public Object getP911_id() {
        return p911_id;
    }

    public Object getP002_id() {
        return p002_id;
    }

    /** Postage of one piece. */
    public double getSazba() {
        return sazba;
    }

    /** Surcharge of one piece as text (may be null). */
    public String getDoplnkoveSluzby() {
        return doplnkoveSluzby;
    }

    public int getPocet() {
        return pocet;
    }

    public boolean isEvropa() {
        return evropa;
    }

    public boolean isMimoEU() {
        return mimoEU;
    }

    public Boolean getDo5000() {
        return do5000;
    }

    public String getProduktovaskupina() {
        return produktovaskupina;
    }

    /**
     * Returns the held map itself rather than a copy, so a caller's changes to it show up in
     * getServicesPrice.
     */
    public Map<DoplSluzba, Double> getDoplnSluzbySCenama() {
        return doplnSluzbySCenama;
    }

    /** Price of the services of all pieces. */
    public double getServicesPrice() {
        // Sums the per-piece prices, counting null as 0, then multiplies by the piece count:
        // services 12.5 and 3 with 4 pieces give 15.5 × 4 = 62.0.
        double cena = 0;
        for (Double d : doplnSluzbySCenama.values()) {
            cena += d == null ? 0 : d;
        }
        return cena * pocet;
    }
}
