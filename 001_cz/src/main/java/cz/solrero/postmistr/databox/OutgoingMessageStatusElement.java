/*
 * Property element that adds nothing to its base class.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.AbstractPropertyElement;

public class OutgoingMessageStatusElement extends AbstractPropertyElement {
	
}
