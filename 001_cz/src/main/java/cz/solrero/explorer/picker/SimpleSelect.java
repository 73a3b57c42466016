/*
 * Builds a combo box model from value/text records, read either from fixed rows or from a SQL
 * query assembled from table, column, where and order parts. records() builds the list lazily on
 * first use: it takes the shared per-name cache or calls load(), caches a successful load, then
 * copies the list and adds the empty item when firstRow is set. findRecord and createNewRecord map
 * raw values onto listed records, and setSelectedItem goes through them, so the selection is a
 * record or null. refresh() drops both the cache entry and the local list, then tells listeners
 * the whole content changed.
 */
package cz.solrero.explorer.picker;

import cz.solrero.application.DefaultApp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;

/**
 * Combo box model of a code list: value/text records read from a database table (or given as an
 * array), kept in a cache per select name until clearCache() or refresh().
 */
public class SimpleSelect extends AbstractListModel<Object> implements ComboBoxModel<Object> {

    private static final long serialVersionUID = 1L;

    /** One item: the stored value and the text shown for it (an element, as a combo box hands it on). */
    public abstract static class SimpleSelectRecord extends cz.solrero.explorer.DefaultElement {

        public abstract Object getValue();

        public abstract Object getValueAsText();

        @Override
        public String toString() {
            Object t = getValueAsText();
            return t != null ? t.toString() : "";
        }
    }

    /** Record holding an id (the value) and its text. */
    public static class DefaultSimpleSelectRecord extends SimpleSelectRecord {

        private Object id;
        private Object value;
        private String valueAsText;

        public DefaultSimpleSelectRecord() {
        }

        /**
         * Id and value fall back on each other, so a record given only a value reports it as its
         * id too.
         */
        public Object getId() {
            return id != null ? id : value;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getValue() {
            return value != null ? value : id;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValueAsText() {
            return valueAsText;
        }

        public void setValueAsText(String valueAsText) {
            this.valueAsText = valueAsText;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SimpleSelectRecord && Objects.equals(getValue(), ((SimpleSelectRecord) o).getValue());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getValue());
        }
    }

    /**
     * Static, so it is shared by every select of the same name; it holds loaded lists without the
     * empty first item.
     */
    private static final Map<String, List<SimpleSelectRecord>> CACHE = new ConcurrentHashMap<String, List<SimpleSelectRecord>>();

    private final String name;
    private String table;
    private String idColumn;
    private String textColumn;
    private String orderColumn;
    private String where;
    private boolean firstRow;
    private Object formatter;
    private Object[][] rows;
    /**
     * This instance's own list, built by records(); it is null until first use and after
     * refresh().
     */
    private List<SimpleSelectRecord> records;
    private Object selected;
    private Icon defaultIcon;
    private boolean editable;
    /**
     * Set when the query fails, so the partial list is not cached and the next select of that name
     * queries again.
     */
    private boolean loadFailed;

    /** Select over fixed rows {value, text}. */
    public SimpleSelect(String name, boolean firstRow, Object[][] rows) {
        this.name = name;
        this.firstRow = firstRow;
        this.rows = rows;
    }

    /** Select over a table: value column, text column, ORDER BY column, WHERE part; firstRow adds an empty item. */
    public SimpleSelect(String name, String table, String idColumn, String textColumn, String orderColumn,
            Object reserved, String where, boolean firstRow) {
        this(name, table, idColumn, textColumn, orderColumn, reserved, null, where, firstRow, null);
    }

    /** As above; the formatter (getValue(Map row)) makes the text from the whole row. */
    public SimpleSelect(String name, String table, String idColumn, String textColumn, String orderColumn,
            Object reserved, Object reserved2, String where, boolean firstRow, Object formatter) {
        this.name = name;
        this.table = table;
        this.idColumn = idColumn;
        this.textColumn = textColumn;
        this.orderColumn = orderColumn;
        this.where = where;
        this.firstRow = firstRow;
        this.formatter = formatter;
    }

