package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

import cz.solrero.explorer.Element;

/** Large icons (32 px) with the name below, side by side in rows. */
public class VedleSebe32ViewMode extends AbstractListViewMode {

	private final VedleSebe32Renderer renderer = new VedleSebe32Renderer(32, false);
	private final VedleSebe32Renderer hotSpotRenderer = new VedleSebe32Renderer(32, false);

	public VedleSebe32ViewMode() {
		setName("Velké ikony");
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
	}

	@Override
	public Dimension getCellSize() {
		return new Dimension(100, 64);
	}

	@Override
	public boolean isHotSpot(Point p, JList list, Object value, int index) {
		hotSpotRenderer.setSize(getCellSize());
		hotSpotRenderer.setElement(value instanceof Element ? (Element) value : null);
		hotSpotRenderer.updateComponent(list.getGraphics());
		return hotSpotRenderer.isHotSpot(p);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		renderer.setElement(value instanceof Element ? (Element) value : null);
		renderer.setSelected(isSelected);
		renderer.setFocus(cellHasFocus);
		renderer.setFont(list.getFont());
		renderer.setForeground(list.getForeground());
		return renderer;
	}
}
