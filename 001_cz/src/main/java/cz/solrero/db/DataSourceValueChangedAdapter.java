package cz.solrero.db;

/** Empty DataSourceValueChangedListener to override as needed. */
public class DataSourceValueChangedAdapter implements DataSourceValueChangedListener {

    public DataSourceValueChangedAdapter() {
    }

    /**
     * Ignores every change; subclasses override it to react.
     */
    public void valueChanged(DataSourceValueChangedEvent evt) {
    }
}
