/*
 * Node for one database table whose children are the table's rows, loaded by RowEnumeration and
 * described by that table's row model.
 */
package cz.solrero.postmistr.showdb;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.RowActions;
import cz.solrero.postmistr.api.RowEnumeration;

/**
 * One database table; its children are the table's rows (RowEnumeration).
 */
public class TableElement extends DefaultPropertyElement {

	public TableElement(String name) {
		// The name is also stored under KEY_NAZEV, the one column of the shared TableModel, so
		// table lists show it.
		setName(name);
		set(TableModel.KEY_NAZEV, name);
		setIcon(PostmistrIcon.DATABASE_16);
		setPropertyModel(TableModel.getInstance());
		setChildren(RowEnumeration.class);
		setChildrenPropertyModel(TableModel.getRowModel(name));
		setActions(UIActionProvider.getInstance(RowActions.class));
		setSupportedViewModes(new ViewMode[] { new TableViewMode() });
	}
}
