/*
 * Base for shipment checks. exec(Element) passes outgoing shipments to the typed exec that each
 * subclass implements and returns null for any other element. getKodZasilky turns the shipment
 * type id in P911_ID_TYP_ZASILKY into its code through ZadaneUdaje.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.control.ControlElement;
import cz.solrero.postoffice.ZadaneUdaje;

abstract class KontrolaZasilky extends ControlElement {
	
	public static String SUCCESS_DEFAULT_TEXT = "Zásílka je správně zadaná" ;
        
        @Override
	public KontrolaResult exec(Element element){
		if(element instanceof OdchoziZasilkaElement){
			return exec((OdchoziZasilkaElement)element);
		} else {
			return null;
		}
	}
	
	abstract KontrolaResult exec(OdchoziZasilkaElement zasilka);
	

    public String getKodZasilky(OdchoziZasilkaElement oZasilka){
        Object idZasilky = oZasilka.get("P911_ID_TYP_ZASILKY");
        return (String)ZadaneUdaje.getKodZasilky(idZasilky);	
    }
}
