/*
 * Keeps two registries of child enumerations in static concurrent maps, shared by every caller in
 * the JVM: one keyed by class, one keyed by element object. Registering the same key again
 * replaces the earlier enumeration.
 */
package cz.solrero.explorer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of enumerations kept for elements: one per element class, or one per element object.
 */
public final class EnumerationFactory {

    private static final Map<Class<?>, ElementEnumeration> byClass = new ConcurrentHashMap<Class<?>, ElementEnumeration>();
    private static final Map<Object, ElementEnumeration> byObject = new ConcurrentHashMap<Object, ElementEnumeration>();

    private EnumerationFactory() {
    }

    public static void registerEnumerationForClass(Object element, ElementEnumeration enumeration) {
        // A Class argument is itself the key, and any other object stands for its runtime class.
        // Lookup is by exact class, so a subclass does not find its superclass's entry.
        Class<?> cls = element instanceof Class ? (Class<?>) element : element.getClass();
        byClass.put(cls, enumeration);
    }

    public static ElementEnumeration getEnumerationForClass(Object element) {
        Class<?> cls = element instanceof Class ? (Class<?>) element : element.getClass();
        return byClass.get(cls);
    }

    public static void registerEnumerationForObject(Object element, ElementEnumeration enumeration) {
        byObject.put(element, enumeration);
    }

    public static ElementEnumeration getEnumerationForObject(Object element) {
        return byObject.get(element);
    }
}
