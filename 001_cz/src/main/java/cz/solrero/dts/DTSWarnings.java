/*
 * Collects row warnings in order of arrival.
 */
package cz.solrero.dts;

import java.util.ArrayList;
import java.util.List;

/** Warnings collected for one put row. */
public class DTSWarnings {
    private final List<DTSWarning> list = new ArrayList<DTSWarning>();

    public void addWarning(DTSWarning... warnings) {
        if (warnings == null) return;
        // Null arrays and null elements are skipped.
        for (DTSWarning w : warnings) if (w != null) list.add(w);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DTSWarning> getList() { return list; }
    public int size() { return list.size(); }
}
