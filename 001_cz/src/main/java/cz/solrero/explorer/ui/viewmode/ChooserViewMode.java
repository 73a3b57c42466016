package cz.solrero.explorer.ui.viewmode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.button.AbstractElementButton;

/**
 * List of element buttons one under another, for choosing elements (closings, print forms);
 * subclasses supply their button type and react to clicks.
 */
public class ChooserViewMode extends AbstractListViewMode implements MouseListener {

	private boolean acceptSubclassOnEquals = true;
	private AbstractElementButton button;

	public ChooserViewMode() {
		setLayoutOrientation(JList.VERTICAL);
	}

	/** The button used to paint the cells; subclasses return their own kind. */
	public AbstractElementButton createElementButton() {
		return new AbstractElementButton();
	}

	@Override
	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		super.install(visual);
	}

	@Override
	public Dimension getCellSize() {
		return new Dimension(300, 48);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (button == null) {
			button = createElementButton();
		}
		button.setElement(value instanceof Element ? (Element) value : null);
		button.setSelected(isSelected);
		return button;
	}

	/** With false only a view mode of exactly the same class is equal. */
	public void setAcceptSubclassOnEquals(boolean acceptSubclassOnEquals) {
		this.acceptSubclassOnEquals = acceptSubclassOnEquals;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		return acceptSubclassOnEquals ? getClass().isInstance(o) || o.getClass().isInstance(this) : o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return ChooserViewMode.class.hashCode();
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
