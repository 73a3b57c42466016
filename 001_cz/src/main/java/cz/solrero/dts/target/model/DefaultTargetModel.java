/*
 * Target column list that also converts a paired row into typed column values.
 */
package cz.solrero.dts.target.model;

import cz.solrero.dts.DefaultColumnModel;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.datatype.DataType;

/** List of target columns. */
public class DefaultTargetModel extends DefaultColumnModel implements IDTSTargetModel {
    public DefaultTargetModel() {
    }

    /**
     * Takes element i of rowData for column i (null past the end; a value that is not an array
     * counts as a one-element row), replaces an empty value with the column default, and converts
     * it by the column data type. A conversion error is rethrown with the column display name in
     * front, and an empty value in a required column also throws. The result always has one entry
     * per column.
     */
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
