package cz.solrero.postmistr.kontrola.adres;

/**
 * Cislo popisne (atribut p) a orientacni (atribut o) jednoho adresniho mista z xml.
 */
public class CisloPopisneAOrientacni
{
	/**
	 * Both values are kept as strings taken from the xml. No numeric parsing is done here.
	 */
	private String o;
	private String p;

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
