package cz.solrero.explorer;

/** A visual whose elements can be walked one by one (current / next / previous). */
public interface TraversableExplorerVisual extends ExplorerVisual {

	/**
	 * By default the current element is the selected one; override where they differ.
	 */
	default Element currentElement() {
		return getSelectedElement();
	}
}
