package cz.solrero.db;

import java.util.EventListener;

/** Notified when a cell value of a DataSource was changed. */
public interface DataSourceValueChangedListener extends EventListener {

    /**
     * Called after the server has written the value, once per cell.
     */
    void valueChanged(DataSourceValueChangedEvent evt);
}
