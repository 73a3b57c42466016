/*
 * Defines the user actions for voucher account nodes: creating an account, deactivating one and
 * editing one. Each action's exec reads the calling ExecEnv and finds its target. The target is
 * either the selection in the source view (a table, a list, or the account panel of the voucher
 * settings form) or the env reference. The action then opens PoukazkaAccountDialog or a yes/no
 * confirmation, and refreshes whichever of those views raised it. init registers only the creation
 * action with the enumeration.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ListExplorerVisual;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveniPoukazek.NastaveniPoukazekFormExplorerVisual;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.Popup;

public class PoukazkyAccountActions extends UIActionEnumeration   {

	public static final KeyStroke DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

	@Override
	public void init() {
		// clear() runs first, so the registrations below replace any earlier ones; the new-account
		// action is then offered in the navigation panel, popup menus and two toolbars.
		clear();
		a = adda(new NewUcetAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, "properties", "toolbar.1", 10);
		a.addEnv(null, "picker", "popupmenu");
		a.addEnv(null, null, "toolbar.2");
	}
	
	/**
	 * Resolves a message key through the shared PostmistrI18nMessage instance; every action's name
	 * is read through it.
	 */
	private static String getMessage(String code) { return PostmistrI18nMessage.getInstance().getMessage(code); }
	
	/**
	 * Creates a new account element under the right parent and lets the user fill it in through
	 * PoukazkaAccountDialog.
	 */
	public static class NewUcetAction extends UIAction {

		private static final PoukazkaAccountElement PoukazkaAccountElement = null;
		Popup popup;

		public NewUcetAction(){
			setName(PoukazkyAccountActions.getMessage("NewUcetAction.name"));
			setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
		}

		@Override
		public void exec(ExecEnv env){
			super.exec(env);
			// The new account gets its parent before the dialog opens. If the action was invoked
			// on an existing account, the new one becomes its sibling under that account's parent;
			// otherwise the reference itself becomes the parent.
			PoukazkaAccountElement element = new PoukazkaAccountElement();
			
			if(env.getRef() instanceof PoukazkaAccountElement ){
				element.setParentElement(env.getRef().getParentElement());
			}else {
				element.setParentElement(env.getRef());	
			}
				
			PoukazkaAccountDialog  window =  new PoukazkaAccountDialog();
			window.setCallerEnv(env);
			window.setElement(element);
			window.setVisible(true);
			
			
			// After setVisible returns, the source view is refreshed; the instanceof checks are
			// independent, so a source matching several types gets each refresh.
			if(env.getSource()  instanceof TableExplorerVisual ){
				ExplorerVisual table = (TableExplorerVisual)env.getSource();
				table.refresh();
			}
			if(env.getSource()  instanceof ListExplorerVisual ){
				ExplorerVisual list = (ListExplorerVisual)env.getSource();
				list.refresh();
			}
			
			if(env.getSource()  instanceof NastaveniPoukazekFormExplorerVisual ){
				NastaveniPoukazekFormExplorerVisual nastaveni = (NastaveniPoukazekFormExplorerVisual)env.getSource();
				ElementPanel panelUctu = nastaveni.getPanelUctu();
				// For the settings form, the parent is told its children changed before the
				// account panel is asked for a hard refresh.
				element.getParentElement().fireElementChildrenChanged(new ElementEvent(element));
				panelUctu.refreshHard();
			}
		
		}
	}
	
	/**
	 * Deactivates the selected account after a yes/no confirmation, by marking it inactive rather
	 * than deleting the record.
	 */
	public static class RemoveUcetAction extends UIAction {

		Popup popup;
		
		public RemoveUcetAction(){
			setName(PoukazkyAccountActions.getMessage("RemoveUcetAction.name"));
			setIcon(PostmistrIcon.KONTAKT_DELETE_SMALL);
		}

		@Override
		public void exec(ExecEnv env){
			super.exec(env);
			Element selectedElement   = null ;
			// The checks run in order, so if the source matches more than one type, the last
			// matching view's selection wins.
			if(env.getSource()  instanceof TableExplorerVisual ){
				ExplorerVisual table = (TableExplorerVisual)env.getSource();
				selectedElement =  table.getSelectedElement();
			}

			if(env.getSource()  instanceof ListExplorerVisual ){
				ExplorerVisual list = (ListExplorerVisual)env.getSource();
				selectedElement =  list.getSelectedElement();
			}
			if(env.getSource()  instanceof NastaveniPoukazekFormExplorerVisual ){
				NastaveniPoukazekFormExplorerVisual nastaveni = (NastaveniPoukazekFormExplorerVisual)env.getSource();
				ElementPanel panelUctu = nastaveni.getPanelUctu();
				selectedElement =  panelUctu.getSelectedElement();
			}
		
			
			
			// zkontroluj vybranost reference ...
			if(selectedElement==null){
				// With nothing selected, the action warns and stops before any confirmation is
				// shown.
				PostmistrDialogFactory.warning("RemoveUcetAction.zadnyUcet");
				return;
			}
			// Only on answer 0 is the account changed: AKTIVNI is set to "N" and the element is
			// stored with put(). The selection must be a PoukazkaAccountElement, or the cast
			// fails.
			int volba = PostmistrDialogFactory.showAnoNe(
					PoukazkyAccountActions.getMessage("RemoveUcetAction.messages.confirm"), 
					PoukazkyAccountActions.getMessage("RemoveUcetAction.name"));
			// 0 = potvrzeno
			if(volba == 0){
				((PoukazkaAccountElement)selectedElement).set(PoukazkaAccountModel.AKTIVNI,"N");
				((PoukazkaAccountElement)selectedElement).put();
				
				
				// When the reference is itself an account, the selection is re-parented to the
				// reference's parent; otherwise the reference is the parent. That parent can be null.
				if(env.getRef() instanceof PoukazkaAccountElement ){
					selectedElement.setParentElement(env.getRef().getParentElement());
				}else {
					selectedElement.setParentElement(env.getRef());	
				}
				
				// A non-null parent receives a children-changed event so views of its children can
				// update; an element with no parent fires a change event on itself instead.
				if(selectedElement.getParentElement() != null){
					selectedElement.getParentElement().fireElementChildrenChanged(new ElementEvent(selectedElement));
				}else{
					selectedElement.fireElementChanged(new ElementEvent(selectedElement));
				}
				
			
				if(env.getSource()  instanceof TableExplorerVisual ){
					ExplorerVisual table = (TableExplorerVisual)env.getSource();
					table.refresh();
				}			
				if(env.getSource()  instanceof ListExplorerVisual ){
					ExplorerVisual list = (ListExplorerVisual)env.getSource();
					list.refresh();
				}
				// Unlike NewUcetAction, the settings panel here gets a plain refresh, not
				// refreshHard.
				if(env.getSource()  instanceof NastaveniPoukazekFormExplorerVisual ){
					NastaveniPoukazekFormExplorerVisual nastaveni = (NastaveniPoukazekFormExplorerVisual)env.getSource();
					ElementPanel panelUctu = nastaveni.getPanelUctu();
					panelUctu.refresh();
				}
			}
		}
	}
	
	/**
	 * Opens the account dialog on an existing account, taken from the source view's selection or,
	 * failing that, from the env reference.
	 */
	public static class EditUcetAction extends UIAction {

		Popup popup;

		public EditUcetAction(){
			setName(PoukazkyAccountActions.getMessage("EditUcetAction.name"));
			setIcon(PostmistrIcon.KONTAKT_EDIT_SMALL);
		}

		@Override
		public void exec(ExecEnv env){
			super.exec(env);
			Element selectedElement   = null ;
			if(env.getSource()  instanceof TableExplorerVisual ){
				ExplorerVisual table = (TableExplorerVisual)env.getSource();
				selectedElement =  table.getSelectedElement();
			}
			if(env.getSource()  instanceof ListExplorerVisual ){
				ExplorerVisual list = (ListExplorerVisual)env.getSource();
				selectedElement =  list.getSelectedElement();
			}
			
			
			if(env.getSource()  instanceof NastaveniPoukazekFormExplorerVisual ){
				NastaveniPoukazekFormExplorerVisual nastaveni = (NastaveniPoukazekFormExplorerVisual)env.getSource();
				ElementPanel panelUctu = nastaveni.getPanelUctu();
				selectedElement =  panelUctu.getSelectedElement();
			}
		
			// zkontroluj vybranost reference ...
			if(selectedElement==null){
				// With no selection in the source view, the element the action was invoked on is
				// edited instead.
				selectedElement = env.getRef();
			}
			if(selectedElement==null){
				PostmistrDialogFactory.warning(PoukazkyAccountActions.getMessage("EditUcetAction.messages.zadnyUcet"));
				return;
			}
			// The env reference is replaced by the chosen account, so the caller env handed to the
			// dialog and the element it edits are the same account.
			env.setRef(selectedElement);
			PoukazkaAccountDialog  window =  new PoukazkaAccountDialog();
			window.setCallerEnv(env);
			window.setTitle(PoukazkyAccountActions.getMessage("EditUcetAction.name"));
			window.setElement(env.getRef());
			window.setVisible(true);
			
			if(env.getSource()  instanceof TableExplorerVisual ){
				ExplorerVisual table = (TableExplorerVisual)env.getSource();
				table.refresh();
			}			
			if(env.getSource()  instanceof ListExplorerVisual ){
				ExplorerVisual list = (ListExplorerVisual)env.getSource();
				list.refresh();
			}
			if(env.getSource()  instanceof NastaveniPoukazekFormExplorerVisual ){
				NastaveniPoukazekFormExplorerVisual nastaveni = (NastaveniPoukazekFormExplorerVisual)env.getSource();
				ElementPanel panelUctu = nastaveni.getPanelUctu();
				panelUctu.refresh();
			}
		}
	}
}
