package cz.solrero.db.ui;

import java.util.EventListener;

/** Told before a DBTable cell editor starts and after editing stopped. */
public interface TableEditorListener extends EventListener {

    /**
     * Called before the editor component starts editing the cell.
     */
    void beforeEditing(TableEditorEvent e);

    /**
     * Called once editing has stopped.
     */
    void afterEditing(TableEditorEvent e);
}
