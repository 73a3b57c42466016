package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

import cz.solrero.explorer.Element;

/** Icons of one size with the element name, drawn by VedleSebe32Renderer in cells of one size. */
public abstract class AbstractVedleSebeViewMode extends AbstractListViewMode {

	private final VedleSebe32Renderer renderer;
	/**
	 * A separate renderer is used for hit testing, so measuring a cell never changes the one being
	 * painted.
	 */
	private final VedleSebe32Renderer hotSpotRenderer;
	private final int cellWidth;
	private final int cellHeight;

	protected AbstractVedleSebeViewMode(String name, int layoutOrientation, int iconSize, boolean horizontal, int cellWidth, int cellHeight) {
		renderer = new VedleSebe32Renderer(iconSize, horizontal);
		hotSpotRenderer = new VedleSebe32Renderer(iconSize, horizontal);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		setName(name);
		setLayoutOrientation(layoutOrientation);
	}

	@Override
	public Dimension getCellSize() {
		return new Dimension(cellWidth, cellHeight);
	}

	@Override
	public boolean isHotSpot(Point p, JList list, Object value, int index) {
		// Sized to the cell and laid out with the list's graphics first, because the point is in
		// cell coordinates.
		hotSpotRenderer.setSize(getCellSize());
		hotSpotRenderer.setElement(value instanceof Element ? (Element) value : null);
		// Uses the list's graphics, which may be null while the list is not displayable.
		hotSpotRenderer.updateComponent(list.getGraphics());
		return hotSpotRenderer.isHotSpot(p);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		renderer.setElement(value instanceof Element ? (Element) value : null);
		renderer.setSelected(isSelected);
		renderer.setFocus(cellHasFocus);
		// Font and colour are taken from the list on every call, so changes to the list show up.
		renderer.setFont(list.getFont());
		renderer.setForeground(list.getForeground());
		return renderer;
	}
}
