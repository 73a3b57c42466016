package cz.solrero.explorer.sort;

import cz.solrero.explorer.Element;

import java.util.Comparator;

/**
 * Orders elements of an enumeration; database enumerations read the sort direction from it.
 */
public interface ElementComparator extends Comparator<Element> {

    /**
     * Ascending unless an implementation says otherwise.
     */
    default boolean isDescending() {
        return false;
    }
}
