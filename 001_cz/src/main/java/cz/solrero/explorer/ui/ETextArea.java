package cz.solrero.explorer.ui;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Multi-line text area bound to a text property. */
public class ETextArea extends JTextArea implements EFormField, DocumentListener {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EventListenerList formListeners = new EventListenerList();
	private boolean notifyEnabled = true;

	public ETextArea() {
		getDocument().addDocumentListener(this);
	}

	public ETextArea(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	public ETextArea(Object propertyName) {
		this(String.valueOf(propertyName));
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean isEmpty() {
		return getText() == null || getText().trim().isEmpty();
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

	public void formFieldChanged(EFormFieldEvent e) {
	}

	private void changed() {
		if (notifyEnabled) {
			EFormFieldEvent ev = new EFormFieldEvent(this);
			for (EFormFieldListener l : formListeners.getListeners(EFormFieldListener.class)) {
				l.formFieldChanged(ev);
			}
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
