package cz.solrero.dts.tabletransformer;

/** The transformation has started; total rows are known when the source reports them (else 0). */
public class TableTransformationStartedEvent {
    /**
     * Zero or less makes DTSProgressDialog show an indeterminate bar.
     */
    private final int total;

    public TableTransformationStartedEvent(int total) { this.total = total; }

    public int getTotal() { return total; }
}
