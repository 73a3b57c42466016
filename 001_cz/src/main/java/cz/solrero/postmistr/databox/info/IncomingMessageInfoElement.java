/*
 * Property map that holds a message's extra info, keyed by the IncomingMessageInfoEntity
 * constants.
 */
package cz.solrero.postmistr.databox.info;

import cz.solrero.explorer.AbstractPropertyElement;

public class IncomingMessageInfoElement extends AbstractPropertyElement {

    public IncomingMessageInfoElement() {
    }

}
