package cz.solrero.explorer;

import java.util.EventListener;

/**
 * Told about each property value set on a property element.
 */
public interface PropertyElementListener extends EventListener {

    /**
     * Called only for a changed value, and only while notification is on.
     */
    void elementPropertyChanged(PropertyElementChangeEvent e);
}
