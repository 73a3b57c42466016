package cz.solrero.db;

import java.util.EventObject;

/** Copy of a row inside a DataSource: from the source row to the newly added target row. */
public class DataSourceCopyEvent extends EventObject {

    private final int sourceRowIndex;
    private final int targetRowIndex;

    /**
     * In beforeCopy the target row may not exist yet. In afterCopy it is the row actually added.
     */
    public DataSourceCopyEvent(DataSource source, int sourceRowIndex, int targetRowIndex) {
        super(source);
        this.sourceRowIndex = sourceRowIndex;
        this.targetRowIndex = targetRowIndex;
    }

    public int getSourceRowIndex() {
        return sourceRowIndex;
    }

    public int getTargetRowIndex() {
        return targetRowIndex;
    }
}
