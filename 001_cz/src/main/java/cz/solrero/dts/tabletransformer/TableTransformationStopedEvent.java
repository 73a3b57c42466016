/*
 * Result of a normal end: the count of processed rows and the collected warnings.
 * DTSProgressDialog shows the count and, if there are warnings, their number.
 */
package cz.solrero.dts.tabletransformer;

import java.util.List;

import cz.solrero.dts.DTSWarning;

/** The transformation has finished normally (possibly with row warnings). */
public class TableTransformationStopedEvent {
    private final int rows;
    private final List<DTSWarning> warnings;

    public TableTransformationStopedEvent(int rows, List<DTSWarning> warnings) {
        this.rows = rows;
        this.warnings = warnings;
    }

    public int getRows() { return rows; }
    public List<DTSWarning> getWarnings() { return warnings; }
}
