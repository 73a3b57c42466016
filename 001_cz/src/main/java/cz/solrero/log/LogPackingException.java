package cz.solrero.log;

/** The logs could not be packed into an archive. */
public class LogPackingException extends Exception {

    /**
     * Fixed serial version, since the Exception superclass makes this type serializable.
     */
    private static final long serialVersionUID = 1L;

    public LogPackingException(String message) {
        super(message);
    }
}
