package cz.solrero.dts.tabletransformer;

/** The transformation was stopped by an error or by the user; the target was rolled back. */
public class TableTransformationUnexpectedStopedEvent {
    private final int rows;
    /**
     * May be null. DTSProgressDialog then lists the text "null" for it.
     */
    private final Exception exception;

    public TableTransformationUnexpectedStopedEvent(int rows, Exception exception) {
        this.rows = rows;
        this.exception = exception;
    }

    public int getRows() { return rows; }
    public Exception getException() { return exception; }
}
