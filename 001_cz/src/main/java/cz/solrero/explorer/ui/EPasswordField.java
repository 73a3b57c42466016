/*
 * Password field bound to an element property. setup loads the property text through the shared
 * support, which keeps the user's typing when the same element is loaded while its change is
 * pending or was already told; put stores the characters as a String. Document edits reach the
 * listeners through the support.
 */
package cz.solrero.explorer.ui;

import javax.swing.JPasswordField;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Password field bound to a text property. */
public class EPasswordField extends JPasswordField implements EFormField {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public EPasswordField() {
		getDocument().addDocumentListener(support);
	}

	public EPasswordField(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isEmpty() {
		// Only zero characters count as empty; blanks count as content, unlike the trimmed test of
		// the text area.
		return getPassword().length == 0;
	}

	public void setup(Element element) {
		// false leaves the caret where it is after a load.
		support.setText(this, element, DefaultExplorerVisual.getPropertyValue(element, propertyName), false);
	}

	public void put(Element element) {
		// An empty field stores "" rather than null.
		DefaultExplorerVisual.setPropertyValue(element, propertyName, new String(getPassword()));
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

	public void formFieldChanged(EFormFieldEvent e) {
	}
}
