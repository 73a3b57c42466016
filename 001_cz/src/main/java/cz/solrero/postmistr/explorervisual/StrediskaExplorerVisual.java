/*
 * Shows a list of cost centres or owners on the left of a split pane and, on the right, an element
 * panel with the entry selected in that list. setElementNode(node, event) gives the node to the
 * list, subscribes to the node's child enumeration and gives the right panel a StrediskoViewMode.
 * A list selection then reaches valueChanged, which passes the selected element to
 * strediskoSelected to show it on the right. Child change events go through reloadChildren into
 * setCurrentChildren, which swaps the list model. Selection queries are forwarded to the list;
 * most other TraversableExplorerVisual methods here do nothing or return null, 0 or false
 * defaults.
 */
package cz.solrero.postmistr.explorervisual;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEnumerationListener;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ExplorerManager;
import cz.solrero.explorer.ExplorerVisualActivityListener;
import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.TraversableCondition;
import cz.solrero.explorer.TraversableExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualEvent;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ListExplorerVisual;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.ui.SPSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Zoznam stredísk alebo vlastníkov s panelom vybraného strediska
 */
@SuppressWarnings("serial")
public class StrediskaExplorerVisual extends JPanel implements TraversableExplorerVisual, ElementEnumerationListener, ListSelectionListener {

	ListExplorerVisual mainList = new ListExplorerVisual();
	ElementPanel mainPanel = new ElementPanel();
	SPSplitPane split = new SPSplitPane();
	/**
	 * Holds the last node passed to any setElementNode overload; null until then.
	 */
	ElementNode elementNode = null;
	
	
	public StrediskaExplorerVisual() {
		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);
		
