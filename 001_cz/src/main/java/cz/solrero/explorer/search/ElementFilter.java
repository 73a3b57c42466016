package cz.solrero.explorer.search;

import cz.solrero.explorer.Element;

/**
 * Decides which elements an enumeration lists.
 */
public interface ElementFilter {

    /**
     * True keeps the element in the listing, false leaves it out.
     */
    boolean accept(Element element);
}
