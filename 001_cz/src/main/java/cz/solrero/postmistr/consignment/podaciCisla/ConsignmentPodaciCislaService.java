package cz.solrero.postmistr.consignment.podaciCisla;

import cz.solrero.postmistr.consignment.polsko.nastaveni.ConsignmentPolskoPodaciCislaService;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoPodaciCislaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.PodaciCisloSource;

/**
 * Generuje nasledujici podaci cisla z nastavene rady.
 */
public class ConsignmentPodaciCislaService {
	
	public static final int TYPE_SLOVENSKO = 0;
	public static final int TYPE_POLSKO = 1;
	
	/**
	 * Returns following podaci cislo by part defined by type and dobirka (for polsko only).
	 * @return null if line is incorrect or if line goes behind end - see error dialog for corresponding message
	 */
	@SuppressWarnings("unused")
	public static PodaciCisloSource getNextCislo(int type, boolean dobirka) {
		// Returns null when the configured line is malformed or exhausted; an error dialog has
		// then already been shown, so callers must not show another.
		String nextNumber = getNextNumber(type, dobirka);
		if (nextNumber == null)
			return(null);
		PodaciCisloSource cislo = new PodaciCisloSourceConsignment();
		// The generated number is passed through setPsc, which this class stores as the podaci
		// cislo text; it is read back with getText, not getPsc.
		cislo.setPsc(nextNumber );
		return(cislo);
	}
	
	/** 
	 * @param type either {@link #TYPE_POLSKO} or {@link #TYPE_SLOVENSKO}
	 */
	private static String getNextNumber(int type, boolean dobirka){
		// Stays null for a type other than TYPE_POLSKO or TYPE_SLOVENSKO, which then ends in the
		// incorrect-line error.
		Integer podaciCisloCurrentPart = null, podaciCisloEndPart = null;
		if (type == TYPE_POLSKO){
			podaciCisloCurrentPart = ConsignmentPolskoPodaciCislaService.convertNumber(ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka));
			podaciCisloEndPart = ConsignmentPolskoPodaciCislaService.convertNumber(ConsignmentPolskoPodaciCislaService.getPodaciCisloEndPart(dobirka));
		} else if (type == TYPE_SLOVENSKO){
			podaciCisloCurrentPart = ConsignmentSlovenskoPodaciCislaService.convertNumber(ConsignmentSlovenskoPodaciCislaService.getPodaciCisloCurrentPart());
			podaciCisloEndPart = ConsignmentSlovenskoPodaciCislaService.convertNumber(ConsignmentSlovenskoPodaciCislaService.getPodaciCisloEndPart());
		}
		if (podaciCisloCurrentPart == null || podaciCisloEndPart == null){
			// nevalidne nastavene rady - chyba ve formatu
			PostmistrDialogFactory.error(getMessage("podaciCislo.error.incorrectLine"));
			return(null);
		}
		// The end value is inclusive: current equal to end still yields a number, and only current
		// above end stops the line.
		if (podaciCisloCurrentPart > podaciCisloEndPart){
			// chyba - konec rady
			PostmistrDialogFactory.error(getMessage("podaciCislo.error.endOfLine"));
			return(null);
		}
		String podaciCislo = null;
		// The number is fetched only after both checks pass, so a failed check never advances the
		// line.
		if (type == TYPE_POLSKO){
			podaciCislo = ConsignmentPolskoPodaciCislaService.getNextPodaciCislo(dobirka);
		} else if (type == TYPE_SLOVENSKO){
			podaciCislo = ConsignmentSlovenskoPodaciCislaService.getNextPodaciCislo();
		}
		return(podaciCislo);
	}
	
	private static String getMessage(String code){
		// Message keys are prefixed with this class's simple name, e.g.
		// "ConsignmentPodaciCislaService.podaciCislo.error.endOfLine".
		return(PostmistrI18nMessage.getInstance().getMessage(ConsignmentPodaciCislaService.class.getSimpleName() + "." + code));
	}
	
}
