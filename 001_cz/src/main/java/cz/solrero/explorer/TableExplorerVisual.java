package cz.solrero.explorer;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SearchEvent;

/**
 * Table visual of the children of an element: one row per child, one column per table property of
 * the children's property model. The rows come from an ElementDataServer (createDataServer, which
 * subclasses replace) through its data source; selection changes go to the manager.
 */
public class TableExplorerVisual extends DBComplexTable implements ExplorerVisual, ListSelectionListener, ElementEnumerationListener {

	private static final long serialVersionUID = 1L;

	private final DBTable table;
	private ElementNode elementNode;
	private DataServer dataServer;
	private ElementEnumeration children;
	private ElementFilter searchFilter;
	private ExplorerManager manager;
	private ExecEnv env;
	/** While the rows are read again: the elements selected before, else null. */
	private Element[] reloaded;

	public TableExplorerVisual() {
		this(new DBTable());
	}

	public TableExplorerVisual(DBTable table) {
		super(table);
		this.table = table;
		if (table instanceof HasParentVisual) {
			((HasParentVisual) table).setParentVisual(this);
		}
		table.getSelectionModel().addListSelectionListener(e -> {
			if (reloaded == null) { // while the rows are read again, told once the selection is on its elements again
				valueChanged(e);
			}
		});
	}

	/**
	 * Mouse and key listeners of the visual (popup menu, default action) listen on the table, mouse
	 * listeners also on the empty area below its rows.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		if (table != null) {
			table.addMouseListener(l);
			if (table.getParent() instanceof JViewport) {
				table.getParent().addMouseListener(l);
			}
		}
	}

	@Override
	public synchronized void removeMouseListener(MouseListener l) {
		super.removeMouseListener(l);
		if (table != null) {
			table.removeMouseListener(l);
			if (table.getParent() instanceof JViewport) {
				table.getParent().removeMouseListener(l);
			}
		}
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		if (table != null) {
			table.addKeyListener(l);
		}
	}

	@Override
	public synchronized void removeKeyListener(KeyListener l) {
		super.removeKeyListener(l);
		if (table != null) {
			table.removeKeyListener(l);
		}
	}

	// ---------------------------------------------------------------- content

	/** The server of the rows; subclasses return their own (filters, editing). */
	public DataServer createDataServer(ElementNode node) {
		return new ElementDataServer(node.getElement(), getFilters());
	}

