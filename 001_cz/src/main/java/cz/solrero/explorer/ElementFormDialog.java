package cz.solrero.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.ui.ElementForm;

/**
 * Dialog editing an element in a form: the form in the middle, the actions offered in "buttons"
 * (typically Save / Cancel) at the bottom. Save verifies and applies the form and closes the
 * window; Cancel (or closing the window) leaves the element unchanged and marks the window
 * cancelled.
 */
public class ElementFormDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private FormExplorerVisual form;
	private Element element;
	private UIActionEnumeration actions;
	private ExecEnv env;
	private ExecEnv callerEnv;
	/**
	 * Starts true, so any close other than a successful save reads as cancelled.
	 */
	private boolean windowCancelled = true;

	public ElementFormDialog(Window owner, Object windowName, Object windowClass) {
		super(owner);
		// The window name and class set here are reused by createRunEnv for every button and
		// toolbar run.
		this.env = new ExecEnv(windowName, windowClass, null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setContentPane(mainPanel);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(toolbar, BorderLayout.NORTH);
		// Hidden until setupToolbar finds at least one action.
		toolbar.setVisible(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing from the window frame counts as cancel.
				windowCancelled = true;
			}
		});
		// Runs inside the constructor, before a subclass's own field initializers, so overrides
		// must not rely on those fields.
		setupVisual();
	}

	/** Builds the content; subclasses create their form here (before an element is set). */
	public void setupVisual() {
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	// ---------------------------------------------------------------- form and element

	public FormExplorerVisual getForm() {
		return form;
	}

	/** Shows the form (a FormExplorerVisual) in the middle of the dialog. */
	public void setForm(ElementForm elementForm) {
		// Only one form sits in CENTER; the old one is taken out first.
		if (this.form != null) {
			mainPanel.remove(this.form);
		}
		// Anything other than a FormExplorerVisual fails this cast.
		FormExplorerVisual form = (FormExplorerVisual) elementForm;
		this.form = form;
		if (form != null) {
			form.setEnv(getEnv());
			mainPanel.add(form, BorderLayout.CENTER);
			// An element set before the form is pushed into it now, so setForm and setElement work
			// in either order.
			if (element != null) {
				form.setElement(element);
			}
		}
		// Rebuilt because, without explicit actions, the buttons come from the form.
		setupButtons();
		mainPanel.revalidate();
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
		setupElement(element);
	}

	/** Shows the element in the form; the title comes from its name when none was set. */
	public void setupElement(Element element) {
		if (form != null) {
			form.setElement(element);
		}
		// A title is taken from the name only when none exists, so later elements do not rename
		// the window.
		if ((getTitle() == null || getTitle().isEmpty()) && element != null && element.getName() != null) {
			setTitle(element.getName());
		}
		// Each new element resets the state to cancelled until a save succeeds.
		windowCancelled = true;
		setupToolbar(element);
	}

	/** The element's actions offered in "toolbar", run on the element with this window as control. */
	private void setupToolbar(Element element) {
		toolbar.removeAll();
		if (element != null) {
			// Only actions offered for control "toolbar". Separators are skipped because the
			// toolbar is a flat row of buttons.
			for (UIAction a : element.getActions(new UIActionFilter(new ExecEnv(null, null, "toolbar"))).getActions()) {
				if (a instanceof cz.solrero.actions.UIActionSeparator) {
					continue;
				}
				JButton b = new JButton(a.getName(), a.getIcon(16));
				b.setEnabled(a.isEnabled());
				// Keeps the button's enabled state in step with the action.
				a.addPropertyChangeListener(ev -> b.setEnabled(a.isEnabled()));
				b.addActionListener(ev -> {
					ExecEnv e = createRunEnv();
					e.setControlId("toolbar");
					// The action runs on the element captured when the toolbar was built.
					e.setRefElements(new Element[] { element });
					a.exec(e);
				});
				toolbar.add(b);
			}
		}
		// An empty toolbar takes no space.
		toolbar.setVisible(toolbar.getComponentCount() > 0);
		toolbar.revalidate();
	}

	// ---------------------------------------------------------------- env and actions

	public ExecEnv getEnv() {
		return env;
	}

	public void setEnv(ExecEnv env) {
		this.env = env;
		// Keeps the form's actions running in the same window environment as the dialog.
		if (form != null) {
			form.setEnv(env);
		}
	}

	/** The environment of the action that opened the dialog (its control and ref). */
	public ExecEnv getCallerEnv() {
		return callerEnv;
	}

	public void setCallerEnv(ExecEnv callerEnv) {
		this.callerEnv = callerEnv;
	}

	public UIActionEnumeration getActions() {
		return actions;
	}

	public void setActions(UIActionEnumeration actions) {
		this.actions = actions;
		setupButtons();
	}

	private void setupButtons() {
		buttonPanel.removeAll();
		// Explicit actions take precedence over the form's. With neither, the panel stays empty
		// and hidden.
		UIActionEnumeration en = actions != null ? actions : form != null ? form.getActions() : null;
		if (en != null) {
			for (UIAction a : en.filter(new UIActionFilter(new ExecEnv(null, null, "buttons"))).getActions()) {
				JButton b = new JButton(a.getName(), a.getIcon(16));
				b.addActionListener(ev -> a.exec(createRunEnv()));
				buttonPanel.add(b);
				// The default action becomes the button triggered by Enter.
				if (a == en.getDefault()) {
					getRootPane().setDefaultButton(b);
				}
			}
		}
		buttonPanel.setVisible(buttonPanel.getComponentCount() > 0);
		buttonPanel.revalidate();
	}

	private ExecEnv createRunEnv() {
		// The control is this dialog, so dialogOf finds it directly when a button runs.
		ExecEnv e = new ExecEnv(env.getWindow(), env.getWindowClass(), "buttons");
		e.setControl(this);
		e.setSource(form);
		e.setRef(element);
		e.setElement(element);
		return e;
	}

	// ---------------------------------------------------------------- save / cancel

	/** Verifies and applies the form; closes the window when both succeed. */
	public boolean save() {
		try {
			// Apply runs only after verify returns true. Without a form, save just closes the
			// window.
			if (form != null && (!form.verify() || !form.apply())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the message is shown and the dialog stays open.
			JOptionPane.showMessageDialog(this, e.getMessage() != null ? e.getMessage() : e.toString(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Set before closing, so a caller reading isWindowCancelled after the modal dialog returns
		// sees success.
		windowCancelled = false;
		maybeCloseWindow();
		return true;
	}

	/** A dialog not placed by its caller opens centered over its owner. */
	@Override
	public void setVisible(boolean b) {
		// Position (0,0) counts as "not placed", so a dialog deliberately put at the origin is
		// still centred.
		if (b && !isVisible() && getX() == 0 && getY() == 0) {
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	public void cancel() {
		windowCancelled = true;
		setVisible(false);
		dispose();
	}

	/** Closes the window after a successful save; subclasses may keep it open. */
	public void maybeCloseWindow() {
		setVisible(false);
		dispose();
	}

	public boolean isWindowCancelled() {
		return windowCancelled;
	}

	/** The form dialog the action runs in (its control, or the window of its component). */
	static ElementFormDialog dialogOf(ExecEnv env) {
		// Tries the control itself, then the control as a component, then a component source. A
		// null env gives null.
		Object c = env == null ? null : env.getControl();
		if (c instanceof ElementFormDialog) {
			return (ElementFormDialog) c;
		}
		Component comp = env == null ? null : env.getControlAsComponent();
		if (comp == null && env != null && env.getSource() instanceof Component) {
			comp = (Component) env.getSource();
		}
		return comp == null ? null : (ElementFormDialog) SwingUtilities.getAncestorOfClass(ElementFormDialog.class, comp);
	}

	/** A button action of the form dialog: save (verify, apply, close) or cancel. */
	static class DialogAction extends UIAction {

		private static final long serialVersionUID = 1L;

		private final boolean save;

		DialogAction(String name, boolean save, ExecEnv env) {
			super(name);
			this.save = save;
			// Without an env the action is registered under control id "buttons", the id
			// setupButtons filters by.
			addEnv(env != null ? env : new ExecEnv(null, null, "buttons"));
		}

		@Override
		public void exec(ExecEnv env) {
			ElementFormDialog dlg = dialogOf(env);
			// When no dialog can be found, the action does nothing.
			if (dlg != null) {
				if (save) {
					dlg.save();
				} else {
					dlg.cancel();
				}
			}
		}
	}

	private static UIActionEnumeration actions(ExecEnv env, String saveName, String cancelName) {
		UIActionEnumeration en = new UIActionEnumeration();
		// A null save name yields a cancel-only set with no default button.
		if (saveName != null) {
			UIAction save = en.adda(new DialogAction(saveName, true, env));
			en.setDefault(save);
		}
		// Cancel is always present.
		en.adda(new DialogAction(cancelName, false, env));
		return en;
	}

	public static UIActionEnumeration getSaveCancelActions() {
		return actions(null, "Uložit", "Storno");
	}

	public static UIActionEnumeration getOkCancelActions(ExecEnv env) {
		return actions(env, "OK", "Storno");
	}

	public UIActionEnumeration getOkCancelButtons() {
		return actions(null, "OK", "Storno");
	}

	public UIActionEnumeration getCancelOnlyActions() {
		return actions(null, null, "Zavřít");
	}

	public UIActionEnumeration getImportCancelActions() {
		return actions(null, "Importovat", "Storno");
	}
}
