/*
 * AppElement subclass that adds nothing; all behaviour comes from AppElement.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AppElement;

public class PoukazkyElement extends AppElement {

}
