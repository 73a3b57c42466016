package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import cz.solrero.explorer.Element;

/** Renders one element as a list cell in a list view mode. */
public interface ViewModeRenderer {

	Component getComponent();

	void setElement(Element element);

	void setSelected(boolean selected);

	void setFocus(boolean focus);

	/** True when the point (cell coordinates) lies on the painted part of the cell. */
	boolean isHotSpot(Point p);

	default boolean isSelected() {
		return false;
	}

	default boolean isFocus() {
		return false;
	}

	/** Recomputes the layout of the cell with the given graphics (font metrics). */
	default void updateComponent(Graphics g) {
	}
}
