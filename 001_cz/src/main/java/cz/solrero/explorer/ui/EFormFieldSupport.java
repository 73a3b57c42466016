package cz.solrero.explorer.ui;

import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;

/**
 * What the E* form fields share: their listeners and the notify switch. A change of the field (or of
 * its document) is told to the EFormFieldListeners and ChangeListeners, after the change timer when
 * one is set, else once the document's notification is over.
 */
class EFormFieldSupport implements DocumentListener {

	private final EFormField field;
	private final EventListenerList listeners = new EventListenerList();
	private boolean notifyEnabled = true;
	private Timer changeTimer;
	private boolean changePending;
	/** The texts told for the element whose id is toldId. */
	private final Set<String> told = new HashSet<String>();
	private Object toldId;

	EFormFieldSupport(EFormField field) {
		this.field = field;
	}

	boolean setNotifyEnabled(boolean notifyEnabled) {
		boolean old = this.notifyEnabled;
		this.notifyEnabled = notifyEnabled;
		// Returns the previous state, so callers can restore it after a silent load.
		return old;
	}

	<T extends EventListener> void add(Class<T> type, T listener) {
		listeners.add(type, listener);
	}

	<T extends EventListener> void remove(Class<T> type, T listener) {
		listeners.remove(type, listener);
	}

	/** Delay in ms before a change is reported, so fast typing fires once (0 = at once). */
	void setChangeTimerDelay(int delay) {
		// Zero or negative drops the timer, so changes are reported at once.
		if (delay <= 0) {
			changeTimer = null;
		} else {
			// One-shot and restarted on each change, so only the last change within the delay
			// fires. With 300 ms, changes at 0, 100 and 200 ms fire once at 500 ms.
			changeTimer = new Timer(delay, e -> fire(new EFormFieldEvent(field)));
			changeTimer.setRepeats(false);
		}
	}

	void fire(EFormFieldEvent e) {
		if (field instanceof JTextComponent) {
			// Records the reported text, so a later reload of that text for the same element keeps
			// the typing.
			told.add(((JTextComponent) field).getText());
		}
		for (EFormFieldListener l : listeners.getListeners(EFormFieldListener.class)) {
			l.formFieldChanged(e);
		}
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(new ChangeEvent(field));
		}
	}

	/** The user changed the field: told to the listeners unless notifications are off. */
	void changed() {
		if (!notifyEnabled) {
			return;
		}
		if (changeTimer != null) {
			// A running timer is pushed back rather than firing a second time.
			changeTimer.restart();
		} else {
			fire(new EFormFieldEvent(field));
		}
	}

	/**
	 * Loads the element's property value as text into the text field, the listeners not told. For the same
	 * element, typed text stays while its change is not yet told, and against a text told earlier (a reload
	 * that read the element before the typed text was saved).
	 */
	void setText(JTextComponent text, Element element, Object value, boolean caretToStart) {
		// Elements compare by id, so a reloaded copy of the same record counts as the same
		// element.
		Object id = element instanceof AbstractElement ? ((AbstractElement) element).getId() : element;
		boolean same = id != null && id.equals(toldId);
		if (!same) {
			// A different element forgets the texts told for the previous one.
			told.clear();
			toldId = id;
		}
		String loaded = value == null ? "" : value.toString();
		// Typing counts as under way while a deferred report or the timer is pending, or when the
		// loaded text was already told.
		boolean typing = changePending || (changeTimer != null && changeTimer.isRunning()) || told.contains(loaded);
		// Equal text is left alone to keep the caret.
		if (loaded.equals(text.getText()) || (same && typing)) {
			return; // the caret stays where the user types
		}
		// Silenced so the load is not reported as a user change.
		boolean old = setNotifyEnabled(false);
		text.setText(loaded);
		if (caretToStart) {
			text.setCaretPosition(0);
		}
		setNotifyEnabled(old);
	}

	/**
	 * The document changed: told once its notification is over (once for a replace, its removal and
	 * insertion), as a listener may load the field again (a form saves and reloads).
	 */
	private void documentChanged() {
		if (notifyEnabled && changeTimer == null) {
			// At most one report is queued at a time, so a replace's removal and insertion give
			// one event.
			if (!changePending) {
				changePending = true;
				SwingUtilities.invokeLater(() -> {
					// Cleared before firing, so a change a listener makes queues its own report.
					changePending = false;
					fire(new EFormFieldEvent(field));
				});
			}
		} else {
			// With a timer this restarts it; with notifications off it does nothing.
			changed();
		}
	}

	public void insertUpdate(DocumentEvent e) {
		documentChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		documentChanged();
	}

	public void changedUpdate(DocumentEvent e) {
		documentChanged();
	}
}
