package cz.solrero.explorer;

/**
 * One-off listener for the loading of an enumeration; both callbacks do nothing by default.
 */
public class ElementEnumerationFetchingListener {

    public ElementEnumerationFetchingListener() {
    }

    /**
     * Instances ride on an EnumerationListenerElementEvent for the reloaded children.
     */
    public void enumerationFetchingStarted() {
    }

    public void enumerationFetchingFinished() {
    }
}
