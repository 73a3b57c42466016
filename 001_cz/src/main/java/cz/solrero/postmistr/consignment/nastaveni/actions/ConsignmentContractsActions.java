/*
 * Action set for the contracts list element; init clears it so no actions are listed.
 */
package cz.solrero.postmistr.consignment.nastaveni.actions;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class ConsignmentContractsActions extends UIActionEnumeration {  
    
    @Override
    public void init() {  
        clear();  
    }  

	/** 
	 * Vrati lokalizovanou zpravu 
	 * @param code 
	 * @return 
	 */ 
	private static String getMessage(String code) {   
		// Keys are read under the ConsignmentTypySmluvActions. prefix, so title becomes
		// ConsignmentTypySmluvActions.title.
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentTypySmluvActions."+code); 
	} 
  
}
