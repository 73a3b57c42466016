/*
 * Gives element enumerations their shared machinery. Subclasses supply getSize(), getElementAt()
 * and a loading step in init(), and this class adds filters, comparators, an iteration cursor and
 * three listener lists. Loading is lazy: hasMoreElements() and nextElement() call
 * ensureInitialized(), which runs init() once until reset() or refresh() clears the flag. Filters
 * are only stored here and offered through accept(), getFilter() and getFiltersExpanded(), for
 * subclasses to apply while loading. When fetching ends, the listeners are told in turn, and list
 * views then get a contents-changed event on Swing's event thread.
 */
package cz.solrero.explorer;

import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Base of element enumerations: parent, filters, comparators, iteration cursor and listeners.
 * Subclasses give getSize(), getElementAt() and load their data in init().
 */
public abstract class AbstractElementEnumeration implements ElementEnumeration {

    private Element parent;
    private final List<ElementFilter> filters = new ArrayList<ElementFilter>();
    private ElementComparator[] comparators;
    private ElementEnumerationInfo info;
    private boolean immediateChildren = true;
    /**
     * This is the index of the element nextElement() returns next, and reset() puts it back to 0.
     */
    private int position = 0;
    /**
     * It is volatile so a change made on one thread is seen by the others, and reset() and
     * refresh() clear it to force init() to run again.
     */
    protected volatile boolean initialized = false;
    private final List<ListDataListener> dataListeners = new CopyOnWriteArrayList<ListDataListener>();
    private final List<ElementEnumerationListener> enumerationListeners = new CopyOnWriteArrayList<ElementEnumerationListener>();
    private final List<ElementEnumerationFetchingListener> fetchingListeners = new CopyOnWriteArrayList<ElementEnumerationFetchingListener>();

    public AbstractElementEnumeration() {
    }

    /**
     * A null array and null entries in the array are both skipped.
     */
    public AbstractElementEnumeration(Element parent, ElementFilter[] filters) {
        this.parent = parent;
        if (filters != null) {
            for (ElementFilter f : filters) {
                if (f != null) {
                    this.filters.add(f);
                }
            }
        }
    }

    public abstract int getSize();

    public abstract Object getElementAt(int index);

    // ---------------------------------------------------------------- parent

    public Element getParent() {
        return parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }

    // ---------------------------------------------------------------- filters

    public int addFilter(ElementFilter filter) {
        // Unlike the constructor, this adds a null filter as given, and accept() and expand() skip
        // it later. It returns the new filter's index, for example 2 when two filters were already
        // there.
        filters.add(filter);
        return filters.size() - 1;
    }

    public void addFilter(int index, ElementFilter filter) {
        filters.add(index, filter);
    }

    public void removeFilter(int index) {
        filters.remove(index);
    }

    public int getFilterCount() {
        return filters.size();
    }

    public ElementFilter[] getFilters() {
        return filters.toArray(new ElementFilter[0]);
    }

    /** The filters as one filter: null, the only one, or all of them joined. */
    public ElementFilter getFilter() {
        if (filters.isEmpty()) {
            return null;
        }
        if (filters.size() == 1) {
            return filters.get(0);
        }
        // The compound is built on each call from a fresh array of the current filters.
        return new CompoundElementFilter(getFilters());
    }

    /** The filters with compound filters replaced by their parts. */
    public ElementFilter[] getFiltersExpanded() {
        List<ElementFilter> result = new ArrayList<ElementFilter>();
        expand(filters, result);
        return result.toArray(new ElementFilter[0]);
    }

    /**
     * Recurses into compounds nested at any depth, so [a, compound[b, c]] expands to a, b, c; null
     * entries are dropped.
     */
    private static void expand(List<ElementFilter> source, List<ElementFilter> target) {
        for (ElementFilter f : source) {
            if (f instanceof CompoundElementFilter) {
                expand(((CompoundElementFilter) f).getFilters(), target);
            } else if (f != null) {
                target.add(f);
            }
        }
    }

