/*
 * Base for sources that load all their items into a list in one step. Subclasses supply loadItems,
 * and this class walks the resulting list.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;

import java.util.List;

public abstract class PickListItemIteratorArray implements PickListItemIterator {

	private List<Item> items;
	private Integer cursor = 0;
	
	public abstract List<Item> loadItems();
	
	@Override
	public void init() throws PickListItemIteratorException {
		// Each init reloads the list and rewinds the cursor. Before init, items is null, so
		// hasNext fails with NullPointerException.
		items = loadItems();
		cursor = 0;
	}

	@Override
	public boolean hasNext() throws PickListItemIteratorException {
		return cursor < items.size();
	}

	@Override
	public Item next() throws PickListItemIteratorException {
		return items.get(cursor++);
	}

	@Override
	public int size() throws PickListItemIteratorException {
		return items.size();
	}

}
