/*
 * Registers the context actions for user-defined consignment types in an explorer view: add,
 * remove one or several, edit, and edit rates. init binds each action to the single-selection
 * popup, the multi-selection popup and the action panel, and the parent flag decides whether
 * editing is the default action. Each exec reads the reference element and, when that is the
 * type-settings node, the selection of the ElementPanel control. It then opens a form dialog, or
 * stores or deletes elements.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ListExplorerVisual;
import cz.solrero.postmistr.NastaveniUzivatelskychTypu;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.ui.UzivatelskyTypFormDialog;
import cz.solrero.postmistr.ui.UzivatelskyTypSazbyFormDialog;

public class UzivatelskeTypyActions  extends UIActionEnumeration {
    
    /**
     * Read only by init: when false, the edit action is marked as the default one.
     */
    boolean parent = false;
    public UzivatelskeTypyActions(boolean parent){
        this.parent = parent;
    }
    
    @Override
    public void init() {
        UIAction action;
        
        // adda returns the action it registered, so each block configures the action just added,
        // and addEnv attaches it to the named contexts.
        action = adda(new AddUzivatelskyTyp()); // nový uživatelský typ
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,"multipopup");
        action.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        
        action = adda(new RemoveUzivatelskyTyp()); // odstranění uživatelského typu
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        
        // A second instance of the same remove action, renamed, serves the multi-selection popup.
        // The first instance covers the single popup and the action panel.
        action = adda(new RemoveUzivatelskyTyp()); // odstranění více typů
        action.setName("Odstranit typy");
        action.addEnv(null,null,"multipopup");
        
        action = adda(new EditUzivatelskyTyp()); // úprava uživatelského typu
        action.addEnv(null,null,"popupmenu");
        if (!parent) action.setDefault();
        action.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        
        action = addSeparator();
        action.addEnv(null,null,"popupmenu");
        
        action = adda(new EditaceSazeb()); // editace sazeb
        action.addEnv(null,null,"popupmenu");
        action.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
    }
    
    public static final class AddUzivatelskyTyp extends UIAction{
        public AddUzivatelskyTyp(){
            setIcon(PostmistrIcon.ADD_16);
            setName("Přidat typ");
        }
        
        public void exec(ExecEnv env){
            super.exec(env);

            // Climbs from the reference element until it meets the type-settings node. The test
            // runs only while the current element still has a parent, so a settings node at the
            // very top is not picked and parent stays null. After the loop, el is either the
            // settings node or the topmost element reached.
            NastaveniUzivatelskychTypu parent = null;
            Element el = env.getRef();
            while (parent == null && el.getParentElement() != null){
                if (el instanceof NastaveniUzivatelskychTypu) {
                    parent = (NastaveniUzivatelskychTypu)el;
                }
                else el = el.getParentElement();
            }
            
            // The new type is linked to the settings node before the dialog opens.
            UzivatelskyTypZasilky newType = new UzivatelskyTypZasilky();
            newType.setNazev("Uživatelský typ");
            newType.setParentElement(parent);
            
            UzivatelskyTypFormDialog dlg = new UzivatelskyTypFormDialog();
            dlg.setElement(newType);
            // The dialog is modal, so the reselection below runs only after it closes.
            dlg.setModal(true);
            dlg.setVisible(true);
            
            // In a list view, reselects el (the settings node or the topmost element) with a
            // change event built for that element.
            if (env.getSource() instanceof ListExplorerVisual)
            ((ListExplorerVisual)env.getSource()).setSelectedElement(el, new VisualChangedEvent(el));
        }
        
    }
    
    public static final class EditaceSazeb extends UIAction{
        public EditaceSazeb(){
            setName("Editace sazeb");
            setIcon(PostmistrIcon.CREDIT_48);
        }
        
        public void exec(ExecEnv env){
            super.exec(env);
            // The target is the panel's selected element when the action runs on the settings
            // node, or the reference itself when it runs on a type. Any other case leaves refEl
            // null, and that null is passed on to the cast and the dialog.
            Element refEl = null;
            if (env.getRef() instanceof NastaveniUzivatelskychTypu && 
                (env.getControl() instanceof ElementPanel)){
                refEl = ((ElementPanel)env.getControl()).getSelectedElement();
            }
            if (env.getRef() instanceof UzivatelskyTypZasilky){
                refEl = env.getRef();
            }
            UzivatelskyTypZasilky userType = (UzivatelskyTypZasilky)refEl;
            UzivatelskyTypSazbyFormDialog dialog = new UzivatelskyTypSazbyFormDialog();
            dialog.setElement(userType);
            dialog.setVisible(true);
            // The type is stored after the rates dialog returns. A failed save is only printed.
            try{
                userType.put();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
    
    public static final class RemoveUzivatelskyTyp extends UIAction{
        public RemoveUzivatelskyTyp(){
            setIcon(PostmistrIcon.DELETE_16);
            setName("Odstranit typ");
        }
        
        public void exec(ExecEnv env){
            super.exec(env);
            
            // The sources are the same as for editing, but all selected elements are taken, so one
            // run can delete several types.
            Element[] refEl = null;
            if (env.getRef() instanceof NastaveniUzivatelskychTypu){
                if (env.getControl() instanceof ElementPanel)
                refEl = ((ElementPanel)env.getControl()).getSelectedElements();
            }
            if (env.getRef() instanceof UzivatelskyTypZasilky){
                refEl = env.getRefElements();
            }
            if (refEl != null && refEl.length > 0){
                for (Element el:refEl){
                    // Elements of other kinds in the selection are skipped. A failed delete is
                    // printed and the loop goes on with the rest.
                    if (el instanceof UzivatelskyTypZasilky){
                        try{
                            el.delete();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                
            }
        }
    }
    
    
    public static final class EditUzivatelskyTyp extends UIAction{
        public EditUzivatelskyTyp(){
            setIcon(PostmistrIcon.GEAR);
            setName("Upravit typ");
        }
        
        public void exec(ExecEnv env){
            super.exec(env);
            
            // The form opens for the panel's selected element when the action runs on the settings
            // node, or for the reference type itself; no new element is created here.
            Element refEl = null;
            if (env.getRef() instanceof NastaveniUzivatelskychTypu){
                if (env.getControl() instanceof ElementPanel)
                refEl = ((ElementPanel)env.getControl()).getSelectedElement();
            }
            if (env.getRef() instanceof UzivatelskyTypZasilky){
                refEl = env.getRef();
            }
            
            UzivatelskyTypFormDialog dlg = new UzivatelskyTypFormDialog();
            dlg.setElement(refEl);
            dlg.setVisible(true);
        }
    }

}
