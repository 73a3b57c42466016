/*
 * Explorer node holding the list of shipment kinds. Its children come from
 * DruhZasilkyEnumerationDB and are described by DruhZasilkyModel. It offers a table view and a
 * side-by-side view and prefers the table.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.DruhyZasilekActions;
import cz.solrero.postmistr.api.DruhZasilkyEnumerationDB;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DruhyZasilekElement extends DefaultPropertyElement {

	/**
	 * The same table view instance is in viewModes and is returned as preferred, so the preferred
	 * mode is always one of the supported ones.
	 */
	static private TableViewMode tableViewMode = new TableViewMode();

	/**
	 * Static and returned as is, so every instance shares this one array.
	 */
	static ViewMode viewModes[] = { tableViewMode, new VedleSebe32ViewMode() };

	public DruhyZasilekElement() {
		super();
		setIcon(PostmistrIcon.DRUH_ZASILKY);
		setName(getMessage("name"));
		setActions(UIActionProvider.getInstance(DruhyZasilekActions.class));
		setChildren(DruhZasilkyEnumerationDB.class);
		setChildrenPropertyModel(DruhZasilkyModel.getInstance());
	}

	/**
	 * A list of available view modes for this element
	 * 
	 * @return List of available view modes
	 */
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		return tableViewMode;
	}
	
	/**
	 * Keys are prefixed with the class name, so name becomes DruhyZasilekElement.name.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DruhyZasilekElement." + code);
	}
}
