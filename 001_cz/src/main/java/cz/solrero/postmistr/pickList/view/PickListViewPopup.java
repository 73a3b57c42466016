/*
 * A JList shown in a Swing popup just below its owner text component, with a PickListSource as its
 * model. showViewPosition opens the popup, or hides it when the model is empty, and scrolls to the
 * source's current pointer. The key methods move the selection, wrapping at the ends, and then
 * scroll through movePopupView. The visible flag, popup and popupContent are shared by all of
 * them, and navigation only acts while visible is true, so showViewPosition must have opened the
 * popup first.
 */
package cz.solrero.postmistr.pickList.view;

import cz.solrero.postmistr.pickList.source.PickListSource;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * PickListView implementation as Popup under text field
 * 
 * 
 */
public class PickListViewPopup extends PickListView {


	/**
	 * Reports the popup flag rather than the component's own visibility, so this is true only
	 * between showPopup and hideView.
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}

	/**
	 * show popup with list on correct position (below ownerComponent)
	 */
	private void showPopup() {
		// An owner that is not on screen has no screen location to place the popup at. An open
		// popup is left as it is, so a second one is never created.
		if (!getOwnerComponent().isShowing() || visible) {
			return;
		}
		popupContent = new JScrollPane(this);
		Dimension velikost = this.velikost;
		// When setVelikost was never called, the popup takes the owner's width and a height of 145
		// pixels.
		if (velikost == null) {
			velikost = new Dimension(getOwnerComponent()
					.getWidth(), 145);
		}
		popupContent.setPreferredSize(velikost);
		// The popup's top-left corner is the owner's left edge, at its top plus its preferred
		// height. Example: an owner at screen point (100, 200) with preferred height 20 puts the
		// popup at (100, 220).
		int x = getOwnerComponent().getLocationOnScreen().x;
		int y = getOwnerComponent().getLocationOnScreen().y
				+ getOwnerComponent().getPreferredSize().height;
		popup = PopupFactory.getSharedInstance()
				.getPopup(getOwnerComponent(), popupContent, x, y);
		popup.show();
		visible = true;
	}
	
	/**
	 * The size applies the next time the popup opens; an open popup keeps its size, and null
	 * restores the default.
	 */
	public void setVelikost(Dimension d) {
		velikost = d;
	}
	@Override
	public void hideView() {
		// Does nothing when the popup is already hidden; showPopup builds a new popup the next
		// time it opens.
		if (visible) {
			popup.hide();
			visible = false;
		}
	}


	private Popup popup;
	private JScrollPane popupContent;
	private boolean visible = false;
	private Dimension velikost;


	/**
	 * move scrollbar when key pressed to show corresponding item (if is in
	 * model)
	 */
	private void movePopupView() {
		// Scrolls only when the selection is outside the visible rows. A row above them becomes
		// the top row; a row below them becomes the last visible row. Example: rows 0..7 visible
		// and index 9 gives a view starting at row 2.
		int index = this.getSelectedIndex();
		if (index < 0 || this.getModel().getSize() <= index) {
			return;
		}
		if (index < getFirstVisibleIndex()) {
			popupContent.getViewport().setViewPosition(indexToLocation(index));
		} else if (getLastVisibleIndex() < index) {
			int showedLinesCount = getLastVisibleIndex()
					- getFirstVisibleIndex();
			popupContent.getViewport().setViewPosition(
					indexToLocation(index - showedLinesCount));
		}
	}

	/**
	 * move scrollbar to show corresponding item (if is in model)
	 * 
	 * @param index
	 * @param showAsFirst
	 */
	private void movePopupView(int index, boolean showAsFirst) {
		if (!visible) {
			return;
		}
		if (index < 0 || this.getModel().getSize() <= index) {
			return;
		}
		// showAsFirst always puts the row at the top. Otherwise the view moves only when the row
		// is off screen.
		if (showAsFirst) {
			popupContent.getViewport().setViewPosition(indexToLocation(index));
		} else {
			if (index < getFirstVisibleIndex() || getLastVisibleIndex() < index) {
				popupContent.getViewport()
						.setViewPosition(indexToLocation(index));
			}
		}
	}

	/**
	 * shows filtered item and moves scrollbar on right position
	 */
	@Override
	public void showViewPosition() {
		// With an empty model the popup is closed, so an empty popup is never shown.
		if (this.getModel().getSize() < 1) {
			if (visible) {
				hideView();
			}
			return;
		}
		if (!visible) {
			showPopup();
		}
		// The cast requires the model to be a PickListSource. With no pointer, row 0 is brought
		// into view only if it is off screen.
		Integer position = ((PickListSource) this.getModel())
				.getCurrentPointer();
		if (position != null) {
			movePopupView(position, true);
		} else {
			movePopupView(0, false);
		}
	}

