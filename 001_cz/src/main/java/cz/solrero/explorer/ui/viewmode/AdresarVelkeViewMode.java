package cz.solrero.explorer.ui.viewmode;

import java.awt.Dimension;

/** Large cells (address cards) in columns; the cell size is shared with the renderers of the cards. */
public class AdresarVelkeViewMode extends VedleSebe32ViewMode {

	private static final Dimension CELL_SIZE = new Dimension(235, 83);

	public AdresarVelkeViewMode() {
		setName("Vizitky");
		setLayoutOrientation(javax.swing.JList.VERTICAL_WRAP);
	}

	public static Dimension getCellSize2() {
		return CELL_SIZE;
	}

	@Override
	public Dimension getCellSize() {
		return getCellSize2();
	}
}
