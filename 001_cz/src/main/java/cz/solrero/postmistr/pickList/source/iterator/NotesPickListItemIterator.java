/*
 * Supplies three fixed note strings as pick-list items.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;

import java.util.ArrayList;
import java.util.List;

public class NotesPickListItemIterator extends PickListItemIteratorArray {
	private static final String []noteValues = new String[]{
		"Prvni poznamka",
		"Druha poznamka",
		"Treti poznamka",
	};

	@Override
	public List<Item> loadItems() {
		List<Item> items = new ArrayList<Item>();
		for(int i = 0; i < noteValues.length; i++){
			// Each note's id is its array index, 0 to 2, and every init builds a fresh list.
			items.add(new Item(i, noteValues[i]));
		}
		return items;
	}

}
