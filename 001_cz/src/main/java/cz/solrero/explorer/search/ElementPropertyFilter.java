/*
 * Matches elements on one property value, both in memory through accept and as an SQL condition
 * through getQuery(boolean). accept compares the element's current value with the wanted one.
 * getQuery builds the condition from the upper-cased property name and an SQL literal of the
 * value, unless a subclass returns its own condition.
 */
package cz.solrero.explorer.search;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Accepts elements whose property equals a value; database enumerations turn it into
 * "PROPERTY = value". Subclasses may give their own SQL in getQuery().
 */
public class ElementPropertyFilter implements ElementFilter {

    private String propertyName;
    private Object what;

    public ElementPropertyFilter() {
    }

    public ElementPropertyFilter(String propertyName, Object what) {
        this.propertyName = propertyName;
        this.what = what;
    }

    public ElementPropertyFilter(ElementProperty property, Object what) {
        this(property != null ? property.getName() : null, what);
    }

    public boolean accept(Element element) {
        if (!(element instanceof PropertyElement) || propertyName == null) {
            // Elements without properties, and any element when the filter has no property name,
            // pass.
            return true;
        }
        Object value = ((PropertyElement) element).get(propertyName);
        if (value == null || what == null) {
            // Null equals only null.
            return value == what;
        }
        if (value instanceof Number && what instanceof Number) {
            // Numbers of different types match by value, for example Integer 5 and Long 5.
            return ((Number) value).doubleValue() == ((Number) what).doubleValue();
        }
        // The text forms also count, so the string "5" matches the number 5.
        return value.equals(what) || value.toString().equals(what.toString());
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getWhat() {
        return what;
    }

    public void setWhat(Object what) {
        this.what = what;
    }

    /** Own SQL condition of a subclass; null means the plain equality. */
    public String getQuery() {
        return null;
    }

    /** The SQL condition; with ignoreCase text is compared upper-cased. */
    public String getQuery(boolean ignoreCase) {
        String q = getQuery();
        if (q != null) {
            return q;
        }
        // propertyName must be set here unless getQuery() returns a condition.
        String column = propertyName.toUpperCase();
        if (what == null) {
            // Example: property "note" with a null value gives "NOTE IS NULL".
            return column + " IS NULL";
        }
        if (ignoreCase && what instanceof String) {
            // Example: "name" with "Abc" gives UPPER(NAME) = UPPER('Abc'); values that are not
            // text ignore ignoreCase.
            return "UPPER(" + column + ") = UPPER(" + literal(what) + ")";
        }
        return column + " = " + literal(what);
    }

    static String literal(Object value) {
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            // Booleans become 1 and 0.
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        // Single quotes are doubled, so it's becomes 'it''s'.
        return "'" + value.toString().replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return propertyName + "=" + what;
    }
}
