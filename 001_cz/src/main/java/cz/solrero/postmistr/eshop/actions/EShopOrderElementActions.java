/*
 * Builds the action list for a single order element: it offers only the order delete action, shown
 * in both the popup menu and the multi-selection popup.
 */
package cz.solrero.postmistr.eshop.actions;

import cz.solrero.actions.UIActionEnumeration;

public class EShopOrderElementActions extends UIActionEnumeration
{
    /**
     * Konstruktor tridy akce
     */
    public EShopOrderElementActions()
    {
    }

    public void init()
    {
        clear();

        a = adda(new EShopOrdersElementActions.DeleteOrder());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");
    }
}
