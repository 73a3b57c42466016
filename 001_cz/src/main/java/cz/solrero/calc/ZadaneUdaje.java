package cz.solrero.calc;

import java.util.Date;

/**
 * Input of the tariff calculation: weight in grams, dimensions, declared value, cash on delivery,
 * rate type, flat rate and discount level.
 */
public class ZadaneUdaje {

    /** Size categories offered for oversized mail (first entry = none). */
    public static final String[] ROZMERY_KATEGORIE_ARRAY = Tarif.get().getKategorie();

    /** Electronic cash on delivery (cheaper COD fee). */
    public static boolean useDobirkaE = false;

    /**
     * Grams, checked against the min and max weight of the Z line.
     */
    public double hmotnost = 0;
    /**
     * 0 means no size surcharge. Otherwise it is matched to the K bands by size in cm.
     */
    public int rozmer = 0;
    /** Bit 1 = check the size. */
    public int kontroluj = 1;
    /**
     * 0 or less means no declared value and no value surcharge.
     */
    public double udanaCena = 0;
    public double cena = 0;
    /**
     * 0 or less means no cash on delivery.
     */
    public double dobirka = 0;
    public boolean clenEu = false;
    public Date datum = null;
    public Double delka = null;
    public Double sirka = null;
    public Double vyska = null;
    public String pausal = null;
    /**
     * Used as the base rate only when pausal is set too.
     */
    public Double pausalHodnota = null;
    public String typ_SazbyCena = null;
    public Object nazevPoukazky = null;
    public String odesilatelPsc = null;
    public String adresatPsc = null;
    /** Code of the service whose change started this calculation. */
    public String zdrojUdalosti = null;

    private String kodTypuZasilky;
    private String typSazby;
    /**
     * Never null, because setRateLevel maps null back to this default.
     */
    private RateLevel rateLevel = RateLevel.RATE_LEVEL_0_DISCOUNT_0;
    private Integer zasilkaId;

    public ZadaneUdaje() {
    }

    public void setKodTypuZasilky(String kod) {
        this.kodTypuZasilky = kod;
    }

    public String getKodTypuZasilky() {
        return kodTypuZasilky;
    }

    public void setTypSazby(String typSazby) {
        this.typSazby = typSazby;
    }

    public String getTypSazby() {
        return typSazby;
    }

    public void setRateLevel(RateLevel rateLevel) {
        this.rateLevel = rateLevel == null ? RateLevel.RATE_LEVEL_0_DISCOUNT_0 : rateLevel;
    }

    public RateLevel getRateLevel() {
        return rateLevel;
    }

    public void setZasilkaId(Integer id) {
        this.zasilkaId = id;
    }

    public Integer getZasilkaId() {
        return zasilkaId;
    }
}
