package cz.solrero.explorer.sort;

import cz.solrero.explorer.properties.ElementProperty;

/**
 * Orders elements by the value of one property.
 */
public interface ElementPropertyComparator extends ElementComparator {

    ElementProperty getProperty();

    String getPropertyName();

    /**
     * Redeclared without a default, so each implementation must state its direction.
     */
    boolean isDescending();
}
