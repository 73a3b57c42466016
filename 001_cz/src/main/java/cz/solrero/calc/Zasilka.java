package cz.solrero.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One mail type of the tariff for one destination, with the services the user checked. Each
 * KalkApi.getZasilka call gives a new instance, so the checked services belong to the caller.
 */
public class Zasilka {

    private final String[] def;
    private final int skupina;
    private final Sazby sazby;
    private final List<DoplSluzba> sluzby = new ArrayList<DoplSluzba>();
    private final Set<String> checked = new LinkedHashSet<String>();
    private final List<ZasilkaListener> listeners = new ArrayList<ZasilkaListener>();
    private String odesilatelMesto;
    private String adresatMesto;
    private boolean skAppVersion;

    /**
     * def is the Z record. Service codes in def[11] with no S line are left out. The rest keep the
     * order of def[11].
     */
    Zasilka(String[] def, int skupina) {
        this.def = def;
        this.skupina = skupina;
        Tarif t = Tarif.get();
        // A type with no C lines gives null here, which Sazby turns into an empty list.
        this.sazby = new Sazby(t.sazby.get(def[1]));
        for (String kod : DoplSluzba.split(def[11])) {
            DoplSluzba s = t.sluzby.get(kod);
            if (s != null) {
                sluzby.add(s);
            }
        }
    }

    public String getKod() {
        return def[1];
    }

    public String getNazev() {
        return def[2];
    }

    /** Carrier name ("Česká pošta", "PPL", "InTime"); null when the tariff names none. */
    public String getDopravce() {
        return def[3].isEmpty() ? null : def[3];
    }

    public boolean isTuzemska() {
        return "A".equals(def[4]);
    }

    double getMinHmotnost() {
        return Tarif.num(def[5]);
    }

    double getMaxHmotnost() {
        return Tarif.num(def[6]);
    }

    double getMaxCena() {
        return Tarif.num(def[7]);
    }

    double getMaxDobirka() {
        // 0 when COD is not allowed, so any positive COD is over the limit.
        return isAllowDobirka() ? Tarif.num(def[8]) : 0;
    }

    public boolean isAllowDobirka() {
        return "A".equals(def[9]);
    }

    public boolean isAllowUdanaCena() {
        return "A".equals(def[10]);
    }

    /** 0 domestic, 1 EU, 2 outside Europe, 3 Europe outside the EU. */
    public int getSkupina() {
        return skupina;
    }

    public Sazby getSazby() {
        return sazby;
    }

    public Sluzby getDoplnSluzby() {
        // A new view on each call.
        return new Sluzby(sluzby);
    }

    public int getPocetDoplSluzeb() {
        return sluzby.size();
    }

    public DoplSluzba getDoplSluzba(int i) {
        return sluzby.get(i);
    }

    private DoplSluzba sluzba(String kod) {
        for (DoplSluzba s : sluzby) {
            if (s.getKod().equals(kod)) {
                return s;
            }
        }
        return null;
    }

    /** Whether this mail type offers the service. */
    public boolean isSluzbaValid(String kod) {
        return sluzba(kod) != null;
    }

    public boolean isSluzbaChecked(String kod) {
        return checked.contains(kod);
    }

    /** Checks or unchecks a service without following its links. */
    public void forceSluzbaChecked(String kod, boolean check) {
        // Unchecking works for any code. Checking works only for services this type offers.
        if (!check) {
            checked.remove(kod);
        } else if (isSluzbaValid(kod)) {
            checked.add(kod);
        }
    }

    /** Checks or unchecks a service and the services linked to it, reporting each linked change. */
    public void setSluzbaChecked(String kod, boolean check) {
        // The service itself changes without an event. Only the linked changes are reported.
        forceSluzbaChecked(kod, check);
        provazSluzby(kod);
    }

    private void provazSluzby(String kod) {
        DoplSluzba s = sluzba(kod);
        if (s == null) {
            return;
        }
        // Exclusions are applied before requirements, so a service that is both excluded and
        // required ends checked. Linked services are handled one level deep only; their own links
        // are not followed.
        if (checked.contains(kod)) {
            for (String v : s.getVylucuje()) {
                if (checked.remove(v)) {
                    fire(ZasilkaEvent.ODZNAC_SLUZBU, v);
                }
            }
            for (DoplSluzba o : new ArrayList<DoplSluzba>(sluzby)) {
                if (o.getVylucuje().contains(kod) && checked.remove(o.getKod())) {
                    fire(ZasilkaEvent.ODZNAC_SLUZBU, o.getKod());
                }
            }
            for (String v : s.getVyzaduje()) {
                // A required service that this type does not offer is skipped.
                if (isSluzbaValid(v) && checked.add(v)) {
                    fire(ZasilkaEvent.OZNAC_SLUZBU, v);
                }
            }
        } else {
            // Unchecking drops the services that require this one, one level deep.
            for (DoplSluzba o : new ArrayList<DoplSluzba>(sluzby)) {
                if (o.getVyzaduje().contains(kod) && checked.remove(o.getKod())) {
                    fire(ZasilkaEvent.ODZNAC_SLUZBU, o.getKod());
                }
            }
        }
    }

    /** Drops checked services this type does not offer and those excluded by another checked one. */
    public void zkontrolujPodminky() {
        // Runs first so that sluzba(kod) below never returns null.
        checked.removeIf(k -> !isSluzbaValid(k));
        for (String kod : new ArrayList<String>(checked)) {
            // A service already removed by an earlier one no longer removes others, so the one
            // checked first wins. For example, if A and B exclude each other and A was checked
            // first, B goes and A stays.
            if (checked.contains(kod)) {
                checked.removeAll(sluzba(kod).getVylucuje());
            }
        }
    }

