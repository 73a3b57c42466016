/*
 * Property element for one shipment state, built from a database row.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import cz.solrero.explorer.DefaultPropertyElement;

public class StavZasilkyElement extends DefaultPropertyElement {
	public String getStav() {
		return null;
	}
	
	public void setStav() {
		
	}
}
