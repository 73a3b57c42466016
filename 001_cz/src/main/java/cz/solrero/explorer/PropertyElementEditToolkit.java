package cz.solrero.explorer;

import cz.solrero.explorer.properties.ElementProperty;

/** Helpers for editing property elements. */
public class PropertyElementEditToolkit {

	private PropertyElementEditToolkit() {
	}

	/** Copies the values of all properties of the source's model into the target. */
	public static void copy(PropertyElement source, PropertyElement target) {
		if (source == null || target == null || source.getPropertyModel() == null) {
			return;
		}
		for (ElementProperty p : source.getPropertyModel().getProperties()) {
			// Values are read through DefaultExplorerVisual.getPropertyValue, not source.get, and
			// each set() tells the target's listeners.
			target.set(p.getName(), DefaultExplorerVisual.getPropertyValue(source, p.getName()));
		}
	}
}
