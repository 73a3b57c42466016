/*
 * Binds a check box to one boolean-like property of an element. setup reads the value and ticks
 * the box, and put writes the tick back in the form the property already holds. User clicks reach
 * the registered form field listeners through the support object.
 */
package cz.solrero.explorer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;

/** Check box bound to a boolean element property (also accepts 1/0 and A/T/Y texts). */
public class ECheckBox extends JCheckBox implements EFormField, ActionListener {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public ECheckBox() {
		addActionListener(this);
	}

	public ECheckBox(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	static boolean toBoolean(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			// Numbers are truncated to int first, so 0.5 counts as false.
			return ((Number) v).intValue() != 0;
		}
		if (v != null) {
			String s = v.toString().trim().toUpperCase();
			// Comparison is trimmed and case-insensitive: " a " and "true" are true, while "N",
			// "0" and any other text are false; null is false.
			return s.equals("1") || s.equals("A") || s.equals("T") || s.equals("Y") || s.equals("TRUE");
		}
		return false;
	}

	public void setup(Element element) {
		// setSelected fires no action event, so loading a value does not notify form listeners.
		setSelected(toBoolean(DefaultExplorerVisual.getPropertyValue(element, propertyName)));
	}

	public void put(Element element) {
		Object old = DefaultExplorerVisual.getPropertyValue(element, propertyName);
		Object v = Boolean.valueOf(isSelected());
		// The written type follows the old value: a number gives 1 or 0; text other than
		// true/false (for example "N"), or null in a String property, gives "A" or "N";
		// "true"/"false" text keeps that form; anything else becomes a Boolean.
		if (old instanceof Number) {
			v = Integer.valueOf(isSelected() ? 1 : 0);
		} else if (old instanceof String ? !"true".equalsIgnoreCase((String) old) && !"false".equalsIgnoreCase((String) old)
				: old == null && isTextProperty(element)) {
			// a text flag keeps the program's A/N form
			v = isSelected() ? "A" : "N";
		} else if (old instanceof String) {
			v = String.valueOf(isSelected());
		}
		DefaultExplorerVisual.setPropertyValue(element, propertyName, v);
	}

	private boolean isTextProperty(Element element) {
		if (element instanceof PropertyElement && ((PropertyElement) element).getPropertyModel() != null) {
			ElementProperty p = ((PropertyElement) element).getPropertyModel().get(propertyName);
			// Only a column class of exactly String counts as text.
			return p != null && p.getColumnClass() == String.class;
		}
		return false;
	}

	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly);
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

	public void actionPerformed(ActionEvent e) {
		// Each user click reports a change to the listeners.
		support.changed();
	}

	public void formFieldChanged(EFormFieldEvent e) {
	}
}
