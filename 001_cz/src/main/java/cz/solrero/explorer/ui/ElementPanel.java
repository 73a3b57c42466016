package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BorderComponentProvider;
import cz.solrero.explorer.Browser;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ElementMenuToolkit;
import cz.solrero.explorer.ExplorerManager;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualEvent;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.ui.GradientPainter;

/**
 * Shows one element: a top component (heading), the main visual created by the view mode, a button
 * bar for the actions offered in "buttons", and optional bottom and right components (detail
 * forms). Its manager connects the main visual with the other visuals; the popup menu and the
 * default action (double click, Enter) run the element's actions with this panel as control.
 * As an action's control it serves as the explorer visual of its list: its selection is the main visual's.
 */
public class ElementPanel extends JPanel implements ElementListener, ExplorerVisual {

	private static final long serialVersionUID = 1L;

	/**
	 * One manager per panel links the main visual with the visuals placed at the borders.
	 */
	private final ExplorerManager manager = new ExplorerManager();
	private final List<ElementListener> elementListeners = new ArrayList<ElementListener>();
	private final List<ExplorerVisualListener> mainVisualListeners = new ArrayList<ExplorerVisualListener>();
	private final JScrollPane scrollPane = new JScrollPane();
	private final JPanel centerPanel = new JPanel(new BorderLayout());
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private ElementNode elementNode;
	private ViewMode viewMode;
	private boolean viewModeFixed;
	private ExplorerVisual mainVisual;
	private ExecEnv env = new ExecEnv();
	private UIActionEnumeration actions;
	private Component topComponent;
	private Component bottomComponent;
	private Component rightComponent;
	private GradientPainter gradient;
	private boolean makeFormsTransparent = true;
	/**
	 * -1 means not set; only a non-negative mode is passed to a new visual.
	 */
	private int selectionMode = -1;

