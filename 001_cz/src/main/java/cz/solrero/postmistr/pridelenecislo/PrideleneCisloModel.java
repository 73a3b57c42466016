/*
 * Declares the properties of a numbering record: its primary key, five pick-list fields, an object
 * slot holding the format element and a string slot for the format text. The table shows six
 * columns, which are every property except the key and the format object.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;

public class PrideleneCisloModel extends ElementPropertyModel {

	public static String KEY_FORMAT_CISLA_MODEL = "FORMAT_CISLA_MODEL"; 
	public static String KEY_FORMAT_CISLA_STRING = "FORMAT_CISLA_STRING"; 

	public void init() {

		setModelName("prideleneCisloModel");

		p = add(new ElementProperty("P125_ID","ID",Integer.class));
		p.setPrimaryKey(true);

		p = add(new ElementProperty("P002_ID","Středisko",Integer.class));
		p.setPickList(PickListFactory.strediskoPickList(false));


		p = add(new ElementProperty("P915_ID","Řada",Integer.class));
		// Each pick list is built once, when init runs.
		p.setPickList(PickListFactory.radaDoslychCiselPickList(false));

		p = add(new ElementProperty("P125_TYP","Typ",Integer.class));
		p.setPickList(PickListFactory.typTypDoslychZasilekPickList(false));

		p = add(new ElementProperty("P125_AUTOMATICKY","Automaticky",String.class));
		p.setPickList(PickListFactory.anoNePickList(false));

		p = add(new ElementProperty("P125_KONTRDUPL","Duplicity",String.class));
		p.setPickList(PickListFactory.anoNePickList(false));

		// Holds a FormatPridelenehoCislaElement; PrideleneCisloElement.put writes items only when
		// this slot holds one.
		p = add(new ElementProperty(KEY_FORMAT_CISLA_MODEL,"FormatCisla",Object.class));
		
		p = add(new ElementProperty(KEY_FORMAT_CISLA_STRING,"Formát číselné řady",String.class));


		// Column names must match property names added above; the last one is the value of
		// KEY_FORMAT_CISLA_STRING written out.
		setTableColumns(new String[]{
				"P002_ID",
				"P915_ID",
				"P125_TYP",
				"P125_AUTOMATICKY",
				"P125_KONTRDUPL",
				"FORMAT_CISLA_STRING"
		});

	}

	private static ElementPropertyModel instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) 
			instance = new PrideleneCisloModel();
		return instance;
	}

}
