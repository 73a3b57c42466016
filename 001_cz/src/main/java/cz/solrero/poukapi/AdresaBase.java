/*
 * Declares the abstract getters of a voucher address, all of them text except the birth date.
 * Implementations such as AdresaBaseMemory supply the values, and this type sets no rule about
 * null.
 */
package cz.solrero.poukapi;

import java.util.Date;

/** Address of a sender or an addressee of a voucher. */
public abstract class AdresaBase {

    public abstract String getNazev();

    public abstract String getOsoba();

    public abstract String getObec();

    public abstract String getCastObce();

    public abstract String getUlice();

    public abstract String getCisloOrientacni();

    public abstract String getCisloPopisne();

    public abstract String getPsc();

    public abstract String getRodneCislo();

    public abstract String getIco();

    public abstract String getDic();

    public abstract Date getDatumNarozeni();
}
