/*
 * Holds one join of an ODBC source: the joined table's name, plus the master-table column and the
 * join-table column whose values are matched. setup fills all three from one settings section, and
 * isComplete reports whether every part is set.
 */
package cz.solrero.dts.source.odbc;

import cz.solrero.tools.Settings;

/** One table joined to the master table of an ODBC source: master column = join table column. */
public class JoinTableDataItem {
    private String joinTableName;
    private String masterTableColumnName;
    private String joinTableColumnName;

    public JoinTableDataItem() {
    }

    /** Reads a "joinTables_N" section (joinTable, sourceColumn, joinColumn). */
    public void setup(Settings section) {
        // A null section leaves the fields unchanged; otherwise each field takes what getString
        // returns, replacing any earlier value.
        if (section == null) return;
        joinTableName = section.getString("joinTable");
        masterTableColumnName = section.getString("sourceColumn");
        joinTableColumnName = section.getString("joinColumn");
    }

    public String getJoinTableName() { return joinTableName; }
    public void setJoinTableName(String s) { joinTableName = s; }
    public String getMasterTableColumnName() { return masterTableColumnName; }
    public void setMasterTableColumnName(String s) { masterTableColumnName = s; }
    public String getJoinTableColumnName() { return joinTableColumnName; }
    public void setJoinTableColumnName(String s) { joinTableColumnName = s; }

    /**
     * True only when all three names are non-null; empty strings still count as set.
     */
    public boolean isComplete() {
        return joinTableName != null && masterTableColumnName != null && joinTableColumnName != null;
    }
}
