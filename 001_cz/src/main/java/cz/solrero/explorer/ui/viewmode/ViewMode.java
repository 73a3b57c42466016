package cz.solrero.explorer.ui.viewmode;

import javax.swing.Icon;

import cz.solrero.explorer.ExplorerVisual;

/**
 * A way of showing an element's content: it creates the visual (table, list, form) for the element
 * panel and installs itself into a visual it supports.
 */
public interface ViewMode {

	/** Creates a new visual already set up for this view mode. */
	ExplorerVisual createVisual();

	/** Configures the visual for this view mode. */
	void install(ExplorerVisual visual) throws ViewModeNotSupported;

	boolean isSupported(ExplorerVisual visual);

	String getName();

	default Icon getIcon() {
		return null;
	}
}
