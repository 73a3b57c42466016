package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Enumeration over elements held in memory. Subclasses fill it in init() with add(); only elements
 * accepted by the filters are kept, sorted by the first comparator.
 */
public class DefaultElementEnumeration extends AbstractElementEnumeration {

    private final List<Element> elements = new ArrayList<Element>();
    /** The elements the last load added (init of a subclass): a load after reset() drops them first. */
    private final List<Element> loaded = new ArrayList<Element>();
    private boolean loading;
    private final Collection<? extends Element> source;
    private volatile boolean cancelled = false;

    public DefaultElementEnumeration(Element parent, ElementFilter[] filters) {
        this(parent, filters, null);
    }

    /** Enumeration over the given elements (read on each init). */
    public DefaultElementEnumeration(Element parent, ElementFilter[] filters, Collection<? extends Element> source) {
        super(parent, filters);
        this.source = source;
    }

    @Override
    public void init() {
        // The flag is set before filling, so a getSize() or getElementAt() made while filling does
        // not start another load.
        initialized = true;
        if (source != null) {
            elements.clear();
            // The loop runs over a copy, so the source may change while its elements are being
            // added.
            for (Element e : new ArrayList<Element>(source)) {
                add(e);
            }
        }
    }

    public void add(Element element) {
        // Null elements and elements the filters refuse are dropped without notice.
        if (element != null && accept(element)) {
            synchronized (elements) {
                // The elements of a running load are recorded, so the next load can drop exactly
                // these and keep the ones added from outside.
                if (loading) {
                    loaded.add(element);
                }
                ElementComparator c = getComparator();
                if (c == null) {
                    elements.add(element);
                } else {
                    // A miss returns -(insertion point)-1. For [1,3,5], adding 4 gives -3, which
                    // becomes index 2, so the list is [1,3,4,5]. A hit at i inserts after it:
                    // adding 3 lands at index 2. With duplicates the search may hit any equal
                    // element, so the new one goes after that one, not always after all of them.
                    int i = Collections.binarySearch(elements, element, c);
                    elements.add(i < 0 ? -i - 1 : i + 1, element);
                }
            }
        }
    }

    public void add(Element[] newElements) {
        if (newElements != null) {
            for (Element e : newElements) {
                add(e);
            }
        }
    }

    public void add(Collection<? extends Element> newElements) {
        if (newElements != null) {
            for (Element e : newElements) {
                add(e);
            }
        }
    }

    /** Adds the elements of another enumeration. */
    public void add(ElementEnumeration other) {
        if (other != null) {
            // The other enumeration is loaded first; entries that are not Elements are skipped.
            other.ensureInitialized();
            for (int i = 0; i < other.getSize(); i++) {
                Object o = other.getElementAt(i);
                if (o instanceof Element) {
                    add((Element) o);
                }
            }
        }
    }

    public void remove(Element element) {
        synchronized (elements) {
            elements.remove(element);
        }
    }

    /** Empties the list and rewinds; it stays loaded (an init() that refills the list calls this first). */
    public void clear() {
        synchronized (elements) {
            elements.clear();
        }
        // reset() may change initialized. Restoring it keeps the enumeration counted as loaded, so
        // the next getSize() does not reload.
        boolean loaded = initialized;
        reset();
        initialized = loaded;
    }

    private void sort() {
        ElementComparator c = getComparator();
        if (c != null) {
            Collections.sort(elements, c);
        }
    }

    @Override
    public void setComparators(ElementComparator[] comparators) {
        super.setComparators(comparators);
        synchronized (elements) {
            // The list is sorted under the lock, and listeners are told outside it.
            sort();
        }
        fireContentsChanged();
    }

    /** Loads the elements when not loaded; those of the load before (read again after reset()) are replaced, those added from outside stay. */
    @Override
    public void ensureInitialized() {
        if (!initialized) {
            synchronized (elements) {
                // Only the elements of the previous load are removed. Elements added from outside
                // stay.
                elements.removeAll(loaded);
                loaded.clear();
            }
            loading = true;
            try {
                super.ensureInitialized();
            } finally {
                // The flag is cleared in finally, so after a failing load, later outside adds are
                // not recorded as loaded.
                loading = false;
            }
        }
    }

    @Override
    public int getSize() {
        ensureInitialized();
        synchronized (elements) {
            return elements.size();
        }
    }

    @Override
    public Object getElementAt(int index) {
        ensureInitialized();
        synchronized (elements) {
            // An index out of range gives null instead of an exception.
            return index >= 0 && index < elements.size() ? elements.get(index) : null;
        }
    }

    @Override
    public void refresh() {
        // Clearing the flag makes the next getSize() or getElementAt() load again.
        initialized = false;
        super.refresh();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // cancelled is volatile, so a cancel() made on another thread is seen by a thread polling
        // isCancelled().
        cancelled = true;
    }
}
