package cz.solrero.postmistr.pickList.view;

import javax.swing.JList;
import javax.swing.text.JTextComponent;

/**
 * Abstract visualisation of PickListSource
 * 
 */
public abstract class PickListView extends JList {
	/**
	 * Implementations move the selection one item down; the popup wraps from the last item to the
	 * first.
	 */
	public abstract void selectPositionWhenKeyDownPressed();
	public abstract void selectPositionWhenKeyUpPressed();
	/**
	 * method is called when user hits PageDown key
	 */
	public abstract void selectPositionWhenKeyPageDownPressed();
	/**
	 * method is called when user hits PageUp key
	 */
	public abstract void selectPositionWhenKeyPageUPPressed();
	/**
	 * shows filtered item and moves scrollbar on right position
	 */
	public abstract void showViewPosition();
	public abstract void hideView();
	/**
	 * Null until setOwnerComponent is called; the popup view dereferences it when shown.
	 */
	public JTextComponent getOwnerComponent() {
		return owner;
	}
	/**
	 * Sets the text component the view belongs to
	 * 
	 * @param owner
	 */
	public void setOwnerComponent(JTextComponent owner) {
		this.owner = owner;
	}

	private JTextComponent owner;

}
