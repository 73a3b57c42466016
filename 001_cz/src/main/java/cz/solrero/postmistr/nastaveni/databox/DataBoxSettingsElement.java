/*
 * Presents the data box list as a table-view element whose children are supplied by
 * DataBoxEnumerationDBImpl and described by DataBoxModel, with the data box settings actions
 * attached.
 */
package cz.solrero.postmistr.nastaveni.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DataBoxSettingsActions;
import cz.solrero.postmistr.api.DataBoxEnumerationDBImpl;
import cz.solrero.postmistr.databox.DataBoxModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DataBoxSettingsElement extends AppElement {

	/**
	 * These fields are static, so every instance shares one TableViewMode and the single-entry
	 * array that holds it.
	 */
	static ViewMode viewMode = new TableViewMode();
	static ViewMode[] viewModes = { viewMode };

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode() {
		return null;
	}

	public DataBoxSettingsElement() {
		setIcon(PostmistrIcon.DATA_BOX_CONFIG_48);
		setName(getMessage("name")); //$NON-NLS-1$
		setActions(UIActionProvider.getInstance(DataBoxSettingsActions.class));
		// The given class supplies the child elements, and DataBoxModel defines the properties
		// shown for each child.
		setCustomChildren(DataBoxEnumerationDBImpl.class);
		setChildrenPropertyModel(DataBoxModel.getInstance());
		setDescription(getMessage("description"));		}

	/**
	 * Looks up the text under the DataBoxSettingsElement. prefix plus the code, such as name or
	 * description.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DataBoxSettingsElement." + code); //$NON-NLS-1$
	}
}
