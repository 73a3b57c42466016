/*
 * Shows one element as a panel heading: its icon, its name (prefixed with its parents' names when
 * the full path is on), a description line, buttons for the element's "toolbar.1" and "toolbar.2"
 * actions, and a "Zobrazit" button that opens a popup of its view modes. setup rebuilds all of
 * this from a node each time it is called. The optional ElementPanel supplies the environment used
 * both to filter actions and to run them. The panel is also the target of view mode switches.
 */
package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

/**
 * Heading of an element panel: icon, name (optionally with the path of parents) and description of
 * the shown element, its toolbar actions ("toolbar.1", "toolbar.2") and the "Zobrazit" button that
 * switches between the element's view modes.
 */
public class ElementPanelHeading extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel iconLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JLabel descriptionLabel = new JLabel();
	private final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
	/**
	 * Cleared in setup together with the toolbar, so duplicates are only detected within one
	 * element's two toolbars.
	 */
	private final Map<UIAction, JButton> shown = new HashMap<UIAction, JButton>(); // an action of both toolbars: its last button
	/**
	 * May be null; then actions get a bare ExecEnv and no view mode button is added.
	 */
	private ElementPanel panel;
	private boolean showFullPath = true;
	private boolean showZobrazitOnSingleViewMode = true;

	public ElementPanelHeading() {
		super(new BorderLayout(8, 0));
		setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		setOpaque(false);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 14f));
		JPanel texts = new JPanel();
		texts.setOpaque(false);
		texts.setLayout(new BoxLayout(texts, BoxLayout.Y_AXIS));
		texts.add(nameLabel);
		texts.add(descriptionLabel);
		toolbar.setOpaque(false);
		add(iconLabel, BorderLayout.WEST);
		add(texts, BorderLayout.CENTER);
		add(toolbar, BorderLayout.EAST);
		// Fixed preferred size; the toolbar and labels share this 200x50 area.
		setPreferredSize(new Dimension(200, 50));
	}

	public ElementPanelHeading(ElementPanel panel) {
		this();
		this.panel = panel;
	}

	public void setElementPanel(ElementPanel panel) {
		this.panel = panel;
	}

	public void setShowFullPath(boolean showFullPath) {
		this.showFullPath = showFullPath;
	}

	public void setShowZobrazitOnSingleViewmMode(boolean show) {
		this.showZobrazitOnSingleViewMode = show;
	}

	/** Shows the node's element. */
	public void setup(ElementNode node) {
		// A null node or element still clears the heading: no icon, empty name, a blank
		// description and an empty toolbar.
		Element el = node == null ? null : node.getElement();
		iconLabel.setIcon(el == null ? null : el.getIcon(32));
		String name = el == null ? "" : el.getName();
		if (showFullPath && el != null) {
			// Walks up to the root, prepending each named parent: element "C" under "B" under "A"
			// gives "A / B / C"; parents with a null name are skipped.
			for (Element p = el.getParentElement(); p != null; p = p.getParentElement()) {
				if (p.getName() != null) {
					name = p.getName() + " / " + name;
				}
			}
		}
		nameLabel.setText(name);
		String description = el instanceof AbstractElement ? ((AbstractElement) el).getDescription() : null;
		if (description == null && el != null) {
			description = el.getDisplayName();
		}
		// A missing description, or one equal to the name, becomes a single space so the second
		// line keeps its height.
		descriptionLabel.setText(description == null || description.equals(el.getName()) ? " " : description);
		toolbar.removeAll();
		shown.clear();
		if (el != null) {
			addToolbar(el, "toolbar.1");
			addToolbar(el, "toolbar.2");
			addViewModes(el);
		}
		// Components were removed and added, so the layout must be redone.
		revalidate();
		repaint();
	}

	/**
	 * The panel is copied to a local so the button listeners keep the panel that was set when the
	 * toolbar was built.
	 */
	private void addToolbar(Element el, String controlId) {
		ElementPanel p = panel;
		UIActionEnumeration en = el.getActions(new UIActionFilter(p != null ? p.createEnv(controlId)
				: new cz.solrero.actions.ExecEnv(null, null, controlId)));
		if (en == null) {
			return;
		}
		en.reset();
		while (en.hasMoreElements()) {
			Object o = en.nextElement();
			// Separators are skipped rather than drawn as gaps.
			if (o instanceof UIAction && !(o instanceof cz.solrero.actions.UIActionSeparator)) {
				UIAction a = (UIAction) o;
				// Buttons with a 16px icon show only the icon; the name stays reachable through
				// the tooltip.
				JButton b = new JButton(a.getIcon(16) != null ? null : a.getName(), a.getIcon(16));
				b.setToolTipText(a.getName());
				b.setEnabled(a.isEnabled());
				// The run environment is built at click time, so it carries the panel's selection
				// at that moment.
				b.addActionListener(ev -> a.exec(p != null ? p.createRunEnv(controlId, p.getSelectedElement())
						: new cz.solrero.actions.ExecEnv(el)));
				toolbar.add(b);
				// An action equal to one already shown replaces the earlier button, so it ends up
				// at its later position, e.g. in "toolbar.2" rather than "toolbar.1".
				JButton repeated = shown.put(a, b);
				if (repeated != null) {
					toolbar.remove(repeated);
				}
			}
		}
	}

	private void addViewModes(Element el) {
		ViewMode[] modes = el.getSupportedViewModes();
		// Needs a panel because the menu items switch its view mode; a single mode is hidden only
		// when the flag is off.
		if (panel == null || modes == null || modes.length == 0 || (modes.length == 1 && !showZobrazitOnSingleViewMode)) {
			return;
		}
		JButton zobrazit = new JButton("Zobrazit");
		// The popup is built fresh on each click from the modes read in setup, and is shown just
		// below the button.
		zobrazit.addActionListener(ev -> {
			JPopupMenu menu = new JPopupMenu();
			for (ViewMode vm : modes) {
				JMenuItem mi = new JMenuItem(vm.getName(), vm.getIcon());
				mi.addActionListener(e2 -> panel.setViewMode(vm));
				menu.add(mi);
			}
			menu.show(zobrazit, 0, zobrazit.getHeight());
		});
		toolbar.add(zobrazit);
	}
}
