/*
 * Registers the one action offered on a slip list node, creating a new slip, in the popup and tree
 * popup menus.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIActionEnumeration;

/**
 *         Enumerace akci
 */
public class EvidencniListkyActions extends UIActionEnumeration {

 
    
    /**
     * 
     * metoda zajistujici registraci jednotlivych akci..
     * 
     */
    @Override
    public void init() {
        // Reuses the slip-level Add action, which takes its stredisko list from the referenced
        // EvidencniListkyElement.
        a = adda(new EvidencniListekActions.AddEvidencniListekAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
    }    
    
    
}
