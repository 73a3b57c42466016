/*
 * Holds one name and integer value pair that the price-list parser fills from a cenik/atribut
 * element and adds to PriceList.
 */
package cz.solrero.postmistr.stahovaniAktualit;

public class Attribute {

	private String nazev;
	private int hodnota;
	
	public String getNazev() {
		return nazev;
	}
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
	public int getHodnota() {
		return hodnota;
	}
	public void setHodnota(int hodnota) {
		this.hodnota = hodnota;
	}
	
}
