package cz.solrero.explorer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ElementForm;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.ui.SPIcon;

/**
 * A form that shows one element: it is its own view mode and visual. Subclasses build the
 * components and override setup (load the element) and apply (store the edits); form fields
 * registered with setFormFields are loaded and stored automatically.
 */
public class FormExplorerVisual extends DefaultExplorerVisual implements ExplorerVisual, ElementListener, ElementForm, ViewMode, MouseListener, EFormFieldListener, Scrollable {

	private static final long serialVersionUID = 1L;

	protected Element element;
	/**
	 * Empty rather than null, so the loops need no null check.
	 */
	private EFormField[] formFields = new EFormField[0];
	private boolean notifyEnabled = true;
	private boolean selfScrollable = false;
	private boolean visibility = true;
	private boolean modified = false;
	private String description;
	private Icon icon;

	public FormExplorerVisual() {
		// Not opaque, so the background of the container shows through.
		setOpaque(false);
	}

	// ---- view mode: the form is its own visual

	public ExplorerVisual createVisual() {
		return this;
	}

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		if (!isSupported(visual)) {
			throw new ViewModeNotSupported();
		}
	}

	public boolean isSupported(ExplorerVisual visual) {
		// Only the form itself is supported; installing on any other visual throws
		// ViewModeNotSupported.
		return visual == this;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	public void setIcon(SPIcon icon) {
		this.icon = icon;
	}

	// ---- element

	public Element getElement() {
		return element;
	}

	/** Shows the element: stores it and calls setup. */
	public void setElement(Element element) {
		this.element = element;
		// Cleared before setup. If loading fires field changes while notifications are on, the
		// form reads as modified again.
		modified = false;
		setup(element);
		revalidate();
		repaint();
	}

	/** Loads the element into the form; the default loads the registered form fields. */
	public void setup(Element element) {
		setupUtils(formFields, element);
	}

	/** Checks the edited values; false (or an exception) keeps the form open. */
	public boolean verify() throws Exception {
		return true;
	}

	/** Stores the edited values into the element; the default stores the registered form fields. */
	public boolean apply() throws Exception {
		// Goes through getElement(), so an overriding getter decides the target. modified is
		// cleared only when the store completes without an exception.
		applyUtils(formFields, getElement());
		modified = false;
		return true;
	}

	public void setElementNode(ElementNode node, VisualChangedEvent inReplyToEvent) {
		setNode(node);
		// A null node shows no element.
		setElement(node != null ? node.getElement() : null);
	}

	/** Shows an element chosen in another visual. */
	public void setNewElement(Element element, VisualSelectionEvent e) {
		setElement(element);
	}

	/** Loads the element again; a refresh asked for from within that setup does not start another. */
	public void refresh() {
		// Unlike setElement, a refresh leaves modified as it is.
		if (element != null && !refreshing) {
			refreshing = true;
			try {
				setup(element);
			} finally {
				refreshing = false;
			}
		}
	}

	private boolean refreshing;

	public Element getSelectedElement() {
		return element;
	}

	public Element[] getSelectedElements() {
		// Empty array, never null, when no element is shown.
		return element == null ? new Element[0] : new Element[] { element };
	}

	public void elementChanged(ElementEvent e) {
		refresh();
	}

	public void elementChildrenChanged(ElementEvent e) {
		refresh();
	}

	// ---- fields

	public EFormField[] getFormFields() {
		return formFields;
	}

	/** Registers the fields that setup/apply load and store; the form listens to their changes. */
	public void setFormFields(EFormField... fields) {
		// The given array is kept as is. A null argument means no fields.
		this.formFields = fields == null ? new EFormField[0] : fields;
		for (EFormField f : formFields) {
			// Null entries are skipped here.
			if (f != null) {
				f.addEFormFieldListener(this);
			}
		}
	}

	public void formFieldChanged(EFormFieldEvent e) {
		// Changes made while notifications are off do not mark the form modified.
		if (notifyEnabled) {
			modified = true;
		}
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/** Switches the notifications of the form and its fields; returns the previous state. */
	public boolean setNotifyEnabled(boolean notifyEnabled) {
		boolean old = this.notifyEnabled;
		this.notifyEnabled = notifyEnabled;
		for (EFormField f : formFields) {
			// Only fields implementing INotifyEnable are switched. Others keep firing, but the
			// form ignores them while off.
			if (f instanceof INotifyEnable) {
				f.setNotifyEnabled(notifyEnabled);
			}
		}
		// Lets callers restore the state: old = setNotifyEnabled(false); ...;
		// setNotifyEnabled(old).
		return old;
	}

	/** Enables or disables the form and all its components (a disabled form applies nothing). */
	public void enableContent(boolean enabled) {
		setEnabled(enabled);
		enableTree(this, enabled);
	}

	public boolean getVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	public boolean isSelfScrollable() {
		return selfScrollable;
	}

	public void setSelfScrollable(boolean selfScrollable) {
		this.selfScrollable = selfScrollable;
	}

	// ---- in an element panel's scroll pane: as wide as the view (a wider preferred width only lets a
	// section stretch across it), scrolled across only where the view is narrower than the form's minimum

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		// Scrolls one pixel per unit.
		return 1;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		// A block scroll moves one visible page in the given direction.
		return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
	}

	public boolean getScrollableTracksViewportWidth() {
		// The form follows the viewport width until the viewport is narrower than the form's
		// minimum. E.g. a 500 px view with a 600 px minimum returns false and scrolls across.
		return getParent() instanceof JViewport && getParent().getWidth() >= getMinimumSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		// The form stretches only when the viewport is strictly taller than its preferred height;
		// otherwise it scrolls vertically.
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
