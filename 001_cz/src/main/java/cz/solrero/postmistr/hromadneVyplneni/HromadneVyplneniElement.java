/*
 * Wraps a template PropertyElement as the single child of a container, so the user types values
 * once and they are later applied to many elements. The constructor takes the view modes from the
 * template's parent, or keeps a table view if there is no parent. It then gives the container the
 * template's property model, blanks every template property and adds the template as a child.
 * getFilledProperties reads back only the non-null values, so a property counts as filled only
 * when the user set it to something other than null.
 */
package cz.solrero.postmistr.hromadneVyplneni;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
/**
 * Element podporujici hromadne vyplnovani.
 */
public class HromadneVyplneniElement extends DefaultElement {

	/**
	 * Prazdna mapa vlastnosti pro vyplneni
	 */
	public static final Map<String, Object> NO_FILLED_PROPERTIES = new HashMap<String, Object>();

	private static final ViewMode[] DEFAULT_SUPPORTED_VIEW_MODES = { new TableViewMode() };

	private PropertyElement vyplneniVzor;
	private ViewMode[] supportedViewModes = DEFAULT_SUPPORTED_VIEW_MODES;

	public HromadneVyplneniElement(PropertyElement vyplneniVzor) {
		if (vyplneniVzor == null) {
			throw new IllegalArgumentException("Element Vzor pro hromadne vyplneni nemuze byt null!");
		}
		this.vyplneniVzor = vyplneniVzor;

		setupViewModes(vyplneniVzor);

		setChildrenPropertyModel(this.vyplneniVzor.getPropertyModel());
		clearAllVzorProperties();
		addChild(this.vyplneniVzor);

	}

	/**
	 * Vynuluje hodnoty atributu pro element ziskane z puvodniho predlohoveho
	 * elementu.
	 */
	private void clearAllVzorProperties() {
		// Every property name is mapped to null so a single set call clears them all; for example,
		// names A and B give {A=null, B=null}.
		Map<String, Object> nullProperties = new HashMap<String, Object>();
		for (String propertyName : vyplneniVzor.getPropertyModel().getPropertyNames()) {
			nullProperties.put(propertyName, null);
		}
		vyplneniVzor.set(nullProperties);
	}

	private void setupViewModes(PropertyElement vyplneniVzor) {
		Element containerElement = vyplneniVzor.getParentElement();
		if (containerElement != null) {
			supportedViewModes = containerElement.getSupportedViewModes();
		}
	}

	/**
	 * Vraci mapu vlastnosti jejichs hodnoty byly naplneny. Klicem mapy je nazev
	 * atributu, hodnotou je samotna hodnota. Pouze ty vlastnosti, ktere byly
	 * zmeneny.
	 * 
	 * @return mapa naplnenych atributu
	 */
	public Map<String, Object> getFilledProperties() {
		Map<String, Object> filledProperties = new HashMap<String, Object>();
		for (String propertyName : vyplneniVzor.getPropertyModel().getPropertyNames()) {
			Object propertyValue = vyplneniVzor.get(propertyName);
			// Null values are skipped, so a field cleared back to empty is reported as not filled.
			if (propertyValue != null) {
				filledProperties.put(propertyName, propertyValue);
			}
		}
		return filledProperties;
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		// A parent returning null replaces the default; this branch only logs the fact and still
		// returns null.
		if (supportedViewModes == null) {
			System.err.println("HromadneVyplneniElement.getSupportedViewModes(): SupportedViewModes == null");
		}
		return supportedViewModes;
	}

}
