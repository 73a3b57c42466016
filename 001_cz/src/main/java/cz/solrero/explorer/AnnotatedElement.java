/*
 * Maps named properties onto the fields of a JPA entity by reflection, and falls back to the
 * inherited PropertyElement storage when no field matches. getFieldForProperty resolves a name
 * through findField and caches the result per class and upper-cased name, misses included. get,
 * set, getId and setId all work on entity(), which is the inner entity when one is set and this
 * element otherwise. set turns an id given for a @JoinColumn field into the joined entity by
 * loading it in a short Hibernate session, then notifies listeners if notification is enabled.
 */
package cz.solrero.explorer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;

/**
 * Property element backed by a JPA entity: properties are the entity's fields, found by their
 * column name (@Column/@JoinColumn, or the entity's @AttributeOverride of a mapped superclass
 * field) or field name. The entity is either this object (an element class that is itself an
 * entity) or a wrapped inner entity.
 */
public class AnnotatedElement extends PropertyElement {

    /**
     * Keyed by class name, '#' and the upper-cased property, so names differing only in case share
     * one entry; misses are stored as NO_FIELD because ConcurrentHashMap rejects null values.
     */
    private static final Map<String, Field> FIELD_CACHE = new ConcurrentHashMap<String, Field>();
    private static final Field NO_FIELD;

    static {
        try {
            // Marker for a cached miss: any real Field serves, and this class's own cache field
            // always exists, so the lookup cannot fail in practice.
            NO_FIELD = AnnotatedElement.class.getDeclaredField("FIELD_CACHE");
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Not serialized; while it is null, entity() answers with this element itself.
     */
    private transient Object innerEntity;

    public AnnotatedElement() {
    }

    public Object getInnerEntity() {
        return innerEntity;
    }

    public void setInnerEntity(Object innerEntity) {
        this.innerEntity = innerEntity;
    }

    private Object entity() {
        return innerEntity != null ? innerEntity : this;
    }

    /** The entity field holding the property (by column or field name, case-insensitive), or null. */
    public static Field getFieldForProperty(Class cls, String property) {
        if (cls == null || property == null) {
            return null;
        }
        // E.g. a class whose getName() is Order with property "customer_id" gives the key
        // "Order#CUSTOMER_ID".
        String key = cls.getName() + "#" + property.toUpperCase();
        Field f = FIELD_CACHE.get(key);
        if (f == null) {
            f = findField(cls, property);
            // Two threads may both miss and search at once; findField gives both the same answer,
            // so the race only repeats work.
            FIELD_CACHE.put(key, f != null ? f : NO_FIELD);
        }
        return f == NO_FIELD ? null : f;
    }

    private static Field findField(Class<?> cls, String property) {
        Field byName = null;
        // Walks up from the given class through its superclasses, stopping before AnnotatedElement
        // or Object, so fields of the element base classes are never matched.
        for (Class<?> c = cls; c != null && c != AnnotatedElement.class && c != Object.class; c = c.getSuperclass()) {
            AttributeOverrides overrides = c.getAnnotation(AttributeOverrides.class);
            for (AttributeOverride o : overrides == null ? new AttributeOverride[0] : overrides.value()) {
                // A column name overridden on this class redirects the search to the overridden
                // field's name; the second check keeps an override whose column and field names
                // are equal from recursing forever.
                if (property.equalsIgnoreCase(o.column().name()) && !property.equalsIgnoreCase(o.name())) {
                    return findField(cls, o.name());
                }
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                JoinColumn join = f.getAnnotation(JoinColumn.class);
                // A column or join-column name match is returned at once, even over a field-name
                // match already found in a subclass.
                if ((column != null && property.equalsIgnoreCase(column.name()))
                        || (join != null && property.equalsIgnoreCase(join.name()))) {
                    f.setAccessible(true);
                    return f;
                }
                // Only the first field-name match, from the most derived class, is kept as the
                // fallback.
                if (byName == null && f.getName().equalsIgnoreCase(property)) {
                    byName = f;
                }
            }
        }
        if (byName != null) {
            byName.setAccessible(true);
        }
        return byName;
    }

    private static Field idField(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != AnnotatedElement.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Id.class) != null) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public Object get(String name) {
        Object e = entity();
        Field f = getFieldForProperty(e.getClass(), name);
        if (f == null) {
            // No matching field, so the name is handled as a plain property by PropertyElement.
            return super.get(name);
        }
        try {
            return f.get(e);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void set(String name, Object value) {
        Object e = entity();
        Field f = getFieldForProperty(e.getClass(), name);
        if (f == null) {
            super.set(name, value);
            return;
        }
        Object old;
        try {
            old = f.get(e);
            // The old value is read before the write so the change event can carry both values;
            // the event reports the value as given, not the entity joined() may load for it.
            f.set(e, joined(f, value));
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        if (isNotifyEnabled()) {
            firePropertyChanged(new PropertyElementChangeEvent(this, name, old, value));
            fireElementChanged(new ElementEvent(this));
        }
    }

    /** A @JoinColumn field given the id of the row it joins gets that row's entity. */
    private static Object joined(Field f, Object value) {
        // Null values, fields without @JoinColumn, and values already of the field's type pass
        // through unchanged; e.g. the Long id 5 for a Customer field is loaded as the Customer
        // with that id.
        if (value == null || f.getAnnotation(JoinColumn.class) == null || f.getType().isInstance(value)) {
            return value;
        }
        // A new session is opened for each call and closed in finally, so the returned entity is
        // detached, and Session.get gives null when no row has the id.
        org.hibernate.Session session = cz.solrero.wsds.dao.impl.HibernateUtil.getSessionFactory().openSession();
        try {
            return session.get(f.getType(), (java.io.Serializable) value);
        } finally {
            session.close();
        }
    }

    @Override
    public Object getId() {
        Field f = idField(entity().getClass());
        if (f == null) {
            return super.getId();
        }
        try {
            return f.get(entity());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void setId(Object id) {
        Field f = idField(entity().getClass());
        if (f == null) {
            super.setId(id);
            return;
        }
        try {
            f.set(entity(), id);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Saves the entity; subclasses store it through their DAO. The base only tells the listeners. */
    @Override
    public void put() {
        fireElementChanged(new ElementEvent(this));
    }
}
