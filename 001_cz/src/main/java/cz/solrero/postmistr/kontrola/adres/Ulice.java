/*
 * Holds one street's name and its house numbers, as CisloPopisneAOrientacni items in a raw Vector
 * that starts empty. The saver walks this list by index to write one C200ADRESA row per item.
 * setCislaPopisnaAOrientacni replaces the list, so later adds go into the vector that was passed
 * in.
 */
package cz.solrero.postmistr.kontrola.adres;

import java.util.Vector;

public class Ulice {

	private String nazev;

	private Vector cislaPopisnaAOrientacni;

	public Ulice() {
		cislaPopisnaAOrientacni = new Vector();

	}

	public void setNazev( String nazev ) {
		this.nazev = nazev;

	}

	public String getNazev() {
		return nazev;
	}

	public void addCisloPopisneAOrientacni(
			CisloPopisneAOrientacni CisloPopisneAOrientacni ) {
		cislaPopisnaAOrientacni.addElement( CisloPopisneAOrientacni );

	}

	public void setCislaPopisnaAOrientacni(
			Vector CisloPopisneAOrientacni ) {
		this.cislaPopisnaAOrientacni = CisloPopisneAOrientacni;
	}

	public Vector getCislaPopisnaAOrientacni() {
		return cislaPopisnaAOrientacni;
	}

	// vezme cislo popisne a orientacni ulice podle indexu
	public CisloPopisneAOrientacni getCisloPopisneAOrientacni(
			int index ) {
		// The cast fails with ClassCastException if the list holds another type. An index outside
		// the list size throws ArrayIndexOutOfBoundsException.
		return (CisloPopisneAOrientacni) cislaPopisnaAOrientacni
				.get( index );
	}

}
