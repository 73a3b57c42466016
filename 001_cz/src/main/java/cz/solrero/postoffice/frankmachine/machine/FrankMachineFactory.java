package cz.solrero.postoffice.frankmachine.machine;

import cz.solrero.comm.parameters.SerialParameters;

/** Supported franking machine types (P065_ID of table P065FRANKSTROJ) and their line settings. */
public class FrankMachineFactory {

    public static final Integer NEOPOST_IJ35 = 1;
    public static final Integer NEOPOST_IJ40 = 2;
    public static final Integer NEOPOST_IJ65 = 3;
    public static final Integer FP_ULTIMAIL = 4;
    public static final Integer FRAMA = 5;

    private FrankMachineFactory() {
    }

    public static boolean isKnown(Integer id) {
        // Known ids form the contiguous range 1 to 5. A new type after FRAMA needs this bound
        // moved.
        return id != null && id >= NEOPOST_IJ35 && id <= FRAMA;
    }

    /** Default serial settings of a machine type. */
    public static SerialParameters getDefaultSerialParameters(Integer id) {
        if (FRAMA.equals(id)) {
            // Arguments are baud, data bits, parity, stop bits. FRAMA uses 7 data bits with parity
            // 2, the others 8 with parity 0.
            return new SerialParameters(9600, 7, 2, 1);
        }
        return new SerialParameters(9600, 8, 0, 1);
    }
}
