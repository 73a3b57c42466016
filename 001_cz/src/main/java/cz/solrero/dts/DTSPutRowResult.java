package cz.solrero.dts;

/** Result of IDTSTarget.putRow: the warnings of the row. */
public class DTSPutRowResult {
    /** Shared result for rows without warnings; never add to it. */
    public static final DTSPutRowResult EMPTY_RESULT = new DTSPutRowResult();

    private DTSWarnings warnings;

    public DTSPutRowResult() {
    }

    public DTSWarnings getWarnings() {
        // The shared instance hands out a fresh list each time. Warnings added through it are
        // dropped rather than shared between rows.
        if (this == EMPTY_RESULT) return new DTSWarnings();
        if (warnings == null) warnings = new DTSWarnings();
        return warnings;
    }

    /**
     * False until warnings were fetched and at least one was added.
     */
    boolean hasWarnings() { return warnings != null && warnings.size() > 0; }
}
