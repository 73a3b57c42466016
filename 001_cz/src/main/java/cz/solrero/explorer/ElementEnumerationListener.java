package cz.solrero.explorer;

/**
 * Told when an enumeration starts (true) and finishes (false) loading its elements.
 */
public interface ElementEnumerationListener {

    /**
     * A listener shared by several enumerations tells them apart by the first argument.
     */
    void elementEnumerationFetching(ElementEnumeration enumeration, boolean fetching);
}
