package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

/**
 * Application module element (a list of shipments, contacts, settings, ...): its children come
 * from a custom enumeration class, may be limited by a custom filter and are described by the
 * children property model.
 */
public class AppElement extends AbstractElement {

    public AppElement() {
    }

    public void setCustomChildren(Class<? extends ElementEnumeration> childrenClass) {
        setChildren(childrenClass);
    }

    public void setCustomChildrenFilter(ElementFilter filter) {
        setChildrenFilter(filter);
    }

    /**
     * This is the same filter that was set with setCustomChildrenFilter or setChildrenFilter.
     */
    public ElementFilter getCustomChildrenFilter() {
        return getChildrenFilter();
    }

    /** A new empty child (e.g. a new shipment); null when the module cannot create children. */
    public Element createEmptyChildrenInstance() {
        return null;
    }

    /**
     * The base ignores withDefaults. Modules that fill in default values override this overload.
     */
    public Element createEmptyChildrenInstance(boolean withDefaults) {
        return createEmptyChildrenInstance();
    }

    /** A new empty module element of the same kind; null by default. */
    public Element createEmptyInstance() {
        return null;
    }
}
