package cz.solrero.explorer;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Property model of a pick list: the columns to show, in order; init() makes them the table columns.
 */
public class SimpleElementModel extends ElementPropertyModel {

    private final List<ElementProperty> showColumns = new ArrayList<ElementProperty>();

    public SimpleElementModel() {
    }

    /**
     * Also adds the property to the model. Adding one twice repeats it among the show columns.
     */
    public void addShowColumns(ElementProperty property) {
        showColumns.add(property);
        add(property);
    }

    public ElementProperty[] getShowColumns() {
        return showColumns.toArray(new ElementProperty[0]);
    }

    @Override
    public void init() {
        // The table columns are the show columns' names in the order they were added. Columns
        // added later appear only when init() runs again.
        String[] names = new String[showColumns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = showColumns.get(i).getName();
        }
        setTableColumns(names);
    }
}
