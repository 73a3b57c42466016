/*
 * Provides the context-menu actions for a single StrediskoElement: editing, several settings
 * dialogs and removal. init registers five entries in "popupmenu", a separator in "popupmenu",
 * "treepopup" and "toolbar", and RemoveAction in "popupmenu", "treepopup" and as a Delete
 * keystroke. Every action reads its target from env.getRef(); some pass it to their dialog
 * directly, while others first reload the center from NastaveniAPI by its Integer id. RemoveAction
 * blocks elements whose isVlastnik() is true, asks for confirmation, deletes the element and then
 * notifies listeners on the element and on its parent. Names and texts come from
 * PostmistrI18nMessage keys starting with "StrediskoElementActions.".
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.NastaveniBarcodePrefixDialog;
import cz.solrero.postmistr.NastaveniImportTemplateDialog;
import cz.solrero.postmistr.NastaveniPausaluDialog;
import cz.solrero.postmistr.NastaveniPoukazekDialog;
import cz.solrero.postmistr.NastaveniPridelenychCiselProStrediskoDialog;
import cz.solrero.postmistr.NastaveniSmlouvyDialog;
import cz.solrero.postmistr.NastaveniUrovneSlevyDialog;
import cz.solrero.postmistr.NastaveniZasilekDialog;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.ui.CustomDialog;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Actions z Context menu (volaných nad vybraným StrediskoElementem v tree view).
 */
public class StrediskoElementActions extends UIActionEnumeration {
	
