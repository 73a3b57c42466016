/*
 * Holds string keys shared by shipment code, including the two ABO account keys that
 * ZasilkaElement.get computes instead of reading.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementPropertyModel;

public class ZasilkaModel extends ElementPropertyModel {

	public static String ABO_RECIPIENT_KEY = "ABO_AD";
	public static String ABO_SENDER_KEY = "ABO_OD";
	
	public static String KOD_ZASILKY_KEY = "P000_KOD_ZASILKY";
	public static String DRUH_ZASILKY = "DRUH_ZASILKY";
	
}
