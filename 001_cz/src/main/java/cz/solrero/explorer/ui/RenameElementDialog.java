package cz.solrero.explorer.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;

/** Asks for a new name of an element (its name column property). */
public class RenameElementDialog {

	public static final int OK = 0;
	public static final int CANCEL = 3;

	private RenameElementDialog() {
	}

	/** Shows the dialog; OK stores the name into the element (not saved), CANCEL leaves it. */
	public static int renameElement(Element element, Component parent) {
		String property = nameProperty(element);
		// Without a name property, the element's name is offered as the starting text.
		Object current = property != null ? DefaultExplorerVisual.getPropertyValue(element, property) : element.getName();
		Object name = JOptionPane.showInputDialog(parent, "Název:", "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null,
				current == null ? "" : current.toString());
		// Both Cancel and blank input return CANCEL.
		if (name == null || name.toString().trim().isEmpty()) {
			return CANCEL;
		}
		// Without a name property nothing is stored, yet OK is returned.
		if (property != null) {
			DefaultExplorerVisual.setPropertyValue(element, property, name.toString().trim());
		}
		return OK;
	}

	private static String nameProperty(Element element) {
		if (element instanceof PropertyElement && ((PropertyElement) element).getPropertyModel() != null) {
			for (ElementProperty p : ((PropertyElement) element).getPropertyModel().getProperties()) {
				// The first property in model order that is the name or display name column is
				// used.
				if (p.isNameColumn() || p.isDisplayNameColumn()) {
					return p.getName();
				}
			}
		}
		return null;
	}
}
