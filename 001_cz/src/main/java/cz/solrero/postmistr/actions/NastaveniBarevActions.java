/*
 * Registers the colour-settings actions. The default action shows the colour-settings element in
 * an element panel, and the change and reset-to-default actions come from NastaveniBarvyActions
 * and sit in the action panel. The show action takes the panel from the environment's control and
 * the element from its reference. If either is missing, it prints a message, shows an error dialog
 * and stops.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarevElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarvyActions;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

/**
 * Trida obsahuje akce pro nastavení barev.
 */
public class NastaveniBarevActions extends UIActionEnumeration {

    /**
	 * Vrati lokalizovanou zpravu pro zadany kod.
	 */
    public static String getMessage(String code) {
    	// The key is prefixed with the class name, e.g. "ZobrazNastaveniBarev.name" becomes
    	// "NastaveniBarevActions.ZobrazNastaveniBarev.name".
    	return PostmistrI18nMessage.getInstance().getMessage("NastaveniBarevActions."+code);
    }

	public NastaveniBarevActions() {
		super();
	}

	public void init() {
		clear();
		a = adda(new ZobrazNastaveniBarev());
		// The show action is marked as the default and gets no explicit placement, unlike the two
		// actions below.
		a.setDefault();
		a = adda(new NastaveniBarvyActions.ZmenaNastaveniBarvy());
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a = adda(new NastaveniBarvyActions.SetDefaultNastaveniBarvy());
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
	}

	public static class ZobrazNastaveniBarev extends UIAction {
		public ZobrazNastaveniBarev() {
			super();
			setName(getMessage("ZobrazNastaveniBarev.name"));
			setIcon(PostmistrIcon.NASTAVENI_BAREV_48);
		}

		public void exec(ExecEnv env) {
			ElementPanel panelNastaveni = null;
			Element nastaveniBarev = null;

			// The control may be the panel itself or the main frame, whose element panel is used
			// instead. Any other control leaves the panel null.
			if (env.getControlAsComponent() instanceof ElementPanel) {
				panelNastaveni = (ElementPanel)env.getControlAsComponent();
			} else if (env.getControlAsComponent() instanceof PostmistrFrame) {
				panelNastaveni = ((PostmistrFrame)env.getControlAsComponent()).getElementPanel();
			}
			if (panelNastaveni == null) {
				System.err.println("Nemuzu zobrazit nastaveni barev, protoze nemam element panel");
                PostmistrDialogFactory
                        .error(getMessage("ZobrazNastaveniBarev.error.noElementPanel"));
				return;
			}

			// The reference is accepted only if it is a NastaveniBarevElement; any other type is
			// treated the same as a missing element.
			if (env.getRef() instanceof NastaveniBarevElement) {
				nastaveniBarev = env.getRef();
			}
			if (nastaveniBarev == null) {
				System.err.println("Nemuzu zobrazit nastaveni barev, protoze nemam element nastaveni barev.");
                PostmistrDialogFactory
                        .error(getMessage("ZobrazNastaveniBarev.error.noElement"));
				return;
			}
			// A new ElementNode wraps the element on each call, and setting it makes the panel
			// display the colour settings.
			panelNastaveni.setElementNode(new ElementNode(nastaveniBarev));

		}
	}
}
