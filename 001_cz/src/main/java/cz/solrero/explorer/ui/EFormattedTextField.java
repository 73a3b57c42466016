/*
 * Formatted text field that loads one element property as its value and writes the committed value
 * back. Its support object listens to the document and tells the registered form and change
 * listeners of edits; setup turns notification off while it sets the value, so a load is not
 * reported as a user change.
 */
package cz.solrero.explorer.ui;

import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Formatted field (number, date ...) bound to an element property. */
public class EFormattedTextField extends JFormattedTextField implements EFormField {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public EFormattedTextField(Format format) {
		super(format);
		getDocument().addDocumentListener(support);
	}

	public EFormattedTextField(String propertyName) {
		// This constructor has no format; the support still listens to the document.
		getDocument().addDocumentListener(support);
		this.propertyName = propertyName;
	}

	public EFormattedTextField(String propertyName, Format format) {
		// The format constructor leaves the property name null, so it is set afterwards.
		this(format);
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setup(Element element) {
		// The earlier notify state is put back rather than forced on, so a caller that had turned
		// it off keeps it off.
		boolean old = setNotifyEnabled(false);
		setValue(DefaultExplorerVisual.getPropertyValue(element, propertyName));
		setNotifyEnabled(old);
	}

	public void put(Element element) {
		try {
			// Blank text stores null; other text is parsed by commitEdit, and when it cannot be
			// parsed the value from before stays and is stored, e.g. a field loaded with 12 still
			// stores 12.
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
		return support.setNotifyEnabled(notifyEnabled);
	}

	public void addEFormFieldListener(EFormFieldListener listener) {
		support.add(EFormFieldListener.class, listener);
	}

	public void removeEFormFieldListener(EFormFieldListener listener) {
		support.remove(EFormFieldListener.class, listener);
	}

	public void addChangeListener(ChangeListener l) {
		support.add(ChangeListener.class, l);
	}

	/**
	 * Changes of other fields are not acted on.
	 */
	public void formFieldChanged(EFormFieldEvent e) {
	}
}
