/*
 * Combines filters with a logical AND: an element passes only if every held filter accepts it.
 * Null filters are dropped on entry.
 */
package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Filter made of several filters; an element must pass all of them.
 */
public class CompoundElementFilter implements ElementFilter {

    /**
     * Never holds null, because add() skips it, so accept() can call each entry without checking.
     */
    private final ArrayList<ElementFilter> filters = new ArrayList<ElementFilter>();

    public CompoundElementFilter() {
    }

    public CompoundElementFilter(ElementFilter... filters) {
        if (filters != null) {
            for (ElementFilter f : filters) {
                add(f);
            }
        }
    }

    public CompoundElementFilter(Collection<? extends ElementFilter> filters) {
        if (filters != null) {
            for (ElementFilter f : filters) {
                add(f);
            }
        }
    }

    public void add(ElementFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public ArrayList<ElementFilter> getFilters() {
        // The live list, not a copy: changes made through it affect accept().
        return filters;
    }

    public int getSize() {
        return filters.size();
    }

    /**
     * With no filters, every element is accepted; otherwise it stops at the first filter that
     * rejects.
     */
    public boolean accept(Element element) {
        for (ElementFilter f : filters) {
            if (!f.accept(element)) {
                return false;
            }
        }
        return true;
    }
}
