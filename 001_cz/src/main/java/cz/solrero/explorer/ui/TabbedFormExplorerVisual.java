package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;

/**
 * Several forms of one element on tabs. With deferred setup a tab is set up when it is first
 * shown, and only tabs that have been shown are applied; otherwise all are set up at once.
 */
public class TabbedFormExplorerVisual extends FormExplorerVisual {

	private static final long serialVersionUID = 1L;

	private final TabPane tabPane = new TabPane();
	private final List<FormExplorerVisual> forms = new ArrayList<FormExplorerVisual>();
	private boolean deferredSetup = true;

	/** Tabbed pane that remembers which tabs were ever selected. */
	public static class TabPane extends JTabbedPane {

		private static final long serialVersionUID = 1L;

		private final Set<Component> selected = new HashSet<Component>();

		public TabPane() {
			addChangeListener(e -> {
				// Null while all tabs are being removed.
				if (getSelectedComponent() != null) {
					selected.add(getSelectedComponent());
				}
			});
		}

		public boolean hasEverBeenSelected(Component c) {
			return selected.contains(c);
		}

		/**
		 * The shown tab stays marked, because setup sets it up right away.
		 */
		void forget() {
			selected.clear();
			if (getSelectedComponent() != null) {
				selected.add(getSelectedComponent());
			}
		}
	}

	public TabbedFormExplorerVisual() {
		setLayout(new BorderLayout());
		add(tabPane, BorderLayout.CENTER);
		setSelfScrollable(true);
		tabPane.addChangeListener(e -> {
			// Tabs are added only through addChild, so every tab is a form.
			FormExplorerVisual f = (FormExplorerVisual) tabPane.getSelectedComponent();
			// The identity check sets a tab up only once per element, so switching back keeps its
			// edits.
			if (deferredSetup && f != null && getElement() != null && f.getElement() != getElement()) {
				f.setElement(getElement());
			}
		});
	}

	public TabbedFormExplorerVisual(FormExplorerVisual[] forms) {
		this();
		for (FormExplorerVisual f : forms) {
			addChild(f);
		}
	}

	/** Adds a tab; a null form (a tab the customization leaves out) is skipped. */
	public void addChild(FormExplorerVisual form) {
		if (form == null) {
			return;
		}
		forms.add(form);
		tabPane.addTab(form.getName(), form.getIcon(), form);
	}

	public void removeChildren() {
		forms.clear();
		tabPane.removeAll();
	}

	public List<FormExplorerVisual> getForms() {
		return forms;
	}

	public int getFormsCount() {
		return forms.size();
	}

	public FormExplorerVisual getForm(int i) {
		return forms.get(i);
	}

	public TabPane getTabPane() {
		return tabPane;
	}

	public boolean isDeferredSetup() {
		return deferredSetup;
	}

	public void setDeferredSetup(boolean deferredSetup) {
		this.deferredSetup = deferredSetup;
	}

	@Override
	public Element getElement() {
		return super.getElement();
	}

	/** Sets up the shown tab (deferred) or all tabs. */
	@Override
	public void setup(Element element) {
		// Reset first, so tabs shown for a previous element are not verified or applied for this
		// one.
		tabPane.forget();
		for (FormExplorerVisual f : forms) {
			// Every tab gets the environment, even tabs that are set up later.
			f.setEnv(getEnv());
			if (!deferredSetup || f == tabPane.getSelectedComponent()) {
				f.setElement(element);
			}
		}
	}

	/** Verifies every set-up tab, then applies them; false when one fails. */
	@Override
	public boolean verify() throws Exception {
		for (FormExplorerVisual f : applied()) {
			if (!f.verify()) {
				// The failing tab is brought to the front, and the tabs after it are not verified.
				tabPane.setSelectedComponent(f);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean apply() throws Exception {
		boolean ok = true;
		for (FormExplorerVisual f : applied()) {
			// &= does not short-circuit, so every tab is applied even after one fails.
			ok &= f.apply();
		}
		return ok;
	}

	private List<FormExplorerVisual> applied() {
		List<FormExplorerVisual> list = new ArrayList<FormExplorerVisual>();
		for (FormExplorerVisual f : forms) {
			// Hidden tabs are never verified or applied. With deferred setup, neither are tabs
			// never shown.
			if (f.getVisibility() && (!deferredSetup || tabPane.hasEverBeenSelected(f))) {
				list.add(f);
			}
		}
		return list;
	}
}
