/*
 * Declares the property model shared by all format elements: an integer primary key and an untyped
 * MODEL slot that holds the list of format items.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class FormatPridelenehoCislaModel extends ElementPropertyModel  {

	static FormatPridelenehoCislaModel instance;

	public static String KEY_MODEL = "MODEL";

	public void init() {
		setModelName("formatPridelenehoCislaModel");


		p = add(new ElementProperty("P925_ID","ID",Integer.class));
		p.setPrimaryKey(true);
		setId("P925_ID");


		// Typed as Object so the slot can carry the whole item list.
		p = add(new ElementProperty(KEY_MODEL,"Model",Object.class));







	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) 
			instance = new FormatPridelenehoCislaModel();
		return instance;
	}
}
