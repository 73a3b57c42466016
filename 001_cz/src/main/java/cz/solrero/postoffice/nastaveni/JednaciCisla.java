package cz.solrero.postoffice.nastaveni;

/** Kinds of reference (assigned) number series: P125_TYP of the series for incoming and outgoing mail. */
public class JednaciCisla {

    /**
     * These must equal the stored P125_TYP codes exactly.
     */
    public static final String JEDNACI_DOSLA = "DOSLE";
    public static final String JEDNACI_ODCHOZI = "ODCHD";

    private JednaciCisla() {
    }
}
