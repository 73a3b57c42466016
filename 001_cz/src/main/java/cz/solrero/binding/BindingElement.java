package cz.solrero.binding;

import cz.solrero.explorer.ElementEvent;

/** An element bound to its stored data: it saves itself (put) and tells its listeners that it changed. */
public interface BindingElement {

    /**
     * Saves the element's value. Any failure is passed to the caller.
     */
    void put() throws Exception;

    void fireElementChanged(ElementEvent event);
}
