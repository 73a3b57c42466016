/*
 * Single element giving access to the licence's remaining credit, shown through one shared form
 * view mode; its name and description come from localized messages, and the credit is fetched from
 * the counter API on each request.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.KreditElementActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/** 
 * Element Kredit. Zpristupnuje aktualni kredit licence. 
 */
public class KreditElement extends DefaultPropertyElement {
	
	private static KreditElement instance = null;
	
	public static KreditElement getInstance() {
		
    	// Created on first call and reused afterwards; the constructor is private, so this is the
    	// only way to get the element.
    	if (instance == null) {
    		instance = new KreditElement();
    	}
    	
    	return instance;
	}

	private KreditElement() {
		super.setName(getMessage("name"));
		super.setDescription(getMessage("description"));
		super.setIcon(PostmistrIcon.CREDIT_48);
		super.setActions(UIActionProvider.getInstance(KreditElementActions.class));
	}
	
	static KreditFormExplorerVisual viewMode = new KreditFormExplorerVisual();
	
	static ViewMode[] viewModes = new ViewMode[] {viewMode};

    @Override
    public ViewMode[] getSupportedViewModes(){
        return viewModes;
    }
    
	@Override
	public void exec(ExecEnv env) {
		//nastavit kontext UI
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
	
	
    @Override
    public Object get(String propertyName) {
    	
		// Answers "name" and "description" from the element's own name and description, so
		// property-based views see the localized texts.
		if (propertyName != null && propertyName.equals("name"))
			return super.getName();
		
		if (propertyName != null && propertyName.equals("description"))
			return super.getDescription();
		
		return super.get(propertyName);
    }
    
    /**
     * Vraci pocet zbyvajicich kreditu
     * @return kredit
     */
    public int getKredit(){
    	return PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
    }
    
    private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("KreditElement." + code);
	}
    
}
