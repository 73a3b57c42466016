/*
 * Multi-line text area bound to an element property. setup hands the loaded value to the shared
 * support, which keeps text the user is typing for the same element and otherwise sets it with
 * notification off and the caret at the start; put stores the text untrimmed. Edits of the
 * document are told to the form listeners through the support.
 */
package cz.solrero.explorer.ui;

import javax.swing.JTextArea;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Multi-line text area bound to a text property. */
public class ETextArea extends JTextArea implements EFormField {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public ETextArea() {
		getDocument().addDocumentListener(support);
	}

	public ETextArea(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	public ETextArea(Object propertyName) {
		// Any object is used through String.valueOf, so null becomes the property name "null".
		this(String.valueOf(propertyName));
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * A new name takes effect at the next setup or put.
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean isEmpty() {
		// Text of blanks only counts as empty.
		return getText() == null || getText().trim().isEmpty();
	}

	public void setup(Element element) {
		// true moves the caret to the start after a load, so long text is shown from its
		// beginning.
		support.setText(this, element, DefaultExplorerVisual.getPropertyValue(element, propertyName), true);
	}

	public void put(Element element) {
		DefaultExplorerVisual.setPropertyValue(element, propertyName, getText());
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
