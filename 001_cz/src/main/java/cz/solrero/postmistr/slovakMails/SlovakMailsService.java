package cz.solrero.postmistr.slovakMails;

import cz.solrero.tools.SPConfigure;

/**
 * Služba pre pomocné metody slovenských listovných zásielek.
 *
 */
public class SlovakMailsService {
	/** 
	 * Klíče získaných hodnot z parametrů.
	 */
	 // String s 3 písmenami
	private static final String KEY_EPHID_PREFIX = "listovniZasilky.EPHID.prefix";
	// Integer s 7 mistami
	private static final String KEY_EPHID_NUMBER = "listovniZasilky.EPHID.number";	
	// String s 20 písmeny
	private static final String KEY_SENDERID = "listovniZasilky.sender.id";			 
	
	// 100 znakov
	private static final String KEY_ADRESA_ZPET_NAME = "listovniZasilky.adresaZpet.jmeno";
	// 100 znakov
	private static final String KEY_ADRESA_ZPET_COMPANY = "listovniZasilky.adresaZpet.organizace";
	// 100 znakov
	private static final String KEY_ADRESA_ZPET_STREET = "listovniZasilky.adresaZpet.ulice";
	// 100 znakov
	private static final String KEY_ADRESA_ZPET_CITY = "listovniZasilky.adresaZpet.mesto";
	private static final String KEY_ADRESA_ZPET_PSC = "listovniZasilky.adresaZpet.PSC";
	private static final String KEY_ADRESA_ZPET_COUNTRY = "listovniZasilky.adresaZpet.stat";
	
	/**
 	 * Metóda vráti EPHID prefix.
 	 * EPHID: 3 písmená (alebo prázdne), následne 7 číslic (prazdne alebo nulami vyplnene)
 	 * @return String s 3 písmeny
 	 */
	public static String getEPHIDPrefix(){
		return SPConfigure.getConfig().get(KEY_EPHID_PREFIX, "ABC");
	}
	
	/**
 	 * Metóda vráti EPHID číslo.
 	 * EPHID: 3 písmená (alebo prázdne), následne 7 číslic (prazdne alebo nulami vyplnene)
 	 * @return Integer s 7 mistami
 	 */
	public static Integer getEPHIDNumber(){
		// Integer.MIN_VALUE is treated as "not configured" and is turned into null.
		Integer pom = SPConfigure.getConfig().getInt(KEY_EPHID_NUMBER);
		return (Integer.MIN_VALUE == pom) ? null : pom;
	}
	
	/**
 	 * Metóda nastaví EPHID prefix.
 	 * EPHID: 3 písmená (alebo prázdne), následne 7 číslic (prazdne alebo nulami vyplnene)
 	 */
	public static void setEPHIDPrefix(String EPHIDPrefix){
		SPConfigure.getConfig().set(KEY_EPHID_PREFIX, EPHIDPrefix);
	}

	/**
 	 * Metóda nastaví EPHID číslo.
 	 * EPHID: 3 písmená (alebo prázdne), následne 7 číslic (prazdne alebo nulami vyplnene)
 	 */
	public static void setEPHIDNumber(String EPHIDNumber){
		SPConfigure.getConfig().set(KEY_EPHID_NUMBER, EPHIDNumber);
	}


	/**
	 * Builds the prefix followed by the number, with zeros added to the left of the number until
	 * the whole value is 10 characters long. For example, prefix "ABC" and number 42 give
	 * "ABC0000042". If no number is set, only the trimmed prefix is returned. Values already
	 * longer than 10 are not shortened; that limit is enforced only by the caller.
	 */
	public static String getEPHIDValue(){
		String ephidPrefix = getEPHIDPrefix().trim();
		String ephidNumber = "";
		
		if(getEPHIDNumber() != null){
			ephidNumber = String.valueOf(getEPHIDNumber()).trim();
			// doplnenie nulami zľava na 10 znakov
			for (int i=(ephidPrefix+ephidNumber).length(); i<(10); i++)
					ephidNumber = "0" + ephidNumber;
			
		}
		return ephidPrefix+ephidNumber;
	}
	
