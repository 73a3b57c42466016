package cz.solrero.explorer;

/** A component (e.g. the table of a table visual) that knows the visual it belongs to. */
public interface HasParentVisual {

	TableExplorerVisual getParentVisual();

	/**
	 * Called by the visual's constructor, only when its table implements this interface.
	 */
	void setParentVisual(TableExplorerVisual parentVisual);
}
