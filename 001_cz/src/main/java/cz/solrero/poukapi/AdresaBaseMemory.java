/*
 * A fixed AdresaBase built once from twelve constructor arguments; each getter returns its
 * argument unchanged, and nulls are stored as given.
 */
package cz.solrero.poukapi;

import java.util.Date;

/** Voucher address held in memory. */
public class AdresaBaseMemory extends AdresaBase {

    /**
     * The short names map to getters: co to getCisloOrientacni, cp to getCisloPopisne, rc to
     * getRodneCislo.
     */
    private final String nazev, osoba, obec, castObce, ulice, co, cp, psc, rc, ico, dic;
    private final Date datumNarozeni;

    /**
     * Argument order matters: co comes before cp and both are plain strings, so swapping them
     * still compiles but swaps what the two getters return.
     */
    public AdresaBaseMemory(String nazev, String osoba, String obec, String castObce, String ulice, String co,
            String cp, String psc, String rc, String ico, String dic, Date datumNarozeni) {
        this.nazev = nazev;
        this.osoba = osoba;
        this.obec = obec;
        this.castObce = castObce;
        this.ulice = ulice;
        this.co = co;
        this.cp = cp;
        this.psc = psc;
        this.rc = rc;
        this.ico = ico;
        this.dic = dic;
        this.datumNarozeni = datumNarozeni;
    }

    public String getNazev() { return nazev; }
    public String getOsoba() { return osoba; }
    public String getObec() { return obec; }
    public String getCastObce() { return castObce; }
    public String getUlice() { return ulice; }
    public String getCisloOrientacni() { return co; }
    public String getCisloPopisne() { return cp; }
    public String getPsc() { return psc; }
    public String getRodneCislo() { return rc; }
    public String getIco() { return ico; }
    public String getDic() { return dic; }
    public Date getDatumNarozeni() { return datumNarozeni; }
}
