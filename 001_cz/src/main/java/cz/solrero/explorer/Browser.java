package cz.solrero.explorer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.search.SearchForm;
import cz.solrero.explorer.search.SimpleSearchForm;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.explorer.ui.ExplorerStatusBar;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.SPSplitPane;

/**
 * Main explorer window: a heading with the search form, the tree panel on the left (shown with the
 * view mode given to the constructor), the element panel on the right and a status bar. Choosing an
 * element in the tree panel shows it in the element panel (leftActionPerformed). The panels are
 * built by the constructor; the window layout (setupUI) is made when the window is first shown.
 */
public class Browser extends JFrame implements WindowListener, ElementListener {

	private static final long serialVersionUID = 1L;

	public static final String WINDOW_NAME = "main";
	public static final String WINDOW_CLASS = "browser";

	private final ElementPanel treePanel = new ElementPanel();
	private final ElementPanel elementPanel = new ElementPanel();
	private final ElementWindowHead heading = new ElementWindowHead();
	private final ExplorerStatusBar statusBar = new ExplorerStatusBar();
	private final ExplorerManager manager = new ExplorerManager();
	private final List<KeyStroke> keystrokes = new ArrayList<KeyStroke>();
	private SearchForm searchForm;
	private boolean changeFrameIcon = true;
	private boolean uiReady;

	public Browser(ViewMode treeViewMode) {
		super();
		// Closing disposes only this window. Its panels are destroyed in windowClosing.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(this);
		// Both panels share one environment that has no control id.
		ExecEnv env = new ExecEnv(WINDOW_NAME, WINDOW_CLASS, null);
		treePanel.setEnv(env);
		elementPanel.setEnv(env);
		treePanel.setViewModeFixed(treeViewMode);
		treePanel.addMainVisualListener(new ExplorerVisualListener() {
			public void otherVisualSelectionChanged(VisualSelectionEvent e) {
				Element sel = e.getSourceVisual() == null ? null : e.getSourceVisual().getSelectedElement();
				// Choosing an action in the tree does not replace the shown element.
				if (sel != null && !(sel instanceof UIAction)) {
					leftActionPerformed(sel);
				}
			}
		});
		elementPanel.setTopComponent(new ElementPanelHeading(elementPanel));
		elementPanel.addVisualListener(statusBar);
		elementPanel.addVisualListener(e -> setupElement(getElement())); // the selected row's key strokes
	}

	/** Lays the window out on first showing. */
	@Override
	public void setVisible(boolean b) {
		// The layout is built only once. Showing the window again after hiding it keeps the
		// layout, the 1100x750 size and the centred position set here.
		if (b && !uiReady) {
			uiReady = true;
			setupUI(getContentPane());
			setSize(new Dimension(1100, 750));
			setLocationRelativeTo(null);
		}
		super.setVisible(b);
	}

	/** Builds the window: heading with the search form, tree and element panels, status bar. */
	public void setupUI(Container cont) {
		cont.setLayout(new BorderLayout());
		JPanel north = new JPanel(new BorderLayout());
		north.add(heading, BorderLayout.CENTER);
		// The search form must be set before the window is first shown; one set later is never
		// added to the window.
		if (searchForm != null) {
			JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
			searchPanel.add(searchForm);
			north.add(searchPanel, BorderLayout.SOUTH);
			// Only a SimpleSearchForm starts search() by itself; other forms are not wired to it
			// here.
			if (searchForm instanceof SimpleSearchForm) {
				((SimpleSearchForm) searchForm).addSearchListener(e -> search());
			}
		}
		cont.add(north, BorderLayout.NORTH);
		SPSplitPane split = new SPSplitPane();
		split.setLeftComponent(treePanel);
		split.setRightComponent(elementPanel);
		split.setDividerLocation(260);
		cont.add(split, BorderLayout.CENTER);
		cont.add(statusBar, BorderLayout.SOUTH);
		// The status bar listens to both the manager and the element panel, which was added in the
		// constructor.
		initStatusBar(statusBar, manager);
	}

	/** Filters the shown element's children by the search form. */
	protected void search() {
		if (searchForm != null) {
			ElementFilter filter = searchForm.createFilter();
			elementPanel.searchEngage(new SearchEvent(searchForm, filter));
		}
	}

	/** Prepares the status bar: it shows the content info of the frame's visuals. */
	public void initStatusBar(ExplorerStatusBar sb, ExplorerManager manager) {
		manager.addVisualListener(sb);
	}

	// ---------------------------------------------------------------- showing elements

	/** An element was chosen in the tree panel: show it. */
	public void leftActionPerformed(Element el) {
		if (el != null) {
			setElementNode(new ElementNode(el));
		}
	}

	public void setElementNode(ElementNode node) {
		// The node is shown without replying to any visual change.
		init(node, null);
	}

	/** Shows the node in the element panel and updates the tree panel, frame icon and keys. */
	public void init(ElementNode node, VisualChangedEvent inReplyTo) {
		miniInit(node);
		Element el = node == null ? null : node.getElement();
		// The frame icon changes only for an SPIcon that has an image; otherwise the previous icon
		// stays.
		if (changeFrameIcon && el != null) {
			Icon icon = el.getIcon();
			if (icon instanceof SPIcon && ((SPIcon) icon).getImage() != null) {
				setIconImage(((SPIcon) icon).getImage());
			}
		}
	}

