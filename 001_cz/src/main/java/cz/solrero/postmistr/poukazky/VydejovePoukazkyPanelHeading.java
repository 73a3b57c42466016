/*
 * Heading for the panel titled "Výdajové poukázky", using the shipment heading layout.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.postmistr.ZasilkyPanelHeading;

public class VydejovePoukazkyPanelHeading extends ZasilkyPanelHeading{
	public VydejovePoukazkyPanelHeading() {
		super("V\u00fddajov\u00e9 pouk\u00e1zky");
	}
}
