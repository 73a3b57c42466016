package cz.solrero.explorer.ui;

import cz.solrero.explorer.Element;

/**
 * A form field bound to one property of an element: setup loads the property value into the field,
 * put writes the field value back into the element. Changes are reported to EFormFieldListeners.
 */
public interface EFormField extends INotifyEnable, EFormFieldListener {

	/**
	 * The bound property that setup reads and put writes.
	 */
	String getPropertyName();

	/** Loads the value of the property from the element (null element clears the field). */
	void setup(Element element);

	/** Stores the field value into the element's property. */
	void put(Element element);

	void setReadOnly(boolean readOnly);

	void addEFormFieldListener(EFormFieldListener listener);

	/**
	 * Does nothing by default, so such a field keeps its listeners.
	 */
	default void removeEFormFieldListener(EFormFieldListener listener) {
	}
}
