package cz.solrero.postmistr.discountCard.settings;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.discountCard.DiscountCardActions;

/** Enumerace akci pro operace s elektronickymi platebnimi slevovymi kartami. */
public class DiscountCardsActions extends UIActionEnumeration {

	/** Vraci akci do enumeration a nastavuje jim environment */
	@Override
	public void init() {
		// Clears the list first so repeated init() calls do not add the actions twice.
		clear();
		// pridani akce
		a = adda(new DiscountCardActions.AddDiscountCardAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		// editace akce
		a = adda(new DiscountCardActions.EditDiscountCardAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		// smazani akce
		a = adda(new DiscountCardActions.RemoveDiscountCardAction());
		// Removal is also offered in the multi-selection popup, so several cards can be removed
		// together.
		a.addEnv(null, null, "multipopup");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

	}
}
