/*
 * A single lazily created property model for format elements. It declares ten properties: the
 * element id P263_ID, the format id P262_ID, the type id P266_ID, and the order, symbol, length,
 * padding and alignment columns. Each property gets its label from PostmistrI18nMessage.
 * PrvekFormatuJednacihoCislaElement saves every property listed here in put, so adding one here
 * adds a column to its insert-or-update.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PrvekFormatuJednacihoCislaModel extends ElementPropertyModel {

    static ElementPropertyModel instance;

    @Override
    public void init() {
	setModelName("prvekFormatuJednacihoCislaModel");

	p = add(new ElementProperty(
	    //P263_ID
	    "P263_ID",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.id"),
	    Integer.class)
	);
	// Only P263_ID is marked as primary key, and put passes it as the key column.
	p.setPrimaryKey(true);

	p = add(new ElementProperty(
	    //P262_ID
	    "P262_ID",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.idFormatu"),
	    Integer.class)
	);

	p = add(new ElementProperty(
	    //P266_ID
	    "P266_ID",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.typ"),
	    Integer.class)
	);

	p = add(new ElementProperty(
	    //P263_PORADI
	    "P263_PORADI",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.poradi"),
	    Integer.class)
	);

	// A null or empty symbol makes the element fall back to its type's placeholder.
	p = add(new ElementProperty(
	    //P263_SYMBOL
	    "P263_SYMBOL",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.zastupnySymbol"),
	    String.class)
	);

	// A null value is read as 1 by getMinDelka.
	p = add(new ElementProperty(
	    //P263_MINDELKA
	    "P263_MINDELKA",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.minimalniDelka"),
	    Integer.class)
	);

	// A null value disables cutting; longer values keep their rightmost characters.
	p = add(new ElementProperty(
	    //P263_MAXDELKA
	    "P263_MAXDELKA",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.maximalniDelka"),
	    Integer.class)
	);

	// Read by isDoplnovat; padding to the minimum length happens only when it is true.
	p = add(new ElementProperty(
	    //P263_DOPLNIT
	    "P263_DOPLNIT",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.doplnit"),
	    Boolean.class)
	);

	// Stored as text, though only the first non-blank character is used for padding, with '.' as
	// the fallback.
	p = add(new ElementProperty(
	    //P263_DOPLNITZNAK
	    "P263_DOPLNITZNAK",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.doplnitZnak"),
	    String.class)
	);

	// Holds the alignment code "L" or "R"; any other non-null value makes getZarovnani throw.
	p = add(new ElementProperty(
	    //P263_ZAROVNANI
	    "P263_ZAROVNANI",
	    PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaModel.zarovnani"),
	    String.class)
	);
    }

    public static ElementPropertyModel getInstance() {
	// Created on the first call and then shared by every element, whose constructor calls this.
	if (instance == null) {
	    instance = new PrvekFormatuJednacihoCislaModel();
	}
	return instance;
    }
}
