package cz.solrero.postmistr.kontrola.adres;

import java.util.Vector;

/**
 * Informace o hierarchicky nejnizsi strukture pro kontrolu adres.
 * Slouzi k robnemu parsovani adres z xml. 
 * 
 */
public class CastObce 
{
	private String nazev;
	/**
	 * Filled by Digester for "a" elements placed directly in a cast, not those inside a street.
	 */
	private Vector cislaPopisnaAOrientacni = new Vector(); // Vector<CisloPopisneAOrientacni>
	private Vector ulice = new Vector(); // Vector<Ulice>
	private String min;
	private String max;

	/**
	 * Zapis nazvu casti obce do pametoveho objektu tridy.
	 * @param nazev
	 */
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	/**
	 * Cteni nazvu casti obce z pametoveho objektu tridy.
	 * @return Nazev casti obce.
	 */
	public String getNazev() {
		return nazev;
	}

	/**
	 * Pridani cisla popisneho a orientacniho do kolekce templete. 
	 * @param CisloPopisneAOrientacni cislo popisne a orientacni
	 */
	public void addCisloPopisneAOrientacni(
			CisloPopisneAOrientacni CisloPopisneAOrientacni) {
		cislaPopisnaAOrientacni.addElement(CisloPopisneAOrientacni);
	}
	
	/**
	 * Nahrazuje veskere obsahy do kolekce cisel popisnych a orientacnich.
	 * @param CisloPopisneAOrientacni kolekce vsech cisel popisnych a orientacnich dane casi obce. 
	 */
	public void setCislaPopisnaAOrientacni(Vector CisloPopisneAOrientacni) {
		// Replaces the vector reference itself; the caller's vector is shared, not copied.
		cislaPopisnaAOrientacni = CisloPopisneAOrientacni;
	}

	/**
	 * Cteni veskerych cisel popisnych a orientacnich dane casti obce z pametoveho objektu tridy.
	 * @return Kolekce cisel popisnych a orientacnich.
	 */
	public Vector getCislaPopisnaAOrientacni() {
		return cislaPopisnaAOrientacni;
	}

	/**
	 * Vraci pozadovany prvek kolekce cisel popisnych a orientacnich z pametoveho objektu tridy.
	 * @param i
	 * @return Vraci dle zadaneho indexu pozadovany objekt tridy CisloPopisneAOrientacni.
	 */
	public CisloPopisneAOrientacni getCisloPopisneAOrientacni(int i) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (CisloPopisneAOrientacni) cislaPopisnaAOrientacni.get(i);
	}

	/**
	 * Pridani ulice do kolekce ulic.
	 * @param Ulice dana ulice
	 */
	public void addUlice(Ulice Ulice) {
		ulice.addElement(Ulice);
	}
	
	/**
	 * Nahrazuje celkovou kolekci ulic v casti obce.
	 * @param Ulice kolekce ulic
	 */
	public void setUlice(Vector Ulice) {
		ulice = Ulice;
	}

	/**
	 * Vraci celkovou kolekci ulic casi obce z tridy.
	 * @return Kolekce vsech ulic dane casti obce.
	 */
	public Vector getVsechnyUlice() {
		return ulice;
	}

	/**
	 * Vraci z celkove kolekce ulic prvek dle indexu.
	 * @return Vraci ulici dle zadaneho indexu.
	 */
	public Ulice getUlice(int i) {
		return (Ulice) ulice.get(i);
	}

	/**
	 * Nastavuje pametovemu objektu tridy nejmensi hodnotu PSC.
	 * @param min Nejmensi hodnota PSC
	 */
	public void setMin(String min) {
		// Filled from the MinPSC attribute by the import rules; it is kept as text and is never
		// checked to be numeric.
		this.min = min;
	}
	
	/**
	 * Vraci nejmensi hodnotu PSC.
	 * @return Nejmensi hodnotu PSC.
	 */
	public String getMin() {
		return min;
	}

	/**
	 * Nastavuje pametovemu objektu tridy nejvetsi hodnotu PSC.
	 * @param max Nejvetsi hodnota PSC
	 */
	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * Vraci nejvetsi hodnotu PSC.
	 * @return Nejvetsi hodnota PSC
	 */
	public String getMax() {
		return max;
	}

}
