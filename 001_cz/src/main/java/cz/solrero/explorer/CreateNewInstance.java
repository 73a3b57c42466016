package cz.solrero.explorer;

/**
 * An element that can create a new empty element of its own kind.
 */
public interface CreateNewInstance {

    /**
     * The new element is of the same kind as this one.
     */
    Element createEmptyInstance();
}
