/*
 * Defines the explorer node that lists address-book contacts. Its constructor sets the icon, the
 * localized title and the contact actions. It takes its children from
 * AdresarKontaktuEnumerationDBImpl and gives them the same contact property model that
 * KontaktElement uses, so child rows show contact columns.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.AdresarKontaktuActions;
import cz.solrero.postmistr.api.AdresarKontaktuEnumerationDBImpl;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.AdresaViewMode;
import cz.solrero.postmistr.viewmode.AdresarColorViewMode;

public class AdresarKontaktuElement extends AppElement implements CustomableElement {
	private static AdresaViewMode adresaViewMode = new AdresaViewMode();
	/**
	 * Static and returned as-is by getSupportedViewModes, so the same array, and the same
	 * view-mode instances, are shared by every element.
	 */
	private static ViewMode viewModes[] = { adresaViewMode, new VedleSebe32ViewMode(), new AdresarColorViewMode() };

	public AdresarKontaktuElement() {
		setIcon(PostmistrIcon.KONTAKT);
		String title = PostmistrI18nMessage.getInstance().getMessage("AdresarKontaktuElement.title");
		setName(title);
		setActions(UIActionProvider.getInstance(getActionClass()));
		setCustomChildren(AdresarKontaktuEnumerationDBImpl.class);
		setChildrenPropertyModel(PostmistrFrame.getFactory().createNewKontaktModel());
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode() {
		// Builds a fresh instance on each call rather than returning the one held in viewModes.
		return new AdresarColorViewMode();
	}

	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {
		return AdresarKontaktuActions.class;
	}

}
