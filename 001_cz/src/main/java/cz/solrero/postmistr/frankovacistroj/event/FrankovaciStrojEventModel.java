/*
 * Shared property model that names the fields of an event element, sets their types and labels,
 * and picks the table columns; each FrankovaciStrojEventsElement uses it for its children.
 * STREDISKO is the only property with a pick list. TYP is defined but left out of the table.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class FrankovaciStrojEventModel extends ElementPropertyModel {

	public static final String TYP = "TYP";
	public static final String DATUM = "DATUM";
	public static final String TEXT = "TEXT";
	public static final String HODNOTA = "HODNOTA";
	public static final String POCET = "POCET";
	public static final String STREDISKO = "STREDISKO";

	public static FrankovaciStrojEventModel instance = null;

	public static FrankovaciStrojEventModel getInstance() {
		if (instance == null) {
			instance = new FrankovaciStrojEventModel();
		} 
		return instance;
	}

	@Override
	public void init() {
		setModelName("frankovaciStrojEventModel");
		// p is reassigned by each add, so after the last add it refers to the STREDISKO property,
		// the one that gets the pick list.
		p = add(new ElementProperty(TYP, getMessage("typ"), String.class));
		p = add(new ElementProperty(DATUM, getMessage("datum"), String.class));
		p = add(new ElementProperty(TEXT, getMessage("text"), String.class));
		p = add(new ElementProperty(HODNOTA, getMessage("hodnota"), String.class));
		p = add(new ElementProperty(POCET, getMessage("pocet"), Integer.class));
		p = add(new ElementProperty(STREDISKO, getMessage("stredisko"), String.class));
		p.setPickList(PickListFactory.strediskoPickList(true));

		// The columns appear in this order: date, text, value, count, cost centre.
		setTableColumns(new String[]{DATUM, TEXT, HODNOTA, POCET, STREDISKO});
	}

	//<editor-fold defaultstate="collapsed" desc="i18n messages">
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(FrankovaciStrojEventModel.class.getSimpleName()+ "." + code);
	}
	//</editor-fold>
}
