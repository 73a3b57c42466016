package cz.solrero.postmistr.showdb;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.postmistr.actions.RowActions;
import cz.solrero.postmistr.api.ShowDBAPI;

/**
 * One row of a database table, edited directly: put() inserts or updates it (the old values
 * identify the row), delete() deletes it.
 */
public class RowElement extends PropertyElement {

	private String nameTable;
	private boolean newInstance;

	public RowElement(String nameTable) {
		this.nameTable = nameTable;
		// The row model comes from TableModel's per-table cache, so rows of one table share a
		// single model.
		setPropertyModel(TableModel.getRowModel(nameTable));
		setActions(UIActionProvider.getInstance(RowActions.class));
	}

	public String getNameTable() {
		return nameTable;
	}

	public boolean isNewInstance() {
		return newInstance;
	}

	public void setNewInstance(boolean newInstance) {
		this.newInstance = newInstance;
	}

	/** Saves the row; oldRowElement holds the row as loaded (not used for a new row). */
	public void put(RowElement oldRowElement) throws Exception {
		new ShowDBAPI().put(this, oldRowElement);
		// The flag is cleared only after a successful save; an exception leaves the row marked as
		// new.
		newInstance = false;
	}

	@Override
	public void delete() {
		try {
			new ShowDBAPI().delete(this);
		} catch (Exception e) {
			// delete() cannot throw checked exceptions, so the failure is wrapped with its message
			// and cause. In that case the parent is not notified.
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (getParentElement() != null) {
			getParentElement().fireElementChildrenChanged(new ElementEvent(getParentElement()));
		}
	}
}
