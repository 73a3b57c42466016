package cz.solrero.explorer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects the visuals of one explorer (frame, dialog or panel): a visual notifies the manager,
 * and the manager passes the event to every registered listener except the visual that raised it.
 */
public class ExplorerManager {

	/**
	 * Copy-on-write: notify iterates a snapshot, so listeners may add or remove themselves during
	 * a notification.
	 */
	private final List<ExplorerVisualListener> listeners = new CopyOnWriteArrayList<ExplorerVisualListener>();

	public void addVisualListener(ExplorerVisualListener l) {
		// Null and duplicate listeners are ignored, so each listener gets an event once.
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeVisualListener(ExplorerVisualListener l) {
		listeners.remove(l);
	}

	public void notify(ExplorerVisual source, VisualEvent e) {
		if (e == null) {
			return;
		}
		for (ExplorerVisualListener l : listeners) {
			// Compared by identity, so a visual never hears its own event.
			if (l == source) {
				continue;
			}
			// Events of any other type reach no listener.
			if (e instanceof VisualSelectionEvent) {
				l.otherVisualSelectionChanged((VisualSelectionEvent) e);
			} else if (e instanceof VisualChangedEvent) {
				l.otherVisualElementChanged((VisualChangedEvent) e);
			} else if (e instanceof VisualContentInfo) {
				l.visualContentInfo((VisualContentInfo) e);
			}
		}
	}
}
