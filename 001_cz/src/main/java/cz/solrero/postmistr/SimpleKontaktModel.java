/*
 * Property model with a single DISPLAYNAME text property, which is both the name column and the
 * only table column; the model is shared through a lazily created instance.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class SimpleKontaktModel extends ElementPropertyModel {
	static ElementPropertyModel instance = null;

	public void init() {
		setModelName("SimpleKontaktModel");
		p= add(new ElementProperty("DISPLAYNAME", "Název", String.class));
		get("DISPLAYNAME").setNameColumn(true);
		setTableColumns(new String[] { "DISPLAYNAME" });
	}
	
	public static ElementPropertyModel getInstance() {
			if (instance == null)
				instance = new SimpleKontaktModel();
			return instance;
		}

}
