/*
 * Returns the Integer 0 as the id for every instance.
 */
package cz.solrero.postmistr;

public class UserInfo {
	public Object getId() {
		return 0;
	}
}
