/*
 * Provides add, edit and remove actions for e-shop settings, each offered in the popup menu and
 * the action panel. Add and edit open an EShopNewDialog and, once setVisible returns, rebuild the
 * shop module's tabs. Remove does not delete shops: it flags them as deleted, saves them, and
 * tells the user that a restart is needed. After each action, the view that triggered it is
 * refreshed. That view is either the settings form or an element panel, chosen by the type of the
 * action's control.
 */
package cz.solrero.postmistr.eshop.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.eshop.ui.EShopNewDialog;
import cz.solrero.postmistr.eshop.ui.NastaveniEShopsForm;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

/**
 * Akce nad nastavenim eshopu.
 */
public class EShopsActions extends UIActionEnumeration
{
    /**
     * Konstruktor tridy akce.
     */
    public EShopsActions()
    {
    }

    /**
     * Inicializace.
     */
    public void init()
    {
        clear();

        a = adda(new EShopAddAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        
        a = adda(new EShopEditAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        // setDefault applies to the action most recently added, so edit becomes the default action
        // of this list.
        a.setDefault();
        
        a = adda(new EShopRemoveAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }

    /**
     * Vraci sprava z messageru dle klice.
     */
    private static String getMessage(String key)
    {
        // Unlike the other action classes, the key is used as given, so callers pass the class
        // prefix themselves, e.g. "EShopEditAction.name".
        return PostmistrI18nMessage.getInstance().getMessage(key);
    }

    /**
     * Tridy akci.
     */
    public static class EShopEditAction extends UIAction
    {
        public EShopEditAction()
        {
            setName(EShopsActions.getMessage("EShopEditAction.name"));
            setIcon(PostmistrIcon.ESHOP_EDIT_16);
        }

        public void exec(ExecEnv e)
        {
            super.exec(e);
			EShopNewDialog md = null;
            Element[] ref = e.getRefElements();
            if (ref == null || ref.length <= 0)
            {
				return;
            }
			// vytvorim dialog
			md = new EShopNewDialog();
			// Only the first selected element is edited; further selected elements are ignored.
			md.setup(ref[0]);
			md.setElement(ref[0]);
			md.setVisible(true);
			// refresh tabu
			Element el = PostmistrFrame.getFactory().getModules().get(EShopModule.class);
			EShopModule shopModule = (EShopModule) el;
			shopModule.refreshTabs();
			
			// Podle toho, jakeho typu byl control teto akce, rozeznavam, ktera okna budou refreshnuta.
			// Zda okno nastaveni nebo okno elementpanelu.
			if (e.getControl() instanceof NastaveniEShopsForm) {
				NastaveniEShopsForm nastaveniForm = (NastaveniEShopsForm) e.getControl();
				nastaveniForm.refreshElementPanel();
			} else if (e.getControl() instanceof ElementPanel) {
				ElementPanel panel = (ElementPanel) e.getControl();
				// The panel is hard-refreshed first, and then its current children are reset so
				// they are reloaded.
				panel.refreshHard();
				panel.getCurrentChildren().reset();
			}
        }
    }

    public static class EShopAddAction extends UIAction
    {

        public EShopAddAction()
        {
            setName(EShopsActions.getMessage("EShopAddAction.name"));
            setIcon(PostmistrIcon.ESHOP_ADD_16);
        }

        public void exec(ExecEnv e)
        {
            super.exec(e);
            EShopNewDialog md = null;
            md = new EShopNewDialog();
            // No reference element is passed to setup, and the dialog is given a fresh, empty
            // EShopElement to fill in.
            md.setup(null);
            md.setElement(new EShopElement());
            md.setVisible(true);
			// refresh tabu
			Element el = PostmistrFrame.getFactory().getModules().get(EShopModule.class);
			EShopModule shopModule = (EShopModule) el;
			// The module lookup may give null here, so the tabs are refreshed only when the e-shop
			// module is present.
			if (null!=shopModule) {
				shopModule.refreshTabs();
			}
			// Podle toho, jakeho typu byl control teto akce, rozeznavam, ktera okna budou refreshnuta.
			// Zda okno nastaveni nebo okno elementpanelu.
			if (e.getControl() instanceof NastaveniEShopsForm) {
				NastaveniEShopsForm nastaveniForm = (NastaveniEShopsForm) e.getControl();
				nastaveniForm.refreshElementPanel();
			} else if (e.getControl() instanceof ElementPanel) {
				ElementPanel panel = (ElementPanel) e.getControl();
				panel.refreshHard();
				panel.getCurrentChildren().reset();
			} 
        }
    }

    public static class EShopRemoveAction extends UIAction
    {

        public EShopRemoveAction()
        {
            setName(EShopsActions.getMessage("EShopRemoveAction.name"));
            setIcon(PostmistrIcon.ESHOP_REMOVE_16);
        }

        public void exec(ExecEnv e)
        {
            super.exec(e);
			try {
				Element[] ref = e.getRefElements();
				// With nothing selected the method returns before the confirmation, so there is no
				// refresh and no restart message.
				if (ref == null || ref.length <= 0)
				{
					return;
				}
				// dotaz na potvrzeni, 0 = potvrzeno
				int i = PostmistrDialogFactory.showAnoNe(
						EShopsActions.getMessage("EShopRemoveAction.confirmRemove"),
						EShopsActions.getMessage("EShopRemoveAction.remove"));
				if (i != 0)
					return;
				
				for (Element element : ref) {
					EShopElement el = (EShopElement)element;
					// This is a soft delete: the deleted flag is set and the shop is saved with
					// saveOrUpdate, so the record itself remains.
					el.setDeleted(true);
					EShopServiceAPI.getInstance().saveOrUpdate(el);
				}
			} catch (Exception e1) {
				// The loop stops at the first failure, and shops saved before it keep their
				// deleted flag.
				e1.printStackTrace();
				PostmistrDialogFactory.error(EShopsActions.getMessage("EShopRemoveAction.saveError"));
			}
			// Podle tohoo, jakeho typu byl control teto akce, rozeznavam, ktera okna budou refreshnuta.
			// Zda okno nastaveni nebo okno elementpanelu.
			if (e.getControl() instanceof NastaveniEShopsForm) {
				NastaveniEShopsForm nastaveniForm = (NastaveniEShopsForm) e.getControl();
				nastaveniForm.refreshElementPanel();
			} else if (e.getControl() instanceof ElementPanel) {
				ElementPanel panel = (ElementPanel) e.getControl();
				panel.refreshHard();
				panel.getCurrentChildren().reset();
			} 
			// zobrazuji zpravu
			PostmistrDialogFactory.show(EShopsActions.getMessage("EShopRemoveAction.changesNeedRestart"));
        }
    }
}
