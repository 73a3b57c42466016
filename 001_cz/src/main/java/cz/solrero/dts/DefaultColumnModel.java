/*
 * Holds an ordered list of columns that is looked up by position or by name.
 */
package cz.solrero.dts;

import java.util.ArrayList;
import java.util.List;

/** List of the columns of a DTS source or target. */
public abstract class DefaultColumnModel {
    protected final List<IDTSColumn> columns = new ArrayList<IDTSColumn>();

    public void addColumn(IDTSColumn column) { columns.add(column); }

    /**
     * An index outside the list gives null instead of throwing.
     */
    public IDTSColumn getColumn(int index) { return index >= 0 && index < columns.size() ? columns.get(index) : null; }

    public int getColumnCount() { return columns.size(); }

    public int getColumnIndex(String name) {
        for (int i = 0; i < columns.size(); i++) {
            // Names are compared ignoring case and the first match wins, so "Name" finds a column
            // named "NAME". A null name never matches.
            if (columns.get(i).getName().equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    public String[] getColumnNames() {
        String[] r = new String[columns.size()];
        for (int i = 0; i < r.length; i++) r[i] = columns.get(i).getName();
        return r;
    }
}
