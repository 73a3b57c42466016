/*
 * Keeps the properties of one element kind in insertion order, looked up by name without regard to
 * case. A subclass overrides init() to add its properties. Every reading method calls
 * ensureInitialized first, so init runs once, on the first read, while add never triggers it. Name
 * lists, the primary key and the table columns are all derived from the stored properties.
 */
package cz.solrero.explorer.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Ordered set of element properties. Subclasses fill it in init(), which runs on first use.
 */
public class ElementPropertyModel {

    /** The property added last; subclasses use it to set up each property after add(). */
    public ElementProperty p;

    /**
     * Keys are upper-cased names, so adding a name already present in any case replaces the
     * earlier property but keeps its place in the order.
     */
    private final Map<String, ElementProperty> properties = new LinkedHashMap<String, ElementProperty>();
    private boolean initialized = false;
    private String modelName;
    private String description;
    private String id;
    private String[] tableColumns;

    public ElementPropertyModel() {
    }

    /** Fills the model; the default model has no properties. */
    public void init() {
    }

    /** Refreshes parts that depend on data (pick lists); the structure stays. */
    public void refresh() {
    }

    protected void ensureInitialized() {
        // The flag is set before init() runs, so reads made from inside init see the properties
        // added so far instead of recursing.
        if (!initialized) {
            initialized = true;
            init();
        }
    }

    private static String key(Object name) {
        // A null name gives a null key, which LinkedHashMap accepts.
        return name == null ? null : name.toString().toUpperCase();
    }

    public ElementProperty add(ElementProperty property) {
        // Does not call ensureInitialized, so properties added from outside before the first read
        // come before those that init adds.
        properties.put(key(property.getName()), property);
        p = property;
        return property;
    }

    public ElementProperty get(String name) {
        ensureInitialized();
        return properties.get(key(name));
    }

    public ElementProperty getProperty(String name) {
        return get(name);
    }

    public ElementProperty getProperty(int index) {
        ensureInitialized();
        // Copies the values into a list on each call; an index outside 0 to count-1 throws
        // IndexOutOfBoundsException.
        return new ArrayList<ElementProperty>(properties.values()).get(index);
    }

    public int getPropertyCount() {
        ensureInitialized();
        return properties.size();
    }

    public ElementProperty[] getProperties() {
        ensureInitialized();
        return properties.values().toArray(new ElementProperty[0]);
    }

    public String[] getPropertyNames() {
        ensureInitialized();
        List<String> names = new ArrayList<String>();
        for (ElementProperty ep : properties.values()) {
            names.add(ep.getName());
        }
        return names.toArray(new String[0]);
    }

    /** Names starting with any of the given prefixes (case-insensitive). */
    public String[] getPropertyNames(String[] prefixes) {
        List<String> names = new ArrayList<String>();
        for (String name : getPropertyNames()) {
            for (String prefix : prefixes) {
                // Null prefixes are skipped, and the break adds a name once even when several
                // prefixes match; example: prefix "adr" matches "ADR_ULICE".
                if (prefix != null && name.toUpperCase().startsWith(prefix.toUpperCase())) {
                    names.add(name);
                    break;
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** Names matching the regular expression. */
    public String[] getPropertyNamesRe(String regex) {
        Pattern pattern = Pattern.compile(regex);
        List<String> names = new ArrayList<String>();
        for (String name : getPropertyNames()) {
            // matches() requires the whole name to match and is case-sensitive, unlike the prefix
            // search.
            if (pattern.matcher(name).matches()) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /** The SELECT list for the given column names. */
    public static String getSelectPartFromNames(String[] names) {
        // Example: {"ID", "NAME"} gives "ID, NAME"; null or an empty array gives an empty string.
        return names == null ? "" : String.join(", ", names);
    }

    /** The primary key property, or null. */
    public ElementProperty getPrimaryKey() {
        // A property flagged as primary key wins over the id name; the first flagged one in model
        // order is returned.
        for (ElementProperty ep : getProperties()) {
            if (ep.isPrimaryKey()) {
                return ep;
            }
        }
        // The id is looked up case-insensitively; an unknown id gives null.
        return id != null ? get(id) : null;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getTableColumns() {
        ensureInitialized();
        // Without an explicit list, every property name is a table column, in model order.
        return tableColumns != null ? tableColumns : getPropertyNames();
    }

    public void setTableColumns(String[] tableColumns) {
        this.tableColumns = tableColumns;
    }
}
