/*
 * Bean that receives the version text from the verze/cisloVerze element; Komunikator converts it
 * to an int.
 */
package cz.solrero.postmistr.stahovaniAktualit;

public class VerzeDatabazeAdres {

	private String cisloVerze;

	public void setCisloVerze(String cisloVerze) {
		this.cisloVerze = cisloVerze;
	}

	public String getCisloVerze() {
		return cisloVerze;
	}
	
}
