package cz.solrero.explorer.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ExplorerVisual;

/**
 * "Children changed, then select this child": a parent fires the event made by
 * createSelectAndScrollElementEvent, and the visual showing the children reloads them and selects
 * and scrolls to the child.
 */
public class SelectAndScrollToElementListener implements ElementListener {

	/**
	 * Matched by identity in isSelectAndScroll, so only this instance marks the event.
	 */
	public static final ElementEvent.ElementEventType SELECT_AND_SCROLL = new ElementEvent.ElementEventType("SELECT_AND_SCROLL");

	private final ExplorerVisual visual;

	public SelectAndScrollToElementListener(ExplorerVisual visual) {
		this.visual = visual;
	}

	public static ElementEvent createSelectAndScrollElementEvent(Element element) {
		return new ElementEvent(element, SELECT_AND_SCROLL);
	}

	public static boolean isSelectAndScroll(ElementEvent e) {
		return e != null && e.getType() == SELECT_AND_SCROLL;
	}

	/**
	 * Plain element changes are ignored.
	 */
	public void elementChanged(ElementEvent e) {
	}

	public void elementChildrenChanged(ElementEvent e) {
		if (isSelectAndScroll(e) && visual != null) {
			// Other children-changed events are ignored. The element is looked up in the visual's
			// current children.
			visual.setSelectedElement(e.getElement(), null);
		}
	}
}
