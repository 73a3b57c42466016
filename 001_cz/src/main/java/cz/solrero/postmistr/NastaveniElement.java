/*
 * Explorer node with a gear icon and a localized name whose children become menu actions. addChild
 * with a position records that position per child, and getActions creates one
 * ZobrazeniElementuAkce per child in list order, giving it the recorded position when there is
 * one.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class NastaveniElement extends DefaultElement
{
    /**
     * Keyed by child element. Children added through the inherited addChild have no entry here.
     */
    HashMap<Element, String> submenu = new HashMap<Element, String>();

    public NastaveniElement()
    {
        super(getMessage("NastaveniElement.name"),
                PostmistrIcon.GEAR);
    }

    public void addChild(Element e, String menuPosition)
    {
        super.addChild(e);
        submenu.put(e, menuPosition);
    }

    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    public UIActionEnumeration getActions()
    {
        UIActionEnumeration actEnum = new UIActionEnumeration();
        ArrayList al = getElements();
        for (int i = 0; i < al.size(); i++)
        {
            Element el = (Element) al.get(i);
            ZobrazeniElementuAkce zelAkce = new ZobrazeniElementuAkce(el);
            // A child with no stored position keeps the action's default menu placement.
            String submenu = this.submenu.get(el);
            if (submenu != null)
            {
                zelAkce.setMenuPosition(submenu);
            }
            actEnum.adda(zelAkce);
        }
        return actEnum;
    }
    ;
}