	/**
	 * Kontrola hodnoty EPHID; zatiaľ nič nekontroluje.
	 * @param ephidPrefix
	 * @param ephidNumber
	 * @return vždy null
	 */
	public static String checkEPHID(String ephidPrefix, String ephidNumber){
		return null;
	}
	
	/**
	 * Metóda vráti pole slovenských kódov pre listové zásielky napísané po česky.
	 * @return
	 */
	public static String[] getSlovakMailsTypeCodesInCzech(){
		// This is a subset of getSlovakMailsTypeCodes; both codes also appear in that list.
		return new String[] { "LZ_ekonom","LZ_prior" };
	}
	
	/**
	 * Metóda vráti pole dostupných slovenských listových zásielok.
	 * @return
	 */
	public static String[] getSlovakMailsTypeCodes(){
		return new String[] { "DLPT", "DLDT","PLPT30", "PLPT250", "PLPT500",
				"PLPD30", "PBPT30", "PBPT250", "PBPT500", "PBPD30", "URADNA-ZASIELKA",
				"BPT", "BDT", "LZ_ekonom","LZ_prior", "LDTS", "LPTCR", "LDTCR", "LPT", "LDT" };
	}
	
	/**
     * Vrátí unikátní identifikátor odesílatele pro PP - dvacet písmen.
     * @return 
     */
	public static String getSenderId(){
		return SPConfigure.getConfig().get(KEY_SENDERID, "");
	}
	
	/**
	 * Nastaví unikátní identifikátor odesílatele pro PP.
	 */
	public static void setSenderId(String senderId){
		SPConfigure.getConfig().set(KEY_SENDERID, senderId);
	}
	
	public static String getAddressBackName(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_NAME, "");
	}
	
	public static void setAddressBackName(String name){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_NAME, name);
	}
	
	public static String getAddressBackCompany(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_COMPANY, "");
	}
	
	public static void setAddressBackCompany(String company){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_COMPANY, company);
	}
	
	public static String getAddressBackStreet(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_STREET, "");
	}
	
	public static void setAddressBackStreet(String street){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_STREET, street);
	}
	
	public static String getAddressBackCity(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_CITY, "");
	}
	
	public static void setAddressBackCity(String city){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_CITY, city);
	}
	
	public static String getAddressBackPSC(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_PSC, "");
	}
	
	public static void setAddressBackPSC(String psc){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_PSC, psc);
	}
	
	public static String getAddressBackCountry(){
		return SPConfigure.getConfig().get(KEY_ADRESA_ZPET_COUNTRY, "SK");
	}
	
	public static void setAddressBackCountry(String country){
		SPConfigure.getConfig().set(KEY_ADRESA_ZPET_COUNTRY, country);
	}
	
	/**
	 * <p>Metóda podľa kódu zásielky vráti jej triedu.
	 * SK kód: třída zásilky (1,2 ...)</p>
	 * <p>Kódy konštant:
	 * <br>2 - ekonomická zásielka</br>
	 * <br>1 - priorita</br></p>
	 * @param typeCode
	 * @return null pokiaľ sa nepodarí určiť triedu zásielky
	 */
	public static String getTridaZasilky(String typeCode){
		// The exact codes are checked first, ignoring case. Other codes are matched by substring:
		// anything containing "PT" is class 1, otherwise anything containing "DT" is class 2.
		if("LZ_prior".equalsIgnoreCase(typeCode))
			return "1";
		if("LZ_ekonom".equalsIgnoreCase(typeCode))
			return "2";
		if(typeCode == null)
			return null;
		else if(typeCode.toUpperCase().indexOf("PT")>=0)
			return "1";
		else if(typeCode.toUpperCase().indexOf("DT")>=0)
			return "2";
		else
			return null;
	}
	
}
