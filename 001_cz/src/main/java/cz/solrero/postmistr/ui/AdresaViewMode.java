/*
 * List view mode that shows contacts in vertically wrapped 235x83 cells drawn by AdresaRenderer.
 * Painting and hot-spot tests each use their own renderer instance. The cell size is a single
 * static Dimension, which AdresaRenderer also reads for its card outline and truncation width.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.AbstractListViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe16ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

/**
 * Zobrazovací mód pro kontakty.
 */
public class AdresaViewMode extends AbstractListViewMode {

	private AdresaRenderer rendererInstance = new AdresaRenderer();

	private AdresaRenderer rendererHotspotInstance = new AdresaRenderer();

	private static Dimension cellSize = new Dimension(235,83);

	private static VedleSebe16ViewMode vedleSebeVM = new VedleSebe16ViewMode();

	public AdresaViewMode() {
		setLayoutOrientation(JList.VERTICAL_WRAP);
		setName(PostmistrI18nMessage.getInstance().getMessage("AdresaViewMode.name"));
		setIcon(PostmistrIcon.KONTAKT);
	}

	public boolean isHotSpot(Point p, JList list, Object value, int index) {
		rendererHotspotInstance.setElement((Element) value);
		// The list's Graphics is handed over before the test, so a non-card delegate can update
		// itself. In card mode this call does nothing.
		rendererHotspotInstance.updateComponent(list.getGraphics());
		return rendererHotspotInstance.isHotSpot(p);
	}

	/**
	 * Returns one shared component, reconfigured with the element, selection and focus on each
	 * call.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		rendererInstance.setElement((Element) value);
		rendererInstance.setSelected(isSelected);
		rendererInstance.setFocus(cellHasFocus);
		return rendererInstance;
	}

	public Dimension getCellSize() {
		return getCellSize2();
	}

	/**
	 * Returns the shared static object itself, so changing it resizes every instance and the
	 * renderer's card drawing.
	 */
	public static Dimension getCellSize2() {
		return cellSize;
	}

	@Override
	public boolean equals(Object o) {
		super.equals(o);
		// Any AdresaViewMode counts as equal to any other instance; null and other types do not.
		return (o!=null) && (o instanceof AdresaViewMode);
	}

}
