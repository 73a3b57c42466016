/*
 * Shows the children of an element node in a JList whose model is the children enumeration itself.
 * The list owns that enumeration and destroys it when it is replaced or when the visual is
 * destroyed. Searches store their filter in the node, and every reload uses it. Selection changes
 * go to the manager, and a mouse press outside a cell or outside the view mode's hot spot clears
 * the selection.
 */
package cz.solrero.explorer.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ExplorerManager;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualEvent;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.viewmode.AbstractListViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

/**
 * List visual of the children of an element; the cells are drawn by its list view mode. Selection
 * changes are reported to the manager.
 */
public class ListExplorerVisual extends JList implements ExplorerVisual, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	private ElementNode elementNode;
	private ElementEnumeration children;
	private ExplorerManager manager;
	private ExecEnv env;
	/**
	 * Null when the current view mode is not a list view mode; then cell clicks are not checked
	 * for hot spots.
	 */
	private AbstractListViewMode viewMode;

	public ListExplorerVisual() {
		addListSelectionListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// locationToIndex returns the nearest cell even below the last one, so the cell
				// bounds are checked as well.
				int index = locationToIndex(e.getPoint());
				Rectangle r = index < 0 ? null : getCellBounds(index, index);
				if (r == null || !r.contains(e.getPoint())) {
					clearSelection();
				} else if (viewMode != null) {
					// Converts the click to cell-local coordinates for the view mode's hot spot
					// test.
					Point p = new Point(e.getX() - r.x, e.getY() - r.y);
					if (!viewMode.isHotSpot(p, ListExplorerVisual.this, getModel().getElementAt(index), index)) {
						clearSelection();
					}
				}
			}
		});
	}

	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode instanceof AbstractListViewMode ? (AbstractListViewMode) viewMode : null;
	}

	/**
	 * The reply event is not used; the children are always reloaded.
	 */
	public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
		this.elementNode = node;
		reloadChildren();
	}

	public ElementNode getElementNode() {
		return elementNode;
	}

	private void reloadChildren() {
		setCurrentChildren(elementNode == null ? null : elementNode.getElement().getChildren(elementNode.getFilter()));
	}

	public ElementEnumeration getCurrentChildren() {
		return children;
	}

	public void setCurrentChildren(ElementEnumeration children) {
		// Setting the same enumeration again does not destroy it.
		if (this.children != null && this.children != children) {
			this.children.destroy();
		}
		this.children = children;
		if (children != null) {
			// Initialized before it becomes the model, so the list reads a ready enumeration.
			children.ensureInitialized();
			setModel(children);
		} else {
			// A null enumeration shows an empty list instead of keeping old rows.
			setModel(new DefaultListModel());
		}
	}

	public Element getSelectedElement() {
		Object o = getSelectedValue();
		return o instanceof Element ? (Element) o : null;
	}

	public Element[] getSelectedElements() {
		List<Element> list = new ArrayList<Element>();
		// Values that are not elements are skipped, so the array can be shorter than the selected
		// indices.
		for (Object o : getSelectedValuesList()) {
			if (o instanceof Element) {
				list.add((Element) o);
			}
		}
		return list.toArray(new Element[0]);
	}

	public ElementNode[] getSelectedNodes() {
		Element[] sel = getSelectedElements();
		ElementNode[] nodes = new ElementNode[sel.length];
		for (int i = 0; i < sel.length; i++) {
			// Each selected element gets a fresh node built from the element alone.
			nodes[i] = new ElementNode(sel[i]);
		}
		return nodes;
	}

	public int[] getSelection() {
		return getSelectedIndices();
	}

	public void setSelection(int[] rows) {
		// A null array clears the selection; the first given row is scrolled into view.
		setSelectedIndices(rows == null ? new int[0] : rows);
		if (rows != null && rows.length > 0) {
			ensureIndexIsVisible(rows[0]);
		}
	}

	/** Selects the element (by identity or equality) and scrolls to it. */
	public void setSelectedElement(Element element, VisualEvent inReplyToEvent) {
		for (int i = 0; element != null && i < getModel().getSize(); i++) {
			Object o = getModel().getElementAt(i);
			if (o == element || element.equals(o)) {
				setSelectedIndex(i);
				ensureIndexIsVisible(i);
				return;
			}
		}
		// Reached for a null element or when no row matches.
		clearSelection();
	}

	public void refresh() {
		if (children != null) {
			// Refreshes the existing enumeration in place; refreshHard instead builds a new one
			// and destroys the old.
			children.refresh();
		}
		repaint();
	}

	public void refreshHard() {
		reloadChildren();
	}

	public boolean isSelfScrollable() {
		return false;
	}

	public void prepareViewModeChange() {
		clearSelection();
	}

	public void searchEngage(SearchEvent e) {
		if (elementNode != null) {
			// The filter is kept in the node so later reloads apply it too; a null event removes
			// it.
			elementNode.setFilter(e == null ? null : e.getFilter());
			reloadChildren();
		}
	}

	public void elementChildrenChanged(ElementEvent e) {
		// Indices, not elements, are restored: if rows are inserted above, the same positions stay
		// selected.
		int[] sel = getSelectedIndices();
		reloadChildren();
		setSelection(sel);
	}

	public void destroy() throws Exception {
		if (children != null) {
			children.destroy();
		}
	}

	public ExplorerManager getManager() {
		return manager;
	}

	public void setManager(ExplorerManager manager) {
		this.manager = manager;
	}

	public ExecEnv getEnv() {
		return env;
	}

	public void setEnv(ExecEnv env) {
		this.env = env;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (manager != null) {
			// Also fired while the selection is still adjusting; nothing is sent before a manager
			// is set.
			manager.notify(this, new VisualSelectionEvent(this, e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting(), null));
		}
	}
}
