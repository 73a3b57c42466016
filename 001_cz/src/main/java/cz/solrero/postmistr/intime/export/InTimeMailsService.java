/*
 * Supplies the fixed set of shipment type codes as a new array on each call.
 */
package cz.solrero.postmistr.intime.export;

public class InTimeMailsService {
	
	public static String[] getKodyTypuZasilek() {
		return new String[] {"L-24-SK","L-48-SK","S-24-CZ","M-24-CZ","L-24-CZ","XL-24-CZ","2XL-24-CZ","EU_PARCEL","EU_PARCEL+","EU_PALLET","EU_PALLET+"};
	}
}