	public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
		setElementNode(node, inReplyToEvent, null);
	}

	/** Shows the children of the node (or the given enumeration of them). */
	public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent, ElementEnumeration ee) {
		if (children != null) {
			children.removeElementEnumerationListener(this);
		}
		this.elementNode = node;
		if (node == null) {
			return;
		}
		dataServer = createDataServer(node);
		DataSource ds;
		if (dataServer instanceof ElementDataServer) {
			ElementDataServer eds = (ElementDataServer) dataServer;
			if (ee != null) {
				eds.setEnumeration(ee);
			}
			ds = eds.getDataSource();
		} else {
			ds = new DataSource(dataServer);
		}
		if (ds.getColumnCount() == 0) {
			addColumns(ds, node.getElement());
		}
		try {
			ds.open(); // before the table reads it (a table with selected rows asks for the row count at once)
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		table.setDataSource(ds);
		children = getCurrentChildren();
		if (children != null) {
			children.addElementEnumerationListener(this);
		}
		notifyContent();
	}

	/** Columns: the properties of the children's model (its table columns, in their order). */
	private static void addColumns(DataSource ds, Element parent) {
		ElementPropertyModel model = childrenModel(parent);
		if (model == null) {
			// children of different kinds: their names and descriptions
			String[][] cols = { { ElementDataServer.NAME_COLUMN, "Název" }, { ElementDataServer.DESCRIPTION_COLUMN, "Popis" } };
			for (String[] c : cols) {
				ElementProperty p = new ElementProperty(c[0], c[1], String.class);
				p.setEditable(false);
				p.setWidth(250);
				ds.addColumn(p);
			}
			return;
		}
		List<ElementProperty> props = new ArrayList<ElementProperty>();
		String[] names = model.getTableColumns();
		if (names != null && names.length > 0) {
			for (String n : names) {
				if (model.getProperty(n) != null) {
					props.add(model.getProperty(n));
				}
			}
		} else {
			for (ElementProperty p : model.getProperties()) {
				if (p.isTableColumn()) {
					props.add(p);
				}
			}
		}
		for (ElementProperty p : props) {
			ds.addColumn(p);
		}
	}

	private static ElementPropertyModel childrenModel(Element parent) {
		ElementPropertyModel model = null;
		if (parent instanceof PropertyElementParent) {
			model = ((PropertyElementParent) parent).getChildrenPropertyModel();
		}
		if (model == null && parent instanceof AbstractElement) {
			model = ((AbstractElement) parent).getChildrenPropertyModel();
		}
		if (model == null) {
			ElementEnumeration en = parent.getChildren((ElementFilter) null);
			if (en != null) {
				en.ensureInitialized();
				Object first = en.getSize() > 0 ? en.getElementAt(0) : null;
				if (first instanceof PropertyElement) {
					model = ((PropertyElement) first).getPropertyModel();
				}
				// the first child's model describes the rows only when all children are of its kind
				for (int i = 1; model != null && i < en.getSize(); i++) {
					Object o = en.getElementAt(i);
					if (o == null || o.getClass() != first.getClass()) {
						model = null;
					}
				}
			}
		}
		return model;
	}

	public ElementNode getElementNode() {
		return elementNode;
	}

	public ElementDataServer getElementDataServer() {
		return dataServer instanceof ElementDataServer ? (ElementDataServer) dataServer : null;
	}

	public ElementEnumeration getCurrentChildren() {
		ElementDataServer eds = getElementDataServer();
		return eds == null ? null : eds.getEnumeration();
	}

	/** Shows the given enumeration as the node's children (a caller that has read them again). */
	public void setCurrentChildren(ElementEnumeration children) {
		setElementNode(elementNode, null, children);
	}

	/** The filters the rows are listed with: the node's filter and the search filter. */
	public ElementFilter[] getFilters() {
		List<ElementFilter> list = new ArrayList<ElementFilter>();
		if (elementNode != null && elementNode.getFilter() != null) {
			list.add(elementNode.getFilter());
		}
		if (searchFilter != null) {
			list.add(searchFilter);
		}
		return list.toArray(new ElementFilter[0]);
	}

	public void searchEngage(SearchEvent e) {
		searchFilter = e == null ? null : e.getFilter();
		refreshHard();
	}

	public VisualContentInfo createVisualContentInfo() {
		ElementEnumeration ee = getCurrentChildren();
		int size = ee == null ? 0 : ee.getSize();
		ElementEnumerationInfo info = ee == null ? null : ee.getInfo();
		String text = info != null ? info.toString() : "";
		return new VisualContentInfo(this, size, !text.isEmpty() ? text : "Počet záznamů: " + size);
	}

	private void notifyContent() {
		if (manager != null) {
			manager.notify(this, createVisualContentInfo());
		}
	}

	public void elementEnumerationFetching(ElementEnumeration ee, boolean fetching) {
		if (!fetching) {
			DataSource ds = getDataSource();
			if (ds != null) {
				ds.fireTableDataChanged();
			}
			notifyContent();
		}
	}

	public void refresh() {
		reload(() -> {
			ElementEnumeration ee = getCurrentChildren();
			if (ee != null) {
				ee.removeElementEnumerationListener(this); // the selected rows are not read while they load (before they are selected again)
				ee.refresh();
				ee.addElementEnumerationListener(this);
			}
			DataSource ds = getDataSource();
			if (ds != null) {
				ds.fireTableDataChanged();
			}
		});
		notifyContent();
	}

	/** Reads the rows again from a new server. */
	public void refreshHard() {
		reload(() -> setElementNode(elementNode, null, null));
	}

	/**
	 * Reads the rows again with the selected elements kept: the selection is not emptied meanwhile (a
	 * detail form set up from it is not cleared while its rows reload), then it is on the rows of the
	 * same elements (found by their key: rows of equal sort values may come in another order).
	 */
	private void reload(Runnable read) {
		int[] sel = getSelection();
		Element[] outer = reloaded;
		reloaded = new Element[sel.length];
		for (int i = 0; i < sel.length; i++) {
			reloaded[i] = elementAt(sel[i]);
		}
		table.setKeepSelection(true);
		try {
			read.run();
			table.setKeepSelection(false);
			for (int i = 0; i < sel.length; i++) {
				Object id = reloaded[i] instanceof AbstractElement ? ((AbstractElement) reloaded[i]).getId() : null;
				for (int r = 0; id != null && !id.equals(idAt(sel[i])) && r < table.getRowCount(); r++) {
					if (id.equals(idAt(r))) {
						sel[i] = r;
					}
				}
			}
			setSelection(sel);
		} finally {
			table.setKeepSelection(false);
			reloaded = outer;
		}
		if (outer == null && sel.length > 0) {
			valueChanged(new ListSelectionEvent(table.getSelectionModel(), 0, Math.max(0, table.getRowCount() - 1), false));
		}
	}

	private Element elementAt(int row) {
		ElementDataServer eds = getElementDataServer();
		return row < 0 || eds == null || row >= eds.size() ? null : eds.getElementAt(row);
	}

	private Object idAt(int row) {
		Element el = elementAt(row);
		return el instanceof AbstractElement ? ((AbstractElement) el).getId() : null;
	}

	public void elementChildrenChanged(ElementEvent e) {
		refreshHard();
	}

	public void elementChanged(ElementEvent e) {
		table.repaint();
	}

	/** Replaced in its panel: no longer told of the children's loads (they stay open for the visual that shows them next). */
	public void prepareViewModeChange() {
		if (children != null) {
			children.removeElementEnumerationListener(this);
		}
	}

	public void destroy() throws Exception {
		if (children != null) {
			children.removeElementEnumerationListener(this);
			children.destroy();
		}
	}

	// ---------------------------------------------------------------- selection

	public Element getSelectedElement() {
		return elementAt(table.getSelectedRow());
	}

	public Element[] getSelectedElements() {
		List<Element> list = new ArrayList<Element>();
		for (int row : table.getSelectedRows()) {
			Element el = elementAt(row);
			if (el != null) {
				list.add(el);
			}
		}
		return list.toArray(new Element[0]);
	}

	public int[] getSelection() {
		return table.getSelectedRows();
	}

	public void setSelection(int[] rows) {
		if (rows != null && rows.length > 0 && rows[0] >= 0 && rows[0] < table.getRowCount()) {
			table.setRowSelectionInterval(rows[0], rows[0]); // in one step: the same rows again are not emptied first
		} else {
			table.clearSelection();
		}
		if (rows == null) {
			return;
		}
		for (int r : rows) {
			if (r >= 0 && r < table.getRowCount()) {
				table.addRowSelectionInterval(r, r);
			}
		}
		if (rows.length > 0 && rows[0] >= 0 && rows[0] < table.getRowCount()) {
			table.scrollRectToVisible(table.getCellRect(rows[0], 0, true));
		}
	}

	public void setSelectionMode(int selectionMode) {
		table.setSelectionMode(selectionMode);
	}

	public void setSelectedElement(Element element, VisualEvent inReplyToEvent) {
		ElementEnumeration ee = getCurrentChildren();
		int index = ee == null || element == null ? -1 : ee.getIndex(element);
		setSelection(index < 0 ? new int[0] : new int[] { index });
	}

	public void valueChanged(ListSelectionEvent e) {
		if (manager != null && !e.getValueIsAdjusting()) {
			manager.notify(this, new VisualSelectionEvent(this, e.getFirstIndex(), e.getLastIndex(), false, null));
		}
	}

	public boolean isSelfScrollable() {
		return true;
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
}