	public void init ( ) {
		
		//clear all previously added actions
		clear();
		UIAction action;
		
		action = adda(new UpravitAction());
		action.addEnv(null, null, "popupmenu");
		
		action = adda(new NastaveniSmlouvyAction());
		action.addEnv(null, null, "popupmenu");
		
		action = adda(new NastaveniZasilekAction());
		action.addEnv(null, null, "popupmenu");
		
		action = adda(new NastaveniPoukazekAction());
		action.addEnv(null, null, "popupmenu");
		
		action = adda(new NastaveniUrovneSlevyAction());
		action.addEnv(null, null, "popupmenu");
		
		// The separator is registered in the same "popupmenu" environment as the entries around
		// it, and also in "treepopup" and "toolbar".
		action = adda(new UIActionSeparator());
		action.addEnv(null, null, "popupmenu");
		action.addEnv(null, null, "treepopup");
		action.addEnv(null, null, "toolbar");
		
		action = adda(new RemoveAction());
		action.addEnv(null, null, "popupmenu");
		action.addEnv(null, null, "treepopup");
		// Binds RemoveAction to the Delete key with no modifiers (modifier mask 0) through the
		// "keystroke" environment.
		action.addEnv(null, "properties", "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}
	
	public static class UpravitAction extends UIAction {
		
		public UpravitAction() {
			setName(getMessage("UpravitAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// The cast requires the reference to be a StrediskoElement, otherwise a
			// ClassCastException is thrown. Editing itself is handed to the element's own exec.
			StrediskoElement stredisko = (StrediskoElement) env.getRef();
			stredisko.exec(env);
			
			env.getControlAsComponent();
			env.getControl();
		}
	}
	
	public static class NastaveniSmlouvyAction extends UIAction {
		
		public NastaveniSmlouvyAction() {
			setName(getMessage("NastaveniSmlouvyAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			NastaveniSmlouvyDialog dlg = new NastaveniSmlouvyDialog();
			// Unlike the actions that reload by id, this dialog receives the tree's reference
			// object exactly as it is.
			dlg.setElement(env.getRef());
			dlg.setVisible(true);
		}
	}
	
	public static class NastaveniPausaluAction extends UIAction {
		
		public NastaveniPausaluAction() {
			setName("Nastavení paušálu");
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// This action expects the reference to be a PredplneniProTypZasilky rather than a
			// StrediskoElement; any other type fails the cast.
			NastaveniPausaluDialog dlg = new NastaveniPausaluDialog((PredplneniProTypZasilky) env.getRef());
			dlg.setVisible(true);
		}
	}
	
	public static class NastaveniZasilekAction extends UIAction {
		
		public NastaveniZasilekAction() {
			setName(getMessage("NastaveniZasilekAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// Passes the StrediskoElement taken from the tree directly, without reloading it
			// through NastaveniAPI.
			NastaveniZasilekDialog dlg = new NastaveniZasilekDialog((StrediskoElement) env.getRef());
			dlg.setVisible(true);
		}
	}
	
	public static class NastaveniPoukazekAction extends UIAction {
		
		public NastaveniPoukazekAction() {
			setName(getMessage("NastaveniPoukazekAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			NastaveniPoukazekDialog dlg = new NastaveniPoukazekDialog((StrediskoElement) env.getRef());
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Není zatím v používáno.
	 */
	public static class NastaveniPridelenychCiselAction extends UIAction {
		
		public NastaveniPridelenychCiselAction() {
			setName(getMessage("NastaveniPridelenychCiselAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			StrediskoElement stredisko = (StrediskoElement) env.getRef();
			// The tree element is replaced by whatever NastaveniAPI returns for the same id.
			// getId() must yield an Integer or the cast fails. A null reference skips the lookup,
			// so the dialog is constructed with null.
			if (stredisko != null) {
				Integer strediskoId = (Integer) stredisko.getId();
				stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			}
			
			ElementFormDialog dlg = new NastaveniPridelenychCiselProStrediskoDialog(stredisko);
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Není zatím v používáno.
	 */
	public static class NastaveniPrefixBarcodeAction extends UIAction {
		
		public NastaveniPrefixBarcodeAction() {
			setName(getMessage("NastaveniPrefixBarcodeAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			StrediskoElement stredisko = (StrediskoElement) env.getRef();
			// Uses the same reload-by-id step as the previous action, so the dialog is built on
			// the center returned by NastaveniAPI rather than on the tree node.
			if (stredisko != null) {
				Integer strediskoId = (Integer) stredisko.getId();
				stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			}
			
			ElementFormDialog dlg = new NastaveniBarcodePrefixDialog(stredisko);
			dlg.setVisible(true);
		}
	}
	
	public static class NastaveniImportTemplateAction extends UIAction {
		
		public NastaveniImportTemplateAction() {
			setName(getMessage("NastaveniImportTemplateAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			StrediskoElement stredisko = (StrediskoElement) env.getRef();
			// Uses the same reload-by-id step; a null reference reaches the dialog constructor as
			// null.
			if (stredisko != null) {
				Integer strediskoId = (Integer) stredisko.getId();
				stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			}
			
			ElementFormDialog dlg = new NastaveniImportTemplateDialog(stredisko);
			dlg.setVisible(true);
		}
	}
	
	public static class NastaveniUrovneSlevyAction extends UIAction {
		
		public NastaveniUrovneSlevyAction() {
			setName(getMessage("NastaveniUrovneSlevyAction.name"));
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			StrediskoElement stredisko = (StrediskoElement) env.getRef();
			// Uses the same reload-by-id step before NastaveniUrovneSlevyDialog is opened.
			if (stredisko != null) {
				Integer strediskoId = (Integer) stredisko.getId();
				stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			}
			
			ElementFormDialog dlg = new NastaveniUrovneSlevyDialog(stredisko);
			dlg.setVisible(true);
		}
	}
	
	public static class RemoveAction extends UIAction {
		
		public RemoveAction() {
			setName(getMessage("RemoveAction.name"));
			setIcon(PostmistrIcon.STREDISKO_REMOVE_48);
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// A StrediskoElement for which isVlastnik() is true only gets an information dialog
			// and the method returns before any confirmation. References of other types skip this
			// check and go on to the confirmation.
			if (env.getRef() instanceof StrediskoElement) {
				if(((StrediskoElement)env.getRef()).isVlastnik()){
					CustomDialog.show(env.getControlAsComponent(), getMessage("RemoveAction.nelzeOdstranit.message"), new String[] {"OK"}, getMessage("RemoveAction.nelzeOdstranit.title"), 0);
					return;
				}
			}
			
			// The confirmation message embeds the element's display name. Only a result of 0, the
			// first button, proceeds to deletion.
			int result = CustomDialog.show(env.getControlAsComponent(),
				PostmistrI18nMessage.getInstance().getMessageWithParams("StrediskoElementActions.RemoveAction.odstranit.message", new Object[] { env.getRef().getDisplayName() }), PostmistrI18nMessage.getInstance().getItems("StrediskoElementActions.RemoveAction.odstranit.buttons"), getMessage("RemoveAction.odstranit.title"), 1);
			
			if (result == 0) {
				try {
					((StrediskoElement) env.getRef()).delete();
					// The element's own change event fires first; the parent is then told its
					// children changed, with the deleted element as the event source.
					env.getRef().fireElementChanged(new ElementEvent(env.getRef()));
					
					// notify parent as well
					if (env.getRef().getParentElement() != null) {
						env.getRef().getParentElement().fireElementChildrenChanged(new ElementEvent(env.getRef()));
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
			
		}
		
	}
	
	/**
	 * Prepends "StrediskoElementActions." to the short code; the remove message and buttons above
	 * spell out the full key instead.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("StrediskoElementActions." + code);
	}
	
}
