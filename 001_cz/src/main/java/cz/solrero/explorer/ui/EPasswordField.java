package cz.solrero.explorer.ui;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Password field bound to a text property. */
public class EPasswordField extends JPasswordField implements EFormField, DocumentListener {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EventListenerList formListeners = new EventListenerList();
	private boolean notifyEnabled = true;

	public EPasswordField() {
		getDocument().addDocumentListener(this);
	}

	public EPasswordField(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isEmpty() {
		return getPassword().length == 0;
	}

	public void setup(Element element) {
		boolean old = setNotifyEnabled(false);
		Object v = DefaultExplorerVisual.getPropertyValue(element, propertyName);
		setText(v == null ? "" : v.toString());
		setNotifyEnabled(old);
	}

	public void put(Element element) {
		DefaultExplorerVisual.setPropertyValue(element, propertyName, new String(getPassword()));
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
