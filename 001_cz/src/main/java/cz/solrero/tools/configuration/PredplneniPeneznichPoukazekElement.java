/*
 * Property holder for one money-order prefill; value access such as set, gets and geti comes from
 * AbstractPropertyElement.
 */
package cz.solrero.tools.configuration;

import cz.solrero.explorer.AbstractPropertyElement;

public class PredplneniPeneznichPoukazekElement extends AbstractPropertyElement {
	
}
