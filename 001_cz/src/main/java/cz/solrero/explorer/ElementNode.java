package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

/**
 * An element as shown in a view, with the filter its children are shown with.
 */
public class ElementNode {

    private final Element element;
    /**
     * Null until set, and passed on unchanged to getChildren.
     */
    private ElementFilter filter;

    public ElementNode(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    public ElementFilter getFilter() {
        return filter;
    }

    public void setFilter(ElementFilter filter) {
        this.filter = filter;
    }

    /** The children of the element with the node's filter. */
    public ElementEnumeration getChildren() {
        // The element must be non-null here.
        return element.getChildren(filter);
    }

    @Override
    public String toString() {
        // valueOf gives "null" for a null element instead of throwing.
        return String.valueOf(element);
    }
}
