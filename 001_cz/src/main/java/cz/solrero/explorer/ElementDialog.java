package cz.solrero.explorer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;

/**
 * Dialog that shows an element: subclasses build their content in setupVisual (called by the
 * constructor) and fill it from the element in setupElement (called by setElement). Knows its
 * window name and class (for the environments of its actions) and the explorer manager.
 */
public class ElementDialog extends JDialog implements WindowListener {

	private static final long serialVersionUID = 1L;

	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private Element element;
	private ExplorerManager manager;
	private String windowClass;
	private String windowName;
	private boolean centerOnShow;
	private UIActionEnumeration actions = new UIActionEnumeration();
	private JPanel buttonPanel;

	public ElementDialog() {
		this(null);
	}

	public ElementDialog(Window owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(mainPanel);
		addWindowListener(this);
		// Called from the constructor, so a subclass's field initializers have not run yet when
		// its setupVisual executes.
		setupVisual();
	}

	/** Builds the content; subclasses add theirs to the main panel. */
	public void setupVisual() {
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
		setupElement(element);
	}

	/**
	 * Fills the dialog from the element; the default takes the title from its name and shows the
	 * element's and then the dialog's own actions offered in "buttons" as a button bar at the bottom
	 * (the default action is the dialog's default button, unless its element panel has already given one).
	 */
	public void setupElement(Element element) {
		// The element's name becomes the title only when no title is set.
		if ((getTitle() == null || getTitle().isEmpty()) && element != null && element.getName() != null) {
			setTitle(element.getName());
		}
		// The old bar is removed first, so calling setElement again does not stack bars.
		if (buttonPanel != null) {
			mainPanel.remove(buttonPanel);
			buttonPanel = null;
		}
		// Only actions offered for the "buttons" area are shown, the element's before the dialog's
		// own.
		UIActionFilter buttons = new UIActionFilter(new ExecEnv(null, null, "buttons"));
		UIActionEnumeration en = new UIActionEnumeration();
		en.add(element == null ? null : element.getActions(buttons));
		en.add(actions.filter(buttons));
		// With no actions no bar is shown, and the previous one is already gone.
		if (en.getActions().isEmpty()) {
			return;
		}
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton shown = getRootPane().getDefaultButton(); // one the dialog's element panel already made default stays
		for (UIAction a : en.getActions()) {
			JButton b = new JButton(a.getName());
			b.setEnabled(a.isEnabled());
			b.setIcon(a.getIcon(16));
			b.addActionListener(ev -> {
				// The environment is built at click time, so it carries the window name, class and
				// element current then.
				ExecEnv env = new ExecEnv(windowName, windowClass, "buttons");
				env.setControl(this);
				env.setRef(getElement());
				a.exec(env);
			});
			buttonPanel.add(b);
			// The default action becomes the default button only when there is none, or when the
			// existing one lies outside this dialog.
			if (a == en.getDefault() && (shown == null || !SwingUtilities.isDescendingFrom(shown, this))) {
				getRootPane().setDefaultButton(b);
			}
		}
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		// The panel is revalidated so the new bar is laid out.
		mainPanel.revalidate();
	}

	/** The panel a browsing dialog shows the element's children in; null when it has none. */
	public cz.solrero.explorer.ui.ElementPanel getElementPanel(Object area) {
		return null;
	}

	/** The element chosen in the dialog's panel, or the dialog's element when it has no panel. */
	public Element getSelectedElement() {
		cz.solrero.explorer.ui.ElementPanel panel = getElementPanel(null);
		// A panel's null selection is returned as is, without falling back to the dialog's
		// element.
		return panel != null ? panel.getSelectedElement() : element;
	}

	public UIActionEnumeration getActions() {
		return actions;
	}

	public void setActions(UIActionEnumeration actions) {
		this.actions = actions;
	}

	/** The environment of this window, for filtering and running its actions. */
	public ExecEnv getEnv() {
		// The area is null here, unlike the "buttons" environment of the bar.
		ExecEnv env = new ExecEnv(windowName, windowClass, null);
		env.setControl(this);
		env.setRef(element);
		return env;
	}

	public ExplorerManager getManager() {
		return manager;
	}

	public void setManager(ExplorerManager manager) {
		this.manager = manager;
	}

	public String getWindowClass() {
		return windowClass;
	}

	public void setWindowClass(String windowClass) {
		this.windowClass = windowClass;
	}

	public String getWindowName() {
		return windowName;
	}

	public void setWindowName(String windowName) {
		this.windowName = windowName;
	}

	public void setCenterOnShow(boolean centerOnShow) {
		this.centerOnShow = centerOnShow;
	}

	/** Centers the dialog over its owner (or the screen). */
	public void center() {
		// With a null owner, Swing centers the dialog on the screen.
		setLocationRelativeTo(getOwner());
	}

	/** Shows the dialog; a dialog that shows its element panel leaves the "buttons" actions to the panel's bar. */
	@Override
	public void setVisible(boolean b) {
		if (b && centerOnShow) {
			center();
		}
		// The bar is removed only when the element panel lies inside this dialog; a later
		// setElement builds it again.
		if (b && buttonPanel != null && getElementPanel(null) != null && SwingUtilities.isDescendingFrom(getElementPanel(null), this)) {
			mainPanel.remove(buttonPanel);
			buttonPanel = null;
		}
		super.setVisible(b);
	}

	/**
	 * The window events are left empty for subclasses to override.
	 */
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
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
