/*
 * Defines the navigator entry for carrier settings. It is a shared element whose children come
 * from the carrier enumeration, use the carrier model for their columns and offer the edit action.
 * It also has two static checks. Each fetches the current carrier list from the settings API and
 * reports whether one named carrier is marked active.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.viewmode.AdresarColorViewMode;

import java.util.List;

public class NastaveniDopravcuElement  extends AppElement{
	
	/**
	 * This is created lazily by getInstance, but the constructor is public too, so more instances
	 * can be made.
	 */
	private static NastaveniDopravcuElement instance = null;
	
	/**
     * Return singleton instance of element
     * 
     * @return Returns singleton instance
     */
    public static NastaveniDopravcuElement getInstance() {
        if (instance == null) {
            instance = new NastaveniDopravcuElement();
        }
        return instance;
    }
	
    /**
     * Only one view mode is offered, and it is also the preferred one, so both fields hold the
     * same object.
     */
    private static ViewMode preferredViewMode = new AdresarColorViewMode();
    
    static ViewMode[] viewModes = {preferredViewMode};
    
    public NastaveniDopravcuElement(){
    	 setIcon(PostmistrIcon.PRIDELENA_CISLA);
         setCustomChildren(NastaveniDopravcuEnumeration.class);
         setChildrenPropertyModel(DopravceModel.getInstance());
         setActions(UIActionProvider.getInstance(NastaveniDopravcuActions.class));

         setName("Nastavení dopravců");
         setDescription("Nastavení dopravců");
    }
    
    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }
    
    @Override
    public ViewMode getPreferredViewMode() {
        return preferredViewMode;
    }
    
    @Override
    public void exec(ExecEnv env) {
        // The main frame is told first, and then the inherited execution runs.
        PostmistrFrame.getInstance().leftActionPerformed(this);
        super.exec(env);
    }
    
    /**
     * Metoda vraci true, pokud je aktivni dopravce PPL
     * @return true, pokud je PPL aktivni
     */
    public static boolean isPPLEnabled(){
    	// Each call asks the API for a fresh list. The result is true if any row whose name
    	// matches the literal exactly is active, so among duplicate rows with mixed flags, one
    	// active row is enough.
    	List<DopravceElement> seznamDopravcu = PostmistrAPI.getNastaveniAPI().getSeznamDopravcu();
    	boolean pplAktivni = false;
    	
    	for (int i=0;i<seznamDopravcu.size();i++) {
    		if (seznamDopravcu.get(i).getDopravceName().equals("PPL")){
    			if (seznamDopravcu.get(i).isDopravceAktivni()) pplAktivni = true;
    		}
    	}	
    	return pplAktivni;
	}
    
    /**
     * Metoda vraci true, pokud je aktivni dopravce InTime
     * @return true, pokud je InTime aktivni
     */
    public static boolean isInTimeEnabled(){
    	List<DopravceElement> seznamDopravcu = PostmistrAPI.getNastaveniAPI().getSeznamDopravcu();
    	boolean inTimeAktivni = false;
    	
    	for (int i=0;i<seznamDopravcu.size();i++) {
    		// Unlike the check above, this name match ignores case, so a row named in any casing
    		// counts.
    		if (seznamDopravcu.get(i).getDopravceName().equalsIgnoreCase("intime")){
    			if (seznamDopravcu.get(i).isDopravceAktivni()) inTimeAktivni = true;
    		}
    	}	
    	return inTimeAktivni;
	}
}
