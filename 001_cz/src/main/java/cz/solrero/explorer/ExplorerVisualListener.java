package cz.solrero.explorer;

/** Listens to the visuals of an explorer: selection and element changes and content info. */
public interface ExplorerVisualListener {

	/**
	 * Called for events raised by other visuals. ExplorerManager never sends a visual its own.
	 */
	void otherVisualSelectionChanged(VisualSelectionEvent e);

	default void otherVisualElementChanged(VisualChangedEvent e) {
	}

	default void visualContentInfo(VisualContentInfo info) {
	}

	/** Listener with empty reactions; subclasses override what they need. */
	public static class Adapter implements ExplorerVisualListener {

		/**
		 * Ignores selection; the other two callbacks keep their empty defaults.
		 */
		public Adapter() {
		}

		public void otherVisualSelectionChanged(VisualSelectionEvent e) {
		}
	}
}
