package cz.solrero.explorer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.viewmode.ViewMode;

/**
 * A component that shows the content of an element node inside an element panel (table, list,
 * form). The element panel drives it through these methods; visuals report selection and
 * content changes to their manager.
 */
public interface ExplorerVisual extends ExplorerVisualListener {

	Element getSelectedElement();

	Element[] getSelectedElements();

	void refresh();

	/** Shows the node; inReplyToEvent is the event that caused the change (may be null). */
	default void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
	}

	default ElementNode getElementNode() {
		return null;
	}

	default int[] getSelection() {
		// No selection is an empty array, never null.
		return new int[0];
	}

	default void setSelection(int[] rows) {
	}

	default void setSelectionMode(int selectionMode) {
	}

	default void setSelectedElement(Element element, VisualEvent inReplyToEvent) {
	}

	default ElementEnumeration getCurrentChildren() {
		return null;
	}

	default void setCurrentChildren(ElementEnumeration children) {
	}

	/**
	 * The default is the same as a plain refresh.
	 */
	default void refreshHard() {
		refresh();
	}

	default void destroy() throws Exception {
	}

	default ExplorerManager getManager() {
		// Null means the visual is not connected to a manager.
		return null;
	}

	default void setManager(ExplorerManager manager) {
	}

	default ExecEnv getEnv() {
		return null;
	}

	default void setEnv(ExecEnv env) {
	}

	default void setActions(UIActionEnumeration actions) {
	}

	/** A visual that scrolls itself is not wrapped in the element panel's scroll pane. */
	default boolean isSelfScrollable() {
		return false;
	}

	default void prepareViewModeChange() {
	}

	default void setViewMode(ViewMode viewMode) {
	}

	default void searchEngage(SearchEvent e) {
	}

	default void otherVisualSelectionChanged(VisualSelectionEvent e) {
	}

	/**
	 * Any change to the element or its children reloads the whole visual.
	 */
	default void elementChanged(ElementEvent e) {
		refresh();
	}

	default void elementChildrenChanged(ElementEvent e) {
		refresh();
	}
}
