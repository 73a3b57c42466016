package cz.solrero.dts.source.model;

import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.IDTSColumn;

/** List of source columns. */
public class DefaultSourceModel implements IDTSSourceModel {
    private final List<IDTSColumn> columns = new ArrayList<IDTSColumn>();

    public DefaultSourceModel() {
    }

    public void addColumn(IDTSColumn column) { columns.add(column); }

    public IDTSColumn getColumn(int index) { return index >= 0 && index < columns.size() ? columns.get(index) : null; }

    public int getColumnCount() { return columns.size(); }

    public int getColumnIndex(String name) {
        for (int i = 0; i < columns.size(); i++) {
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
