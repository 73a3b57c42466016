/*
 * Lazily created shared column model for e-shop records, all of them read-only. init registers ID,
 * name, URL, centre and shop type, then picks the table columns.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class EShopModel extends ElementPropertyModel {

	private static ElementPropertyModel instance;
	
	public static ElementPropertyModel getInstance() {
		
		// getInstance does not call init; the properties exist only after init has run.
		if (instance == null) {
			instance = new EShopModel();
		}
		
		return instance;		
	}
	
	public void init() {
		setModelName("eShopModel"); //$NON-NLS-1$
        
        ElementProperty property;
        
        // The ID is the primary key but is not among the table columns set below.
        property = add(new ElementProperty("L101_ID", "ID",String.class));
        property.setPrimaryKey(true);
        property.setEditable(false);
        
        property = add(new ElementProperty("L101_NAME", getMessage("name"),String.class));
        property.setEditable(false);
        
        property = add(new ElementProperty("L101_URL", getMessage("url"),String.class));
        property.setEditable(false);
        
        property = add(new ElementProperty("L101_P002_ID", getMessage("stredisko"),String.class));
        property.setEditable(false);
        // The centre column shows its value through a centre pick list rather than the raw code.
        property.setPickList(PickListFactory.strediskoPickList(true));
        
        property = add(new ElementProperty("L101_L100_ID",getMessage("shopType"),Integer.class));
        property.setEditable(false);

        setTableColumns(new String[] {"L101_NAME","L101_URL","L101_P002_ID","L101_L100_ID"});
	
	}

	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopModel."+code); //$NON-NLS-1$ 
	}
	
}
