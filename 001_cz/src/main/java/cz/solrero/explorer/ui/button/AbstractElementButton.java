package cz.solrero.explorer.ui.button;

import javax.swing.ButtonModel;
import javax.swing.JButton;

import cz.solrero.explorer.Element;

/**
 * Button that shows an element (used as the cell of chooser view modes). Subclasses lay out their
 * components and fill them in setupVisual; the visualize* hooks follow the button states.
 */
public class AbstractElementButton extends JButton {

	private static final long serialVersionUID = 1L;

	private Element element;

	public AbstractElementButton() {
		// All three hooks get the current state on every model change, not only the one that
		// changed.
		getModel().addChangeListener(e -> {
			ButtonModel m = getModel();
			visualizeArmed(m.isArmed());
			visualizeRollover(m.isRollover());
			visualizeEnabled(m.isEnabled());
		});
		addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent e) {
				visualizeFocus(true);
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				visualizeFocus(false);
			}
		});
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
		// The reset runs before the fill. A null element only resets, and the previous text and
		// icon stay.
		visualizeDefault();
		if (element != null) {
			setupVisual(element);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Called after super, so the button already reports the new state.
		visualizeSelected(selected);
	}

	/** Fills the button from the element; the default shows its icon and name. */
	protected void setupVisual(Element element) {
		setText(element.getName());
		setIcon(element.getIcon(32));
	}

	/**
	 * The hooks do nothing by default, and subclasses override only the ones they need.
	 */
	public void visualizeArmed(boolean armed) {
	}

	public void visualizeDefault() {
	}

	public void visualizeEnabled(boolean enabled) {
	}

	public void visualizeFocus(boolean focused) {
	}

	public void visualizeRollover(boolean rollover) {
	}

	public void visualizeSelected(boolean selected) {
	}
}
