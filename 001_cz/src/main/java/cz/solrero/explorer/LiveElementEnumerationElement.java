package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

/**
 * Element whose children are a given ("live") enumeration, e.g. the shipments currently listed by
 * another element; it stands in for that element when the list is shown elsewhere or printed (a
 * DefaultElement, as reports take it).
 */
public class LiveElementEnumerationElement extends DefaultElement {

    private final Element liveEnumParentElement;
    private ElementEnumeration liveEnumeration;

    public LiveElementEnumerationElement(Element liveEnumParentElement) {
        this.liveEnumParentElement = liveEnumParentElement;
        // With a null parent, name, icon, view modes and comparators keep their defaults, and
        // getChildren returns only what setLiveEnumeration gave.
        if (liveEnumParentElement != null) {
            setName(liveEnumParentElement.getName());
            setIcon(liveEnumParentElement.getIcon());
            setSupportedViewModes(liveEnumParentElement.getSupportedViewModes());
            setSupportedComparators(liveEnumParentElement.getSupportedComparators());
        }
    }

    public Element getLiveEnumParentElement() {
        return liveEnumParentElement;
    }

    public ElementEnumeration getLiveEnumeration() {
        return liveEnumeration;
    }

    public void setLiveEnumeration(ElementEnumeration liveEnumeration) {
        this.liveEnumeration = liveEnumeration;
    }

    @Override
    public ElementEnumeration getChildren(ElementFilter... filter) {
        // Fetched from the parent once, with the first call's filters, and kept; filters of later
        // calls are ignored until setLiveEnumeration replaces it.
        if (liveEnumeration == null && liveEnumParentElement != null) {
            liveEnumeration = liveEnumParentElement.getChildren(filter);
        }
        return liveEnumeration;
    }
}
