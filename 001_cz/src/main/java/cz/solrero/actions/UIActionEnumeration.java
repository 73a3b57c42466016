package cz.solrero.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered set of actions of an element. Subclasses fill it in init() (usually clear() and then
 * a = adda(...); a.addEnv(...)), which runs once, on first use. It can be walked like an
 * enumeration (reset / hasMoreElements / nextElement) or by index, and filtered for one
 * environment (filter).
 */
public class UIActionEnumeration implements Cloneable {

    /** The action last added; subclasses use it while building the set in init(). */
    public UIAction a;

    private ArrayList<UIAction> actions = new ArrayList<UIAction>();
    private boolean initialized;
    private int position;
    private UIAction defaultAction;

    public UIActionEnumeration() {
    }

    /** Fills the set; overridden by the project's action classes. */
    public void init() {
    }

    /** Runs init() once. */
    public void ensureInitialized() {
        if (!initialized) {
            // The flag is set before init() runs. The adda and add calls inside init() then do not
            // start init() again.
            initialized = true;
            init();
        }
    }

    /** Adds the action and returns it, so its environments can be set. */
    public UIAction adda(UIAction action) {
        ensureInitialized();
        // A null action is skipped and null is returned. Calling a.addEnv after adda(null)
        // therefore throws NullPointerException.
        if (action != null) {
            actions.add(action);
        }
        return action;
    }

    /** Adds an action, or all actions of another enumeration. */
    public void add(Object o) {
        ensureInitialized();
        if (o instanceof UIActionEnumeration) {
            UIActionEnumeration other = (UIActionEnumeration) o;
            other.ensureInitialized();
            for (UIAction action : other.actions) {
                // Merging skips actions already present. A single action added below is not
                // checked for duplicates.
                if (!actions.contains(action)) {
                    actions.add(action);
                }
            }
            // A default set here is kept. The other set's explicit default is taken only when none
            // is set here.
            if (defaultAction == null) {
                defaultAction = other.defaultAction;
            }
        } else if (o instanceof UIAction) {
            actions.add((UIAction) o);
        } else if (o != null) {
            throw new IllegalArgumentException("Not an action: " + o);
        }
    }

    public UIAction addSeparator() {
        return adda(new UIActionSeparator());
    }

    public boolean remove(UIAction action) {
        ensureInitialized();
        // Clears the default when that action is removed, so getDefault does not return an action
        // that is no longer in the set.
        if (action == defaultAction) {
            defaultAction = null;
        }
        return actions.remove(action);
    }

    public void clear() {
        actions.clear();
        defaultAction = null;
        position = 0;
    }

    public int getSize() {
        ensureInitialized();
        return actions.size();
    }

    public UIAction getElementAt(int index) {
        ensureInitialized();
        return actions.get(index);
    }

    public List<UIAction> getActions() {
        ensureInitialized();
        // This is the live list. Changes made through it bypass the default handling in remove.
        return actions;
    }

    /** The first action of the given class, or null. */
    public <T> T getActionByClass(Class<T> cls) {
        ensureInitialized();
        for (UIAction action : actions) {
            if (cls.isInstance(action)) {
                return cls.cast(action);
            }
        }
        return null;
    }

    public void setDefault(UIAction action) {
        defaultAction = action;
    }

    /** The default action: the one set here, else the first marked by UIAction.setDefault(). */
    public UIAction getDefault() {
        ensureInitialized();
        if (defaultAction != null) {
            return defaultAction;
        }
        for (UIAction action : actions) {
            if (action.isDefault()) {
                return action;
            }
        }
        return null;
    }

    /** A new enumeration with the actions the filter accepts, in the same order. */
    public UIActionEnumeration filter(UIActionFilter filter) {
        ensureInitialized();
        UIActionEnumeration result = new UIActionEnumeration();
        // The result is filled here, so it is marked initialised and init() never runs for it.
        result.initialized = true;
        for (UIAction action : actions) {
            if (filter == null || filter.accept(action)) {
                result.actions.add(action);
            }
        }
        // The default is carried over only if the filter kept it. A filter that drops the default
        // yields a set without one.
        UIAction def = getDefault();
        if (def != null && result.actions.contains(def)) {
            result.defaultAction = def;
        }
        return result;
    }

    public void reset() {
        ensureInitialized();
        position = 0;
    }

    public boolean hasMoreElements() {
        ensureInitialized();
        return position < actions.size();
    }

    public UIAction nextElement() {
        ensureInitialized();
        // There is no bounds check: calling past the end throws IndexOutOfBoundsException. The
        // position is shared by all walkers of this instance.
        return actions.get(position++);
    }

    /** A copy with its own list, so actions can be added without changing this set. */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ensureInitialized();
        UIActionEnumeration copy = (UIActionEnumeration) super.clone();
        // The copy is shallow. The list is new but the UIAction objects are shared, and the copy
        // walks from the start.
        copy.actions = (ArrayList<UIAction>) actions.clone();
        copy.position = 0;
        return copy;
    }
}
