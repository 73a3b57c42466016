/*
 * Hands out submission numbers for Slovak consignments from a numeric range. The range's start,
 * current and end parts are stored as strings in SPConfigure. A full number is the prefix CX, then
 * the current part, then a check digit from AuxPost.kontrCislo, then the suffix CZ.
 * getNextPodaciCislo returns the number for the stored current part and advances that part by one.
 * The check methods test a new start, current or end value against the other two, returning a
 * localized message or null when the value is acceptable.
 */
package cz.solrero.postmistr.consignment.slovensko.nastaveni;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.AuxPost;
import cz.solrero.tools.SPConfigure;

public class ConsignmentSlovenskoPodaciCislaService {

	public static final String PODACI_CISLO_START_KEY = "consignment.slovensko.podaciCislo.start";
	public static final String PODACI_CISLO_CURRENT_KEY = "consignment.slovensko.podaciCislo.current";
	public static final String PODACI_CISLO_END_KEY = "consignment.slovensko.podaciCislo.end";
	
	public static final String PREFIX = "CX";
	public static final String SUFFIX = "CZ";
	
	// getters, setters
	public static String getPodaciCisloStartPart() {
		return SPConfigure.getConfig().get(PODACI_CISLO_START_KEY);
	}

	public static void setPodaciCisloStartPart(String cislo) {
		SPConfigure.getConfig().set(PODACI_CISLO_START_KEY, cislo);
	}

	public static String getPodaciCisloCurrentPart() {
		return SPConfigure.getConfig().get(PODACI_CISLO_CURRENT_KEY);
	}

	public static void setPodaciCisloCurrentPart(String cislo) {
		SPConfigure.getConfig().set(PODACI_CISLO_CURRENT_KEY, cislo);
	}

	public static String getPodaciCisloEndPart() {
		return SPConfigure.getConfig().get(PODACI_CISLO_END_KEY);
	}	
	
	public static void setPodaciCisloEndPart(String cislo) {
		SPConfigure.getConfig().set(PODACI_CISLO_END_KEY, cislo);
	}
	
	public static String getPrefix() {
		return PREFIX;
	}

	public static String getSuffix(String podaciCislo) {
		// Any CX is removed before the digits are parsed. If they still do not parse, the suffix
		// is just CZ with no check digit.
		Integer kontrolniCislice = getKontrolniCislice(podaciCislo.replaceAll("CX", ""));
		if (kontrolniCislice == null) { // spatne vyplnene start a current
			return SUFFIX;
		}
		return kontrolniCislice + SUFFIX; 
	}

	public static String getCurentPodaciCislo() {
		String cislo = getPodaciCisloCurrentPart();
		return createPodaciCislo(cislo); 
	}
	
	public static String getNextPodaciCislo() {
		// The number returned is built from the value read before the increment, so each call
		// hands out the stored value and leaves the next one in the configuration.
		String cislo = getPodaciCisloCurrentPart();		
		setPodaciCisloCurrentPart(increment(cislo));
		return createPodaciCislo(cislo); 
	}

	// kontrola vstupů
    public static String checkStart(  String cislo )
    {
    	// Length is measured on the trimmed text, but parsing uses the untrimmed text, so input
    	// with surrounding spaces fails with the parsing message.
    	if(cislo.trim().length()>8) return getMessage("start.error.long");
    	
    	Integer endCislo = convertNumber(getPodaciCisloEndPart());
    	Integer startCislo = null;
    	if((startCislo = convertNumber(cislo)) == null) return  getMessage("start.error.parsing");
    	if(startCislo<0) return getMessage("start.error.negative");
    	
    	// Start must be strictly below an existing end. An unset or unparsable end skips this
    	// check.
    	if(endCislo!=null && startCislo>=endCislo) return getMessage("start.end.error");
    	
        return null;
    }
    
    public static String checkCurrent(String cislo)
    {
    	if(cislo.trim().length()>8) return getMessage("current.error.long");
    	
    	Integer endCislo = convertNumber(getPodaciCisloEndPart());
    	Integer startCislo = convertNumber(getPodaciCisloStartPart());
    	Integer currentCislo = null;
    	if((currentCislo = convertNumber(cislo)) == null) return  getMessage("current.error.parsing");
    	if(currentCislo<0) return getMessage("current.error.negative");
    	
    	// Current may equal start or end, so the range is inclusive at both ends.
    	if(startCislo!=null && startCislo>currentCislo) return getMessage("start.current.error");
    	if(endCislo!=null && endCislo<currentCislo) return getMessage("end.current.error");

        return null;
    }
    
    public static String checkEnd(String cislo)
    {
    	if(cislo.trim().length()>8) return getMessage("end.error.long");
    	
    	Integer currentCislo = convertNumber(getPodaciCisloCurrentPart());
    	Integer startCislo = convertNumber(getPodaciCisloStartPart());
    	Integer endCislo = null;
    	if((endCislo = convertNumber(cislo)) == null) return  getMessage("end.error.parsing");
    	if(endCislo<0) return getMessage("end.error.negative");
    	
    	if(startCislo!=null && startCislo>endCislo) return getMessage("start.current.error");
    	if(currentCislo!=null && endCislo<currentCislo) return getMessage("start.end.error");

        return null;
    }
    
	// pomocné metody
    public static Integer convertNumber(String cislo) {
		// Returns null for null or unparsable text, printing a warning and the stack trace instead
		// of throwing.
		if(cislo==null)
			return null;
		try{
			return new Integer (Integer.parseInt(cislo));

		}catch(Exception e){
			System.err.println("Pouze varovani, ze se nepodarilo konvertovat Integer - nemusi to byt chyba.");
			e.printStackTrace();
			return null;
		}	
	}
	
	private static String increment(String cislo) {
		if(cislo==null)
			return null;
		try{
			int cisloInt = Integer.parseInt(cislo);	
			cisloInt++;
			// Leading zeros are restored to the original length, so "0099" becomes "0100". A value
			// that gains a digit, such as "99" to "100", comes out longer. On a parse failure null
			// is returned, and getNextPodaciCislo stores that null.
			String cisloString = String.valueOf(cisloInt);
			// doplnění úvodních nul na původní délku
			for(int i = cisloString.length(); i < cislo.length(); i++) {
				cisloString = "0" + cisloString;
			}
			return cisloString;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}	
	}

	// prefix + číslo + kontrolní číslice + suffix
	private static String createPodaciCislo(String cislo) {
		// For example, a current part of "00000123" gives "CX00000123", then its check digit, then
		// "CZ".
		if(cislo==null)
			return null;
		String podaciCislo = 
			getPrefix() + 
			cislo +
			getSuffix(cislo);
		
		return podaciCislo;
	}

	private static Integer getKontrolniCislice(String podaciCislo) {
		Integer podCislo = convertNumber(podaciCislo);
		if(podCislo==null) 
			return null;
		return AuxPost.kontrCislo(podCislo);
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentSlovenskoPodaciCislaService."+ code);
	}
}
