package cz.solrero.poukapi;

import java.util.Date;

import cz.solrero.calc.Poukazka;

/** Data of one voucher for the export: addresses, amount, services and symbols. */
public abstract class PoukazkaBaseData {

    /**
     * Country code. The memory implementation upper-cases it for the tariff lookup and uses CZ
     * when it is null.
     */
    public abstract String getKodStatu();

    /** Voucher of the tariff with the amount and the services checked. */
    public abstract Poukazka getPoukazka();

    public abstract Date getDatumPodeje();

    public abstract AdresaBase getOdesilatel();

    public abstract AdresaBase getAdresat();

    public abstract String getKs();

    public abstract String getSs();

    public abstract String getVs();

    public abstract String getZpravaProPrijemce();

    /** Date before which the voucher is not paid out (service 28C); may be null. */
    public abstract Date getNePred();

    public abstract int getPodavka();

    public abstract String getUcelPlatby();
}
