package cz.solrero.explorer;

/**
 * Converts a value between a form field and an element property.
 */
public abstract class Convertor {

    public Convertor() {
    }

    /**
     * A value that cannot be converted is reported by throwing ConvertFailedException.
     */
    public abstract Object convertObject(Object source, TypeTarget typeTarget) throws ConvertFailedException;
}
