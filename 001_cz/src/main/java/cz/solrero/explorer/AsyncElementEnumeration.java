package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingWorker;

/**
 * Enumeration that loads its data in initInBackground() and creates each element on demand in
 * getElementOnceAtInBackground(). init() loads in the calling thread; initAsync() loads in a
 * worker thread and can be cancelled. Created elements are kept until the next load is over.
 */
public abstract class AsyncElementEnumeration extends AbstractElementEnumeration implements ElementListener {

    private volatile int size = 0;
    private volatile boolean cancelled = false;
    private volatile boolean loading = false;
    /**
     * Created elements are keyed by row index, and every access locks the map itself. Each cached
     * element is listened to, so its changes become updates of its row.
     */
    private final Map<Integer, Object> cache = new HashMap<Integer, Object>();
    private DefaultIndexCache indexCache;
    private SwingWorker<Void, Void> worker;
    /**
     * This lock serializes loads. A new worker waits until the previous initInBackground returns,
     * because a cancelled load only stops where it checks isCancelled().
     */
    private final Object loadLock = new Object();

    public AsyncElementEnumeration(Element parent, ElementFilter[] filters) {
        super(parent, filters);
    }

    /** Loads the data (size, query, ...); checks isCancelled() between expensive steps. */
    public abstract void initInBackground();

    /** Creates the element at the index from the loaded data. */
    public abstract Object getElementOnceAtInBackground(int index);

    @Override
    public void init() {
        initialized = true;
        // This resets a cancel from an earlier initAsync; otherwise initInBackground would stop at
        // once.
        cancelled = false;
        try {
            load();
        } finally {
            clearCache(); // after the load: a row asked for meanwhile (by a listener of its fetching event) is the one shown before
        }
    }

    private void load() {
        loading = true;
        try {
            initInBackground();
        } finally {
            loading = false;
        }
    }

    /** Starts loading in a worker thread; a load still running is cancelled first. */
    public synchronized void initAsync() {
        // cancel() sets the shared flag to true. The new worker sets it back to false only once it
        // actually starts loading.
        cancel();
        initialized = true;
        final SwingWorker<Void, Void> w = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                synchronized (loadLock) {
                    // Inside the worker, isCancelled() is the worker's own state, so a worker
                    // replaced while it waited for loadLock returns without loading. The check and
                    // the reset share the enumeration's monitor, so a cancel() cannot slip in
                    // between them.
                    synchronized (AsyncElementEnumeration.this) {
                        if (isCancelled()) {
                            return null;
                        }
                        cancelled = false;
                    }
                    load();
                }
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread after the load ends or the worker is
                // cancelled. Only a worker that was not cancelled fires a contents change.
                clearCache();
                if (!isCancelled()) {
                    fireContentsChanged();
                }
            }
        };
        // Rows created from the previous data are dropped before the new load starts.
        clearCache();
        worker = w;
        w.execute();
    }

    /** Asks a running load to stop; initInBackground() sees it through isCancelled(). */
    public synchronized void cancel() {
        cancelled = true;
        if (worker != null) {
            // The worker thread is not interrupted, so the load stops only at its own
            // isCancelled() checks.
            worker.cancel(false);
            worker = null;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void refresh() {
        initialized = false;
        super.refresh();
    }

    @Override
    public void destroy() {
        cancel();
        clearCache();
        super.destroy();
    }

    private void clearCache() {
        synchronized (cache) {
            for (Object o : cache.values()) {
                if (o instanceof Element) {
                    ((Element) o).removeElementListener(this);
                }
            }
            cache.clear();
        }
    }

    @Override
    public int getSize() {
        ensureInitialized();
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public Object getElementAt(int index) {
        ensureInitialized();
        // Indexes outside 0..size-1 give null rather than an exception; with size 0 every index
        // gives null.
        if (index < 0 || index >= size) {
            return null;
        }
        synchronized (cache) {
            Object o = cache.get(index);
            if (o == null) {
                // The element is created while the cache is locked, so two threads asking for the
                // same index get one instance. A null result is not cached and is tried again on
                // the next call.
                o = getElementOnceAtInBackground(index);
                if (o != null) {
                    cache.put(index, o);
                    if (o instanceof Element) {
                        ((Element) o).addElementListener(this);
                    }
                }
            }
            return o;
        }
    }

    /** Index of an already created element with the same id, or -1. */
    public int getIndexRealQuick(Element e) {
        // Only elements already created are searched, so a row not yet created gives -1. A match
        // is the same object or an element with an equal id.
        Object id = idOf(e);
        synchronized (cache) {
            for (Map.Entry<Integer, Object> entry : cache.entrySet()) {
                Object o = entry.getValue();
                if (o == e || (id != null && o instanceof Element && id.equals(idOf((Element) o)))) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    @Override
    public int getIndex(Element e) {
        return getIndexRealQuick(e);
    }

    public DefaultIndexCache getIndexCache() {
        return indexCache;
    }

    public void setIndexCache(DefaultIndexCache indexCache) {
        this.indexCache = indexCache;
    }

    // elements created by this enumeration report their changes here

    public void elementChanged(ElementEvent e) {
        Element el = e.getElement();
        // Only a change of a cached row causes an update, and only of that one row.
        int index = el != null ? getIndexRealQuick(el) : -1;
        if (index >= 0) {
            fireContentsChanged(index, index);
        }
    }

    public void elementChildrenChanged(ElementEvent e) {
    }
}
