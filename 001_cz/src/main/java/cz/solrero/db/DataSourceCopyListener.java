package cz.solrero.db;

import java.util.EventListener;

/** Notified around the copy of a DataSource row (DataSource.copy with notifyListeners). */
public interface DataSourceCopyListener extends EventListener {

    /**
     * Called before the target row is added, so it may not exist yet.
     */
    void beforeCopy(DataSourceCopyEvent evt);

    void afterCopy(DataSourceCopyEvent evt);
}
