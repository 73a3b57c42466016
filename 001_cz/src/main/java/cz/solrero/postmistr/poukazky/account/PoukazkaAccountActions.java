/*
 * Sets up the actions for voucher accounts: create, edit and remove from PoukazkyAccountActions.
 * Each is offered in the navigation panel and in the popup menu, and edit is the default.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;

public class PoukazkaAccountActions extends UIActionEnumeration {
    
    @Override
    public void init() {
        
        clear();
        
        a = adda(new PoukazkyAccountActions.NewUcetAction());
        a.addEnv(null,null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.addEnv(null,null, "popupmenu");
        
        a = adda(new PoukazkyAccountActions.EditUcetAction());
        a.addEnv(null,null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.addEnv(null,null, "popupmenu");
        // setDefault acts on the action currently held in a, which is the edit action added just
        // above.
        a.setDefault();

        a = adda(new PoukazkyAccountActions.RemoveUcetAction());
        a.addEnv(null,null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.addEnv(null,null, "popupmenu");
       
    }

}
