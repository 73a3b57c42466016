package cz.solrero.db.ui;

import cz.solrero.db.Column;

import java.awt.Color;

/** Colours of DBTable rows and cells; subclasses colour rows by their data (getBackground/getForeground). */
public class DBTableColorModel {

    /**
     * Copied into each model when it is created, so changing these affects only models created
     * later.
     */
    public static Color BG_COLOR = Color.white;
    public static Color ODD_BG_COLOR = new Color(0xF2, 0xF5, 0xFA);
    public static Color BG_COLOR_SELECTED = new Color(0xB8, 0xCF, 0xE5);

    private final DBTable dbTable;
    private Color bgColor = BG_COLOR;
    private Color oddBgColor = ODD_BG_COLOR;
    private Color selectedRowBg = BG_COLOR_SELECTED;
    private Color selectedRowFg = Color.black;
    private Color selectedCellBg;
    private Color selectedCellFg;

    public DBTableColorModel(DBTable dbTable) {
        this.dbTable = dbTable;
    }

    public DBTable getDbTable() {
        return dbTable;
    }

    public void setBgColor(Color c) {
        bgColor = c;
    }

    public void setOddBgColor(Color c) {
        oddBgColor = c;
    }

    public void setSelectedRowBg(Color c) {
        selectedRowBg = c;
    }

    public void setSelectedRowFg(Color c) {
        selectedRowFg = c;
    }

    public void setSelectedCellBg(Color c) {
        selectedCellBg = c;
    }

    public void setSelectedCellFg(Color c) {
        selectedCellFg = c;
    }

    /** Background given by the row's data, null for the default colours (subclasses override). */
    public Color getBackground(int row, boolean rowInSelection, boolean cellIsSelected) {
        // A non-null colour here overrides all defaults, including the selection colours.
        return null;
    }

    /** Foreground given by the row's data, null for the default colours (subclasses override). */
    public Color getForeground(int row, boolean rowInSelection, boolean cellIsSelected) {
        return null;
    }

    /** Default background of a cell (row, column as in the model). */
    public Color getDefaultBackground(int row, int column, boolean rowSelected, boolean cellFocused) {
        // Precedence: focused-cell colour (if set), then selected row, then the column's colour,
        // then alternating rows.
        if (cellFocused && selectedCellBg != null) {
            return selectedCellBg;
        }
        if (rowSelected) {
            return selectedRowBg;
        }
        // The column index is the model's; the row is the view row, so striping follows the shown
        // order.
        Column c = dbTable == null || dbTable.getDataSource() == null ? null : dbTable.getDataSource().getColumn(column);
        if (c != null && c.getBgColor() != null) {
            return c.getBgColor();
        }
        // For example, row 3 gets oddBgColor and row 4 bgColor.
        return row % 2 == 1 ? oddBgColor : bgColor;
    }

    public Color getDefaultForeground(int row, int column, boolean rowSelected, boolean cellFocused) {
        if (cellFocused && selectedCellFg != null) {
            return selectedCellFg;
        }
        // Unselected cells are always black; columns give no foreground.
        return rowSelected ? selectedRowFg : Color.black;
    }
}
