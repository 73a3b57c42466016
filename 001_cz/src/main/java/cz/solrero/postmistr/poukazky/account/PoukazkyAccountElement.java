/*
 * Explorer node for the group of voucher accounts. Its constructor sets the icon and the localized
 * name, and attaches the actions looked up by the PoukazkyAccountActions class. It also declares
 * that its children are loaded by PoukazkyAccountEnumerationDBImpl and described by
 * PoukazkaAccountModel.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.viewmode.AdresarColorViewMode;

public class PoukazkyAccountElement extends AppElement implements CustomableElement {

	private static ViewMode viewModes[] = new ViewMode[]{
		new AdresarColorViewMode()
	};

	public PoukazkyAccountElement(){
		setIcon(PostmistrIcon.POUK_ACCOUNT_48);
		String title = PostmistrI18nMessage.getInstance().getMessage("PoukazkyAccountElement.title"); 
		setName(title);
		setActions(UIActionProvider.getInstance(getActionClass()));
		setCustomChildren (PoukazkyAccountEnumerationDBImpl.class);
		setChildrenPropertyModel(PoukazkaAccountModel.getInstance());
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode() {
		// Returns a new instance on each call rather than the one held in viewModes.
		return new AdresarColorViewMode();
	}

	@Override
	public Class<? extends UIActionEnumeration> getActionClass(){
		return PoukazkyAccountActions.class;
	}
	
}
