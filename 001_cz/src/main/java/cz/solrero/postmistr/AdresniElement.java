/*
 * Elements exposing a contact as their address via get/set.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.adresar.KontaktElement;

public interface AdresniElement {
	
	public void setAdresa(KontaktElement el);
    public KontaktElement getAdresa();


}
