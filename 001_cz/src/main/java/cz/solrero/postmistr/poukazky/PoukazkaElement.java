/*
 * Property element with no members of its own; all behaviour is inherited.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AbstractPropertyElement;

public class PoukazkaElement extends AbstractPropertyElement {

}
