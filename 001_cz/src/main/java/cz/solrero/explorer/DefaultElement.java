package cz.solrero.explorer;

import javax.swing.Icon;

/**
 * Plain element with name, icon, actions and in-memory children (or a children enumeration class).
 */
public class DefaultElement extends AbstractElement {

    public DefaultElement() {
    }

    public DefaultElement(String name) {
        setName(name);
    }

    public DefaultElement(String name, Icon icon) {
        setName(name);
        setIcon(icon);
    }
}