    public static void clearCache(String name) {
        if (name != null) {
            CACHE.remove(name);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Synchronized together with refresh(), so a refresh cannot null the list while this method is
     * building it.
     */
    private synchronized List<SimpleSelectRecord> records() {
        if (records == null) {
            List<SimpleSelectRecord> cached = name != null ? CACHE.get(name) : null;
            if (cached == null) {
                loadFailed = false;
                cached = load();
                if (name != null && !loadFailed) {
                    CACHE.put(name, cached);
                }
            }
            // A copy, so adding the empty item below does not change the list shared through the
            // cache.
            records = new ArrayList<SimpleSelectRecord>(cached);
            if (firstRow) { // the cache is shared by the selects of that name, with or without the empty item
                records.add(0, createNewRecord(null, ""));
            }
        }
        return records;
    }

    private List<SimpleSelectRecord> load() {
        List<SimpleSelectRecord> list = new ArrayList<SimpleSelectRecord>();
        if (rows != null) {
            for (Object[] r : rows) {
                // A row {5} or {5, null} gives value 5 with text "5"; {5, "Five"} gives text
                // "Five".
                list.add(createNewRecord(r[0], r.length > 1 && r[1] != null ? r[1].toString() : String.valueOf(r[0])));
            }
            return list;
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        // With a formatter every column is selected, as it builds the text from the whole row;
        // otherwise only the value and text columns are.
        sql.append(formatter != null ? "*" : idColumn + ", " + textColumn).append(" FROM ").append(table);
        if (where != null && !where.trim().isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        if (orderColumn != null && !orderColumn.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(orderColumn);
        }
        // Try-with-resources closes the statement and result set; the connection comes from
        // DefaultApp and is left open here.
        try (PreparedStatement ps = DefaultApp.getConn().prepareStatement(sql.toString());
                ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                String text;
                if (formatter != null) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        // Labels are stored upper-case so the upper-cased idColumn lookup below
                        // finds the value whatever case the driver reports.
                        row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                    }
                    text = format(row);
                    list.add(createNewRecord(row.get(idColumn.toUpperCase()), text));
                } else {
                    // Column 1 is the value and column 2 the text, matching the order in the
                    // SELECT list.
                    text = rs.getString(2);
                    list.add(createNewRecord(rs.getObject(1), text));
                }
            }
        } catch (Exception e) {
            // The rows read before the failure stay in the returned list and are shown, but are
            // not cached.
            loadFailed = true;
            e.printStackTrace();
        }
        return list;
    }

    private String format(Map<String, Object> row) throws Exception {
        // Found by reflection, so the formatter can be any object with a public getValue(Map); its
        // exceptions reach the catch in load().
        Object text = formatter.getClass().getMethod("getValue", Map.class).invoke(formatter, row);
        return text != null ? text.toString() : null;
    }

    /** Reads the records again (and refreshes the cache). */
    public void refresh() {
        // The cache entry is cleared first so the next records() call queries again instead of
        // copying the old list; -1, -1 marks a change of the whole content.
        clearCache(name);
        synchronized (this) {
            records = null;
        }
        fireContentsChanged(this, -1, -1);
    }

    /**
     * Calls with a String or null value, such as the empty first item, resolve to this overload,
     * being more specific than the Object one.
     */
    public SimpleSelectRecord createNewRecord(String value, String text) {
        DefaultSimpleSelectRecord r = new DefaultSimpleSelectRecord();
        r.setValue(value);
        r.setValueAsText(text);
        return r;
    }

    private SimpleSelectRecord createNewRecord(Object value, String text) {
        DefaultSimpleSelectRecord r = new DefaultSimpleSelectRecord();
        r.setValue(value);
        r.setValueAsText(text);
        return r;
    }

    /** The record for a value: a record is kept as is, otherwise the listed record with that value or a new one. */
    public SimpleSelectRecord createNewRecord(Object anObject) {
        // A record passes through unchanged, so the same instance can be selected again.
        if (anObject instanceof SimpleSelectRecord) {
            return (SimpleSelectRecord) anObject;
        }
        SimpleSelectRecord found = findRecord(anObject);
        if (found != null) {
            return found;
        }
        // An unlisted value gets a new record whose text is its toString, e.g. 42 gives "42"; it
        // is not added to the list.
        return createNewRecord(anObject, anObject != null ? anObject.toString() : "");
    }

    /** The listed record whose value equals the given value (numbers compared by value), or null. */
    public SimpleSelectRecord findRecord(Object value) {
        // The first match wins. Integer 5 and Long 5 match through doubleValue; "5" and 5 match
        // through toString; a null value matches the empty item when firstRow is set.
        for (SimpleSelectRecord r : records()) {
            Object v = r.getValue();
            if (Objects.equals(v, value) || (v instanceof Number && value instanceof Number
                    && ((Number) v).doubleValue() == ((Number) value).doubleValue())
                    || (v != null && value != null && v.toString().equals(value.toString()))) {
                return r;
            }
        }
        return null;
    }

    public int getSize() {
        return records().size();
    }

    /**
     * An index out of range returns null instead of throwing.
     */
    public Object getElementAt(int index) {
        List<SimpleSelectRecord> r = records();
        return index >= 0 && index < r.size() ? r.get(index) : null;
    }

    public int indexOf(Object item) {
        // The list uses the item's equals, so a record finds the listed record of equal value,
        // while a plain value compares with its own equals.
        return records().indexOf(item);
    }

    public void setSelectedItem(Object item) {
        // The item is turned into a record first, and since records compare by value, listeners
        // are told only when the selected value changes.
        Object newSelected = item == null ? null : createNewRecord(item);
        if (!Objects.equals(newSelected, selected)) {
            selected = newSelected;
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return selected;
    }

    public Icon getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(Icon defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
