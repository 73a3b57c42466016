/*
 * UI actions on the items of an evidencni listek: editing, creating and deleting a
 * PolozkaEvidencnihoListkuElement. Edit and add both obtain or build the item, attach the owning
 * list element from the reference element or the env params, and open
 * PolozkaEvidencnihoListkuWindow with the caller's env. Remove deletes the item through
 * EvidencniADekadniListkyAPI and notifies the list element so its views update. init registers
 * edit and remove for the popup menu in the EvidencniADekadniListkyWindow context.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.PolozkaOrigin;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.TypPolozky;
import cz.solrero.postmistr.edl.ui.PolozkaEvidencnihoListkuWindow;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CustomDialog;

/**
 * Akce pro polozky evidencniho listku
 * 
 *
 */
public class PolozkaEvidencnihoListkuActions extends UIActionEnumeration {

    @Override
    public void init() {
        // Edit and remove share one ExecEnv, and edit is marked as the default action.
        a = adda(new EditPolozkaAction());
        ExecEnv env = new ExecEnv("EvidencniADekadniListkyWindow", "EvidencniADekadniListkyWindow", "popupmenu");
        a.addEnv(env);
        a.setDefault();
        
        
        a = adda(new RemovePolozkaAction());
        a.addEnv(env);        
    }

    /**
     * Akce editace vybrane polozky evidencniho listku.
     * Otevre okno pro upravu vybrane polozky.
     * 
     *
     */
    public static class EditPolozkaAction extends UIAction {
        public EditPolozkaAction() {
            setName("Upravit");
            setDefault();
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // Requires at least one reference element, and the first one must be a
            // PolozkaEvidencnihoListkuElement.
            Element ref = env.getRefElements().length > 0 ? env.getRefElements()[0] : null;
            PolozkaEvidencnihoListkuElement pele = (PolozkaEvidencnihoListkuElement) ref;
            
            //u polozky ze sablony znovu nastavim jeji typ
            if(pele.getOrigin().toString().equals("SABLONA") ){
                // For an item whose origin prints as SABLONA, its current type is passed back
                // through setTypPolozky, which re-runs whatever the setter applies for that type.
                pele.setTypPolozky(pele.getTypPolozky());
            }
            
            // prevezmu seznam polozek z parametru
            Object polozky = env.getParams();
            // Only the two list element types are attached. Any other params object is ignored,
            // and the item keeps the list element it already had.
            if(polozky instanceof PolozkyEvidencnihoListkuBezSazbyElement 
                    || polozky instanceof PolozkyEvidencnihoListkuSeSazbouElement
                    ){
                pele.setPolozkyElement((Element) polozky);
            }
            // Uses the same window setup order as AddPolozkaAction: the env, the element and the
            // caller env are set before the window is placed next to the invoking control and
            // shown.
            PolozkaEvidencnihoListkuWindow polozkaWin = PolozkaEvidencnihoListkuWindow.createPolozkaEvidencnihoListkuWindow(PostmistrFrame.getInstance(), pele );
            polozkaWin.setEnv(env);
            polozkaWin.setupElement(pele);
            polozkaWin.setElement(pele);
            polozkaWin.setCallerEnv(env);
            polozkaWin.setLocationRelativeTo(env.getControlAsComponent());
            polozkaWin.setVisible(true);
        }
    }

