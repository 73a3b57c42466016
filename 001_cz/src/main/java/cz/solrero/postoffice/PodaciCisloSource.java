package cz.solrero.postoffice;

import cz.solrero.db.DataSource;

/** A posting number (prefix, post code, number, check digit, suffix) and its numbering series. */
public interface PodaciCisloSource {

    PodaciCisloSource getNextCislo(Object strediskoId, DataSource ds, int row, boolean showDialog, boolean posunout);

    long getPodaci();

    String getPrefix();

    String getPsc();

    String getSuffix();

    int getKontrolni();

    Object getP012_id();

    boolean isUseInterval();

    int getIntervalOd();

    int getIntervalDo();

    boolean isObecna();

    boolean isFakeObecna();

    boolean isShowDialogNextTime();

    void setPsc(String psc);

    /** The whole number as printed. */
    String getText();
}
