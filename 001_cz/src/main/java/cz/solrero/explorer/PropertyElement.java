package cz.solrero.explorer;

import cz.solrero.db.ValueModifier;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Element holding named property values (names are case-insensitive) described by a property
 * model. Setting a value tells the property listeners and the element listeners unless
 * notification is off. put() and delete() are where subclasses save through their APIs.
 */
public class PropertyElement extends AbstractElement {

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private ElementPropertyModel propertyModel;
    private List<PropertyElementListener> propertyListeners = new CopyOnWriteArrayList<PropertyElementListener>();

    public PropertyElement() {
    }

    /** Names are matched without case and surrounding spaces (lists split from "A, B" keep them). */
    protected static String key(String name) {
        // Storing and lookup both go through this, so " name", "Name" and "NAME" reach one entry.
        return name == null ? null : name.trim().toUpperCase();
    }

    // ---------------------------------------------------------------- values

    public Object get(String name) {
        String k = key(name);
        synchronized (this) {
            // A stored null counts as set and is returned as null; only a key never stored falls
            // back to the model's default.
            if (properties.containsKey(k)) {
                return properties.get(k);
            }
        }
        ElementProperty p = propertyModel != null && name != null ? propertyModel.get(name) : null;
        return p != null ? p.getDefaultValueObject() : null;
    }

    public Object get(ElementProperty property) {
        return property == null ? null : get(property.getName());
    }

    public void set(String name, Object value) {
        Object old;
        synchronized (this) {
            old = properties.put(key(name), value);
        }
        // Listeners hear only a real change (by Objects.equals), and only after the lock is
        // released, so a listener may call back into this element. The event carries the name as
        // given, not the key.
        if (isNotifyEnabled() && !Objects.equals(old, value)) {
            firePropertyChanged(new PropertyElementChangeEvent(this, name, old, value));
            fireElementChanged(new ElementEvent(this));
        }
    }

    public void set(ElementProperty property, Object value) {
        set(property.getName(), value);
    }

