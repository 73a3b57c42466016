/*
 * Holds the delete action for e-shop orders, which EShopOrderElementActions registers, plus an
 * action list that stays empty. DeleteOrder asks the user to confirm and then deletes each
 * selected order through EShopServiceAPI. It then uses the shop of the first deleted order to find
 * that shop's tab, and reloads the table's children into the tab's element panel. Any exception
 * during this is printed and reported in an error dialog.
 */
package cz.solrero.postmistr.eshop.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.eshop.ui.EShopTab;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class EShopOrdersElementActions extends UIActionEnumeration {
	/**
	 * Konstruktor tridy akce
	 */
	public EShopOrdersElementActions() {
	}

	/**
	 * Only clears the inherited list, so this enumeration offers no actions of its own.
	 */
	public void init() {
		clear();
	}

	/**
	 * Akce Smazani explorer elementu
	 * 
	 */
	public static class DeleteOrder extends UIAction {
		/**
		 * Konstruktor tridy akce
		 */
		public DeleteOrder() {
			setName(EShopOrdersElementActions.getMessage("action.delete.name"));
			setIcon(PostmistrIcon.DELETE2_16);
		}

		public void exec(ExecEnv e) {
			super.exec(e);

			try {
				Object shopId = null;
				// uzivatel nevybral zadnou objednavku
				if (null == e.getRefElements() || e.getRefElements().length <= 0) {
					return;
				}
				System.out.println("Pocet mazanych objednavek je " + e.getRefElements().length);
				// After the guard above this condition always holds, so the confirmation is asked
				// on every run that has a selection.
				if (e.getRefElements().length > 0) {
					int i = PostmistrDialogFactory.showAnoNe(
							EShopOrdersElementActions.getMessage("action.delete.confirmDeleting"),
							getName());
					// 0 = potvrzeno
					if (i != 0)
						return;
				}
				
				for (Element element : e.getRefElements()) {
					
					// The cast throws if a selected element is not an EShopOrderElement. The catch
					// below then reports it, and orders deleted before that point stay deleted.
					EShopOrderElement el = (EShopOrderElement)element;
					System.out.println("Pro shop s id=" + el.getShop().getId() + " mazu objednavku s id=" + el.getId());
					// provedu smazani
					EShopServiceAPI.getInstance().delete(element);
					// Only the first order's shop is kept, so the tab refresh below targets that
					// one shop even when the selection spans several.
					if (shopId == null) {
						shopId = el.getShop().getId();
					}
				}
				// refresh tabu s elementpanelem
				Element el = PostmistrFrame.getFactory().getModules().get(EShopModule.class);
				EShopModule shopModule = (EShopModule)el;
				EShopTab tab = shopModule.getShopTabs().get(shopId);
			
				ElementPanel elementPanel = tab.getElementPanel();
				// The action's source must be a TableExplorerVisual. Its current children are
				// reset and then handed to the panel of the shop's tab, so the deleted rows
				// disappear.
				ElementEnumeration elementEnumeration = ((TableExplorerVisual)e.getSource()).getCurrentChildren();
				elementEnumeration.reset();
				elementPanel.setCurrentChildren(elementEnumeration);
			} catch (Exception e1) {
				e1.printStackTrace();
				PostmistrDialogFactory.error(EShopOrdersElementActions.getMessage("action.delete.error"));
			}
		}
	}
	
	/**
	 * Keys get the class name as a prefix, e.g. "action.delete.name" is looked up as
	 * "EShopOrdersElementActions.action.delete.name".
	 */
	private static String getMessage(String key) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"EShopOrdersElementActions" + "." + key);
	}
}
