package cz.solrero.explorer.ex;

/**
 * Thrown when an enumeration cannot sort by the requested comparator.
 */
public class UnsupportedComparatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it.
     */
    public UnsupportedComparatorException() {
        super();
    }

    public UnsupportedComparatorException(String message) {
        super(message);
    }
}
