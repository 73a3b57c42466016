package cz.solrero.explorer.ui.viewmode;

import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;

/**
 * View mode showing the children as table rows and their visible properties as columns. Subclasses
 * may give their own table visual and react to cell editing (before / after).
 */
public abstract class AbstractTableViewMode extends AbstractViewMode {

	public AbstractTableViewMode() {
		// Default name. A subclass may set its own afterwards.
		setName("Tabulka");
	}

	public ExplorerVisual createVisual() {
		TableExplorerVisual visual = new TableExplorerVisual();
		try {
			install(visual);
		} catch (ViewModeNotSupported e) {
			// a table visual is always supported
		}
		return visual;
	}

	public boolean isSupported(ExplorerVisual visual) {
		return visual instanceof TableExplorerVisual;
	}

	/** Called before a cell editor starts (e.g. to prefill the value). */
	public void beforeEditing(TableEditorEvent e) {
	}

	/** Called after a cell was edited. */
	public void afterEditing(TableEditorEvent e) {
	}

	/** Table view modes of the same class are the same mode. */
	@Override
	public boolean equals(Object o) {
		// Equality by class only: two instances are equal whatever their names or icons.
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