    /**
     * Akce vytvoreni nove polozky evidencniho listku.
     * 
     *
     */
    public static class AddPolozkaAction extends UIAction {
        public AddPolozkaAction() {
            setName("Nová položka");
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element ref = env.getRefElements().length > 0 ? env.getRefElements()[0] : null;
            EvidencniListekElement evidencniListek = null;
            TypPolozky typPolozky = null;
            // The reference element is used when it is one of the two list types; otherwise params
            // is tried. If params is not a list either, polozky stays the reference element, which
            // may be a listek or an existing item.
            Element polozky = ref;
            //pokud se podarilo najit referencni element
            if(polozky != null && 
                    (polozky instanceof PolozkyEvidencnihoListkuBezSazbyElement 
                    || polozky instanceof PolozkyEvidencnihoListkuSeSazbouElement)){
                
            } else {
                //jinak se zkusim podivat do environmentu
                Object polozkyEnv = env.getParams();
                if(polozkyEnv instanceof PolozkyEvidencnihoListkuBezSazbyElement 
                    || polozkyEnv instanceof PolozkyEvidencnihoListkuSeSazbouElement){
                   polozky = (Element) polozkyEnv;
                }
            }
            // The item type follows the source: bez sazby gives BEZ_SAZEB, se sazbou gives
            // SE_SAZBAMI, and a whole EvidencniListekElement gives VSECHNY.
            if(polozky instanceof PolozkyEvidencnihoListkuBezSazbyElement){
                evidencniListek = ((PolozkyEvidencnihoListkuBezSazbyElement)polozky).getEvidencniListekSingle();
                typPolozky =TypPolozky.BEZ_SAZEB;
            } else if(polozky instanceof PolozkyEvidencnihoListkuSeSazbouElement){
                evidencniListek = ((PolozkyEvidencnihoListkuSeSazbouElement)polozky).getEvidencniListekSingle();
                typPolozky = TypPolozky.SE_SAZBAMI;
            } else if(polozky instanceof EvidencniListekElement) {
                evidencniListek = ((EvidencniListekElement) polozky);
                typPolozky = TypPolozky.VSECHNY;
            }
            // Second pass when no listek was found. For an existing item, the new item copies its
            // listek and type: for example, referencing an SE_SAZBAMI item yields a new SE_SAZBAMI
            // item in the same listek.
            if(evidencniListek == null){
                if(polozky instanceof PolozkyEvidencnihoListkuSeSazbouElement){
                    evidencniListek = ((PolozkyEvidencnihoListkuSeSazbouElement)polozky).getEvidencniListekSingle();
                    typPolozky = TypPolozky.SE_SAZBAMI;
                }else if(polozky instanceof PolozkyEvidencnihoListkuBezSazbyElement){
                   evidencniListek = ((PolozkyEvidencnihoListkuBezSazbyElement)polozky).getEvidencniListekSingle();
                   typPolozky = TypPolozky.BEZ_SAZEB;
                } else if(polozky instanceof PolozkaEvidencnihoListkuElement) {
                    //musim ziskat z existujici polozky
                    evidencniListek = ((PolozkaEvidencnihoListkuElement) polozky).getEvidencniListek();
                    typPolozky = ((PolozkaEvidencnihoListkuElement) polozky).getTypPolozky();
                }
            }
            // Both checks throw IllegalStateException when the reference resolved to none of the
            // handled types or to a list without a single listek.
            if(evidencniListek == null){
                throw new IllegalStateException("Nelze ziskat evidencni listek pro novou polozku");
            }
            if(typPolozky == null){
                // The message text comes from the key
                // PolozkaEvidencnihoListkuActions.AddPolozkaAction.neznamyTypPolozky, read through
                // getMessage.
                throw new IllegalStateException(getMessage("AddPolozkaAction.neznamyTypPolozky"));
            }
            PolozkaEvidencnihoListkuElement pele = new PolozkaEvidencnihoListkuElement();
            pele.setEvidencniListek(evidencniListek);
            // The new item is marked with DATABASE origin. The resolved source element is stored
            // on it so that later actions, such as removal, can notify it.
            pele.setOrigin(PolozkaOrigin.DATABASE);
            pele.setTypPolozky(typPolozky);
            pele.setPolozkyElement(polozky);
            PolozkaEvidencnihoListkuWindow polozkaWin = PolozkaEvidencnihoListkuWindow.createPolozkaEvidencnihoListkuWindow(PostmistrFrame.getInstance(), pele );
            polozkaWin.setEnv(env);
            polozkaWin.setupElement(pele);
            polozkaWin.setElement(pele);
            polozkaWin.setCallerEnv(env);
            polozkaWin.setLocationRelativeTo(env.getControlAsComponent());
            polozkaWin.setVisible(true);
        }
    }

    /**
     * Odstraneni polozky evidencniho listku
     * 
     *
     */
    public static class RemovePolozkaAction extends UIAction{
        public RemovePolozkaAction() {
            setName("Odstranit položku");
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element ref = env.getRefElements().length > 0 ? env.getRefElements()[0] : null;
            PolozkaEvidencnihoListkuElement pele = (PolozkaEvidencnihoListkuElement) ref;
            // Only result 0, the OK button, deletes the item; any other result leaves it
            // untouched.
            int res = CustomDialog.show(null, "Přejete si odstranit zvolenú položku "+pele.get("P302_POPIS"), new String[]{"OK","Cancel"});
            if(res == 0){
                try {
                    EvidencniADekadniListkyAPI.remove(pele);
                } catch(Exception e){
                    // A failed delete is reported to the user, but the change notification below
                    // still runs.
                    e.printStackTrace();
                    CustomDialog.show(null, "Chyba při mazání položky", new String[]{"OK"});
                }
                // If the item has a stored list element, that element gets fireElementChanged.
                // Otherwise a list element taken from params gets fireElementChildrenChanged, and
                // with neither, nothing is notified.
                Element polozky = pele.getPolozkyElement();
                ElementEvent event = new ElementEvent(pele);
                if(polozky == null){
                    //pokud polozka nema ulozeny seznam polozek,
                    //zkusim ho ziskat z parametru
                    Object pol = env.getParams();
                    if(pol instanceof PolozkyEvidencnihoListkuBezSazbyElement 
                    || pol instanceof PolozkyEvidencnihoListkuSeSazbouElement){
                       ((Element) pol).fireElementChildrenChanged(event);
                    }
                } else {
                    //standardne
                    polozky.fireElementChanged(event);
                }                
            }
        }
    }


    private static String getMessage(String code) {
		// Keys are prefixed with this class's simple name, so "AddPolozkaAction.neznamyTypPolozky"
		// is looked up as "PolozkaEvidencnihoListkuActions.AddPolozkaAction.neznamyTypPolozky".
		return PostmistrI18nMessage.getInstance().getMessage(PolozkaEvidencnihoListkuActions.class.getSimpleName() + "." + code);
	}
}
