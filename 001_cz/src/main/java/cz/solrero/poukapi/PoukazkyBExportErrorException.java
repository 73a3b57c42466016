package cz.solrero.poukapi;

/** The export of B vouchers failed; the listeners have already been told why. */
public class PoukazkyBExportErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The exception is checked, so every caller of the export must handle the failure.
     */
    public PoukazkyBExportErrorException(String message) {
        super(message);
    }
}
