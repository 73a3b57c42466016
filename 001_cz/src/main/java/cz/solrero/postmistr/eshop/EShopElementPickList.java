/*
 * Combo pick list of e-shops that shows each shop's name and uses its integer ID as the key. The
 * constructor defines the columns, loads the shop list and a name-by-key map once from
 * EShopServiceAPI, and configures the pick list.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.api.PostmistrPickListClick;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.ArrayList;
import java.util.Map;

public class EShopElementPickList extends ElementPickList {

	private SimpleElementModel model = new SimpleElementModel();
	private Map<Object, String> eShopNameMap = null;
	
	public EShopElementPickList() {
		
		ElementProperty showValueProperty = new ElementProperty("L101_NAME", getMessage("name"), String.class);
	    model.addShowColumns(showValueProperty);		
	    
		ElementProperty keyProperty = new ElementProperty("L101_ID", getMessage("code"), Integer.class);
		model.addShowColumns(keyProperty);	   
		
		// Called after both columns are added so the model knows all of its show columns.
		model.init();
		
		// Snapshot taken once here; shops added later are not reflected until a new pick list is
		// built.
		eShopNameMap = EShopServiceAPI.getInstance().getEShopNameMap();
		
		DefaultPropertyElement element = new DefaultPropertyElement();
		element.setElements((ArrayList) EShopServiceAPI.getInstance().getEShops());
	     
        setId("postmistr.picklist.eshopy"); //$NON-NLS-1$
		setElement(element);
		setKeyProperty(keyProperty);
		setShowValueProperty(showValueProperty);
		setPickListClick(new PostmistrPickListClick());
		setPickListMode(PickList.MODE_COMBO);
	}

	 @Override
	 public String getShowValueFor(Object value)	 {
			
		 // While the map exists, every lookup goes through it only, so a key it lacks yields null
		 // instead of the superclass value.
		 if (eShopNameMap != null)
			 return eShopNameMap.get(value);
		 
		 return super.getShowValueFor(value);	
	 }

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopElementPickList."+code); //$NON-NLS-1$
	}    

}
