/*
 * Names the changed property with its old and new value. PropertyElement.set fires it only when
 * the values differ, and passes the name as the caller wrote it, not the upper-cased key.
 */
package cz.solrero.explorer;

/**
 * A property of an element got a new value.
 */
public class PropertyElementChangeEvent extends ElementEvent {

    private static final long serialVersionUID = 1L;

    private final String propertyName;
    /**
     * These values are transient, so a serialized event keeps the name but comes back with null
     * values.
     */
    private final transient Object oldValue;
    private final transient Object newValue;

    public PropertyElementChangeEvent(PropertyElement element, String propertyName, Object oldValue, Object newValue) {
        super(element);
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
