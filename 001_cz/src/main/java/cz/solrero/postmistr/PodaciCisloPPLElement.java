/*
 * Plain holder for the submission number, its check digit and their concatenation;
 * PodaciCisloPPLDialog fills it when it has no shipment to write into.
 */
package cz.solrero.postmistr;

public class PodaciCisloPPLElement {
	
	private String kontrolni;
	private String podaci;
	private String podaciCislo;
	
	public void setkontrolniCislo(String kontrolniCislo) {
		this.kontrolni = kontrolniCislo;
	}
	
	public String getKontrolniCislo() {
		return this.kontrolni;
	}
	
	public void setPodaci(String podaci) {
		this.podaci = podaci;
	}
	
	public String getPodaci() {
		return this.podaci;
	}
	
	public void setPodaciCislo(String podaciCislo) {
		this.podaciCislo = podaciCislo;
	}
	
	public String getPodaciCislo() {
		return this.podaciCislo;
	}
}
