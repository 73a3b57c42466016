package cz.solrero.explorer.ui;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/**
 * Text field bound to an element property. Typing fires formFieldChanged to the listeners, after
 * the change timer delay when one is set (0 = at once).
 */
public class ETextField extends JTextField implements EFormField, DocumentListener {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EventListenerList formListeners = new EventListenerList();
	private boolean notifyEnabled = true;
	private Timer changeTimer;

	public ETextField() {
		getDocument().addDocumentListener(this);
	}

	public ETextField(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	/** A document, or the property name. */
	public ETextField(Object propertyNameOrDocument) {
		this(String.valueOf(propertyNameOrDocument));
	}

	public ETextField(Document document) {
		super(document, null, 0);
		document.addDocumentListener(this);
	}

	@Override
	public void setDocument(Document doc) {
		Document old = getDocument();
		if (old != null) {
			old.removeDocumentListener(this);
		}
		super.setDocument(doc);
		if (doc != null && formListeners != null) {
			doc.addDocumentListener(this);
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setup(Element element) {
		boolean old = setNotifyEnabled(false);
		Object v = DefaultExplorerVisual.getPropertyValue(element, propertyName);
		setText(v == null ? "" : v.toString());
		setCaretPosition(0);
		setNotifyEnabled(old);
	}

	public void put(Element element) {
		DefaultExplorerVisual.setPropertyValue(element, propertyName, getText());
	}

	public boolean isEmpty() {
		return getText() == null || getText().trim().isEmpty();
	}

	public void setReadOnly(boolean readOnly) {
		setEditable(!readOnly);
	}

	public boolean setNotifyEnabled(boolean notifyEnabled) {
		boolean old = this.notifyEnabled;
		this.notifyEnabled = notifyEnabled;
		return old;
	}

	public void addEFormFieldListener(EFormFieldListener listener) {
		formListeners.add(EFormFieldListener.class, listener);
	}

	public void removeEFormFieldListener(EFormFieldListener listener) {
		formListeners.remove(EFormFieldListener.class, listener);
	}

	/** ChangeListeners are told of every text change like the form listeners. */
	public void addChangeListener(ChangeListener l) {
		formListeners.add(ChangeListener.class, l);
	}

	/** Delay in ms before a change is reported, so fast typing fires once. */
	public void setChangeTimerDelay(int delay) {
		if (delay <= 0) {
			changeTimer = null;
		} else {
			changeTimer = new Timer(delay, e -> fireFormFieldChanged(new EFormFieldEvent(this)));
			changeTimer.setRepeats(false);
		}
	}

	public void fireFormFieldChanged(EFormFieldEvent e) {
		for (EFormFieldListener l : formListeners.getListeners(EFormFieldListener.class)) {
			l.formFieldChanged(e);
		}
		for (ChangeListener l : formListeners.getListeners(ChangeListener.class)) {
			l.stateChanged(new ChangeEvent(this));
		}
	}

	/** Another field changed; a plain text field does not react. */
	public void formFieldChanged(EFormFieldEvent e) {
	}

	private void changed() {
		if (!notifyEnabled) {
			return;
		}
		if (changeTimer != null) {
			changeTimer.restart();
		} else {
			fireFormFieldChanged(new EFormFieldEvent(this));
		}
	}

	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
