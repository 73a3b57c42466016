package cz.solrero.explorer.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.ConvertFailedException;
import cz.solrero.explorer.Convertor;
import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.TypeTarget;
import cz.solrero.explorer.picker.SimpleSelect;

/**
 * Combo box bound to an element property. setup selects the item that equals the property value
 * (equalsSpecial); put stores the selected item, converted by the convertor (the default stores
 * the value of a pick record), or its id with ID_PROPERTY_TYPE_TARGET.
 */
public class EComboBox extends JComboBox implements EFormField, ItemListener {

	private static final long serialVersionUID = 1L;

	/** Property type target: the id of the selected element is stored, not the element. */
	public static final Object ID_PROPERTY_TYPE_TARGET = "ID_PROPERTY_TYPE_TARGET";

	private String propertyName;
	private Object propertyTypeTarget;
	private Convertor convertor;
	private final EFormFieldSupport support = new EFormFieldSupport(this);

	public EComboBox() {
		addItemListener(this);
	}

	public EComboBox(String propertyName) {
		this();
		this.propertyName = propertyName;
	}

	/**
	 * This constructor leaves propertyName null until setPropertyName is called.
	 */
	public EComboBox(ComboBoxModel model) {
		super(model);
		addItemListener(this);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(Object propertyName) {
		// Any object is accepted, and its text becomes the property name.
		this.propertyName = propertyName == null ? null : propertyName.toString();
	}

	public void setPropertyTypeTarget(Object propertyTypeTarget) {
		this.propertyTypeTarget = propertyTypeTarget;
	}

	public void setConvertor(Convertor convertor) {
		this.convertor = convertor;
	}

	/** True when the property value o1 matches the list item o2 (the item itself or its value / id). */
	public boolean equalsSpecial(Object o1, Object o2) {
		// Plain equality comes first and also covers both values being null.
		if (Objects.equals(o1, o2)) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		// A pick record matches by its value and an element by its id. A property value that is an
		// element also compares by its id.
		Object key = o2;
		if (o2 instanceof SimpleSelect.SimpleSelectRecord) {
			key = ((SimpleSelect.SimpleSelectRecord) o2).getValue();
		} else if (o2 instanceof AbstractElement) {
			key = ((AbstractElement) o2).getId();
		}
		if (o1 instanceof AbstractElement) {
			o1 = ((AbstractElement) o1).getId();
		}
		// Falls back to text, so a numeric id 7 matches the value "7".
		return key != null && (key.equals(o1) || key.toString().equals(o1.toString()));
	}

	public void setup(Element element) {
		// Notifications are off while loading, so selecting the matching item is not reported as a
		// user change.
		boolean old = setNotifyEnabled(false);
		Object v = DefaultExplorerVisual.getPropertyValue(element, propertyName);
		Object found = null;
		// A null value skips the search; the first matching item wins.
		for (int i = 0; v != null && i < getModel().getSize(); i++) {
			if (equalsSpecial(v, getModel().getElementAt(i))) {
				found = getModel().getElementAt(i);
				break;
			}
		}
		// With no match, an editable box shows the raw value and a non-editable one clears the
		// selection.
		setSelectedItem(found != null ? found : (isEditable() ? v : null));
		// Restores the earlier state rather than true, so a setup nested in silenced code keeps
		// notifications off.
		setNotifyEnabled(old);
	}

	public void put(Element element) {
		Object item = getSelectedItem();
		Object v;
		// A set convertor takes precedence over the id target.
		if (convertor != null) {
			v = convert(convertor, item);
		} else if (propertyTypeTarget == ID_PROPERTY_TYPE_TARGET && item instanceof AbstractElement) {
			v = ((AbstractElement) item).getId();
		} else {
			v = new DefaultEComboBoxConvertor().convertObject(item, null);
		}
		DefaultExplorerVisual.setPropertyValue(element, propertyName, v);
	}

	private static Object convert(Convertor c, Object item) {
		try {
			return c.convertObject(item, null);
		} catch (ConvertFailedException e) {
			// A failed conversion surfaces from put as an unchecked exception.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The selected item as an element (null when it is not one). */
	public Element getSelectedElement() {
		Object o = getSelectedItem();
		return o instanceof Element ? (Element) o : null;
	}

	/** The shown text of the selection. */
	public String getText() {
		// An editable box reads its editor, which holds typed text that may not be selected yet.
		Object o = isEditable() ? getEditor().getItem() : getSelectedItem();
		return o == null ? "" : o.toString();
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

	public void formFieldChanged(EFormFieldEvent e) {
	}

	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED is reported, not the DESELECTED of the previous item, so one pick fires
		// once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			support.changed();
		}
	}

	/** Default conversion of a selected item to the property value: a pick record gives its value. */
	public static class DefaultEComboBoxConvertor extends Convertor {

		public DefaultEComboBoxConvertor() {
		}

		public Object convertObject(Object source, TypeTarget typeTarget) {
			// Other items, null included, are stored as they are.
			if (source instanceof SimpleSelect.SimpleSelectRecord) {
				return ((SimpleSelect.SimpleSelectRecord) source).getValue();
			}
			return source;
		}
	}
}
