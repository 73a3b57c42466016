package cz.solrero.export.generalExport;

/** Selects the mails an export writes. */
public abstract class ZasilkyFilter {
    public abstract boolean accept(Zasilka zasilka);
}
