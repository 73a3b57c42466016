/*
 * Exposes the rows of a data source as child property elements whose keys are the column names.
 * The children property model is built once, from the columns, in the constructor. getChildren
 * rebuilds every row from the source on each call and hands them to an in-memory enumeration that
 * applies the filters.
 */
package cz.solrero.explorer;

import cz.solrero.db.DataSource;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Element whose children are the rows of a data source, each a property element keyed by column name.
 */
public class DataSourceElement extends AbstractElement {

    private final DataSource dataSource;

    public DataSourceElement(DataSource dataSource) {
        this.dataSource = dataSource;
        // Each column becomes a property whose name and label are both the column name, typed
        // Object; a null data source leaves the model empty.
        ElementPropertyModel model = new ElementPropertyModel();
        for (int i = 0; dataSource != null && i < dataSource.getColumnCount(); i++) {
            String name = dataSource.getColumn(i).getColumnName();
            model.add(new ElementProperty(name, name, Object.class));
        }
        setChildrenPropertyModel(model);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public ElementEnumeration getChildren(ElementFilter... filter) {
        List<Element> rows = new ArrayList<Element>();
        for (int r = 0; dataSource != null && r < dataSource.getRowCount(); r++) {
            DefaultPropertyElement row = new DefaultPropertyElement();
            // Notification is off while the row is filled, so copying the cells fires no change
            // events.
            row.setNotifyEnabled(false);
            for (int c = 0; c < dataSource.getColumnCount(); c++) {
                row.set(dataSource.getColumn(c).getColumnName(), dataSource.getValueAt(r, c));
            }
            row.setNotifyEnabled(true);
            row.setPropertyModel(getChildrenPropertyModel());
            row.setParentElement(this);
            rows.add(row);
        }
        // The filters are applied when the enumeration initializes, so rows they reject are built
        // here but then dropped.
        return new DefaultElementEnumeration(this, filter, rows);
    }
}
