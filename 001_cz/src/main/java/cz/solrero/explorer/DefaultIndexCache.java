package cz.solrero.explorer;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one column in enumeration order, for finding a row by typed text without loading elements.
 */
public class DefaultIndexCache {

    /**
     * values and keys are parallel lists: entry i of one belongs to entry i of the other.
     */
    private final List<String> values = new ArrayList<String>();
    private final List<String> keys = new ArrayList<String>();

    public DefaultIndexCache() {
    }

    public synchronized void add(String value, String key) {
        values.add(value);
        keys.add(key);
    }

    public synchronized void clear() {
        values.clear();
        keys.clear();
    }

    public synchronized int size() {
        return values.size();
    }

    public synchronized String get(int index) {
        return values.get(index);
    }

    /** First index whose value starts with the text (case-insensitive), or -1. */
    public synchronized int indexOf(String prefix) {
        if (prefix == null) {
            return -1;
        }
        // Both sides are upper-cased in the default locale for the case-insensitive match.
        String p = prefix.toUpperCase();
        for (int i = 0; i < values.size(); i++) {
            String v = values.get(i);
            // Null values never match. An empty prefix matches the first non-null value.
            if (v != null && v.toUpperCase().startsWith(p)) {
                return i;
            }
        }
        return -1;
    }
}
