/*
 * Property model shared by all shipment-kind elements, created on the first getInstance call. init
 * declares three properties: the P913_ID primary key, the description, and the code. The
 * description is both the name column and the only table column. Labels come from the module's
 * message bundle.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DruhZasilkyModel extends ElementPropertyModel {
	
	private static ElementPropertyModel instance;

	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new DruhZasilkyModel();
		}
		return instance;
	}

	public void init() {
		this.setModelName("druhZasilkyModel");

		p = add(new ElementProperty("P913_ID", "ID", String.class));
		p.setPrimaryKey(true);
		p = add(new ElementProperty("P913_POPIS", 
				getMessage("popis"), String.class));
		get("P913_POPIS").setNameColumn(true);
		// Only the description is listed as a table column; ID and code are not.
		setTableColumns(new String[] { "P913_POPIS" });
		
		p = add(new ElementProperty("P913_CODE", 
				getMessage("kod"), String.class));
	}
	
	/**
	 * Message keys are prefixed with the class name, so popis becomes DruhZasilkyModel.popis.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DruhZasilkyModel." + code);
	}

}