    /** True if the element passes every filter. */
    protected boolean accept(Element element) {
        // With no filters the loop doesn't run and every element is accepted; the first filter
        // that rejects ends the check.
        for (ElementFilter f : filters) {
            if (f != null && !f.accept(element)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- sorting

    public void setComparators(ElementComparator[] comparators) {
        this.comparators = comparators;
        // Only the first comparator is handed on, and a null or empty array hands on null.
        applyComparator(getComparator());
    }

    /** Lets a subclass prepare for the comparator; the comparators are read again when loading. */
    public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException {
    }

    public ElementComparator[] getComparators() {
        return comparators;
    }

    public ElementComparator getComparator() {
        return comparators != null && comparators.length > 0 ? comparators[0] : null;
    }

    // ---------------------------------------------------------------- loading

    public void init() {
    }

    public void ensureInitialized() {
        // The flag is set before init() runs, so a hasMoreElements() or getSize() called from
        // inside init() doesn't start loading again.
        if (!initialized) {
            initialized = true;
            init();
        }
    }

    /** Loads the elements again. */
    public void refresh() {
        reset();
        initialized = false;
        ensureInitialized();
        // Listeners are told after the reload, so their event range uses the new size.
        fireContentsChanged();
    }

    /** Rewinds the iteration to the first element; the elements are loaded again on the next access. */
    public void reset() {
        // Clearing the flag makes the next hasMoreElements() or nextElement() run init() again
        // before reading.
        position = 0;
        initialized = false;
    }

    public boolean isImmediateChildren() {
        return immediateChildren;
    }

    public void setImmediateChildren(boolean immediateChildren) {
        this.immediateChildren = immediateChildren;
    }

    public void destroy() {
        dataListeners.clear();
        enumerationListeners.clear();
        fetchingListeners.clear();
    }

    // ---------------------------------------------------------------- iteration

    public boolean hasMoreElements() {
        ensureInitialized();
        return position < getSize();
    }

    public Object nextElement() {
        ensureInitialized();
        // Past the end this throws, instead of calling getElementAt() with an index equal to the
        // size.
        if (position >= getSize()) {
            throw new NoSuchElementException();
        }
        // The post-increment returns the element at the cursor and then moves the cursor one
        // ahead.
        return getElementAt(position++);
    }

    public int getIndex(Element element) {
        if (element == null) {
            return -1;
        }
        int size = getSize();
        for (int i = 0; i < size; i++) {
            Object o = getElementAt(i);
            if (o == element || element.equals(o)) {
                return i;
            }
        }
        // This second pass runs only when no entry matched by identity or equals(). It matches by
        // id, so a reloaded copy of an element with id 42 is found at the entry whose id is also
        // 42.
        Object id = idOf(element);
        if (id != null) {
            for (int i = 0; i < size; i++) {
                Object o = getElementAt(i);
                if (o instanceof Element && id.equals(idOf((Element) o))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only AbstractElement carries an id here; any other element gives null and is never matched
     * by id.
     */
    static Object idOf(Element e) {
        return e instanceof AbstractElement ? ((AbstractElement) e).getId() : null;
    }

    /** The info about the enumeration (created on first use). */
    public ElementEnumerationInfo getInfo() {
        // The info is created on the first call and kept, and setInfo() can replace it.
        if (info == null) {
            info = new ElementEnumerationInfo(this);
        }
        return info;
    }

    public void setInfo(ElementEnumerationInfo info) {
        this.info = info;
    }

    // ---------------------------------------------------------------- listeners

    public void addListDataListener(ListDataListener l) {
        dataListeners.add(l);
    }

    public void removeListDataListener(ListDataListener l) {
        dataListeners.remove(l);
    }

    public void addElementEnumerationListener(ElementEnumerationListener l) {
        if (l != null && !enumerationListeners.contains(l)) {
            enumerationListeners.add(l);
        }
    }

    public void removeElementEnumerationListener(ElementEnumerationListener l) {
        enumerationListeners.remove(l);
    }

    public void addFetchingListener(ElementEnumerationFetchingListener l) {
        // A removable listener is handed this enumeration before it is added.
        if (l instanceof RemovableEnumerationFetchingListener) {
            ((RemovableEnumerationFetchingListener) l).setEnumeration(this);
        }
        fetchingListeners.add(l);
    }

    public void removeFetchingListener(ElementEnumerationFetchingListener l) {
        fetchingListeners.remove(l);
    }

    /** Tells the enumeration listeners, and the fetching listeners, that loading started or ended. */
    public void fireElementEnumerationFetching(ElementEnumeration enumeration, boolean fetching) {
        // Enumeration listeners are told first, then fetching listeners (started or finished), and
        // only when fetching ends a contents-changed event follows.
        for (ElementEnumerationListener l : enumerationListeners) {
            l.elementEnumerationFetching(enumeration, fetching);
        }
        for (ElementEnumerationFetchingListener l : fetchingListeners) {
            if (fetching) {
                l.enumerationFetchingStarted();
            } else {
                l.enumerationFetchingFinished();
            }
        }
        if (!fetching) {
            fireContentsChanged();
        }
    }

    /** Tells list views that the whole content changed (on the event thread). */
    public void fireContentsChanged() {
        // The range covers every index: size 5 gives 0 to 4, and size 0 gives 0 to 0 rather than 0
        // to -1.
        fireContentsChanged(0, Math.max(0, getSizeForEvent() - 1));
    }

    protected int getSizeForEvent() {
        return getSize();
    }

    protected void fireContentsChanged(final int from, final int to) {
        // With no list listeners nothing is built or scheduled.
        if (dataListeners.isEmpty()) {
            return;
        }
        Runnable r = new Runnable() {
            public void run() {
                ListDataEvent e = new ListDataEvent(AbstractElementEnumeration.this, ListDataEvent.CONTENTS_CHANGED, from, to);
                for (ListDataListener l : dataListeners) {
                    l.contentsChanged(e);
                }
            }
        };
        // On Swing's event thread the event is sent at once; from any other thread it is queued
        // there, so views are only updated on that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
