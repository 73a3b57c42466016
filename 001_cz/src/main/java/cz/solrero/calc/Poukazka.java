/*
 * Models one voucher row of the tariff, whose def[5] lists service codes resolved to DoplSluzba at
 * construction. setSluzbaChecked ticks a service, unticks any services that exclude it and
 * notifies listeners. getCena finds the band for the amount in the voucher's price table and adds
 * the price of each ticked service.
 */
package cz.solrero.calc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A voucher type of the tariff (COD voucher or payment voucher) with amount and checked services. */
public class Poukazka {

    private final String[] def;
    private final List<DoplSluzba> sluzby = new ArrayList<DoplSluzba>();
    /**
     * Codes of ticked services, in ticking order; only codes of this voucher's own services get
     * in.
     */
    private final Set<String> checked = new LinkedHashSet<String>();
    private final List<PoukazkaListener> listeners = new ArrayList<PoukazkaListener>();
    private double castka;

    Poukazka(String[] def) {
        this.def = def;
        // Codes with no matching tariff service are skipped, so getDoplSluzba indexes count only
        // known services.
        for (String kod : DoplSluzba.split(def[5])) {
            DoplSluzba s = Tarif.get().sluzby.get(kod);
            if (s != null) {
                sluzby.add(s);
            }
        }
    }

    public String getKod() {
        return def[2];
    }

    public String getNazev() {
        return def[3];
    }

    boolean isDobirkova() {
        return "D".equals(def[1]);
    }

    boolean platiPro(String stat) {
        // A null country counts as CZ and the code is upper-cased; "*" in def[4] covers every
        // country.
        return "*".equals(def[4]) || DoplSluzba.split(def[4]).contains(stat == null ? "CZ" : stat.toUpperCase());
    }

    public void setCastka(double castka) {
        this.castka = castka;
    }

    public double getCastka() {
        return castka;
    }

    public int getPocetDoplSluzeb() {
        return sluzby.size();
    }

    public DoplSluzba getDoplSluzba(int i) {
        return sluzby.get(i);
    }

    public void setSluzbaChecked(int i, boolean check) {
        setSluzbaChecked(sluzby.get(i).getKod(), check);
    }

    /** Checks or unchecks a service; services it excludes are unchecked and reported. */
    public void setSluzbaChecked(String kod, boolean check) {
        DoplSluzba s = null;
        // With duplicate codes the last match wins, and an unknown code makes the call do nothing.
        for (DoplSluzba d : sluzby) {
            if (d.getKod().equals(kod)) {
                s = d;
            }
        }
        if (s == null) {
            return;
        }
        if (!check) {
            checked.remove(kod);
            return;
        }
        checked.add(kod);
        for (DoplSluzba o : sluzby) {
            // Exclusion is checked in both directions, and an event fires only when the other
            // service was really ticked; listeners are iterated over a copy so that one can remove
            // itself.
            if ((s.getVylucuje().contains(o.getKod()) || o.getVylucuje().contains(kod)) && checked.remove(o.getKod())) {
                PoukazkaEvent e = new PoukazkaEvent(this, PoukazkaEvent.ODZNAC_SLUZBU, o.getKod());
                for (PoukazkaListener l : new ArrayList<PoukazkaListener>(listeners)) {
                    l.poukazkaChanged(e);
                }
            }
        }
    }

    public boolean isSluzbaChecked(String kod) {
        return checked.contains(kod);
    }

    public void addPoukazkaListener(PoukazkaListener l) {
        listeners.add(l);
    }

    public void removePoukazkaListener(PoukazkaListener l) {
        listeners.remove(l);
    }

    /** Fee of the voucher for its amount plus the checked services; -1 above the highest band. */
    public double getCena() {
        // The band is matched on column 2 against the amount, and its column 3 is the base fee;
        // for example, base 30 plus a service priced 10 + 1 % on amount 1000 gives 30 + 20 = 50.
        String[] p = Tarif.pasmo(Tarif.get().cenyPoukazek.get(getKod()), 2, castka);
        if (p == null) {
            return -1;
        }
        double cena = Tarif.num(p[3]);
        for (DoplSluzba s : sluzby) {
            if (checked.contains(s.getKod())) {
                cena += s.getCena(castka);
            }
        }
        return cena;
    }

    @Override
    public String toString() {
        return getNazev();
    }
}
