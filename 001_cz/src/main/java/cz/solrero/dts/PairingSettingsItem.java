/*
 * Names one target column and the source columns that feed it.
 */
package cz.solrero.dts;

/** Which source columns feed one target column (-1 or null = none). */
public class PairingSettingsItem {
    /**
     * -1 means no target column has been set.
     */
    private int targetColumn = -1;
    private int[] sourceColumns;

    public PairingSettingsItem() {
    }

    public int getTargetColumn() { return targetColumn; }
    public void setTargetColumn(int targetColumn) { this.targetColumn = targetColumn; }
    public int[] getSourceColumns() { return sourceColumns; }
    public void setSourceColumns(int[] sourceColumns) { this.sourceColumns = sourceColumns; }

    /**
     * Only the first index is checked, so {-1, 3} counts as unpaired and an empty array does too.
     */
    boolean isPaired() { return sourceColumns != null && sourceColumns.length > 0 && sourceColumns[0] >= 0; }
}
