/*
 * Carries, in final fields, one processed row's number, the progress value and total for a
 * progress bar, and the warnings raised for that row. DTSProgressDialog moves its bar only when
 * the total is above 0.
 */
package cz.solrero.dts.tabletransformer;

import java.util.List;

import cz.solrero.dts.DTSWarning;

/** One row has been put into the target. */
public class TableTransformationRowPerformedEvent {
    private final int row;
    private final int progress;
    private final int total;
    private final List<DTSWarning> warnings;

    public TableTransformationRowPerformedEvent(int row, int progress, int total, List<DTSWarning> warnings) {
        this.row = row;
        this.progress = progress;
        this.total = total;
        this.warnings = warnings;
    }

    public int getRow() { return row; }
    public int getProgress() { return progress; }
    public int getTotal() { return total; }
    public List<DTSWarning> getWarnings() { return warnings; }
}
