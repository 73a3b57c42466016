package cz.solrero.dts.target;

import cz.solrero.db.DataSource;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.IDTSRow;

/** Target that adds the rows to a data source (a table of the program's database). */
public class AbstractDataSourceTarget extends AbstractTarget {
    private DataSource dataSource;

    public AbstractDataSourceTarget() {
    }

    public DataSource getDataSource() { return dataSource; }

    public void setDataSource(DataSource dataSource) { this.dataSource = dataSource; }

    @Override
    public void open() throws Exception {
        // Fails before any row, so putRow can use dataSource without a check.
        if (dataSource == null) throw new IllegalStateException("Cíl importu nemá zdroj dat");
    }

    /** Adds a row to the data source with the converted values of the target columns. */
    @Override
    public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        // Values come in target model order, so values[i] pairs with names[i]. A conversion error
        // or a missing required value throws before any row is added.
        Object[] values = getTargetModel().prepareRow(row.getRowData());
        String[] names = getTargetModel().getColumnNames();
        int r = dataSource.addRow();
        for (int i = 0; i < names.length; i++) dataSource.setValueAt(values[i], r, names[i]);
        return DTSPutRowResult.EMPTY_RESULT;
    }
}
