package cz.solrero.db;

import cz.solrero.explorer.search.ElementFilter;

/** Supplies the filter of an ElementPickList's values when the pick list has none set. */
public interface ElementPickListListener {

    /**
     * Null means this listener gives no filter, and the next listener is asked.
     */
    ElementFilter getFilter();
}
