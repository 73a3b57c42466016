package cz.solrero.explorer;

import java.util.EventListener;

/**
 * Receives changes of an element: its own values, its children, and its execution.
 */
public interface ElementListener extends EventListener {

    void elementChanged(ElementEvent e);

    void elementChildrenChanged(ElementEvent e);

    /**
     * The default ignores executions, so implementers only need the two change callbacks.
     */
    default void elementExecuted(ElementEvent e) {
    }
}
