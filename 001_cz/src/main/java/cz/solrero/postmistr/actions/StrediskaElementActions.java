/*
 * Registers three actions for a collection of centers and defines them: adding a StrediskoElement
 * under the current reference, removing the centers selected in an ElementPanel, and switching on
 * all mail types through NastaveniAPI. Each action is attached to one or more execution
 * environments with addEnv. Display names, dialog texts and button labels are looked up in
 * PostmistrI18nMessage under keys prefixed with "StrediskaElementActions.". Removal counts the
 * selection, shows a single-item or multi-item confirmation, deletes each element and then shows a
 * restart notice.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.CustomDialog;

import javax.swing.Popup;

public class StrediskaElementActions extends UIActionEnumeration {
	
	public void init() {
		clear();
		UIAction action;
		
		action = adda(new AddStrediskoAction());
		action.addEnv(null, null, "popupmenu");
		action.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		
		action = adda(new RemoveStredisko());
		action.addEnv(null, null, "popupmenu");
		action.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		
		action = adda(new AllowAllMailTypes());
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
	}
	
	public static class AddStrediskoAction extends UIAction {
		
		Popup popup;
		
		public AddStrediskoAction() {
			setName(getMessage("addStredisko.name"));
			setIcon(PostmistrIcon.STREDISKO_ADD_48);
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// The new element gets its parent from env.getRef() before element.exec(env) is
			// called, so the element's own exec runs with that parent already set.
			StrediskoElement element = new StrediskoElement(null, "Středisko");
			
			System.out.println("AddStrediskoAction.exec() " + env.getRef());
			
			element.setParentElement(env.getRef());
			element.exec(env);
		}
		
	}
	
	public static class AllowAllMailTypes extends UIAction {
		
		public AllowAllMailTypes() {
			setName(getMessage("allowAllMailTypes.name"));
			setIcon(PostmistrIcon.HROMADNA_AKCE_48);
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			String title = getMessage("allowAllMailTypes.ensureDialog.title");
			String text = getMessage("allowAllMailTypes.ensureDialog.text");
			
			// Only an answer of 0, the first button, changes the setting; any other returned value
			// leaves the settings untouched.
			int answer = PostmistrDialogFactory.showAnoNe(text, title);
			if (answer == 0) {
				PostmistrAPI.getNastaveniAPI().setPouzivatVsechnyTypyZasilek();
			}
		}
	}
	
	public static class RemoveStredisko extends UIAction {
		
		Popup popup;
		
		public RemoveStredisko() {
			setName(getMessage("removeStredisko.name"));
			setIcon(PostmistrIcon.STREDISKO_REMOVE_48);
		}
		
		public void exec(ExecEnv env) {
			super.exec(env);
			
			// When the control is not an ElementPanel, including when it is null, the action does
			// nothing at all.
			if ((env.getControlAsComponent() != null) && (env.getControlAsComponent() instanceof ElementPanel)) {
				Element[] selectedElements = ((ElementPanel) env.getControlAsComponent()).getSelectedElements();
				
				if ((selectedElements != null) && (selectedElements.length != 0)) {
					int result = -1;
					
					// The null test always passes here because of the check above. Two or more
					// selected elements get the generic plural message; exactly one gets a message
					// built with that element's display name.
					if ((selectedElements != null) && (selectedElements.length != 1)) {
						result = CustomDialog.show(env.getControlAsComponent(), getMessage("odstranit.strediska.message"), getButtons("odstranit.strediska.buttons"), getMessage("odstranit.strediska.title"), 1);
					} else {
						Element el = selectedElements[0];
						result = CustomDialog.show(env.getControlAsComponent(), PostmistrI18nMessage.getInstance().getMessageWithParams("StrediskaElementActions.odstranit.stredisko.message", new Object[] { el.getDisplayName() }), getButtons("odstranit.stredisko.buttons"), getMessage("odstranit.stredisko.title"), 1);
					}
					
					// Deletion happens only when the first button (index 0) of the loaded button
					// list is chosen.
					if (result == 0) {
						for (Element element : selectedElements) {
							// Each delete is wrapped on its own, so an exception on one element is
							// printed and the loop still continues with the remaining elements.
							try {
								element.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The restart notice is shown once after the loop, parented to the main
						// frame, even if some deletes failed.
						CustomDialog.show(PostmistrFrame.getInstance(), "" + "Změny v nastavení středisek se projeví až po restartu aplikace", new String[] { "OK" }, "Upozornění");
					}
				} else {
					// Reached for a null or empty selection: no confirmation is shown and nothing
					// is deleted.
					CustomDialog.show(env.getControlAsComponent(), getMessage("zadneVybraneStredisko.message"), getButtons("zadneVybraneStredisko.buttons"));
				}
			}
		}
	}
	
	/**
	 * Prefixes the class key so callers pass only the short code, e.g. "addStredisko.name" becomes
	 * "StrediskaElementActions.addStredisko.name".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("StrediskaElementActions." + code);
	}
	
	private static String[] getButtons(String code) {
		return PostmistrI18nMessage.getInstance().getItems("StrediskaElementActions." + code);
	}
}
