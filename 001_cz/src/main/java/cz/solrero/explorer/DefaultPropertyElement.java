package cz.solrero.explorer;

/**
 * Property element that may have children, in memory (addChild) or from an enumeration class
 * (setChildren).
 */
public class DefaultPropertyElement extends PropertyElement {

    public DefaultPropertyElement() {
    }

    public void clearChildren() {
        // The children are cleared silently first, then one event tells the listeners.
        clearChildrenNoEvent();
        fireElementChildrenChanged(new ElementEvent(this));
    }

    /** Reloads the children and tells the listeners. */
    public void refreshChildren() {
        // This only fires the event; nothing here drops the held children.
        fireElementChildrenChanged(new ElementEvent(this));
    }
}
