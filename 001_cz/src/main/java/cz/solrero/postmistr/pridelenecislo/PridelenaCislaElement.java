/*
 * Builds the navigation node for the numbering records. It sets an icon, an action set, a custom
 * child enumeration and PrideleneCisloModel as the child model, and it takes its name and
 * description from message keys. A table view is its only mode, and exec notifies the main frame
 * before running the inherited behaviour.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.PridelenaCislaActions;
import cz.solrero.postmistr.api.PridelenaCislaEnumeration;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PridelenaCislaElement extends AppElement {

	
	/**
	 * One table view instance is shared by every element of this class.
	 */
	private static ViewMode preferredViewMode = new TableViewMode();

	static ViewMode[] viewModes = new ViewMode[]{preferredViewMode};

	
	public PridelenaCislaElement() {
		super();
		setIcon(PostmistrIcon.PRIDELENA_CISLA);
		setActions(UIActionProvider.getInstance(PridelenaCislaActions.class));
		setCustomChildren(PridelenaCislaEnumeration.class);

		setChildrenPropertyModel(PrideleneCisloModel.getInstance());
		
		setDescription(PostmistrI18nMessage.getInstance().getMessage("PridelenaCislaElement.description"));
		setName(PostmistrI18nMessage.getInstance().getMessage("PridelenaCislaElement.name"));
	}
	
	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}
	
	@Override
	public ViewMode getPreferredViewMode() {
		return preferredViewMode;
	}
	
	@Override
	public void exec(ExecEnv env) {
		// The frame gets this node before super.exec runs.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

}
