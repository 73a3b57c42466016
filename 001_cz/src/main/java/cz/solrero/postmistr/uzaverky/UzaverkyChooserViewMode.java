/*
 * Lets the user mark several closing elements (UzaverkaElement) in a list by clicking them,
 * without using the list's own selection. install hooks the list's mouse events and turns off
 * drag. mouseClicked finds the clicked row and toggles that element's selected flag.
 * getListCellRendererComponent draws each element's button pressed or not from that flag, so the
 * picture follows the element state.
 */
package cz.solrero.postmistr.uzaverky;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.explorer.ui.viewmode.ChooserViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UzaverkyChooserViewMode extends ChooserViewMode implements MouseListener {
	public UzaverkyChooserViewMode() {
		this(PostmistrI18nMessage.getInstance().getMessage("UzaverkyChooserViewMode.name"), 
				new SPIcon(UzaverkyChooserViewMode.class.getResource(
					"/resource/img/proto/i16x16/actions/tooloptions.png")));
	}
	public UzaverkyChooserViewMode(String name, SPIcon icon) {
		setName(name);
		setIcon(icon);
		super.setAcceptSubclassOnEquals(false);
	}		
	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		super.install(visual);
		// Only JList visuals get click toggling, no drag and single-selection mode; other visuals
		// just get the parent's installation.
		if (visual instanceof JList) {
			JList list = (JList) visual;
			list.addMouseListener(this);
			list.setDragEnabled(false);
			// The list's own selection is limited to one row, but marking is kept on the elements
			// themselves, so several elements can still be marked at once.
			list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}
	public Dimension getCellSize() {
		return new Dimension(62, 62);
	}
	public AbstractElementButton createElementButton() {
		return new UzaverkyChooserButton(); 
	}
	public Component getListCellRendererComponent(
			JList list, Object value, int index, 
			boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(
				list, value, index, isSelected, cellHasFocus); 
		if (comp instanceof AbstractElementButton) {
			// The button state comes from the element's flag, not from isSelected, so a marked
			// element shows as pressed even when the list has not selected that row.
			if (value instanceof UzaverkaElement) {
				((AbstractElementButton)comp).setSelected(((UzaverkaElement)value).isSelected());
			}
		}
		return comp;
	}
	public void mouseClicked(MouseEvent e) {
		if (e.isConsumed()) return;
		if (e.getSource() instanceof JList) {
			JList list = (JList) e.getSource(); 
			int height = list.getFixedCellHeight();
			int posY = e.getPoint().y;
			// The row is found from the y coordinate alone: with a cell height of 62, a click at y
			// = 130 gives 130 / 62 = 2, the third element.
			int index = posY / height;
			// clicks below the last row hit no element
			Object value = index < list.getModel().getSize() ? list.getModel().getElementAt(index) : null;
			if (value instanceof UzaverkaElement) {
				((UzaverkaElement)value).toggleSelection();
				list.repaint();
				// Toggling leaves the list's selection model unchanged, so no selection event
				// would fire on its own; each listener gets a synthetic event with indexes -1, -1
				// to tell it the marks changed.
				ListSelectionListener[] listeners = list.getListSelectionListeners(); 
				for (int i=0; listeners!=null && i<listeners.length; i++) {
					listeners[i].valueChanged(new ListSelectionEvent(list, -1, -1, false));
				}
			}
			// Any click on the list is consumed, even one that hits no element, before the
			// parent's handler runs.
			e.consume();
		}
		super.mouseClicked(e);
	}
}
