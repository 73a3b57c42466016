package cz.solrero.explorer;

/**
 * Empty element listener; subclasses override only the events they need.
 */
public class DefaultElementListener implements ElementListener {

    public DefaultElementListener() {
    }

    public void elementChanged(ElementEvent e) {
    }

    public void elementChildrenChanged(ElementEvent e) {
    }

    public void elementExecuted(ElementEvent e) {
    }
}
