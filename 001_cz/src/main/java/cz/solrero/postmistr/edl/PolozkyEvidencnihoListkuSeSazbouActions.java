/*
 * Registers one action, PolozkaEvidencnihoListkuActions.AddPolozkaAction, for the popupmenu and
 * treepopup environments and marks it as the default.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIActionEnumeration;

public class PolozkyEvidencnihoListkuSeSazbouActions extends UIActionEnumeration {

    @Override
    public void init() {
        a = adda(new PolozkaEvidencnihoListkuActions.AddPolozkaAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.setDefault();
    }
}
