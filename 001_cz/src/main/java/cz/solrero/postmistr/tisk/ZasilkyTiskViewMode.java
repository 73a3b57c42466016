/*
 * List view mode that lays outgoing parcels out as horizontally wrapped cells drawn by
 * ZasilkyTiskRenderer. One renderer instance is reused for every painted cell and a second one is
 * used for hot-spot tests, so a hit test does not change the element of the renderer being
 * painted. Cells are 480x80 unless another size has been set.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractListViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.PostmistrIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

/**
 * View mode pro tisk výkazů.
 */
public class ZasilkyTiskViewMode extends AbstractListViewMode {

	private ZasilkyTiskRenderer rendererInstance = new ZasilkyTiskRenderer();
	private ZasilkyTiskRenderer rendererHotspotInstance = new ZasilkyTiskRenderer();

	// velikost buňky
	Dimension cellSize = null;

	public ZasilkyTiskViewMode() {
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setName("Zásilky");
		setIcon(PostmistrIcon.MAIL_48);
	}

	@Override
	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		// An unsupported visual is rejected before the superclass installs anything.
		if (!isSupported(visual)) {
			throw new ViewModeNotSupported();
		}
		super.install(visual);
		JList vis = (JList) visual;
	}

	public boolean isHotSpot(Point p, JList list, Object value, int index) {
		rendererHotspotInstance.setElement((Element) value);
		// ZasilkyTiskRenderer.isHotSpot returns false, so no point in a cell counts as a hot spot.
		return rendererHotspotInstance.isHotSpot(p);
	}

	/**
	 * The same component is reconfigured and returned for every cell, so each call replaces the
	 * element set by the previous call.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		rendererInstance.setElement((Element) value);
		rendererInstance.setSelected(isSelected);
		rendererInstance.setFocus(cellHasFocus);
		return rendererInstance;
	}

	public void setCellSize(Dimension dim) {
		cellSize = dim;
	}

	public Dimension getCellSize() {
		// A size set through setCellSize takes priority; while it is null, a new 480x80 Dimension
		// is returned.
		if (cellSize != null) {
			return cellSize;
		}
		return new Dimension(480, 80);
	}

	/**
	 * Static variant that ignores any size set through setCellSize.
	 */
	public static Dimension getCellSize2() {
		return new Dimension(480, 80);
	}

	@Override
	public boolean equals(Object o) {
		// Equal to itself and to any VedleSebe32ViewMode, not to other instances of this class.
		return (o == this) || ((o != null) && (o instanceof VedleSebe32ViewMode));
	}
	
}
