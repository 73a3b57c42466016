/*
 * Records that a DataSource's actual row moved, holding that source and the rows before and after,
 * both fixed when the event is created.
 */
package cz.solrero.db;

import java.util.EventObject;

/** The actual (current) row of a DataSource changed. */
public class ModelActualRowEvent extends EventObject {

    private final int oldRow;
    private final int newRow;

    public ModelActualRowEvent(DataSource source, int oldRow, int newRow) {
        super(source);
        this.oldRow = oldRow;
        this.newRow = newRow;
    }

    public int getOldRow() {
        return oldRow;
    }

    public int getNewRow() {
        return newRow;
    }
}
