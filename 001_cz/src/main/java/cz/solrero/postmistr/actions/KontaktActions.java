/*
 * Registers the actions offered on a contact element: appending a contact (taken from
 * AdresarKontaktuActions), editing, removing, a separator and printing the address. Editing is the
 * default action and is also offered in multi-selection popups. Removal is also bound to the
 * Delete key in the "properties" context. Labels are looked up by full keys such as
 * "EditKontaktAction.name", with no prefix added.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.ExpIcon;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.KontaktFormDialog;
import cz.solrero.ui.CustomDialog;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Akce spojene s manipulaci s elementem kontaktu
 */
public class KontaktActions extends UIActionEnumeration {
	public void init()
	{
		clear();
				
		a=adda(new AdresarKontaktuActions.AppendKontaktAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"treepopup");
                
		a=adda(new EditAction());
		a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,"multipopup");
		a.addEnv(null,null,"treepopup");
		// setDefault applies to EditAction, the action most recently added.
		a.setDefault();

		a=adda(new RemoveAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"treepopup");
		a.addEnv(null,"properties","keystroke",KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));

		// The separator goes to both popups and the toolbar, so the print action follows it in
		// each of them.
		a=adda(new UIActionSeparator());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"treepopup");
		a.addEnv(null,null,"toolbar");
		
                
		a=adda(new TiskAdresyAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"treepopup");
		a.addEnv(null,null,"toolbar");		
                
	}
        
    /**
     * Vrati lokalizovanou hlasku z i18n tridy
     * @param code klic hlasky
     * @return lokalizovana hlaska
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().
            getMessage(code);
    }
        
	public static class EditAction extends UIAction
	{		
		public EditAction() 
		{
			this.setName(KontaktActions.getMessage("EditKontaktAction.name"));
			this.setIcon(PostmistrIcon.KONTAKT_EDIT_SMALL);
		}
		
		public void exec(ExecEnv env)
		{
			super.exec(env);
			
			// A new dialog is created on every call and is given the caller env before it is
			// shown.
			KontaktFormDialog window=new KontaktFormDialog(false);
			window.setCallerEnv(env);
			
			//Zde je element, ktery uz je vybrany
			window.setElement(env.getRef());
			
			//Zobrazeni okna
			window.setVisible(true);
		}
	}

	public static class TiskAdresyAction extends UIAction
	{		
		public TiskAdresyAction() 
		{
			this.setName(KontaktActions.getMessage("TiskAdresyAction.name"));
			this.setIcon(ExpIcon.PRINT);
		}
		public void exec(ExecEnv env) 
		{
			super.exec(env);
			// Tisk adresy zatim jen vypise hlasku
            System.err.println("Tisk adresy");
		}
	}

	public static class RemoveAction extends UIAction
	{
		public RemoveAction() 
		{
			this.setName(KontaktActions.getMessage("RemoveKontaktAction.name"));
			this.setIcon(PostmistrIcon.KONTAKT_DELETE_SMALL);
		}
		
		public void exec(ExecEnv env)
		{
			// The confirmation text takes the contact's display name as {0}, and the button
			// captions come from the list stored under "RemoveAction.messages.confirm.buttons".
			super.exec(env);
			
			//Dialog pro potvrzeni smazani
			int result=CustomDialog.show(env.getControlAsComponent(),
					PostmistrI18nMessage.getInstance().
					getMessageWithParams(
							"RemoveAction.messages.confirm",
							new Object[]{env.getRef().getDisplayName()}),
	                PostmistrI18nMessage.getInstance().
	                getItems("RemoveAction.messages.confirm.buttons"),
	            	KontaktActions.getMessage("RemoveAction.messages.confirm.title"),
	            	1);
			//Provedeni akce
			if(result==0)
			{
				// Only answer 0, the first button, deletes; a failure is only printed, with no
				// dialog and no refresh.
				try {
					((KontaktElement)env.getRef()).delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}	
}
