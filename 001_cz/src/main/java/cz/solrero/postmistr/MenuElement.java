/*
 * An empty subclass of DefaultPropertyElement that adds no fields or behaviour.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class MenuElement extends DefaultPropertyElement {

}
