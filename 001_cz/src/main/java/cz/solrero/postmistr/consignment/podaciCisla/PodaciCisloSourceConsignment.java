/*
 * Carries a single podaci cislo string for the consignment flow:
 * ConsignmentPodaciCislaService.getNextCislo stores the generated number through setPsc, and
 * getText hands it back. Every other getter returns a fixed null, 0 or false, the other setters
 * discard their argument, and getNextCislo returns null, so this object only carries a number and
 * never produces one itself.
 */
package cz.solrero.postmistr.consignment.podaciCisla;

import cz.solrero.db.DataSource;
import cz.solrero.postoffice.PodaciCisloSource;

public class PodaciCisloSourceConsignment implements PodaciCisloSource{
	
	private String podaciCislo = null;
	
	public PodaciCisloSource getNextCislo(Object strediskoID, DataSource ds, int row, boolean showDialog, boolean kontrolovat) {
		return(null);
	}
	
	public long getPodaci() {
		return(0);
	}
	
	public String getText() {
		return(podaciCislo);
	}
	
	public boolean isUseInterval(){
		return(false);
	}
	
	public int getIntervalOd(){
		return(0);
	}
	
	public int getIntervalDo(){
		return(0);
	}
	
	public String getPrefix(){
		return(null);
	}
	
	/**
	 * Returns null even after setPsc; the value passed to setPsc is readable only through getText.
	 */
	public String getPsc() {
		return(null);
	}

	public boolean isObecna() {
		return(false);
	}

	public boolean isFakeObecna() {
		return(false);
	}

	public int getKontrolni() {
		return(0);
	}

	public long getPoslInterval() {
		return(0);
	}

	public Object getP012_id() {
		return(null);
	}

	public Object getP016_id() {
		return(null);
	}

	public Object getP911_id() {
		return(null);
	}

	public String getSuffix() {
		return(null);
	}

	@Override
	public void setPsc(String psc) {
		podaciCislo = psc;
	}

	public void setSuffix(String sufix) {
	}

	public void setP911_id(Object p911_id) {
	}

	public void setPoslInterval(long poslInterval) {
	}

	public void setPrefix(String prefix) {
	}
	
	public boolean isDatovy(){
		return(false);
	}

	@Override
	public boolean isShowDialogNextTime() {
		return(false);
	}
}
