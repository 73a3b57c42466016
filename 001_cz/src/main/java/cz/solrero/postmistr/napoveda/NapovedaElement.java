/*
 * Explorer element for the application help. Its constructor takes the localized name, stores it
 * as the name and description properties, and attaches the help icon and NapovedaActions.
 * spustitNapovedu runs the help action for a given id on a new instance.
 */
package cz.solrero.postmistr.napoveda;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.NapovedaActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NapovedaElement extends AbstractPropertyElement{
    
    public NapovedaElement(){
        String name = getMessage("NapovedaElement.name");
        setName(name);
        super.set("name", name);
        super.set("description", name);
        setIcon(PostmistrIcon.NAPOVEDA_APLIKACE_48);
        setActions(UIActionProvider.getInstance(NapovedaActions.class));
    }
    
    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }
    
    public static void spustitNapovedu(Object id){
       NapovedaActions.HelpExec helpExec = new NapovedaActions.HelpExec(id);
       helpExec.exec(new NapovedaElement());
    }
}
