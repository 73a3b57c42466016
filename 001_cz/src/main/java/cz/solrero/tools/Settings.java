package cz.solrero.tools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of an import/export template: values by key, where a dot divides a key into sections
 * ("joinTables_0.joinTable", "column_5.datatype.roundNumber"). A section is a live view of the keys
 * under its name.
 */
public class Settings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values;
    private final String prefix;

    public Settings() {
        this(new LinkedHashMap<String, Object>(), "");
    }

    private Settings(Map<String, Object> values, String prefix) {
        this.values = values;
        this.prefix = prefix;
    }

    /** Stores the value under the key; a null value removes the key. */
    public void put(Object key, Object value) {
        if (value == null) {
            values.remove(prefix + key);
        } else {
            values.put(prefix + key, value);
        }
    }

    public Object get(String key) {
        return values.get(prefix + key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** True for Boolean.TRUE, "true" or "A". */
    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "A".equalsIgnoreCase(value.toString().trim()));
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null || value.toString().trim().isEmpty() ? null : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public File getFile(String key) {
        Object value = get(key);
        if (value instanceof File) {
            return (File) value;
        }
        return value == null || value.toString().isEmpty() ? null : new File(value.toString());
    }

    /** The section of the given name, null when it holds no key. */
    public Settings getSection(String name) {
        String sectionPrefix = prefix + name + ".";
        for (String key : values.keySet()) {
            if (key.startsWith(sectionPrefix)) {
                return new Settings(values, sectionPrefix);
            }
        }
        return null;
    }

    /** Names of the sections (directly in this one) whose names start with the text. */
    public String[] getSectionNames(String startsWith) {
        List<String> names = new ArrayList<String>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                String rest = key.substring(prefix.length());
                int dot = rest.indexOf('.');
                if (dot > 0 && rest.startsWith(startsWith)) {
                    String name = rest.substring(0, dot);
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** Removes all sections whose names start with the text. */
    public void removeSectionsStartsWith(String startsWith) {
        for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            if (key.startsWith(prefix + startsWith) && key.substring(prefix.length()).indexOf('.') > 0) {
                it.remove();
            }
        }
    }

    /** Prints the settings to the log. */
    public void dump() {
        System.out.println("Settings" + (prefix.isEmpty() ? "" : " [" + prefix + "]") + ":");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                System.out.println("  " + e.getKey().substring(prefix.length()) + " = " + e.getValue());
            }
        }
    }
}
