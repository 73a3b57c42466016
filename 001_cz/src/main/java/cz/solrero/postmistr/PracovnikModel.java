/*
 * Defines the property model for worker entries: column keys, labels from i18n, the primary key, a
 * hidden required field with a default, a pick list for one field, and which columns appear in
 * tables. One lazily created instance is shared by every caller.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PracovnikModel extends ElementPropertyModel {
	
	private static ElementPropertyModel instance;
	
	public static ElementPropertyModel getInstance() {
		// The model is created on the first call and the same instance is returned afterwards.
		if (instance == null) {
			instance = new PracovnikModel();
		}
		
		return instance;
	}
	
	public void init() {

		setModelName("adresarModel");
		
		p = add(new ElementProperty("A001_ID", "ID", String.class));
		p.setPrimaryKey(true);
				
		add(new ElementProperty("A001_OSOBA", getMessage("jmeno"), String.class));
		add(new ElementProperty("A001_EMAIL", getMessage("email"), String.class));
		// A901_ID is hidden and required and defaults to 4; PracovnikElement.factory also sets it
		// explicitly.
		p = add(new ElementProperty("A901_ID", getMessage("typKontaktu"), Integer.class));		
		p.setVisible(false);
		p.setRequired(true);
		p.setDefaultValue(4);	
		
		add(new ElementProperty("A001_TELEFON", getMessage("telefon"), String.class));
		add(new ElementProperty("A001_POZNAMKA", getMessage("poznamka"), String.class));
		
		p = add(new ElementProperty("A001_P002_ID", getMessage("stredisko"), Integer.class));
		p.setPickList(PickListFactory.strediskoPickList(false));
		
		get("A001_OSOBA").setNameColumn(true);
		
		// The tables show only these four columns, in this order; the ID and A901_ID are left out.
		setTableColumns(new String[] { "A001_OSOBA", "A001_EMAIL", "A001_TELEFON", "A001_P002_ID" });
		
	}

	private static String getMessage(String code) {
		// Keys are prefixed with "PracovnikModel.", so "email" looks up "PracovnikModel.email".
		return PostmistrI18nMessage.getInstance().getMessage("PracovnikModel."+code);
	}
		
}
