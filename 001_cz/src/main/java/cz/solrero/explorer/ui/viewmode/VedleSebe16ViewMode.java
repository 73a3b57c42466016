package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

import cz.solrero.explorer.Element;

/** Small icons (16 px) with the name beside them, in columns. */
public class VedleSebe16ViewMode extends AbstractListViewMode {

	private final VedleSebe32Renderer renderer = new VedleSebe32Renderer(16, true);
	private final VedleSebe32Renderer hotSpotRenderer = new VedleSebe32Renderer(16, true);

	public VedleSebe16ViewMode() {
		setName("Malé ikony");
		setLayoutOrientation(JList.VERTICAL_WRAP);
	}

	@Override
	public Dimension getCellSize() {
		return new Dimension(220, 22);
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
