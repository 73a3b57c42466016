/*
 * Defines the data box settings module entry shown in the left part of the window. It carries the
 * data box settings actions, offers DataBoxSettingsExplorerVisual as its only view, and on
 * execution informs the main frame before running the inherited handling.
 */
package cz.solrero.postmistr.nastaveni.databox;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DataBoxSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.databox.ui.DataBoxSettingsExplorerVisual;

/**
 * Element pro zobrazeni nastaveni modulu Datova schranka v leve casti okna.
 * Element obsahuje akce pro nastaveni datovych schranek.
 */
public class DataBoxSettingsModulElement extends AppElement {

	/**
	 * The visual is created once per class, not per element, so all instances share the same view
	 * object.
	 */
	static ViewMode viewMode = new DataBoxSettingsExplorerVisual();

	static ViewMode[] viewModes = { viewMode };

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode() {
		return null;
	}

	public DataBoxSettingsModulElement() {
		setIcon(PostmistrIcon.DATA_BOX_CONFIG_48);
		setName(getMessage("name")); //$NON-NLS-1$
		setActions(UIActionProvider.getInstance(DataBoxSettingsActions.class));
		setDescription(getMessage("description"));		}

	/**
	 * Calls the frame's leftActionPerformed with this element first and then super.exec, so the
	 * frame handles the selection before the inherited execution runs.
	 */
	@Override
	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
	/**
	 * Prefixes the code with DataBoxSettingsModulElement. for the message lookup.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DataBoxSettingsModulElement." + code); //$NON-NLS-1$
	}
}
