package cz.solrero.explorer.ui.viewmode;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import cz.solrero.db.ui.DBTable;
import cz.solrero.db.ui.DBTableColorModel;

/**
 * Colours of the rows of a table visual chosen from the row's data: subclasses fill the colour
 * scheme (key to colour) and tell which key applies to a cell (getKeyBg / getKeyFg). A key without
 * a colour, or with BARVA_NENASTAVENA, leaves the table's default colour.
 */
public class ColorModel extends DBTableColorModel {

	/** Marks a key whose colour the user has not set. */
	public static final Color BARVA_NENASTAVENA = new Color(0, 0, 0, 0);

	private final Map<String, Color> colorScheme = new HashMap<String, Color>();
	private DBTable dbTable;
	private boolean initialized;

	public ColorModel(DBTable dbTable) {
		super(dbTable);
		this.dbTable = dbTable;
	}

	public DBTable getDbTable() {
		return dbTable;
	}

	public void setDbTable(DBTable dbTable) {
		this.dbTable = dbTable;
	}

	/** Fills the colour scheme; called once, before the first colour is asked for. */
	protected void initColorScheme() {
	}

	public void putInColorScheme(String key, Color color) {
		colorScheme.put(key, color);
	}

	/** Reloads the colour scheme (after the user changed the colours). */
	public void resetColorScheme() {
		colorScheme.clear();
		initialized = false;
	}

	/** The cell whose colour is asked for, handed to getKeyBg / getKeyFg. */
	public static class ColorsData {
		private final int row;
		private final boolean rowInSelection;
		private final boolean cellIsSelected;

		public ColorsData(int row, boolean rowInSelection, boolean cellIsSelected) {
			this.row = row;
			this.rowInSelection = rowInSelection;
			this.cellIsSelected = cellIsSelected;
		}

		public int getRow() {
			return row;
		}

		public boolean isRowInSelection() {
			return rowInSelection;
		}

		public boolean isCellIsSelected() {
			return cellIsSelected;
		}
	}

	protected String getKeyBg(ColorsData colorsData) {
		return "";
	}

	protected String getKeyFg(ColorsData colorsData) {
		return "";
	}

	/** Background of a cell, null for the table's default. */
	public Color getBackground(int row, boolean rowInSelection, boolean cellIsSelected) {
		return colorOf(getKeyBg(new ColorsData(row, rowInSelection, cellIsSelected)));
	}

	/** Foreground of a cell, null for the table's default. */
	public Color getForeground(int row, boolean rowInSelection, boolean cellIsSelected) {
		return colorOf(getKeyFg(new ColorsData(row, rowInSelection, cellIsSelected)));
	}

	private Color colorOf(String key) {
		if (!initialized) {
			initialized = true;
			initColorScheme();
		}
		Color c = key == null ? null : colorScheme.get(key);
		return c == BARVA_NENASTAVENA ? null : c;
	}
}
