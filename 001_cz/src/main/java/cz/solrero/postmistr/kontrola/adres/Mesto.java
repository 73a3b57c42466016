package cz.solrero.postmistr.kontrola.adres;

import java.util.Vector;

/**
 * A town together with its postcode range, its districts and house numbers attached directly to
 * it.
 */
public class Mesto {

	private String nazev;

	/**
	 * Postcode bound kept as a String. The savers only use it when max is also set.
	 */
	private String min;

	private String max;

	private Vector cislaPopisnaAOrientacni;

	/**
	 * Starts empty, but setCastObce can replace it with null, which sends saveAddressIntoC101Table
	 * down its town-only branch.
	 */
	private Vector castiObce = new Vector();

	public Mesto() {

		cislaPopisnaAOrientacni = new Vector();

	}

	public void setNazev( String nazev ) {
		this.nazev = nazev;
	}

	public String getNazev() {
		return nazev;
	}

	public void setMin( String minPSC ) {
		this.min = minPSC;
	}

	public String getMin() {
		return min;
	}

	public void setMax( String maxPSC ) {
		this.max = maxPSC;
	}

	public String getMax() {
		return max;
	}

	/**
	 * pridat casti obce
	 */
	public void addCastObce( CastObce cast ) {
		castiObce.addElement( cast );
	}

	/**
	 * nastavese vektor castiObce - vsechny casti obce
	 * 
	 * @param cast
	 */
	public void setCastObce( Vector cast ) {
		// Keeps a reference to the given Vector, so later changes to it show up here.
		castiObce = cast;
	}

	// vezme vsechny casti obci k zavizlosti mesta
	public Vector getVsechnyCastiObce() {
		return castiObce;

	}

	public CastObce getCastObce( int index ) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1, or
		// ClassCastException if the element is not a CastObce.
		return (CastObce) castiObce.get( index );
	}

	/**
	 * prida cislo popisne a orientacni do vektoru
	 */
	public void addCisloPopisneAOrientacni(
			CisloPopisneAOrientacni CisloPopisneAOrientacni ) {
		cislaPopisnaAOrientacni.addElement( CisloPopisneAOrientacni );
	}

	public void setCislaPopisnaAOrientacni(
			Vector CisloPopisneAOrientacni ) {
		this.cislaPopisnaAOrientacni = CisloPopisneAOrientacni;
	}

	// vezme čísla popisná a orientacni pro mesto
	public Vector getCislaPopisnaAOrientacni() {
		return cislaPopisnaAOrientacni;
	}

	public CisloPopisneAOrientacni getCisloPopisneAOrientacni(
			int index ) {
		return (CisloPopisneAOrientacni) cislaPopisnaAOrientacni
				.get( index );
	}
}
