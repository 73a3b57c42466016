package cz.solrero.postoffice.scale.exception;

/** The scale type does not support the requested interface. */
public class ScaleNoSupportInterface extends Exception {

    /**
     * Checked, so callers of ScaleService.init must handle a missing or unsupported scale.
     */
    public ScaleNoSupportInterface(String message) {
        super(message);
    }
}
