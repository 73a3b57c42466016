package cz.solrero.dts.target.model;

import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.datatype.DataType;

/** List of target columns. */
public class DefaultTargetModel implements IDTSTargetModel {
    private final List<IDTSColumn> columns = new ArrayList<IDTSColumn>();

    public DefaultTargetModel() {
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

    public Object[] prepareRow(Object rowData) {
        Object[] data = rowData instanceof Object[] ? (Object[]) rowData : new Object[] { rowData };
        Object[] result = new Object[columns.size()];
        for (int i = 0; i < result.length; i++) {
            IDTSColumn c = columns.get(i);
            Object raw = i < data.length ? data[i] : null;
            if (DataType.isEmpty(raw) && c.getDefaultValue() != null) raw = c.getDefaultValue();
            Object v;
            try {
                v = c.getDataType().convert(raw);
            } catch (Exception e) {
                throw new IllegalArgumentException(c.getDisplayName() + ": " + e.getMessage(), e);
            }
            if (c.isRequired() && DataType.isEmpty(v)) {
                throw new IllegalArgumentException("Chybí povinná hodnota: " + c.getDisplayName());
            }
            result[i] = v;
        }
        return result;
    }
}
