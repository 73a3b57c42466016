/*
 * Carries a list of fetching listeners along with the element event; the sender fills it before
 * firing, and receivers read it through getListeners.
 */
package cz.solrero.explorer;

import java.util.ArrayList;
import java.util.List;

/**
 * Children-changed event that carries fetching listeners for the reloaded children.
 */
public class EnumerationListenerElementEvent extends ElementEvent {

    private static final long serialVersionUID = 1L;

    private final List<ElementEnumerationFetchingListener> listeners = new ArrayList<ElementEnumerationFetchingListener>();

    public EnumerationListenerElementEvent(Element element) {
        super(element);
    }

    public void addListener(ElementEnumerationFetchingListener listener) {
        listeners.add(listener);
    }

    public void addListeners(List<ElementEnumerationFetchingListener> listeners) {
        this.listeners.addAll(listeners);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the event.
     */
    public List<ElementEnumerationFetchingListener> getListeners() {
        return listeners;
    }
}
