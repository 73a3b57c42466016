/*
 * Checked exception carrying only a message, thrown when an iterator is not initialized, runs out
 * of range or fails to load.
 */
package cz.solrero.postmistr.pickList.source.iterator;

public class PickListItemIteratorException extends Exception {

	public PickListItemIteratorException(String message) {
		super(message);
		
	}

}