		mainList.setCellRenderer(new StrediskoListCellRenderer());
		// With -1 the list asks the renderer for each row's size, so StrediskoListCellRenderer's
		// preferred size (350x50, or 350x150 when selected) sets row heights.
		mainList.setFixedCellWidth(-1);
		mainList.setFixedCellHeight(-1);
		mainList.addListSelectionListener(this);
		mainList.setMaximumSize(new Dimension(400,250));
		mainPanel.setMinimumSize(new Dimension(350,250));
		mainList.setLayoutOrientation(JList.VERTICAL);
		JScrollPane mainListScrollPane = new JScrollPane(mainList);
		mainListScrollPane.setMinimumSize(new Dimension(350,250));
		split.setLeftComponent(mainListScrollPane);
		split.setRightComponent(mainPanel);
		split.setBorder(null);
		// The divider starts at 400 pixels, the same as the list's maximum width.
		split.setDividerLocation(400);
	}
	
	
	public void addVisualListener(ExplorerVisualListener l) {
	}

	public void destroy() throws Exception {
	}

	public UIActionEnumeration getActions(UIActionFilter filter) {
		return null;
	}

	/**
	 * Always null here, so reloadChildren always reads its filter as null.
	 */
	public ElementEnumeration getCurrentChildren() {
		return null;
	}

	public int getDNDBehavior() {
		return 0;
	}

	public ListSelectionModel getElementSelectionModel() {
		return null;
	}

	public ExecEnv getEnv() {
		return null;
	}

	public ExplorerVisualActivityListener getExplorerVisualActivityListener() {
		return null;
	}

	public ElementFilter getFilter() {
		return null;
	}

	public ElementFilter[] getFilters() {
		return null;
	}

	public Object getID() {
		return null;
	}

	/**
	 * Always null, so reloadChildren never sends its selection notification.
	 */
	public ExplorerManager getManager() {
		return null;
	}

	@Override
	public Element getSelectedElement() {
		return mainList.getSelectedElement();
	}

	@Override
	public Element[] getSelectedElements() {
		return mainList.getSelectedElements();
	}

	public ElementNode[] getSelectedNodes() {
		return mainList.getSelectedNodes();
	}

	public int[] getSelection() {
		return mainList.getSelection();
	}

	public int getSelectionMode() {
		return mainList.getSelectionMode();
	}

	public ViewMode getViewMode() {
		return null;
	}

	public int getVisualClass() {
		return 0;
	}

	public ExplorerVisualListener[] getVisualListeners() {
		return null;
	}

	public boolean isSelfScrollable() {
		return mainList.isSelfScrollable();
	}

	public void prepareViewModeChange() {
		// zvlastny pristup - riesi 'mainList'
		mainList.prepareViewModeChange();
	}

	@Override
	public void refresh() {
	}

	public void refreshHard() {
	}

	public void removeVisualListener(ExplorerVisualListener l) {
	}

	public void setActions(UIActionEnumeration actions) {
	}

	public void setCurrentChildren(ElementEnumeration children) {
		// vycistenie listu pri children == null
		if(children!=null) {
			// The enumeration is configured, subscribed to and initialized before it becomes the
			// list model, so fetch and change events from it reach this visual.
			children.setImmediateChildren(false);
			children.addElementEnumerationListener(this);
			children.ensureInitialized();
			mainList.setModel(children);
		}
		else {
			// A null enumeration clears the list with an empty model.
			mainList.setModel(new DefaultListModel());
		}
		if(getManager()!=null) {
		}
	}

	public void setDNDBehavior(int behaviorType) {
	}

	public void setElementNode(ElementNode node) {
		this.elementNode = node;
	}

	public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
		// This unfiltered enumeration is only subscribed to, so its child changes trigger
		// reloadChildren; the list itself is fed by mainList.setElementNode.
		ElementEnumeration ee = node.getElement().getChildren((ElementFilter)null);
		ee.addElementEnumerationListener(this);
		
		mainList.setElementNode(node, inReplyToEvent);
		
		// Each call installs a new StrediskoViewMode on the right panel.
		mainPanel.setViewMode(new StrediskoViewMode());
		
		elementNode = node;
	}

	public void setElementNode(ElementNode node,
			VisualChangedEvent inReplyToEvent, ElementEnumeration ee) {
		// This overload only stores the node; the enumeration argument is ignored.
		elementNode = node;
	}

	public void setEnv(ExecEnv env) {
	}

	public void setExplorerVisualActivityListener(
			ExplorerVisualActivityListener eval) {
	}

	public void setFilter(ElementFilter filter) {
	}

	public void setFilters(ElementFilter[] filters) {
	}

	public void setManager(ExplorerManager manager) {
	}

	public void setSelectedElement(Element element, VisualEvent inReplyToEvent) {
	}

	public void setSelectedNode(ElementNode node, VisualEvent inReplyToEvent) {
	}

	public void setSelection(int[] rows) {
	}

	public void setSelectionMode(int selectionMode) {
	}

	public void otherVisualElementChanged(VisualChangedEvent e) {
	}

	public void otherVisualSelectionChanged(VisualSelectionEvent e) {
	}

	public void visualContentInfo(VisualContentInfo vci) {
	}

	public void searchEngage(SearchEvent e) {
	}

	public void elementChanged(ElementEvent e) {
	}

	public void elementChildrenChanged(ElementEvent e) {
		reloadChildren();
	}

	public void reloadChildren() {
		ElementFilter filter = null;
		filter = (getCurrentChildren()!=null)?(getCurrentChildren().getFilter()):null;
		try {
			// Any exception, including one from a node that was never set, is printed and the list
			// keeps its previous model.
			setCurrentChildren(getElementNode().getElement().getChildren(filter));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(getManager()!=null)
			getManager().notify(this, new VisualSelectionEvent(this,-1,-1,false,null));
	}
	
	public void elementExecuted(ElementEvent e) {
	}

	public Element currentElement() {
		return null;
	}

	public Element nextElement() {
		return null;
	}

	public Element nextElement(TraversableCondition cond) {
		return null;
	}

	public Element previousElement() {
		return null;
	}

	public Element previousElement(TraversableCondition cond) {
		return null;
	}

	public void elementEnumerationFetching(ElementEnumeration enumer, boolean any) {
		// Only when the fetch reports any as false is the enumeration reinstalled as the list
		// model; otherwise nothing changes.
		if(!any) {
			mainList.setModel(enumer);
		}
	}
	
	protected void strediskoSelected(StrediskoElement e) {
		// Prints the selected element to standard output on every selection.
		System.out.println("StrediskaExplorerVisual.valueChanged() "+mainList.getSelectedElement());
		//zobrazit element
		mainPanel.setElementNode(new ElementNode(e));
	}


	@Override
	public void valueChanged(ListSelectionEvent e) {
		//registrovane ako ListSelectionListener
		if(!e.getValueIsAdjusting()) {
			// Intermediate events while the selection is still changing are skipped; the cast
			// needs the selected element to be a StrediskoElement.
			strediskoSelected((StrediskoElement) mainList.getSelectedElement());
		}
	}


	public ElementNode getElementNode() {
		return elementNode;
	}
}
