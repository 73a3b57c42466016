package cz.solrero.postmistr.export.frankingStatistics;

/**
 * Vyjimka vyhazovana v pripade, ze by doslo pri detail export of the franking
 * statistics k chybe.
 */
@SuppressWarnings("serial")
public class DetailedFrankingStatisticsExportException extends Exception {

	/**
	 * konstruktor
	 */
	public DetailedFrankingStatisticsExportException(String text) {
		// Carries only a message, with no cause.
		super(text);
	}
	
}
