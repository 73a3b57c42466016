package cz.solrero.calc;

/** Loads additional tariff data: the courier's (InTime) mail types. */
public class DataSource {

    public static final String INTIME = "/resource/calc/intime.csv";

    private DataSource() {
    }

    /** Adds the InTime mail types (same format as the postal tariff) to the calculator. */
    public static void nactiInTimeZasilky(boolean nacist) {
        // With false the tariff is left as it is.
        if (nacist) {
            Tarif.get().nacti(INTIME);
        }
    }
}