	/**
	 * select item on given position and moves scrollbar
	 * 
	 * @param position
	 */
	private void selectPosition(int position) {
		if (!visible) {
			return;
		}
		// Out-of-range positions are ignored, so callers can pass computed indexes without
		// checking them.
		if (position < 0 || position >= this.getModel().getSize()) {
			return;
		}
		this.setSelectedIndex(position);
		movePopupView();
	}

	/**
	 * key down pressed method
	 */
	@Override
	public void selectPositionWhenKeyDownPressed() {
		if (!visible) {
			return;
		}
		if (this.getModel().getSize() < 1) {
			return;
		}
		// When nothing is selected yet, the first press selects the current pointer, or row 0,
		// instead of moving.
		if (this.getSelectedIndex() < 0) {
			if (((PickListSource) this.getModel()).getCurrentPointer() != null) {
				selectPosition(((PickListSource) this.getModel())
						.getCurrentPointer());
			} else {
				selectPosition(0);
			}
		} else {
			// Moving down from the last row wraps to the first.
			if (this.getSelectedIndex() == this.getModel().getSize() - 1) {
				selectPosition(0);
			} else {
				selectPosition(this.getSelectedIndex() + 1);
			}
		}
	}

	/**
	 * key up pressed method
	 */
	@Override
	public void selectPositionWhenKeyUpPressed() {
		if (!visible) {
			return;
		}
		if (this.getModel().getSize() < 1) {
			return;
		}
		if (this.getSelectedIndex() < 0) {
			if (((PickListSource) this.getModel()).getCurrentPointer() != null) {
				selectPosition(((PickListSource) this.getModel())
						.getCurrentPointer());
			} else {
				selectPosition(0);
			}
		} else {
			// Moving up from the first row wraps to the last.
			if (this.getSelectedIndex() == 0) {
				selectPosition(this.getModel().getSize() - 1);
			} else {
				selectPosition(this.getSelectedIndex() - 1);
			}
		}
	}

	/**
	 * method is called when user hits PageDown key
	 */
	@Override
	public void selectPositionWhenKeyPageDownPressed() {
		if (!visible) {
			return;
		}
		if (this.getModel().getSize() < 1) {
			return;
		}
		// The count of visible rows includes both ends. A page moves one row less than this, so
		// the old last row stays in view. Example: rows 0..9 visible gives 10, so a selection at 3
		// goes to 12.
		int showedLinesCount = getLastVisibleIndex() - getFirstVisibleIndex()
				+ 1;
		if (this.getSelectedIndex() < 0) {
			if (((PickListSource) this.getModel()).getCurrentPointer() != null) {
				selectPosition(((PickListSource) this.getModel())
						.getCurrentPointer());
			} else {
				selectPosition(0);
			}
		} else {
			// The last row wraps to 0, and a jump past the end stops at the last row. Example:
			// size 15, selection 8 and count 10 give 17, which is beyond 14, so row 14 is
			// selected.
			if (getModel().getSize() - 1 == getSelectedIndex()) {
				selectPosition(0);
			} else if (getModel().getSize() - 1 < getSelectedIndex()
					+ showedLinesCount - 1) {
				selectPosition(getModel().getSize() - 1);
			} else {
				selectPosition(getSelectedIndex() + showedLinesCount - 1);
			}
		}
	}

	/**
	 * method is called when user hits PageUp key
	 */
	@Override
	public void selectPositionWhenKeyPageUPPressed() {
		if (!visible) {
			return;
		}
		if (this.getModel().getSize() < 1) {
			return;
		}
		int showedLinesCount = getLastVisibleIndex() - getFirstVisibleIndex()
				+ 1;
		if (this.getSelectedIndex() < 0) {
			if (((PickListSource) this.getModel()).getCurrentPointer() != null) {
				selectPosition(((PickListSource) this.getModel())
						.getCurrentPointer());
			} else {
				selectPosition(0);
			}
		} else {
			// The first row wraps to the last. A selection closer to the top than one page goes to
			// 0. Example: count 10 takes selection 5 to 0 and selection 12 to 3.
			if (getSelectedIndex() == 0) {
				selectPosition(getModel().getSize() - 1);
			} else if (getSelectedIndex() < showedLinesCount - 1) {
				selectPosition(0);
			} else {
				selectPosition(getSelectedIndex() - (showedLinesCount - 1));
			}
		}
	}
}
