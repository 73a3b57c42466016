/*
 * Declares the P831_ID, P830_ID, P831_HMOTNOST_DO and P831_SAZBA properties of a
 * UzivatelskyTypSazba row. Only the last two, typed as BigDecimal with labels, are listed as table
 * columns.
 */
package cz.solrero.postmistr.model;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.math.BigDecimal;

class UzivatelskyTypSazbaModel extends ElementPropertyModel {

	public UzivatelskyTypSazbaModel(){
		
		ElementProperty ep = null;
		ep = add(new ElementProperty("P831_ID"));
		ep = add(new ElementProperty("P830_ID"));
		ep = add(new ElementProperty("P831_HMOTNOST_DO", "Hmotnost do", BigDecimal.class));
		ep = add(new ElementProperty("P831_SAZBA", "Sazba", BigDecimal.class));

		setTableColumns(new String[]{
				"P831_HMOTNOST_DO", "P831_SAZBA"
			});
	}
	
}
