/*
 * A single lazily created property model named formatJednacihoCislaModel, with the integer primary
 * key P262_ID and an untyped MODEL property whose name is exposed as KEY_MODEL.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class FormatJednacihoCislaModel extends ElementPropertyModel {

    static FormatJednacihoCislaModel instance;
    public static String KEY_MODEL = "MODEL";

    @Override
    public void init() {
	setModelName("formatJednacihoCislaModel");

	// Each add result is kept in the inherited p, so setPrimaryKey applies to the property just
	// added.
	p = add(new ElementProperty("P262_ID", "ID", Integer.class));
	p.setPrimaryKey(true);

	p = add(new ElementProperty(KEY_MODEL, "Model", Object.class));
    }

    public static ElementPropertyModel getInstance() {
	if (instance == null) {
	    instance = new FormatJednacihoCislaModel();
	}
	return instance;
    }
}
