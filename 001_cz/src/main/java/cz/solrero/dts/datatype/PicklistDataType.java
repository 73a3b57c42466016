package cz.solrero.dts.datatype;

import java.util.ArrayList;
import java.util.List;

import cz.solrero.db.DataSource;

/**
 * Choice from a list of (text, value) pairs: the source text is looked up (ignoring case, and the
 * part before "|" of a text "name|id") and the value is returned, converted by the result type. In
 * strict mode an unknown text is an error, otherwise it gives no value.
 */
public class PicklistDataType extends DataType {
    private Object[][] data;
    /**
     * Only a DataSource is read here. Any other object leaves the list empty.
     */
    private Object dataSource;
    private String textColumn;
    private String valueColumn;
    private boolean caseSensitive;
    private boolean strictMode;
    private DataType resultDataType;

    public PicklistDataType(Object[][] data, boolean caseSensitive) {
        this.data = data;
        this.caseSensitive = caseSensitive;
    }

    public PicklistDataType(Object dataSource, String textColumn, String valueColumn, boolean caseSensitive) {
        this.dataSource = dataSource;
        this.textColumn = textColumn;
        this.valueColumn = valueColumn;
        this.caseSensitive = caseSensitive;
    }

    public void setStrictMode(boolean strict) { this.strictMode = strict; }
    public void setResultDataType(DataType type) { this.resultDataType = type; }

    /** The (text, value) pairs; a data source is read on first use. */
    public Object[][] getData() {
        // Read once. Even an empty result is kept, so the source is not read again.
        if (data == null && dataSource instanceof DataSource) {
            DataSource ds = (DataSource) dataSource;
            List<Object[]> rows = new ArrayList<Object[]>();
            for (int i = 0; i < ds.getRowCount(); i++) {
                Object text = ds.getValueAt(i, textColumn);
                Object value = ds.getValueAt(i, valueColumn);
                // Texts are normalised by toText, the same as in the lookup.
                rows.add(new Object[] { toText(text), value });
            }
            data = rows.toArray(new Object[0][]);
        }
        // With no data every lookup misses, which gives null, or an error in strict mode.
        return data != null ? data : new Object[0][];
    }

    @Override
    public Object convert(Object raw) throws Exception {
        String s = toText(raw);
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        Object found = null;
        boolean hit = false;
        for (Object[] row : getData()) {
            String text = toText(row[0]);
            if (text == null) continue;
            String shortText = text.contains("|") ? text.substring(0, text.indexOf('|')) : text;
            // Matches the full text, the part before "|", or the value's own text. "ABC|12"
            // matches "abc", "ABC|12" or the value. The first matching row wins.
            if (same(s, text) || same(s, shortText.trim()) || same(s, toText(row[1]))) {
                found = row[1];
                hit = true;
                break;
            }
        }
        if (!hit) {
            if (strictMode) throw new Exception("Hodnota \"" + s + "\" není v seznamu povolených hodnot");
            return null;
        }
        // The value found is converted by the result type when one is set.
        return resultDataType != null ? resultDataType.convert(found) : found;
    }

    private boolean same(String a, String b) {
        return b != null && (caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b));
    }
}
