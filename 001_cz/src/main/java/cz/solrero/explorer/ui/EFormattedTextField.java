package cz.solrero.explorer.ui;

import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Formatted field (number, date ...) bound to an element property. */
public class EFormattedTextField extends JFormattedTextField implements EFormField, DocumentListener {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EventListenerList formListeners = new EventListenerList();
	private boolean notifyEnabled = true;

	public EFormattedTextField(Format format) {
		super(format);
		getDocument().addDocumentListener(this);
	}

	public EFormattedTextField(String propertyName) {
		getDocument().addDocumentListener(this);
		this.propertyName = propertyName;
	}

	public EFormattedTextField(String propertyName, Format format) {
		this(format);
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setup(Element element) {
		boolean old = setNotifyEnabled(false);
		setValue(DefaultExplorerVisual.getPropertyValue(element, propertyName));
		setNotifyEnabled(old);
	}

	public void put(Element element) {
		try {
			if (getText() == null || getText().trim().isEmpty()) {
				setValue(null);
			} else {
				commitEdit();
			}
		} catch (ParseException e) {
			// the last valid value stays
		}
		DefaultExplorerVisual.setPropertyValue(element, propertyName, getValue());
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

	public void addChangeListener(ChangeListener l) {
		formListeners.add(ChangeListener.class, l);
	}

	public void formFieldChanged(EFormFieldEvent e) {
	}

	private void changed() {
		if (!notifyEnabled) {
			return;
		}
		EFormFieldEvent ev = new EFormFieldEvent(this);
		for (EFormFieldListener l : formListeners.getListeners(EFormFieldListener.class)) {
			l.formFieldChanged(ev);
		}
		for (ChangeListener l : formListeners.getListeners(ChangeListener.class)) {
			l.stateChanged(new ChangeEvent(this));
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
