package cz.solrero.db;

import java.util.EventListener;

/** Listener of actual-row changes of a DataSource; override actualRowChanged. */
public abstract class ModelActualRowListener implements EventListener {

    public ModelActualRowListener() {
    }

    /**
     * Receives the old and new actual row of the source DataSource.
     */
    public abstract void actualRowChanged(ModelActualRowEvent e);
}
