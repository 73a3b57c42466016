/*
 * Stores settings in one ordered map shared by a root node and all its section views. Each node
 * only puts its prefix before keys, so the root's "target.table" is "table" to the "target"
 * section. Putting null removes a key, and the typed getters convert stored text. clear, entries
 * and copyFrom act only on keys under the node's prefix. store and load move a node to and from
 * Properties with a two-character type tag on each value, so Boolean, Integer, Double, Long and
 * File values come back with their types.
 */
package cz.solrero.dts;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import cz.solrero.tools.Settings;

/**
 * Map-backed settings tree of a DTS template. Keys are dotted ("joinTables_0.joinTable"); a
 * section is a view on the keys under "name.". Values can be written to and read from
 * Properties so a template can be stored.
 */
public class DTSSettingsNode extends Settings {
    /**
     * Shared by every view; insertion order decides the order of section names and of dump output.
     */
    private final Map<String, Object> map;
    /**
     * Empty for the root; otherwise the section path ending in a dot.
     */
    private final String prefix;

    public DTSSettingsNode() {
        this(new LinkedHashMap<String, Object>(), "");
    }

    private DTSSettingsNode(Map<String, Object> map, String prefix) {
        this.map = map;
        this.prefix = prefix;
    }

    @Override
    public Object get(String key) {
        return map.get(prefix + key);
    }

    @Override
    public void put(Object key, Object value) {
        if (key == null) return;
        // Null removes the key, so a null value and a missing key read the same.
        if (value == null) map.remove(prefix + key);
        else map.put(prefix + key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v == null) return false;
        String s = v.toString().trim();
        // "true" in any case, "a" or "A", and "1" are true; any other text is false.
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("A") || s.equals("1");
    }

    @Override
    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    @Override
    public Integer getInteger(String key) {
        Object v = get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            // Blank or non-numeric text gives null; a stored Number is cut by intValue, so 2.7
            // gives 2.
            return v == null || v.toString().trim().isEmpty() ? null : Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public File getFile(String key) {
        Object v = get(key);
        if (v instanceof File) return (File) v;
        // An empty string reads as no file.
        return v == null || v.toString().isEmpty() ? null : new File(v.toString());
    }

    @Override
    public DTSSettingsNode getSection(String name) {
        // Sections nest by joining prefixes: section "b" of section "a" uses "a.b.".
        return new DTSSettingsNode(map, prefix + name + ".");
    }

    /** Names of the sections directly below this node whose name starts with start. */
    @Override
    public String[] getSectionNames(String start) {
        Set<String> names = new LinkedHashSet<String>();
        for (String k : map.keySet()) {
            if (!k.startsWith(prefix)) continue;
            String rest = k.substring(prefix.length());
            int dot = rest.indexOf('.');
            // Only keys with a dot below this node form sections. With keys
            // "joinTables_0.joinTable" and "joinTables_1.x" and start "joinTables_", the result is
            // joinTables_0 and joinTables_1; repeated names appear once.
            if (dot > 0 && rest.startsWith(start)) names.add(rest.substring(0, dot));
        }
        return names.toArray(new String[0]);
    }

    @Override
    public void removeSectionsStartsWith(String start) {
        // Clearing a section removes every key below it, nested ones included.
        for (String name : getSectionNames(start)) getSection(name).clear();
    }

    @Override
    public void dump() {
        for (Map.Entry<String, Object> e : entries().entrySet()) System.out.println(prefix + e.getKey() + " = " + e.getValue());
    }

    /** Removes every key of this node. */
    public void clear() {
        // On the root the prefix is empty, so the whole map is cleared.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
            if (it.next().startsWith(prefix)) it.remove();
        }
    }

    /** Keys (relative to this node) and values. */
    public Map<String, Object> entries() {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (e.getKey().startsWith(prefix)) r.put(e.getKey().substring(prefix.length()), e.getValue());
        }
        return r;
    }

    /** Replaces the content of this node with a copy of other. */
    public void copyFrom(DTSSettingsNode other) {
        // Without this check, clear would empty the node before it is copied.
        if (other == this) return;
        // Snapshot taken before clear, because other may be a view on the same map.
        Map<String, Object> copy = other.entries();
        clear();
        for (Map.Entry<String, Object> e : copy.entrySet()) put(e.getKey(), e.getValue());
    }

    /** Writes the values under keyPrefix, each tagged with its type. */
    public void store(Properties p, String keyPrefix) {
        for (Map.Entry<String, Object> e : entries().entrySet()) {
            Object v = e.getValue();
            String t = v instanceof Boolean ? "B:" : v instanceof Integer ? "I:" : v instanceof Double ? "D:"
                    : v instanceof Long ? "L:" : v instanceof File ? "F:" : "S:";
            String s = v instanceof File ? ((File) v).getPath() : String.valueOf(v);
            p.setProperty(keyPrefix + e.getKey(), t + s);
        }
    }

    /** Reads the values written by store. */
    public void load(Properties p, String keyPrefix) {
        List<String> keys = new ArrayList<String>(p.stringPropertyNames());
        for (String k : keys) {
            if (!k.startsWith(keyPrefix)) continue;
            String v = p.getProperty(k);
            // Values shorter than two characters are kept whole, and values with an unknown tag
            // keep their full text.
            String s = v.length() >= 2 ? v.substring(2) : v;
            Object o;
            try {
                // "I:42" loads as Integer 42; "I:x" fails to parse and falls back to the String
                // "x".
                switch (v.length() >= 2 ? v.substring(0, 2) : "") {
                    case "B:": o = Boolean.valueOf(s); break;
                    case "I:": o = Integer.valueOf(s); break;
                    case "D:": o = Double.valueOf(s); break;
                    case "L:": o = Long.valueOf(s); break;
                    case "F:": o = new File(s); break;
                    case "S:": o = s; break;
                    default: o = v;
                }
            } catch (NumberFormatException ex) {
                o = s;
            }
            // Keys are made relative to the prefix; load adds or overwrites keys without clearing
            // the node first.
            put(k.substring(keyPrefix.length()), o);
        }
    }
}
