/*
 * A navigation node for the list of number series. It shows the rows from CiselneRadyEnumeration
 * in a table using CiselnaRadaModel for the columns, and it offers the CiselneRadyActions. The
 * static view-mode array has one table mode, shared by all instances and also returned as the
 * preferred mode. The name and description keys get a suffix when the customization flag is set.
 * exec first tells the main frame about this node and then runs the superclass exec.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.CiselnaRadaModel;
import cz.solrero.postmistr.jednacicislo.CiselneRadyEnumeration;

public class CiselneRadyElement extends AppElement {
	private static ViewMode preferredViewMode = new TableViewMode();
	static ViewMode[] viewModes = {preferredViewMode};
	
	public CiselneRadyElement() {
		setIcon(PostmistrIcon.PRIDELENA_CISLA);
		setActions(UIActionProvider
				.getInstance(CiselneRadyActions.class));
		setCustomChildren(CiselneRadyEnumeration.class);
		setChildrenPropertyModel(CiselnaRadaModel.getInstance());

		String name = "CiselneRadyElement.name";
		String description = "CiselneRadyElement.description";
		
		if (PostmistrCustomizations.isTrineckeZelezarny()) {
			name += ".trinec";
			description += ".trinec";
		}
		
		setName(PostmistrI18nMessage.getInstance().getMessage(name));
		setDescription(PostmistrI18nMessage.getInstance().getMessage(
						description));
	}

	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		return preferredViewMode;
	}

	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
	
}
