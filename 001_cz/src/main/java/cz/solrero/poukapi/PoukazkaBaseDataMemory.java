/*
 * Holds one voucher's fields as given to its constructor and hands them to the export through the
 * PoukazkaBaseData getters. Only getPoukazka computes anything: on each call it asks KalkApi for
 * the tariff voucher of the country and voucher code, then sets the stored amount on it and checks
 * each stored service code.
 */
package cz.solrero.poukapi;

import java.util.Date;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;

/**
 * Voucher data held in memory; the tariff voucher is built from the code, amount and service codes.
 * zpSS and pocetV (specific symbol of the payer, number of copies) do not go into the export file.
 */
public class PoukazkaBaseDataMemory extends PoukazkaBaseData {

    private final String kodStatu, kodPoukazky, ks, ss, vs, zprava, ucelPlatby;
    private final Date datumPodeje, nePred;
    private final Double castka;
    private final String[] sluzby;
    private final AdresaBase odesilatel, adresat;
    private final int podavka;

    public PoukazkaBaseDataMemory(String kodStatu, String kodPoukazky, Date datumPodeje, Double castka,
            String[] sluzby, AdresaBase odesilatel, AdresaBase adresat, String ks, String ss, String vs,
            String zprava, Date nePred, int podavka, String ucelPlatby, boolean zpSS, int pocetV) {
        this.kodStatu = kodStatu;
        this.kodPoukazky = kodPoukazky;
        this.datumPodeje = datumPodeje;
        this.castka = castka;
        // A null service array is kept as an empty one, so getPoukazka can loop without a check; a
        // non-null array is stored as given, so later changes by the caller show in the next
        // getPoukazka.
        this.sluzby = sluzby == null ? new String[0] : sluzby;
        this.odesilatel = odesilatel;
        this.adresat = adresat;
        this.ks = ks;
        this.ss = ss;
        this.vs = vs;
        this.zprava = zprava;
        this.nePred = nePred;
        this.podavka = podavka;
        this.ucelPlatby = ucelPlatby;
    }

    @Override
    public Poukazka getPoukazka() {
        // A null country code means CZ, and any other code is upper-cased, so "sk" and "SK" pick
        // the same tariff; getKodStatu still returns the code as given, null included.
        Poukazka p = KalkApi.getPoukazka(kodStatu == null ? "CZ" : kodStatu.toUpperCase(), kodPoukazky);
        if (p != null) {
            // A null amount is set as 0; when KalkApi finds no voucher nothing is set and the null
            // goes back to the caller.
            p.setCastka(castka == null ? 0d : castka.doubleValue());
            for (String s : sluzby) {
                if (s != null) {
                    p.setSluzbaChecked(s, true);
                }
            }
        }
        return p;
    }

    public String getKodStatu() { return kodStatu; }
    public Date getDatumPodeje() { return datumPodeje; }
    public AdresaBase getOdesilatel() { return odesilatel; }
    public AdresaBase getAdresat() { return adresat; }
    public String getKs() { return ks; }
    public String getSs() { return ss; }
    public String getVs() { return vs; }
    public String getZpravaProPrijemce() { return zprava; }
    public Date getNePred() { return nePred; }
    public int getPodavka() { return podavka; }
    public String getUcelPlatby() { return ucelPlatby; }
}
