/*
 * Reads and writes the Slovak consignment settings as string values in the shared SPConfigure
 * configuration, each under its own key constant. The getters return whatever is stored for their
 * key. The export reads the submitter number from here.
 */
package cz.solrero.postmistr.consignment.slovensko.nastaveni;

import cz.solrero.tools.SPConfigure;

public class ConsignmentSlovenskoNastaveniAPI {

	/**
	 * These keys are shared by the getter and setter pairs below, so renaming one makes values
	 * already saved under the old key unreachable.
	 */
	public static final String DEPO_ADDRESS = "consignment.slovensko.depo.address";
	public static final String DEPO_PSC = "consignment.slovensko.depo.psc";
	public static final String SMLOUVA_CISLO = "consignment.slovensko.smlouva.cislo";
	public static final String CISLO_UCTU = "consignment.slovensko.cislo.uctu";
	public static final String BANKA_NAZEV = "consignment.slovensko.banka.nazev";
	public static final String BANKA_MESTO = "consignment.slovensko.banka.mesto";
	public static final String CISLO_PODAVATELE = "consignment.slovensko.cislo.podavatele";
	
	public static String getCisloPodavatele(){
		// The export treats a null or blank result as missing and adds a warning instead of
		// failing.
		return SPConfigure.getConfig().get(CISLO_PODAVATELE);
	}
	
	public static void setCisloPodavatele(String cisloPodavatele){
		// The value is stored as given, with no validation.
		SPConfigure.getConfig().set(CISLO_PODAVATELE, cisloPodavatele);
	}
	
	public static String getDepoAddress(){
		return SPConfigure.getConfig().get(DEPO_ADDRESS);
	}
	
	public static void setDepoAddress(String address){
		SPConfigure.getConfig().set(DEPO_ADDRESS, address);
	}
	
	public static String getDepoPSC(){
		return SPConfigure.getConfig().get(DEPO_PSC);
	}
	
	public static void setDepoPSC(String psc){
		SPConfigure.getConfig().set(DEPO_PSC, psc);
	}
	
	public static String getSmlouvaCislo(){
		return SPConfigure.getConfig().get(SMLOUVA_CISLO);
	}
	
	public static void setSmlouvaCislo(String cislo){
		SPConfigure.getConfig().set(SMLOUVA_CISLO, cislo);
	}

	public static String getBankaCisloUctu(){
		return SPConfigure.getConfig().get(CISLO_UCTU);
	}
	
	public static void setBankaCisloUctu(String cislo){
		SPConfigure.getConfig().set(CISLO_UCTU, cislo);
	}

	public static String getBankaNazev(){
		return SPConfigure.getConfig().get(BANKA_NAZEV);
	}
	
	public static void setBankaNazev(String nazev){
		SPConfigure.getConfig().set(BANKA_NAZEV, nazev);
	}

	public static String getBankaMesto(){
		return SPConfigure.getConfig().get(BANKA_MESTO);
	}
	
	public static void setBankaMesto(String mesto){
		SPConfigure.getConfig().set(BANKA_MESTO, mesto);
	}
	
	public static String getBanka(){
		// Java string concatenation turns an unset part into the text null, so the result always
		// contains the comma separator; a bank name with the city unset ends in ", null".
		return getBankaNazev() +", "+ getBankaMesto();
	}
}
