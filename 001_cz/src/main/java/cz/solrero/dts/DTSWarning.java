/*
 * Wraps the exception of one problem row together with an optional row number that prefixes its
 * message.
 */
package cz.solrero.dts;

/** A problem with one row that did not stop the transformation. */
public class DTSWarning {
    private final Exception exception;
    /**
     * -1 means the warning belongs to no row, so getMessage adds no "Řádek" prefix.
     */
    private int row = -1;

    public DTSWarning(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() { return exception; }
    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }

    public String getMessage() {
        String msg = exception != null ? exception.getMessage() : null;
        // Falls back to the exception's toString when it has no message.
        if (msg == null && exception != null) msg = exception.toString();
        return (row >= 0 ? "Řádek " + row + ": " : "") + msg;
    }

    @Override
    public String toString() { return getMessage(); }
}
