package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ListExplorerVisual;

/**
 * View mode showing the children in a list of equal cells (icons, cards); subclasses give the cell
 * size and the renderer. Clicks outside the hot spot of a cell do not select it.
 */
public abstract class AbstractListViewMode extends AbstractViewMode implements ListCellRenderer {

	private int layoutOrientation = JList.HORIZONTAL_WRAP;
	/**
	 * One component reused for every cell, so it must be fully set before each return.
	 */
	private final VedleSebe32Renderer defaultRenderer = new VedleSebe32Renderer();

	public AbstractListViewMode() {
	}

	public ExplorerVisual createVisual() {
		ListExplorerVisual list = new ListExplorerVisual();
		try {
			// install throws only for a visual that is not a list, which this never is.
			install(list);
		} catch (ViewModeNotSupported e) {
			// a list visual is always supported
		}
		return list;
	}

	public boolean isSupported(ExplorerVisual visual) {
		return visual instanceof ListExplorerVisual;
	}

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		super.install(visual);
		ListExplorerVisual list = (ListExplorerVisual) visual;
		list.setViewMode(this);
		// The mode itself is the renderer.
		list.setCellRenderer(this);
		Dimension d = getCellSize();
		// Fixed cell sizes spare the list from measuring every cell.
		list.setFixedCellWidth(d.width);
		list.setFixedCellHeight(d.height);
		list.setLayoutOrientation(layoutOrientation);
		// With -1 and HORIZONTAL_WRAP, each row holds as many cells as the width allows.
		list.setVisibleRowCount(-1);
	}

	public void setLayoutOrientation(int layoutOrientation) {
		this.layoutOrientation = layoutOrientation;
	}

	public int getLayoutOrientation() {
		return layoutOrientation;
	}

	public Dimension getCellSize() {
		return new Dimension(90, 60);
	}

	/** True when p (cell coordinates) lies on the painted part of the cell of value. */
	public boolean isHotSpot(Point p, JList list, Object value, int index) {
		// By default the whole cell is a hot spot.
		return true;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		defaultRenderer.setElement(value instanceof Element ? (Element) value : null);
		defaultRenderer.setSelected(isSelected);
		defaultRenderer.setFocus(cellHasFocus);
		return defaultRenderer;
	}

	/** List view modes of the same class are the same mode. */
	@Override
	public boolean equals(Object o) {
		// Equality by class only: two instances are equal whatever their names, icons or
		// orientation.
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
