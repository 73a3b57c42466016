/*
 * Builds the popup menus for an issue-voucher element. It reuses the new, delete and
 * save-addresses actions from VydejovePoukazkyActions and adds its own action, which stores the
 * voucher's recipient as a contact.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.ui.CustomDialog;

public class VydejovaPoukazkaActions extends UIActionEnumeration {
    
    public void init() {
        UIAction action;
        // The list is emptied first, so calling init again does not register the actions twice.
        clear();
        
        action = adda(new  VydejovePoukazkyActions.NewPoukazkaAction());
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,"multipopup");
        
        action = adda(new VydejovePoukazkyActions.DeletePoukazkaAction());
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,"multipopup");
        
        action =adda(new UIActionSeparator());
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,"multipopup");
        
        // Offered only in the single-selection popup, because it acts on the recipient of one
        // voucher.
        action = adda(new VydejovaPoukazkaActions.UlozitAdresataDoAdresare());
        action.addEnv(null,null,"popupmenu");

        action = adda(new VydejovePoukazkyActions.UlozitAdresyDoAdresareAction());
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,"multipopup");
        
    }    
    
    public static class UlozitAdresataDoAdresare extends UIAction {
        public UlozitAdresataDoAdresare(){
            setName(getMessage("UlozitAdresataDoAdresare.name"));
            setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
        }
        
        public void exec(ExecEnv env){
            super.exec(env);
            
            // Nothing happens when the reference is not a voucher.
            Element el = env.getRef();
            if (el instanceof VydejovaPoukazkaElement){
                VydejovaPoukazkaElement element = (VydejovaPoukazkaElement)el;
                KontaktElement adresat = element.getPrijemce();
                try{
                    // verify runs before put, so a contact that fails verification throws and is
                    // not stored. The error path prints the localized prefix with the exception
                    // text and shows the exception in a dialog.
                    adresat.verify();
                    adresat.put();
                    // The confirmation names the contact by its A001_NAZEV value. It is both
                    // printed and shown with a single OK button.
                    String message = PostmistrI18nMessage.getInstance().getMessageWithParams("UlozitAdresataDoAdresare.message.info",new Object[]{adresat.get("A001_NAZEV")});
                    System.out.println(message);
                    CustomDialog.show(env.getControlAsComponent(), message, new String[]{"OK"});
                }
                catch (Exception e){
                    System.err.println(PostmistrI18nMessage.getInstance().getMessage("UlozitAdresataDoAdresare.message.error") + e.getMessage());
                    CustomDialog.exception(e);
                }
                
                
                
            }
        }
    }
    
    /**
     * Looks up the key exactly as given, with no class prefix.
     */
    private static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

}
