/*
 * Heading for the received data-box message panel; it passes its fixed title to
 * `ZasilkyPanelHeading`.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.postmistr.ZasilkyPanelHeading;

public class IncomingMessagePanelHeading extends ZasilkyPanelHeading {

	public IncomingMessagePanelHeading() {
		super("Došlé datové zprávy");

	}

}
