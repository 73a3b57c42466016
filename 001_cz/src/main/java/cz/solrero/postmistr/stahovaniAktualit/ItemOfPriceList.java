/*
 * Holds one price-list entry with a name, a price and a credit count; the parser fills it through
 * its setters, and PriceList.isValid requires all three to be set and positive.
 */
package cz.solrero.postmistr.stahovaniAktualit;

public class ItemOfPriceList {
	private String nazev;
	private int cena;
	private int kredity;
	
	/**
	 * The XML parser needs this no-argument constructor, because it creates the object before it
	 * sets any property.
	 */
	public ItemOfPriceList() {
		
	}
	
	public ItemOfPriceList(String nazev, int cena, int kredity) {
		this.nazev = nazev;
		this.cena = cena;
		this.kredity = kredity;
	}

	public String getNazev() {
		return nazev;
	}

	public int getCena() {
		return cena;
	}

	public int getKredity() {
		return kredity;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	public void setCena(int cena) {
		this.cena = cena;
	}

	public void setKredity(int kredity) {
		this.kredity = kredity;
	}

}
