package cz.solrero.postmistr.consignment.polsko.export;

import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatovySouborConsignmentPolskoAPI {
	
	public static final String ZAVER_CISLO_KEY = "consignment.polsko.datovySoubor.zaver.cislo";
	public static final String ZAVER_ROK_KEY = "consignment.polsko.datovySoubor.zaver.rok";

	/**
	 * The cislo zaveru cycles within 3001–3300 and restarts each year.
	 */
	private static final String CISLO_ZAVERU_START = "3001";
	private static final String CISLO_ZAVERU_END = "3300";
	
	public static String[] getKodyTypuZasilek(){
		return(new String[]{"Consign"});
	}
	
	public static String convertWeight(Double weight){
		if (weight == null){
			return(null);
		}
		// Rounds to two decimals, e.g. 1.456 becomes 1.46 and 2.5 becomes "2.5" before padding.
		String result = String.valueOf((double)Math.round(weight * 100) / 100);
		// if the weight is weight with one decimal place add zero at the end
		int pocetDesetinnychMist = result.length() - result.lastIndexOf(".") - 1;
		if (pocetDesetinnychMist < 2) {
			// add zeros at end
			for (int i = pocetDesetinnychMist + 1; i <= 2; i++) {
				result = result + "0";
			}
		} else if (pocetDesetinnychMist > 2) {
			// orize at end
			result = result.substring(0, result.length() - (pocetDesetinnychMist - 3));
		}
		return (result);
	}
	
	/**
	 * Tries to get next number of incremental first number of polsko file 
	 * @return correct next incremental key for first line of polsko file. If the stored year is older
	 * 		or the final number is reached then returns the start of the line 
	 */
	public static String getNextCisloZaveru(){
		String rokZaveruString = SPConfigure.getConfig().get(ZAVER_ROK_KEY);
		if (rokZaveruString == null){
			// With no stored year, nothing has been issued yet, so the line starts at the
			// beginning.
			return(CISLO_ZAVERU_START);
		}
		// A stored year that is not numeric throws NumberFormatException here.
		int rokZaveru = Integer.parseInt(rokZaveruString.trim());
		if (rokZaveru < getAktualniRok()){
			return(CISLO_ZAVERU_START);
		}
		String cisloZaveruString = SPConfigure.getConfig().get(ZAVER_CISLO_KEY);
		// This assumes the number key is stored whenever the year key is, as storeCisloZaveru
		// always sets both.
		int cisloZaveru = Integer.parseInt(cisloZaveruString);
		int cisloZaveruEnd = Integer.parseInt(CISLO_ZAVERU_END);
		// After 3300 the line wraps back to 3001 within the same year.
		if (cisloZaveru >= cisloZaveruEnd){
			return(CISLO_ZAVERU_START);
		}
		cisloZaveru++;
		return(String.valueOf(cisloZaveru));
	}
	
	public static void storeCisloZaveru(String cislo){
		if (cislo != null) {
			SPConfigure.getConfig().set(ZAVER_CISLO_KEY, cislo);
			// The year is saved together with the number so that getNextCisloZaveru can detect the
			// rollover to a new year.
			SPConfigure.getConfig().set(ZAVER_ROK_KEY, String.valueOf(getAktualniRok()));
		}
	}

	public static int getAktualniRok() {
		Calendar calendar = new GregorianCalendar();
		// The year comes from DateUtil.getDateNow, not directly from the system clock.
		calendar.setTime(DateUtil.getDateNow());
		return calendar.get(Calendar.YEAR);
	}
	
}
