/*
 * Settings node with a Czech title and description, the database icon and the DatabaseActions,
 * from which the tables are viewed and edited in DatabaseViewMode.
 */
package cz.solrero.postmistr.showdb;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DatabaseActions;
import cz.solrero.postmistr.ui.showdb.DatabaseViewMode;

/**
 * Settings node for direct viewing and editing of the database tables (DatabaseViewMode).
 */
public class DatabaseElement extends DefaultElement {

	public DatabaseElement() {
		super("Databáze", PostmistrIcon.DATABASE);
		setDescription("Přímé zobrazení a úprava tabulek databáze");
		setActions(UIActionProvider.getInstance(DatabaseActions.class));
		// A one-entry array makes DatabaseViewMode the node's only view mode.
		setSupportedViewModes(new ViewMode[] { new DatabaseViewMode() });
	}
}
