/*
 * Builds an asynchronous notes source with a popup view in the constructor and writes the value of
 * the picked Item into the target property element on selection; F6 has no action.
 */
package cz.solrero.postmistr.pickList;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.pickList.source.Item;
import cz.solrero.postmistr.pickList.source.PickListSourceAsynchronousMap;
import cz.solrero.postmistr.pickList.source.iterator.NotesPickListItemIterator;
import cz.solrero.postmistr.pickList.source.iterator.PickListItemIterator;
import cz.solrero.postmistr.pickList.view.PickListView;
import cz.solrero.postmistr.pickList.view.PickListViewPopup;

/**
 * Pick list s poznamkami; vybrana poznamka se zapise do pole P000_POZNAMKA ciloveho elementu.
 */
public class NotePickListClick extends ViewablePickListClick implements TargetableViewablePickListClick {

	
	private AbstractPropertyElement targetElement;
	
	public NotePickListClick() {
		build();
		init();
	}

	private void build() {
		PickListSourceAsynchronousMap source = new PickListSourceAsynchronousMap();
		PickListItemIterator itemIterator = new NotesPickListItemIterator();
		source.setItemIterator(itemIterator);
		setSource(source);
		
		PickListView view = new PickListViewPopup();
		setView(view);
	}

	public void setTargetElement(Object targetElement) {
		// The cast lets null through but throws ClassCastException for any type other than
		// AbstractPropertyElement, and a target must be set before a selection is made.
		this.targetElement = (AbstractPropertyElement) targetElement;
	}

	protected Object performSelection(int selectedIndex) {
		// Unlike the id-based pick lists, this takes the Item itself from the source, so the
		// object returned is that Item.
		Item selectedNote = (Item) getSource().getElementAt(selectedIndex); 
				
		if (selectedNote == null) {
			return null;
		}
		
		// nastavit vybranou poznamku do ciloveho elementu
		targetElement.set("P000_POZNAMKA", selectedNote.getValue());
		
		return selectedNote;
	}

	protected void performF6Function(String text) {
	}

	public boolean isClickManaged() {
		return true;
	}
	
	
}
