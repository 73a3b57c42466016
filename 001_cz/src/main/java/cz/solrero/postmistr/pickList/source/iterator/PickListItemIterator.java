/*
 * Contract for pick-list sources: call init first, then loop with hasNext and next, while size
 * gives the total count.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;

public interface PickListItemIterator {
	void init() throws PickListItemIteratorException;
	boolean hasNext() throws PickListItemIteratorException;
	Item next() throws PickListItemIteratorException;
	int size() throws PickListItemIteratorException;
}
