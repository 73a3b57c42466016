package cz.solrero.postmistr.api;

/**
 * Signal for already existing contact data
 */
public class ContactAlreadyExistException extends Exception {

	/**
	 * Exception for contact data that already exists.
	 */
	public ContactAlreadyExistException() {
	}
	
	public ContactAlreadyExistException(String text) {
		super(text);
	}
}