	private final MouseAdapter visualMouse = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only an unconsumed left double click runs the default action, so a visual can claim
			// the click first.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && !e.isConsumed()) {
				runDefaultAction();
			}
		}
	};

	private final KeyAdapter visualKeys = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			// Enter in an edited table cell belongs to the cell
			boolean editing = e.getSource() instanceof JTable && ((JTable) e.getSource()).isEditing();
			// Only plain Enter without modifiers triggers the default action.
			if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0 && !e.isConsumed() && !editing) {
				if (runDefaultAction()) {
					// The key is consumed only when something ran, which is whenever a row is
					// selected.
					e.consume();
				}
			}
		}
	};

	public ElementPanel() {
		super(new BorderLayout());
		scrollPane.setBorder(null);
		// All of this is non-opaque so the panel's gradient shows through.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);
		centerPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.SOUTH);
		// The bar stays hidden until setupButtons finds an action.
		buttonPanel.setVisible(false);
		add(centerPanel, BorderLayout.CENTER);
	}

	// ---------------------------------------------------------------- element

	public Element getElement() {
		return elementNode == null ? null : elementNode.getElement();
	}

	public void setElement(Element element) {
		setElementNode(element == null ? null : new ElementNode(element));
	}

	public ElementNode getElementNode() {
		return elementNode;
	}

	/** Shows the node with the view mode chosen for its element. */
	public void setElementNode(ElementNode node) {
		Element old = getElement();
		if (old != null) {
			// The listener moves from the old element to the new one, so the panel hears only the
			// shown element.
			old.removeElementListener(this);
		}
		this.elementNode = node;
		Element element = getElement();
		if (element != null) {
			element.addElementListener(this);
		}
		// the env the shown visual runs its own actions with refers to the shown element
		if (env != null) {
			env.setRef(element);
		}
		ViewMode vm = chooseViewMode(element, old);
		// The visual is rebuilt only for a different view mode instance, or when none exists yet.
		// chooseViewMode returns the current instance when it keeps the mode, so showing the same
		// element keeps the visual.
		if (vm != viewMode || mainVisual == null) {
			installVisual(vm);
		}
		// The event is built before the node reaches the visual, carrying both the old and the new
		// element.
		VisualChangedEvent event = new VisualChangedEvent(mainVisual, old, element, null);
		if (mainVisual != null) {
			// With a null node the visual keeps its old node but is hidden.
			if (node != null) {
				mainVisual.setElementNode(node, event);
			}
			if (mainVisual instanceof Component) {
				((Component) mainVisual).setVisible(node != null);
			}
		}
		if (topComponent instanceof ElementPanelHeading && node != null) {
			((ElementPanelHeading) topComponent).setup(node);
		}
		// The right component is cleared only when the old element supplied it, so one set by the
		// caller otherwise stays.
		if (element instanceof BorderComponentProvider) {
			setRightComponent(((BorderComponentProvider) element).getRightComponent());
		} else if (old instanceof BorderComponentProvider) {
			setRightComponent(null);
		}
		setupButtons();
		// The manager is told after the visual and the buttons are set up, so the other visuals
		// see the finished state.
		manager.notify(mainVisual, event);
		revalidate();
		repaint();
	}

	/** The fixed view mode, the one chosen for this element (shown again), else the element's preferred one. */
	private ViewMode chooseViewMode(Element element, Element old) {
		// Order: fixed mode; the current mode when the same element is shown again and still
		// supports it; the preferred mode; the first supported mode; the current mode; a table.
		// For example, an element with no preferred mode supporting [A, B], shown first, gets A.
		if (viewModeFixed && viewMode != null) {
			return viewMode;
		}
		ViewMode[] supported = element == null ? null : element.getSupportedViewModes();
		// Identity, not equals: only showing the same element again keeps the user's choice.
		if (viewMode != null && supported != null && element == old) {
			for (ViewMode vm : supported) {
				if (viewMode.equals(vm)) {
					return viewMode;
				}
			}
		}
		ViewMode vm = element == null ? null : element.getPreferredViewMode();
		if (vm == null && supported != null && supported.length > 0) {
			vm = supported[0];
		}
		if (vm == null) {
			vm = viewMode != null ? viewMode : new TableViewMode();
		}
		return vm;
	}

	/** Replaces the main visual by a new one of the view mode. */
	private void installVisual(ViewMode vm) {
		if (mainVisual != null) {
			// Prepared before its listeners and layout are taken away.
			mainVisual.prepareViewModeChange();
			manager.removeVisualListener(mainVisual);
			// The old visual loses the mouse and key listeners, so it can no longer open popups or
			// run the default action.
			if (mainVisual instanceof Component) {
				((Component) mainVisual).removeMouseListener(visualMouse);
				((Component) mainVisual).removeKeyListener(visualKeys);
				// a self-scrollable visual sits in the center panel itself
				centerPanel.remove((Component) mainVisual);
			}
		}
		this.viewMode = vm;
		ExplorerVisual visual = vm == null ? null : vm.createVisual();
		if (visual != null) {
			try {
				vm.install(visual);
			} catch (ViewModeNotSupported e) {
				// createVisual returns a visual of the view mode; a refusal keeps it uninstalled
			}
		}
		this.mainVisual = visual;
		// The scroll pane is emptied and removed whatever the old layout was. It is added back
		// only for a visual that does not scroll itself, or when there is no visual.
		scrollPane.setViewportView(null);
		centerPanel.remove(scrollPane);
		if (visual instanceof Component) {
			Component c = (Component) visual;
			if (visual.isSelfScrollable()) {
				centerPanel.add(c, BorderLayout.CENTER);
			} else {
				scrollPane.setViewportView(c);
				centerPanel.add(scrollPane, BorderLayout.CENTER);
			}
			c.addMouseListener(visualMouse);
			c.addKeyListener(visualKeys);
			if (visual instanceof FormExplorerVisual && makeFormsTransparent) {
				((FormExplorerVisual) visual).setOpaque(false);
			}
		} else {
			centerPanel.add(scrollPane, BorderLayout.CENTER);
		}
		if (visual != null) {
			// Settings made before a switch (manager, env, actions, selection mode) carry over to
			// the new visual. It joins the manager last.
			visual.setManager(manager);
			visual.setEnv(getEnv());
			if (actions != null) {
				visual.setActions(actions);
			}
			if (selectionMode >= 0) {
				visual.setSelectionMode(selectionMode);
			}
			manager.addVisualListener(visual);
		}
		centerPanel.revalidate();
	}

	// ---------------------------------------------------------------- view mode

	public ViewMode getViewMode() {
		return viewMode;
	}

	/** Switches the view mode (shown again for the current node). */
	public void setViewMode(ViewMode viewMode) {
		if (viewMode == null) {
			return;
		}
		if (viewMode != this.viewMode || mainVisual == null) {
			installVisual(viewMode);
		}
		if (elementNode != null) {
			ElementNode node = elementNode;
			boolean fixed = viewModeFixed;
			// Forced true for the call, so setElementNode cannot pick another mode for the current
			// element. The caller's flag is then restored.
			viewModeFixed = true;
			setElementNode(node);
			viewModeFixed = fixed;
		}
	}

	/** Uses this view mode for every element shown, whatever the elements prefer. */
	public void setViewModeFixed(ViewMode viewMode) {
		// Nothing in this class sets the flag back to false, so every later element keeps this
		// mode.
		this.viewModeFixed = true;
		setViewMode(viewMode);
	}

	public ExplorerVisual getMainVisual() {
		return mainVisual;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public ExplorerManager getManager() {
		return manager;
	}

	// ---------------------------------------------------------------- env and actions

	public ExecEnv getEnv() {
		return env;
	}

	public void setEnv(ExecEnv env) {
		// Null becomes a fresh env, so createEnv can always read the window and params.
		this.env = env == null ? new ExecEnv() : env;
		if (mainVisual != null) {
			mainVisual.setEnv(this.env);
		}
	}

	/** Actions of the panel itself; those offered in "buttons" appear in the button bar. */
	public void setActions(UIActionEnumeration actions) {
		this.actions = actions;
		if (mainVisual != null) {
			mainVisual.setActions(actions);
		}
		setupButtons();
	}

	public UIActionEnumeration getActions() {
		return actions;
	}

	/** The request environment for one control of this panel (window, class and params of the panel env). */
	public ExecEnv createEnv(String controlId) {
		ExecEnv e = new ExecEnv(env.getWindow(), env.getWindowClass(), controlId);
		e.setParams(env.getParams());
		return e;
	}

	/** The run environment of an action: this panel as control, the ref and the selection. */
	public ExecEnv createRunEnv(String controlId, Element ref) {
		ExecEnv e = createEnv(controlId);
		e.setControl(this);
		// Source is the main visual and element the shown one. Ref defaults to the shown element.
		e.setSource(mainVisual);
		e.setElement(getElement());
		e.setRef(ref != null ? ref : getElement());
		Element[] sel = getSelectedElements();
		// With no selection, no ref elements are set.
		if (sel != null && sel.length > 0) {
			// handed as an array of the rows' class when they are of one (actions test e.g. instanceof IncomingMessageElement[])
			Class<?> type = sel[0].getClass();
			for (Element s : sel) {
				type = type.isInstance(s) ? type : Element.class;
			}
			Element[] typed = (Element[]) Array.newInstance(type, sel.length);
			System.arraycopy(sel, 0, typed, 0, sel.length);
			e.setRefElements(typed);
		}
		return e;
	}

	private static List<UIAction> actionsOf(Element el, ExecEnv request) {
		return actionsOf(el == null ? null : el.getActions(new UIActionFilter(request)));
	}

	private static List<UIAction> actionsOf(UIActionEnumeration en) {
		List<UIAction> list = new ArrayList<UIAction>();
		if (en != null) {
			// Reset first, since the enumeration may have been read already. Entries that are not
			// UIAction are skipped.
			en.reset();
			while (en.hasMoreElements()) {
				Object o = en.nextElement();
				if (o instanceof UIAction) {
					list.add((UIAction) o);
				}
			}
		}
		return list;
	}

	private void setupButtons() {
		buttonPanel.removeAll();
		// Panel actions come first, then the element's, in order. Duplicates are dropped by
		// equals.
		Set<UIAction> list = new LinkedHashSet<UIAction>(); // one button for an action of both panel and element
		if (actions != null) {
			list.addAll(actions.filter(new UIActionFilter(createEnv("buttons"))).getActions());
		}
		UIActionEnumeration own = getElement() == null ? null : getElement().getActions(new UIActionFilter(createEnv("buttons")));
		list.addAll(actionsOf(own));
		// The panel's default wins over the element's.
		UIAction def = actions != null && actions.getDefault() != null ? actions.getDefault() : own != null ? own.getDefault() : null;
		for (UIAction a : list) {
			JButton b = new JButton(a.getName(), a.getIcon(16));
			b.setEnabled(a.isEnabled());
			// The run env is built at click time, so it carries the selection of that moment.
			b.addActionListener(ev -> a.exec(createRunEnv("buttons", getSelectedElement())));
			buttonPanel.add(b);
			// The default button is set only once the panel is in a root pane. A panel added later
			// gets one at the next setupButtons (setActions, setElementNode, refreshHard).
			if (a == def && getRootPane() != null) {
				getRootPane().setDefaultButton(b); // the dialog's Enter, as its own bar's was
			}
		}
		buttonPanel.setVisible(!list.isEmpty());
		buttonPanel.revalidate();
	}

	/** Runs the default action for the selected element; true when something was run. */
	public boolean runDefaultAction() {
		Element sel = getSelectedElement();
		if (sel == null) {
			return false;
		}
		UIAction def = null;
		// Default search order: panel actions, then the selected element's popup actions, then the
		// shown element's popup actions, then the shown element's buttons.
		if (actions != null) {
			def = actions.getDefault();
		}
		UIActionEnumeration own = sel.getActions(new UIActionFilter(createEnv("popupmenu")));
		if (def == null && own != null) {
			def = own.getDefault();
		}
		UIActionEnumeration parent = getElement() == null ? null : getElement().getActions(new UIActionFilter(createEnv("popupmenu")));
		if (def == null && parent != null) {
			def = parent.getDefault();
		}
		if (def != null) {
			def.exec(createRunEnv("popupmenu", sel));
			return true;
		}
		UIActionEnumeration buttons = getElement() == null ? null : getElement().getActions(new UIActionFilter(createEnv("buttons")));
		if (buttons != null && buttons.getDefault() != null) { // the default of the panel's bar, as Enter on its button (a dialog's "Zavřít")
			buttons.getDefault().exec(createRunEnv("buttons", sel));
			return true;
		}
		// the children of a plain element (e.g. the settings) are opened; the rows of a module are executed
		Browser browser = (Browser) SwingUtilities.getAncestorOfClass(Browser.class, this);
		// Navigation only in the browser's own main panel, and never for an AppElement.
		if (browser != null && browser.getElementPanel() == this && !(getElement() instanceof AppElement)) {
			browser.leftActionPerformed(sel);
		} else {
			sel.exec(createRunEnv("popupmenu", sel));
		}
		return true;
	}

	private void popup(MouseEvent e) {
		// Both press and release come here because platforms raise the popup trigger on different
		// ones.
		if (!e.isPopupTrigger() || !(e.getSource() instanceof Component)) {
			return;
		}
		JPopupMenu menu = createPopupMenu();
		if (menu.getComponentCount() > 0) {
			menu.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	/** Popup of the selection: the actions the selected elements share and the shown element's actions. */
	public JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		Element[] sel = getSelectedElements();
		// More than one selected row asks the actions for the "multipopup" control.
		String control = sel != null && sel.length > 1 ? "multipopup" : "popupmenu";
		Element first = sel != null && sel.length > 0 ? sel[0] : null;
		// When the selection is the shown element itself, its actions appear only once, in the
		// lower part.
		if (first != null && first != getElement()) {
			List<UIAction> common = actionsOf(first, createEnv(control));
			// Keeps only actions every selected element offers, compared by equals, in the first
			// element's order.
			for (Element s : sel) {
				common.retainAll(actionsOf(s, createEnv(control)));
			}
			addItems(menu, common, first, control);
		}
		if (menu.getComponentCount() > 0) {
			menu.addSeparator();
		}
		addItems(menu, actionsOf(getElement(), createEnv(control)), getElement(), control);
		// Drops a trailing separator, such as the one added above when the shown element offers
		// nothing.
		if (menu.getComponentCount() > 0 && !(menu.getComponent(menu.getComponentCount() - 1) instanceof JMenuItem)) {
			menu.remove(menu.getComponentCount() - 1);
		}
		ElementMenuToolkit.menuLook(menu);
		return menu;
	}

	private void addItems(JPopupMenu menu, List<UIAction> list, Element ref, String control) {
		for (UIAction a : list) {
			if (a instanceof cz.solrero.actions.UIActionSeparator) {
				// A separator is never the first item.
				if (menu.getComponentCount() > 0) {
					menu.addSeparator();
				}
				continue;
			}
			JMenuItem mi = new JMenuItem(a.getName(), a.getIcon(16));
			mi.setAccelerator(a.getMenuAccelerator());
			mi.setEnabled(a.isEnabled());
			// The ref is the element the list came from: the first selected element for shared
			// actions, the shown element for its own.
			mi.addActionListener(ev -> a.exec(createRunEnv(control, ref)));
			menu.add(mi);
		}
	}

	// ---------------------------------------------------------------- selection and content

	public void otherVisualSelectionChanged(VisualSelectionEvent e) {
	}

	public Element getSelectedElement() {
		return mainVisual == null ? null : mainVisual.getSelectedElement();
	}

	public Element[] getSelectedElements() {
		// Empty array rather than null when there is no visual.
		return mainVisual == null ? new Element[0] : mainVisual.getSelectedElements();
	}

	public int[] getSelection() {
		return mainVisual == null ? new int[0] : mainVisual.getSelection();
	}

	public void setSelection(int[] rows) {
		if (mainVisual != null) {
			mainVisual.setSelection(rows);
		}
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		if (mainVisual != null) {
			mainVisual.setSelectionMode(selectionMode);
		}
	}

	public void setSelectedElement(Element element, VisualEvent inReplyTo) {
		if (mainVisual != null) {
			mainVisual.setSelectedElement(element, inReplyTo);
		}
	}

	public ElementEnumeration getCurrentChildren() {
		return mainVisual == null ? null : mainVisual.getCurrentChildren();
	}

	public void setCurrentChildren(ElementEnumeration children) {
		if (mainVisual != null) {
			mainVisual.setCurrentChildren(children);
		}
	}

	public void refresh() {
		if (mainVisual != null) {
			mainVisual.refresh();
		}
	}

	public void refreshHard() {
		if (mainVisual != null) {
			mainVisual.refreshHard();
		}
		setupButtons();
	}

	public void searchEngage(SearchEvent e) {
		if (!SwingUtilities.isEventDispatchThread()) { // a header filter's timer: its rows are read again on Swing's thread
			SwingUtilities.invokeLater(() -> searchEngage(e));
			return;
		}
		if (mainVisual != null) {
			mainVisual.searchEngage(e);
		}
	}

	/** Releases the element and the visual (listeners, open enumerations). */
	public void destroy() {
		Element el = getElement();
		if (el != null) {
			el.removeElementListener(this);
		}
		if (mainVisual != null) {
			// The element listener is already removed, so a failing visual cannot stop the
			// release. The visual reference is kept.
			try {
				mainVisual.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------------------------------------------------------- listeners

	public void addElementListener(ElementListener l) {
		elementListeners.add(l);
	}

	/** Listener of the visuals of this panel (selection, element and content changes). */
	public void addMainVisualListener(ExplorerVisualListener l) {
		// Delivery goes through the manager; the list only records the listener.
		mainVisualListeners.add(l);
		manager.addVisualListener(l);
	}

	public void addVisualListener(ExplorerVisualListener l) {
		manager.addVisualListener(l);
	}

	public void elementChanged(ElementEvent e) {
		// Element events may come from other threads, so the work runs on the Swing thread. A copy
		// of the list lets listeners add or remove themselves meanwhile.
		SwingUtilities.invokeLater(() -> {
			if (mainVisual != null) {
				mainVisual.elementChanged(e);
			}
			if (topComponent instanceof ElementPanelHeading && elementNode != null) {
				((ElementPanelHeading) topComponent).setup(elementNode);
			}
			for (ElementListener l : new ArrayList<ElementListener>(elementListeners)) {
				l.elementChanged(e);
			}
		});
	}

	public void elementChildrenChanged(ElementEvent e) {
		SwingUtilities.invokeLater(() -> {
			if (mainVisual != null) {
				mainVisual.elementChildrenChanged(e);
				// Selected after the visual took the new children, so the element is among its
				// rows.
				if (SelectAndScrollToElementListener.isSelectAndScroll(e)) {
					mainVisual.setSelectedElement(e.getElement(), null);
				}
			}
			for (ElementListener l : new ArrayList<ElementListener>(elementListeners)) {
				l.elementChildrenChanged(e);
			}
		});
	}

	// ---------------------------------------------------------------- border components

	public Component getTopComponent() {
		return topComponent;
	}

	public void setTopComponent(Component c) {
		if (topComponent != null) {
			remove(topComponent);
		}
		topComponent = c;
		if (c != null) {
			add(c, BorderLayout.NORTH);
			// A heading is filled at once when an element is already shown.
			if (c instanceof ElementPanelHeading && elementNode != null) {
				((ElementPanelHeading) c).setup(elementNode);
			}
		}
		revalidate();
		repaint();
	}

	public Component getBottomComponent() {
		return bottomComponent;
	}

	public void setBottomComponent(Component c) {
		bottomComponent = replaceBorder(bottomComponent, c, BorderLayout.SOUTH);
	}

	public Component getRightComponent() {
		return rightComponent;
	}

	public void setRightComponent(Component c) {
		rightComponent = replaceBorder(rightComponent, c, BorderLayout.EAST);
	}

	/** A visual placed at a border hears the main visual's events through the manager. */
	private Component replaceBorder(Component old, Component c, String where) {
		if (old != null) {
			remove(old);
			// A removed border visual leaves the manager and stops hearing the main visual.
			if (old instanceof ExplorerVisual) {
				manager.removeVisualListener((ExplorerVisual) old);
			}
		}
		if (c != null) {
			add(c, where);
			if (c instanceof ExplorerVisual) {
				ExplorerVisual v = (ExplorerVisual) c;
				v.setManager(manager);
				manager.addVisualListener(v);
			}
		}
		revalidate();
		repaint();
		return c;
	}

	/** Height of the top component. */
	public void setHeaderSize(int height) {
		if (topComponent != null) {
			// Keeps the preferred width and changes only the height; without a top component
			// nothing happens.
			topComponent.setPreferredSize(new Dimension(topComponent.getPreferredSize().width, height));
			revalidate();
		}
	}

	public void setMakeFormsTransparent(boolean makeFormsTransparent) {
		this.makeFormsTransparent = makeFormsTransparent;
		// A form installed later is only ever made non-opaque, when the flag is true. It is never
		// made opaque by the flag.
		if (mainVisual instanceof FormExplorerVisual) {
			((FormExplorerVisual) mainVisual).setOpaque(!makeFormsTransparent);
		}
	}

	public void setGradient(GradientPainter gradient) {
		this.gradient = gradient;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The gradient is painted only while the panel is opaque.
		if (gradient != null && isOpaque()) {
			gradient.setComponent(this);
			gradient.paint(g);
		} else {
			super.paintComponent(g);
		}
	}
}
