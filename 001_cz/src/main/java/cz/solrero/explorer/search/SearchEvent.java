package cz.solrero.explorer.search;

import java.util.EventObject;

/**
 * Request to show the children of an element limited by a filter (null = no search filter).
 */
public class SearchEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the filter is not serialized and a deserialized event returns a null filter.
     */
    private final transient ElementFilter filter;

    public SearchEvent(Object source, ElementFilter filter) {
        super(source);
        this.filter = filter;
    }

    public ElementFilter getFilter() {
        return filter;
    }
}
