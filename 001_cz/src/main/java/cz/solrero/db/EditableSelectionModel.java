package cz.solrero.db;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/** Row selection model of a DBTable (single interval by default). */
public class EditableSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    public EditableSelectionModel() {
        // Rows can be selected in any combination, including several disjoint ranges.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
}
