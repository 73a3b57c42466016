package cz.solrero.explorer;

import cz.solrero.actions.ExecEnv;

import java.util.EventObject;

/**
 * Event about an element; may carry the execution environment or the kind of change.
 */
public class ElementEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** Kinds of element change. */
    public static class ElementEventType {
        /**
         * Types compare by identity, so a new instance with the same name never equals these
         * constants.
         */
        public static final ElementEventType CHANGED = new ElementEventType("CHANGED");
        public static final ElementEventType CHILDREN_EDITED = new ElementEventType("CHILDREN_EDITED");

        private final String name;

        public ElementEventType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private ExecEnv env;
    private ElementEventType type;

    public ElementEvent(Object source) {
        super(source);
    }

    public ElementEvent(Element element) {
        super(element);
    }

    public ElementEvent(Object source, ExecEnv env) {
        super(source);
        this.env = env;
    }

    /**
     * Type stays null for events built by the other constructors.
     */
    public ElementEvent(Object source, ElementEventType type) {
        super(source);
        this.type = type;
    }

    /** The element the event is about, or the element of the environment when the source is not one. */
    public Element getElement() {
        // The source wins. The env's ref is used only when the source is not an Element, and the
        // result is null when there is no env.
        if (getSource() instanceof Element) {
            return (Element) getSource();
        }
        return env != null ? env.getRef() : null;
    }

    public ExecEnv getEnv() {
        return env;
    }

    public void setEnv(ExecEnv env) {
        this.env = env;
    }

    public ElementEventType getType() {
        return type;
    }
}
