package cz.solrero.explorer;

/** Told when a visual becomes the active (focused) one. */
public interface ExplorerVisualActivityListener {

	/**
	 * Receives the visual that has just become active.
	 */
	void visualActivated(ExplorerVisual visual);
}
