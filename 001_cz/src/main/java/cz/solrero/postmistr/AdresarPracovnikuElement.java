/*
 * Defines the explorer element for the worker address book. The constructor sets the icon, the
 * localized name and description, the action set, the class that supplies the children and the
 * property model used for them. Executing the element first notifies the main frame's left panel
 * and then runs the base execution. It offers a shared custom view mode as its preferred mode and
 * a table view as the alternative.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.AdresarPracovnikuActions;
import cz.solrero.postmistr.api.AdresarPracovnikuEnumerationDBImpl;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.viewmode.AdresarPracovnikuViewMode;

/**
 * Element, ktery pouze prohlizi
 */
public class AdresarPracovnikuElement extends AppElement
{

	
	/**
	 * These are static, so every instance shares the same view-mode objects; the preferred mode is
	 * also the first entry of the supported list.
	 */
	private static ViewMode preferredViewMode = new AdresarPracovnikuViewMode();
	static ViewMode [] viewModes = {preferredViewMode,new TableViewMode()};

	public AdresarPracovnikuElement() {
		super();
		setIcon(PostmistrIcon.PRACOVNIK);
		setName(PostmistrI18nMessage.getInstance().getMessage("AdresarPracovnikuElement.name"));
		setActions(UIActionProvider.getInstance(AdresarPracovnikuActions.class));
		setCustomChildren(AdresarPracovnikuEnumerationDBImpl.class);
		setChildrenPropertyModel(PracovnikModel.getInstance());
		setDescription(PostmistrI18nMessage.getInstance().getMessage("AdresarPracovnikuElement.description"));
	}

	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	public ViewMode getPreferredViewMode() {
		return preferredViewMode;
	}

	public ViewMode[] getSupportedViewModes() {
			      return viewModes;
	  }
}
