/*
 * Registers UI actions that change or reset the colour stored in a NastaveniBarvyElement. Each
 * action's exec first resolves the target element from the ExecEnv and shows an error dialog when
 * there is none. It then either asks the user for a colour or looks up a default colour for the
 * element's kod. Both paths hand the colour to setNewColor, which writes the three RGB components
 * into the element and saves it with put(). When no default exists, the reset action falls back to
 * ClearNastaveniBarvy, which clears the colour and deletes the stored row.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.NastaveniBarevActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JColorChooser;

public class NastaveniBarvyActions extends UIActionEnumeration {

    public void init() {
        clear();
        UIAction action = adda(new ZmenaNastaveniBarvy());
        action.addEnv(null, null, "popupmenu");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        // Both actions are offered in the popup menu and the action panel, and setDefault() marks
        // only the change action as the default one.
        action.setDefault();
        
        action = adda(new SetDefaultNastaveniBarvy());
        action.addEnv(null, null, "popupmenu");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }
    
    
    /**
     * The element selected in an ElementPanel control takes precedence over env.getRef(). The
     * reference is used only when the control is not an ElementPanel or its selection is another
     * type. Null means neither matched, and every exec reports that as an error.
     */
    private static NastaveniBarvyElement getNastaveniBarvyElement(ExecEnv env) {
        if ((env.getControlAsComponent() instanceof ElementPanel) &&
            (((ElementPanel)env.getControlAsComponent()).getSelectedElement() instanceof NastaveniBarvyElement)) {
        	return (NastaveniBarvyElement)((ElementPanel)env.getControlAsComponent()).getSelectedElement();
        } else if (env.getRef() instanceof NastaveniBarvyElement) {
            return (NastaveniBarvyElement)env.getRef();
        }
        return null;
    }
    
    
	public static class ZmenaNastaveniBarvy extends UIAction {
        public ZmenaNastaveniBarvy() {
        	setName(NastaveniBarevActions.getMessage("change.color"));
            setIcon(PostmistrIcon.NASTAVENI_BAREV_48);
        }

        public void exec(ExecEnv env) {
        	super.exec(env);
        	
        	NastaveniBarvyElement nbe = getNastaveniBarvyElement(env);
        	if (nbe == null) {
        		System.err.println("ZmenaNastaveniBarvy.exec(): Nemam zadny NastaveniBarvyElement - nemuzu zmenit nastaveni barvy.");
        		PostmistrDialogFactory.error(NastaveniBarevActions.getMessage("change.error.noElement"));
        		return;
        	}

        	JColorChooser colorChooser = new JColorChooser();
    	    // The dialog starts from the element's current colour, which is null when the colour
    	    // is unset. Cancelling returns null, which setNewColor ignores, so the element stays
    	    // unchanged.
    	    Color newColor = JColorChooser.showDialog(PostmistrFrame.getInstance(),
		    PostmistrI18nMessage.getInstance().getMessage("ChooseColorAction.name"),nbe.getColor());

    	    setNewColor(newColor, nbe);
        }
	}

	public static class ClearNastaveniBarvy extends UIAction {
        public ClearNastaveniBarvy() {
        	setName(NastaveniBarevActions.getMessage("clear.color"));
        	setIcon(PostmistrIcon.DELETE_16);
        }

        public void exec(ExecEnv env) {
        	super.exec(env);
        	
        	NastaveniBarvyElement nbe = getNastaveniBarvyElement(env);
        	if (nbe == null) {
        		System.err.println("ClearNastaveniBarvy.exec(): Nemam zadny NastaveniBarvyElement - nemuzu vymazat nastaveni barvy.");
        		PostmistrDialogFactory.error(NastaveniBarevActions.getMessage("clear.error.noElement"));
        		return;
        	}
        	
        	// delete() nulls all three components first and only then removes the database row, so
        	// the element reads as unset even if the row removal fails.
        	nbe.delete();
        }
	}
	
	public static class SetDefaultNastaveniBarvy extends UIAction {
        public SetDefaultNastaveniBarvy() {
        	setName(NastaveniBarevActions.getMessage("changeToDefault.color"));
        	setIcon(PostmistrIcon.DELETE_16);
        }

        public void exec(ExecEnv env) {
        	super.exec(env);
        	
        	NastaveniBarvyElement nbe = getNastaveniBarvyElement(env);
        	if (nbe == null) {
        		System.err.println("ClearNastaveniBarvy.exec(): Nemam zadny NastaveniBarvyElement - nemuzu vymazat nastaveni barvy.");
        		PostmistrDialogFactory.error(NastaveniBarevActions.getMessage("changeToDefault.error.noElement"));
        		return;
        	}
        	
        	//Ziskam vychozi barvu 
        	Color defaultColor = NastaveniBarev.getInstance().getVychoziBarvu(nbe.getKod());
        	
        	// A null default means none is known for this kod. In that case the element is cleared
        	// through ClearNastaveniBarvy, which resolves the same element from env again and
        	// repeats the null check.
        	if (defaultColor != null) {
        		//vychozi barva je nastavena
        		setNewColor(defaultColor, nbe);
        	} else {
        		//vychozi barva neni nastavena
        		new ClearNastaveniBarvy().exec(env);
        	}
        	
        }
	}
	
	/**
	 * A null colour, as from a cancelled dialog, is a no-op. Otherwise all three components are
	 * set on the element before the single put(), so one save carries the whole colour.
	 */
	private static void setNewColor(final Color newColor, NastaveniBarvyElement nastaveniBarvyElement) {
		if (newColor == null) {
			return;
		}
		
        // Double-brace initialisation builds an anonymous HashMap subclass filled in its
        // initialiser. The keys are the model's column names and the values are the 0–255
        // components from Color, e.g. orange gives RED=255, GREEN=200, BLUE=0.
        final Map<String, Integer> newColorData = new HashMap<String, Integer>() {{
            put(NastaveniBarvyModel.RGB_RED, newColor.getRed());
            put(NastaveniBarvyModel.RGB_GREEN, newColor.getGreen());
            put(NastaveniBarvyModel.RGB_BLUE, newColor.getBlue());
        }};

    	nastaveniBarvyElement.set(newColorData);
    	// A failed save is only printed. The element keeps the new components in memory even
    	// though the database row may not have them.
    	try {
    		nastaveniBarvyElement.put();	
    	} catch (Exception e) {
    		System.err.println(e);
    	}
    	
	}

}
