/*
 * Property element type for an incoming message status, adding nothing beyond
 * `AbstractPropertyElement`.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.AbstractPropertyElement;

public class IncomingMessageStatusElement extends AbstractPropertyElement {
}
