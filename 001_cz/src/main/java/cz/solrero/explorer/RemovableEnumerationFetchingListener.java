package cz.solrero.explorer;

/**
 * Fetching listener that can detach itself from the enumeration it was added to.
 */
public class RemovableEnumerationFetchingListener extends ElementEnumerationFetchingListener {

    private AbstractElementEnumeration enumeration;

    public RemovableEnumerationFetchingListener() {
    }

    void setEnumeration(AbstractElementEnumeration enumeration) {
        this.enumeration = enumeration;
    }

    /**
     * Does nothing when not attached. Clearing the reference makes a second call do nothing as
     * well.
     */
    public void removeListener() {
        if (enumeration != null) {
            enumeration.removeFetchingListener(this);
            enumeration = null;
        }
    }
}
