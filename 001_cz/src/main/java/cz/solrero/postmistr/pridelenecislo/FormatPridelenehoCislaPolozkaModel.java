/*
 * Declares the properties of one format item: its own key P126_ID, the P125_ID that
 * PrideleneCisloElement.put copies from the owning record, the order, digit count, alignment and
 * padding settings, a description, the symbol and the type id P925_ID.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class FormatPridelenehoCislaPolozkaModel extends ElementPropertyModel {

	static ElementPropertyModel instance;

	public FormatPridelenehoCislaPolozkaModel() {
		super();
	}

	public void init() {
		setModelName("formatCiselneRadyItemModel");
		p = add(new ElementProperty("P126_ID","ID",Integer.class));
		p.setPrimaryKey(true);
		
		// Filled by PrideleneCisloElement.put with the owning record's id, which links the items
		// to that record.
		p = add(new ElementProperty("P125_ID","ID",Integer.class));
		// Set from the list index in PrideleneCisloElement.put, starting at 0.
		p = add(new ElementProperty("P126_PORADI","Pořadí",Integer.class));

		p = add(new ElementProperty("P126_POCETMIST","Počet míst",Integer.class));


		p = add(new ElementProperty("P126_ZAROVNANI","Zarovnání",String.class));

		p = add(new ElementProperty("P126_DOPLNIT","Doplnit",String.class));

		p = add(new ElementProperty("P126_DOPLNITZNAK","Znak pro doplnění",String.class));


		
		p = add(new ElementProperty("P126_POPIS","Popis",String.class));
		p = add(new ElementProperty("P126_SYMBOL","Symbol",String.class));
		// Holds a FormatPridelenehoCislaPolozkaType idDB, set by factoryNewInstance and mapped
		// back with getTypeFromIdDB.
		p = add(new ElementProperty("P925_ID","Typ",Integer.class));




	}

	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) 
			instance = new FormatPridelenehoCislaPolozkaModel();
		return instance;
	}

}
