package cz.solrero.explorer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.ui.SPIcon;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Base element: name, description, icon, id, parent, actions, view modes, listeners and children.
 * Children are either an in-memory list, the enumeration registered for the element (EnumerationFactory)
 * or an enumeration class created for the element on demand; the latter is kept until the filters change
 * or the children are reported changed.
 */
public abstract class AbstractElement implements Element, Cloneable {

    private String name;
    private String description;
    private String displayName;
    private Icon icon;
    private Object id;
    private Element parentElement;
    private UIActionEnumeration actions;
    private boolean notifyEnabled = true;
    private ViewMode[] supportedViewModes;
    private ViewMode preferredViewMode;
    private ElementComparator[] supportedComparators;
    /**
     * Copy-on-write so a listener may add or remove listeners while an event is being delivered.
     * The loop sees a snapshot.
     */
    private List<ElementListener> listeners = new CopyOnWriteArrayList<ElementListener>();

    /** In-memory children (used when no children enumeration class is set). */
    protected ArrayList<Element> children = new ArrayList<Element>();
    /**
     * When set, children come only from this class and the in-memory list is not used.
     */
    private Class<? extends ElementEnumeration> childrenClass;
    private ElementFilter childrenFilter;
    private ElementPropertyModel childrenPropertyModel;
    /**
     * The kept enumeration plus the filters and filter texts it was made for. These are read and
     * changed under this object's lock.
     */
    private ElementEnumeration cachedChildren;
    private List<ElementFilter> cachedFilters;
    private List<String> cachedFilterTexts;
    /**
     * Fetching listeners waiting for the next enumeration getChildren creates.
     */
    private List<ElementEnumerationFetchingListener> pendingFetchingListeners =
            new ArrayList<ElementEnumerationFetchingListener>();

    public AbstractElement() {
    }

    // ---------------------------------------------------------------- identity

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        // Falls back to the name. toString falls back further when both are null.
        return displayName != null ? displayName : getName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Only an SPIcon, asked for a positive size that differs from its height, is scaled: a 32-high
     * icon asked at 16 is scaled, at 0 it is not. A null scaled result gives the original.
     */
    public Icon getIcon(int size) {
        Icon i = getIcon();
        if (i instanceof SPIcon && size > 0 && i.getIconHeight() != size) {
            Icon scaled = ((SPIcon) i).getScaledInstance(size);
            return scaled != null ? scaled : i;
        }
        return i;
    }

    public Object getSPIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Element getParentElement() {
        return parentElement;
    }

