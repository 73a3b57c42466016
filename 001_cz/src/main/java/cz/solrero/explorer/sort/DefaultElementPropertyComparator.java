/*
 * Orders elements by the value of one property, read from PropertyElement instances, and by
 * element name otherwise. Values are compared by the first branch that fits their types, and
 * descending negates the final result.
 */
package cz.solrero.explorer.sort;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;

import java.text.Collator;

/**
 * Compares elements by one property value; empty values sort first, text by the Czech collation.
 */
public class DefaultElementPropertyComparator implements ElementPropertyComparator {

    /**
     * One collator, shared by all instances, gives the Czech ordering of text.
     */
    private static final Collator COLLATOR = Collator.getInstance(new java.util.Locale("cs", "CZ"));

    private final ElementProperty property;
    private final boolean descending;

    public DefaultElementPropertyComparator(ElementProperty property, boolean descending) {
        this.property = property;
        this.descending = descending;
    }

    public ElementProperty getProperty() {
        return property;
    }

    public String getPropertyName() {
        return property != null ? property.getName() : null;
    }

    public boolean isDescending() {
        return descending;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(Element e1, Element e2) {
        Object v1 = value(e1);
        Object v2 = value(e2);
        int result;
        if (v1 == null || v2 == null) {
            // Null sorts before any value; descending turns this into nulls last.
            result = v1 == null ? (v2 == null ? 0 : -1) : 1;
        } else if (v1 instanceof String && v2 instanceof String) {
            result = COLLATOR.compare(v1, v2);
        } else if (v1 instanceof Number && v2 instanceof Number) {
            result = Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        } else if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
            result = ((Comparable) v1).compareTo(v2);
        } else {
            // Mixed types fall back to comparing their text forms.
            result = COLLATOR.compare(v1.toString(), v2.toString());
        }
        return descending ? -result : result;
    }

    private Object value(Element e) {
        if (e instanceof PropertyElement && getPropertyName() != null) {
            return ((PropertyElement) e).get(getPropertyName());
        }
        // Elements without properties, or a comparator without a property, compare by name; a null
        // element gives null and so sorts first.
        return e != null ? e.getName() : null;
    }
}
