/*
 * Builds a transient outgoing-shipment element that serves as the template for bulk fill. The
 * factory attaches it to the given parent and gives it a fresh OdchoziZasilkaModel renamed for
 * bulk fill. It hides every table column except those named in enabledPropertiesNames and turns
 * off detail updates. Setting an address also tells the parent that its children changed, so views
 * showing the template refresh.
 */
package cz.solrero.postmistr.hromadneVyplneni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.adresar.KontaktElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Element predstavující vzor pro vyplňování atributů hromadným způsobem.
 */
@SuppressWarnings("serial")
public class HromadneVyplneniOdchoziZasilkaElement extends OdchoziZasilkaElement {

	private static final String ODCHOZI_ZASILKA_VYPLNIT_HROMADNE = "OdchoziZasilka_VyplnitHromadne";

	private static List<String> enabledPropertiesNames = new ArrayList<String>() {
		{
			add("P000_DATUM");
			add("P002_ID");
		}
	};

	/**
	 * Private, so instances come only from createVzorProHromadneVyplneni.
	 */
	private HromadneVyplneniOdchoziZasilkaElement() {
	}

	/**
	 * Vytvoří element vzor pro hromadné vyplňování.
	 * 
	 * @param parentElement
	 *            rodičovský element
	 * @return vzorový element pro hromadné vyplňování
	 */
	public static OdchoziZasilkaElement createVzorProHromadneVyplneni(Element parentElement) {

		OdchoziZasilkaElement vzorovaZasilka = new HromadneVyplneniOdchoziZasilkaElement();
		vzorovaZasilka.setParentElement(parentElement);
		setupTableColumns(vzorovaZasilka);
		vzorovaZasilka.setTransientElement(true);
		vzorovaZasilka.setUpdateDetailEnabled(false);

		return vzorovaZasilka;
	}

	/*
	 * Nastavi tabulkove sloupce
	 */
	private static void setupTableColumns(OdchoziZasilkaElement vzorovaZasilka) {

		OdchoziZasilkaModel newZasilkaModel = new OdchoziZasilkaModel();
		newZasilkaModel.setModelName(ODCHOZI_ZASILKA_VYPLNIT_HROMADNE);
		vzorovaZasilka.setPropertyModel(newZasilkaModel);

		String[] propertyNames = vzorovaZasilka.getPropertyModel().getPropertyNames();
		for (int i = 0; i < propertyNames.length; i++) {
			// The property is fetched by index, so this relies on getProperty(i) matching
			// propertyNames[i].
			ElementProperty property = vzorovaZasilka.getPropertyModel().getProperty(i);
			if (property != null && property.isTableColumn()) {
				// The name is upper-cased before the lookup, so a property named p000_datum also
				// stays visible as a column.
				if (!enabledPropertiesNames.contains(propertyNames[i].toUpperCase())) {
					property.setTableColumn(false);
				}
			}
		}

	}

	@Override
	public void setAdresa(KontaktElement ke) {
		super.setAdresa(ke);
		if (getParentElement() != null) {
			getParentElement().fireElementChildrenChanged(new ElementEvent(this));
		}
	}

}