    public void setParentElement(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public String toString() {
        String s = getDisplayName();
        return s != null ? s : super.toString();
    }

    /** A copy without listeners, with its own list of the same children. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow. The copy gets no listeners so it does not tell the original's views. Its
        // children list is new but holds the same elements, whose parent is still the original.
        // The cleared cache makes the copy build its own enumeration.
        AbstractElement copy = (AbstractElement) super.clone();
        copy.listeners = new CopyOnWriteArrayList<ElementListener>();
        copy.pendingFetchingListeners = new ArrayList<ElementEnumerationFetchingListener>();
        copy.children = new ArrayList<Element>(children);
        copy.cachedChildren = null;
        copy.cachedFilters = null;
        return copy;
    }

    // ---------------------------------------------------------------- actions, views

    public UIActionEnumeration getActions() {
        return actions;
    }

    /** The element's actions offered in the filter's environment; never null. */
    public UIActionEnumeration getActions(UIActionFilter filter) {
        UIActionEnumeration all = getActions();
        // No action set gives an empty enumeration rather than null.
        return all == null ? new UIActionEnumeration() : all.filter(filter);
    }

    public void setActions(UIActionEnumeration actions) {
        this.actions = actions;
    }

    /** Executing an element tells its listeners; subclasses open their window or run their job. */
    public void exec(ExecEnv env) {
        // Runs on the calling thread and ignores the notify switch, unlike the fire methods.
        ElementEvent e = new ElementEvent(this, env);
        for (ElementListener l : listeners) {
            l.elementExecuted(e);
        }
    }

    public ViewMode[] getSupportedViewModes() {
        return supportedViewModes;
    }

    public void setSupportedViewModes(ViewMode[] supportedViewModes) {
        this.supportedViewModes = supportedViewModes;
    }

    public ViewMode getPreferredViewMode() {
        if (preferredViewMode != null) {
            return preferredViewMode;
        }
        ViewMode[] modes = getSupportedViewModes();
        // Without a preferred mode, the first supported one is used, or null when there are none.
        return modes != null && modes.length > 0 ? modes[0] : null;
    }

    public void setPreferredViewMode(ViewMode preferredViewMode) {
        this.preferredViewMode = preferredViewMode;
    }

    public ElementComparator[] getSupportedComparators() {
        return supportedComparators;
    }

    public void setSupportedComparators(ElementComparator[] supportedComparators) {
        this.supportedComparators = supportedComparators;
    }

    // ---------------------------------------------------------------- editing

    public boolean isElementEditable() {
        return true;
    }

    /**
     * Removes the element from its parent's in-memory children and tells the parent's listeners (its children are read
     * again) unless this element's notifying is off; saving subclasses delete it in their store.
     */
    public void delete() {
        // Only the parent's in-memory list is changed; children listed by an enumeration class
        // stay until read again. The event also drops the parent's kept enumeration.
        if (parentElement instanceof AbstractElement) {
            ((AbstractElement) parentElement).children.remove(this);
        }
        if (parentElement != null && isNotifyEnabled()) {
            parentElement.fireElementChildrenChanged(new ElementEvent(parentElement));
        }
    }

    // ---------------------------------------------------------------- listeners

    public void addElementListener(ElementListener l) {
        // Null and duplicate listeners are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeElementListener(ElementListener l) {
        listeners.remove(l);
    }

    public ElementListener[] getElementListeners() {
        return listeners.toArray(new ElementListener[0]);
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void fireElementChanged(ElementEvent e) {
        // With notifying off the event is dropped, not queued.
        if (!isNotifyEnabled()) {
            return;
        }
        onEventThread(() -> {
            for (ElementListener l : listeners) {
                l.elementChanged(e);
            }
        });
    }

    /** The listeners (the views) are told on Swing's event thread, also of a change made on another thread. */
    private static void onEventThread(Runnable notify) {
        if (SwingUtilities.isEventDispatchThread()) {
            notify.run();
        } else {
            // Delivered later on the event thread, so listeners may see state changed after the
            // event was fired.
            SwingUtilities.invokeLater(notify);
        }
    }

    /**
     * Drops the kept children enumeration and tells the listeners. Fetching listeners carried by an
     * EnumerationListenerElementEvent are attached to the enumeration created next.
     */
    public void fireElementChildrenChanged(ElementEvent e) {
        // The cache is dropped and the fetching listeners kept even when notifying is off, so the
        // next getChildren reads the children anew.
        synchronized (this) {
            cachedChildren = null;
            cachedFilters = null;
            if (e instanceof EnumerationListenerElementEvent) {
                pendingFetchingListeners.addAll(((EnumerationListenerElementEvent) e).getListeners());
            }
        }
        if (!isNotifyEnabled()) {
            return;
        }
        onEventThread(() -> {
            for (ElementListener l : listeners) {
                l.elementChildrenChanged(e);
            }
        });
    }

    // ---------------------------------------------------------------- children

    public void addChild(Element child) {
        // Sets the child's parent. removeChild leaves the child's parent as it was, and neither
        // method fires an event.
        children.add(child);
        child.setParentElement(this);
        cachedChildren = null;
    }

    public void removeChild(Element child) {
        children.remove(child);
        cachedChildren = null;
    }

    public void clearChildrenNoEvent() {
        children.clear();
        cachedChildren = null;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList getElements() {
        return children;
    }

    @SuppressWarnings("unchecked")
    public void setElements(ArrayList elements) {
        // Null becomes a new empty list. A given list is kept itself, and every element in it gets
        // this parent.
        children = elements != null ? elements : new ArrayList<Element>();
        for (Element child : children) {
            child.setParentElement(this);
        }
        cachedChildren = null;
    }

    public void setChildren(Class<? extends ElementEnumeration> childrenClass) {
        this.childrenClass = childrenClass;
        cachedChildren = null;
    }

    public Class<? extends ElementEnumeration> getChildrenClass() {
        return childrenClass;
    }

    public void setChildrenFilter(ElementFilter childrenFilter) {
        this.childrenFilter = childrenFilter;
        cachedChildren = null;
    }

    public ElementFilter getChildrenFilter() {
        return childrenFilter;
    }

    public ElementPropertyModel getChildrenPropertyModel() {
        return childrenPropertyModel;
    }

    public void setChildrenPropertyModel(ElementPropertyModel childrenPropertyModel) {
        this.childrenPropertyModel = childrenPropertyModel;
    }

    public synchronized ElementEnumeration getChildren(ElementFilter... filter) {
        // Order: the caller's non-null filters first, then the element's own filter.
        List<ElementFilter> filters = new ArrayList<ElementFilter>();
        if (filter != null) {
            for (ElementFilter f : filter) {
                if (f != null) {
                    filters.add(f);
                }
            }
        }
        if (childrenFilter != null) {
            filters.add(childrenFilter);
        }
        // a filter may be changed in place (a search form reuses its filter): compare its text too
        List<String> filterTexts = new ArrayList<String>();
        for (ElementFilter f : filters) {
            filterTexts.add(String.valueOf(f));
        }
        // children held in memory are not cached: each caller gets its own cursor (a report and a
        // loop over the same children run one after the other)
        if (childrenClass != null && cachedChildren != null && filters.equals(cachedFilters)
                && filterTexts.equals(cachedFilterTexts)) {
            return cachedChildren;
        }
        ElementFilter[] array = filters.toArray(new ElementFilter[0]);
        // an enumeration registered for the element (by object, else by class) lists its children, read again
        ElementEnumeration registered = EnumerationFactory.getEnumerationForObject(this);
        registered = registered != null ? registered : EnumerationFactory.getEnumerationForClass(this);
        // Rewound only when it will be returned, which is when no enumeration class is set.
        if (childrenClass == null && registered != null) {
            registered.reset();
        }
        // An enumeration class wins over a registered enumeration, which wins over the in-memory
        // list. A registered enumeration gets none of the filters.
        ElementEnumeration e = childrenClass != null ? createEnumeration(childrenClass, array)
                : registered != null ? registered : new DefaultElementEnumeration(this, array, children);
        // Pending listeners go only to an AbstractElementEnumeration. Otherwise they wait for a
        // later one.
        if (e != null && !pendingFetchingListeners.isEmpty() && e instanceof AbstractElementEnumeration) {
            for (ElementEnumerationFetchingListener l : pendingFetchingListeners) {
                ((AbstractElementEnumeration) e).addFetchingListener(l);
            }
            pendingFetchingListeners.clear();
        }
        // Always stored, but reused only when an enumeration class is set.
        cachedChildren = e;
        cachedFilters = filters;
        cachedFilterTexts = filterTexts;
        return e;
    }

    /** Creates the children enumeration through its (Element, ElementFilter[]) or (Element) constructor. */
    protected ElementEnumeration createEnumeration(Class<? extends ElementEnumeration> cls, ElementFilter[] filters) {
        // Only public constructors are used. A parameter of any supertype of this class matches.
        // Preference: (element, filters), then (element) with each filter added, then no arguments
        // with the parent set. Any failure, including no fitting constructor, becomes
        // IllegalStateException naming the class and the element.
        try {
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 2 && types[0].isInstance(this) && types[1] == ElementFilter[].class) {
                    return (ElementEnumeration) c.newInstance(this, filters);
                }
            }
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    ElementEnumeration e = (ElementEnumeration) c.newInstance(this);
                    for (ElementFilter f : filters) {
                        e.addFilter(f);
                    }
                    return e;
                }
            }
            ElementEnumeration e = cls.getConstructor().newInstance();
            if (e instanceof AbstractElementEnumeration) {
                ((AbstractElementEnumeration) e).setParent(this);
            }
            for (ElementFilter f : filters) {
                e.addFilter(f);
            }
            return e;
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create children " + cls.getName() + " of " + getName(), ex);
        }
    }

    /** Remembers that the filters of the kept enumeration are stale. */
    protected synchronized void dropChildrenCache() {
        cachedChildren = null;
        cachedFilters = null;
    }
}