    public void addZasilkaListener(ZasilkaListener l) {
        listeners.add(l);
    }

    public void removeZasilkaListener(ZasilkaListener l) {
        listeners.remove(l);
    }

    /**
     * Iterates over a copy, so a listener may remove itself during the event.
     */
    private void fire(String event, String kod) {
        ZasilkaEvent e = new ZasilkaEvent(this, event, kod);
        for (ZasilkaListener l : new ArrayList<ZasilkaListener>(listeners)) {
            l.zasilkaChanged(e);
        }
    }

    public void setOdesilatelMesto(String mesto) {
        this.odesilatelMesto = mesto;
    }

    public void setAdresatMesto(String mesto) {
        this.adresatMesto = mesto;
    }

    public void setSkAppVersion(boolean sk) {
        this.skAppVersion = sk;
    }

    public boolean isSkAppVersion() {
        return skAppVersion;
    }

    private String typSazby(ZadaneUdaje zu) {
        // An explicit rate type wins unless it equals the type's own code. Otherwise the same town
        // on both sides gives "mistni", and anything else gives the normal rate.
        if (zu.getTypSazby() != null && !zu.getTypSazby().equals(getKod())) {
            return zu.getTypSazby();
        }
        // local rate when sender and addressee are in the same town
        if (odesilatelMesto != null && odesilatelMesto.trim().equalsIgnoreCase(adresatMesto == null ? "" : adresatMesto.trim())) {
            return "mistni";
        }
        return "";
    }

    /**
     * Base rate for the input (flat rate when given), with the discount level applied.
     * -999 when the tariff has no price, -1 when the weight is out of range.
     */
    public double getZaklSazba(ZadaneUdaje zu) {
        // A flat rate bypasses the weight limits, the discount and the size surcharge.
        if (zu.pausal != null && zu.pausalHodnota != null) {
            return zu.pausalHodnota;
        }
        if (zu.hmotnost < getMinHmotnost() || zu.hmotnost > getMaxHmotnost()) {
            return -1;
        }
        double cena = sazby.getCenaProHmotnost(zu.hmotnost, skupina, zu.datum, typSazby(zu));
        // -1 and -999 are passed on unmultiplied.
        if (cena < 0) {
            return cena;
        }
        // The discount applies before the size surcharge, so the surcharge is not discounted. For
        // example, 100 × 0.9 + 30 = 120.
        cena *= zu.getRateLevel().getKoeficient();
        if (zu.rozmer > 0) {
            // K column 2 is the size limit and column 3 the surcharge. A size above every band
            // adds nothing.
            String[] k = Tarif.pasmo(Tarif.get().kategorie, 2, zu.rozmer);
            if (k != null) {
                cena += Tarif.num(k[3]);
            }
        }
        return cena;
    }

    /** Surcharge for the declared value. */
    public double getPriplatekDleCeny(ZadaneUdaje zu) {
        if (zu.udanaCena <= 0 || !isAllowUdanaCena()) {
            return 0;
        }
        // U lines of this type. A value above every band adds 0.
        String[] p = Tarif.pasmo(Tarif.get().priplatky.get(getKod()), 2, zu.udanaCena);
        return p == null ? 0 : Tarif.num(p[3]);
    }

    public double getCenaSluzby(ZadaneUdaje zu, DoplSluzba sluzba) {
        return sluzba.getCena(zu.udanaCena);
    }

    /** Price of all checked services. */
    public double getCenaSluzeb(ZadaneUdaje zu) {
        double cena = 0;
        for (DoplSluzba s : sluzby) {
            if (checked.contains(s.getKod())) {
                cena += getCenaSluzby(zu, s);
            }
        }
        return cena;
    }

    /** Cash-on-delivery fee (electronic COD when ZadaneUdaje.useDobirkaE). */
    public double getCenaZaDobirku(ZadaneUdaje zu) {
        if (zu.dobirka <= 0 || !isAllowDobirka()) {
            return 0;
        }
        // D column 1 is the amount limit.
        String[] p = Tarif.pasmo(Tarif.get().dobirky, 1, zu.dobirka);
        if (p == null) {
            return 0;
        }
        // The electronic price is used only when the flag is set and the column is filled.
        // Otherwise the normal price is used.
        return Tarif.num(ZadaneUdaje.useDobirkaE && !p[3].isEmpty() ? p[3] : p[2]);
    }

    /**
     * Total price: base rate, value surcharge, services and COD fee, rounded to 2 places. When
     * zu.zdrojUdalosti names a service, its links are followed first and reported to the listeners.
     * -999 when the tariff has no price, -1 when the input is out of the type's limits.
     */
    public double getCena(ZadaneUdaje zu) {
        // Links are followed before pricing, so the total includes the services they change.
        // Listeners are called from inside getCena.
        if (zu.zdrojUdalosti != null) {
            provazSluzby(zu.zdrojUdalosti);
        }
        double zakl = getZaklSazba(zu);
        // The base rate is checked first, so -999 is returned even when the limits would give -1.
        if (zakl < 0) {
            return zakl;
        }
        // && binds before ||: the declared value is over the maximum, or a positive COD is over
        // its maximum.
        if (zu.udanaCena > getMaxCena() || zu.dobirka > getMaxDobirka() && zu.dobirka > 0) {
            return -1;
        }
        double cena = zakl + getPriplatekDleCeny(zu) + getCenaSluzeb(zu) + getCenaZaDobirku(zu);
        // new BigDecimal(double) uses the exact binary value. For example, 2.675 is stored
        // slightly below and rounds to 2.67.
        return new BigDecimal(cena).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public String toString() {
        return getNazev();
    }
}
