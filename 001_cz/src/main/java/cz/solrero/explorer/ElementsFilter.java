package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

/**
 * In-memory element filter; subclasses decide in accept(). The base accepts everything.
 */
public class ElementsFilter implements ElementFilter {

    public ElementsFilter() {
    }

    /**
     * Return true to keep the element. Subclasses narrow this.
     */
    public boolean accept(Element element) {
        return true;
    }
}
