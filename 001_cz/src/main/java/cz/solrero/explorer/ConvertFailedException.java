package cz.solrero.explorer;

/**
 * A value could not be converted between its form field and its element property.
 */
public class ConvertFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConvertFailedException() {
    }

    public ConvertFailedException(String message) {
        super(message);
    }
}