    /** Sets all values of the map, each as set(name, value) does it (listeners, an element's own reaction to a change). */
    public void set(Map values) {
        // Keys are turned to text by String.valueOf, so a null key is stored as "NULL".
        for (Object o : values.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    public String gets(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    /** The value as text, "" for no value (callers test isEmpty() / "".equals). */
    public String getS(String name) {
        String s = gets(name);
        return s == null ? "" : s;
    }

    public Integer geti(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            // Fractions are cut toward zero: 2.9 gives 2 and -2.9 gives -2. A Boolean gives 1 or
            // 0.
            return Integer.valueOf(((Number) v).intValue());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        try {
            // Text is read as a decimal: " 12.7 " gives 12. "12,7" is no number here and gives
            // null, though getn accepts it.
            return Integer.valueOf(new BigDecimal(v.toString().trim()).intValue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Integer getInteger(String name) {
        return geti(name);
    }

    public Number getn(String name) {
        Object v = get(name);
        if (v == null || v instanceof Number) {
            return (Number) v;
        }
        try {
            // A decimal comma counts as a point: "3,5" gives 3.5. Text with both separators, such
            // as "1.234,5", fails and gives null.
            return new BigDecimal(v.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True for Boolean.TRUE, a non-zero number and the texts A, ANO, Y, YES, TRUE, 1. */
    public Boolean getB(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        // No value gives FALSE, never null.
        if (v == null) {
            return Boolean.FALSE;
        }
        String s = v.toString().trim().toUpperCase();
        return s.equals("A") || s.equals("ANO") || s.equals("Y") || s.equals("YES") || s.equals("TRUE") || s.equals("1");
    }

    public void setB(String name, boolean value) {
        set(name, Boolean.valueOf(value));
    }

    public Date getD(String name) {
        Object v = get(name);
        // Not parsed: a date held as text gives null.
        return v instanceof Date ? (Date) v : null;
    }

    public Object[] getPropertyValues(String[] names) {
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = get(names[i]);
        }
        return values;
    }

    /** The stored values (keys upper-case); the live map. */
    public Map getProperties() {
        // Not a copy, and read without the lock. setProperties swaps in a new map, so a caller
        // keeping this reference no longer sees later values.
        return properties;
    }

    /** Replaces the stored values by a copy of the map. */
    public synchronized void setProperties(Map values) {
        // Keys are normalized as in set(). No listener is told, and the map is built in full
        // before it replaces the old one.
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        if (values != null) {
            for (Iterator<?> it = values.entrySet().iterator(); it.hasNext();) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
                copy.put(key(String.valueOf(e.getKey())), e.getValue());
            }
        }
        properties = copy;
    }

    /** A copy with its own values (the values themselves are shared) and no listeners. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PropertyElement copy = (PropertyElement) super.clone();
        synchronized (this) {
            // Copied under the lock so that a concurrent set() cannot change the map while it is
            // copied.
            copy.properties = new LinkedHashMap<String, Object>(properties);
        }
        // super.clone() shares the listener list, so without this, changes on the copy would reach
        // the original's listeners.
        copy.propertyListeners = new CopyOnWriteArrayList<PropertyElementListener>();
        return copy;
    }

    // ---------------------------------------------------------------- model

    /** The value of the model's name column (e.g. A001_NAZEV of a contact), else the name set. */
    @Override
    public String getName() {
        // The first name column that holds a value wins. A name column holding null is passed over
        // for the next one.
        if (propertyModel != null) {
            for (ElementProperty p : propertyModel.getProperties()) {
                if (p.isNameColumn()) {
                    Object v = get(p.getName());
                    if (v != null) {
                        return v.toString();
                    }
                }
            }
        }
        return super.getName();
    }

    /** The value of the model's display name column when it has one, else the element's display name. */
    @Override
    public String getDisplayName() {
        if (propertyModel != null) {
            for (ElementProperty p : propertyModel.getProperties()) {
                if (p.isDisplayNameColumn() && get(p.getName()) != null) {
                    return String.valueOf(get(p.getName()));
                }
            }
        }
        return super.getDisplayName();
    }

    public ElementPropertyModel getPropertyModel() {
        return propertyModel;
    }

    public void setPropertyModel(ElementPropertyModel propertyModel) {
        this.propertyModel = propertyModel;
    }

    /** The value modifier of the property; a dependent modifier wins while its condition holds. */
    public ValueModifier getValueModifier(String name) {
        ElementProperty p = propertyModel != null ? propertyModel.get(name) : null;
        if (p == null) {
            return null;
        }
        // Conditions compare as text, so a stored Integer 1 matches a condition value "1". The
        // first matching dependent modifier in list order wins.
        for (ElementProperty.DependentModifier dm : p.getDependentModifiers()) {
            Object v = get(dm.propertyName);
            if (v != null && dm.value != null && v.toString().equals(dm.value.toString())) {
                return dm.modifier;
            }
        }
        return p.getValueModifier();
    }

    public boolean isPropertyEditable(ElementProperty property) {
        // A null property depends only on whether the element is editable.
        return isElementEditable() && (property == null || property.isEditable());
    }

    // ---------------------------------------------------------------- saving

    /** Saves the element; the base only tells the listeners, subclasses store through their API first. */
    public void put() throws Exception {
        fireElementChanged(new ElementEvent(this));
    }

    // ---------------------------------------------------------------- listeners

    public void addPropertyElementListener(PropertyElementListener l) {
        // A listener added twice is kept once, so it hears each change only once.
        if (l != null && !propertyListeners.contains(l)) {
            propertyListeners.add(l);
        }
    }

    public void removePropertyListener(PropertyElementListener l) {
        propertyListeners.remove(l);
    }

    public void removePropertyElementListener(PropertyElementListener l) {
        propertyListeners.remove(l);
    }

    protected void firePropertyChanged(PropertyElementChangeEvent e) {
        // The copy-on-write list lets a listener remove itself while it is being told.
        for (PropertyElementListener l : propertyListeners) {
            l.elementPropertyChanged(e);
        }
    }
}