	/** Shows the node in the element panel and tells the tree panel's form the current element. */
	public void miniInit(ElementNode node) {
		// The listener moves from the old shown element to the new one. This way only child
		// changes of the shown element refresh the panel.
		Element old = elementPanel.getElement();
		if (old != null) {
			old.removeElementListener(this);
		}
		elementPanel.setElementNode(node);
		Element el = node == null ? null : node.getElement();
		if (el != null) {
			el.addElementListener(this);
		}
		// A form in the tree panel is kept on the element shown on the right.
		if (treePanel.getMainVisual() instanceof FormExplorerVisual && el != null) {
			((FormExplorerVisual) treePanel.getMainVisual()).setElement(el);
		}
		// Key strokes are registered again for every element shown, so accelerators always belong
		// to the current element.
		setupElement(el);
	}

	/** Registers the key strokes of the element's and its selected row's "keystroke" actions in the window. */
	public void setupElement(Element e) {
		// The "keystroke" control id selects the actions that are offered through key strokes.
		ExecEnv env = _createEnv("keystroke");
		setupKeystrokes(env, _createEnu(e, env));
	}

	public ExecEnv _createEnv(String controlId) {
		ExecEnv env = new ExecEnv(getWindowName(), getWindowClass(), controlId);
		env.setControl(elementPanel);
		return env;
	}

	/** The actions of the element and of the row selected in it offered in the environment, as an element enumeration. */
	public ElementEnumeration _createEnu(Element e, ExecEnv env) {
		// The element's actions come first and the selected row's actions after them. If both use
		// the same key stroke, the row's action replaces the element's, because the later put
		// writes the same map key.
		DefaultElementEnumeration enu = new DefaultElementEnumeration(e, null);
		UIActionEnumeration actions = e == null ? null : e.getActions(new UIActionFilter(env));
		if (actions != null) {
			enu.add(new ArrayList<Element>(actions.getActions()));
		}
		Element row = elementPanel.getSelectedElement();
		// A row that is the shown element itself is skipped, so its actions are not added twice.
		actions = row == null || row == e ? null : row.getActions(new UIActionFilter(env));
		if (actions != null) {
			enu.add(new ArrayList<Element>(actions.getActions()));
		}
		return enu;
	}

	public void setupKeystrokes(ExecEnv env, ElementEnumeration enu) {
		JComponent root = getRootPane();
		// Strokes from the previous element are removed first, so its accelerators stop working
		// when another element is shown.
		for (KeyStroke ks : keystrokes) {
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
		}
		keystrokes.clear();
		if (enu == null) {
			return;
		}
		// The enumeration is rewound in case it has been read before.
		enu.reset();
		while (enu.hasMoreElements()) {
			Object o = enu.nextElement();
			if (!(o instanceof UIAction)) {
				continue;
			}
			UIAction a = (UIAction) o;
			KeyStroke ks = a.getMenuAccelerator();
			if (ks == null) {
				continue;
			}
			// The same key stroke always gives the same map key, so registering it again replaces
			// the earlier action.
			String key = "browser.keystroke." + ks;
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, key);
			root.getActionMap().put(key, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent ev) {
					// The action runs on the row selected when the key is pressed, not the row
					// selected when the stroke was registered.
					a.exec(elementPanel.createRunEnv("keystroke", elementPanel.getSelectedElement()));
				}
			});
			keystrokes.add(ks);
		}
	}

	public void elementChanged(ElementEvent e) {
	}

	public void elementChildrenChanged(ElementEvent e) {
		// A child change of the shown element reloads the element panel.
		elementPanel.refresh();
	}

	// ---------------------------------------------------------------- accessors

	public ElementPanel getElementPanel() {
		return elementPanel;
	}

	public ElementPanel getTreePanel() {
		return treePanel;
	}

	public ElementWindowHead getHeading() {
		return heading;
	}

	public ExplorerStatusBar getStatusBar() {
		return statusBar;
	}

	public ExplorerManager getManager() {
		return manager;
	}

	public Element getElement() {
		return elementPanel.getElement();
	}

	public Element[] getSelectedElements() {
		return elementPanel.getSelectedElements();
	}

	public String getWindowName() {
		return WINDOW_NAME;
	}

	public String getWindowClass() {
		return WINDOW_CLASS;
	}

	public SearchForm getSearchForm() {
		return searchForm;
	}

	public void setSearchForm(SearchForm searchForm) {
		this.searchForm = searchForm;
	}

	/** When true the frame icon follows the icon of the shown element. */
	public void setChangeFrameIcon(boolean changeFrameIcon) {
		this.changeFrameIcon = changeFrameIcon;
	}

	/** The settings element of the tree; applications build their own. */
	protected DefaultElement createNastaveniElement() {
		return new DefaultElement("Nastavení");
	}

	// ---------------------------------------------------------------- window

	public void windowClosing(WindowEvent e) {
		// This runs only on a close request, such as the user closing the window. Calling
		// dispose() directly does not reach it, so the panels are not destroyed.
		elementPanel.destroy();
		treePanel.destroy();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
