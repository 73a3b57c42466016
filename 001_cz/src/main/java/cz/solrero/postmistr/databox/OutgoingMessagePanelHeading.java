/*
 * Panel heading with a fixed title for outgoing data messages.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.postmistr.ZasilkyPanelHeading;

public class OutgoingMessagePanelHeading extends ZasilkyPanelHeading {
	public OutgoingMessagePanelHeading() {super("Odchozí datové zprávy");}
}
