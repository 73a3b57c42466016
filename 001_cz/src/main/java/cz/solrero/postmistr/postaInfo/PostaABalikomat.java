package cz.solrero.postmistr.postaInfo;

/**
 * Posta nebo balikomat: PSC a nazev (mesto) provozovny.
 */
public class PostaABalikomat
{
	/**
	 * The PSC is kept as a string, exactly as given, with no format check.
	 */
	private String psc;
	private String mesto;

	public String getPsc() {
		return psc;
	}

	public void setPsc(String psc) {
		this.psc = psc;
	}

	public String getMesto() {
		return mesto;
	}

	public void setMesto(String mesto) {
		this.mesto = mesto;
	}
}
