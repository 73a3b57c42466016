/*
 * A single franking-machine event whose values are stored by the key names of
 * FrankovaciStrojEventModel.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.explorer.AbstractPropertyElement;

public class FrankovaciStrojEventElement extends AbstractPropertyElement {

	public FrankovaciStrojEventElement() {
	}
}
