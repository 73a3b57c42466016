/*
 * DefaultPropertyElement subtype with no members of its own, so it behaves like its superclass.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class PodaciArchElement extends DefaultPropertyElement {

}
