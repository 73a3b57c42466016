package cz.solrero.postoffice.tisk;

/**
 * Static entry points of the report of outgoing mail (vykaz_odchozi), called from the template with
 * its data source and row, e.g. {@code VykazOdchozi.doplnkoveSluzby($P{REPORT_DATA_SOURCE}, $V{REPORT_COUNT})};
 * they ask the VykazOdchoziData that the program sets before printing.
 */
public class VykazOdchozi {

    /**
     * Set by the program before printing. While it is null, every entry point returns null and the
     * report gets empty values.
     */
    public static VykazOdchoziData vykazOdchoziInjection;

    private VykazOdchozi() {
    }

    /**
     * row is the report's running count, as in the example in the class comment.
     */
    public static String doplnkoveSluzby(Object jasperDataSource, Number row) {
        return vykazOdchoziInjection == null ? null : vykazOdchoziInjection.doplnkoveSluzby(jasperDataSource, row);
    }

    public static Number getCenaDoplSluzby(Object jasperDataSource, Number row) {
        return vykazOdchoziInjection == null ? null : vykazOdchoziInjection.getCenaDoplSluzby(jasperDataSource, row);
    }

    public static Number getCenaZaklSazba(Object jasperDataSource, Number row) {
        return vykazOdchoziInjection == null ? null : vykazOdchoziInjection.getCenaZaklSazba(jasperDataSource, row);
    }
}
