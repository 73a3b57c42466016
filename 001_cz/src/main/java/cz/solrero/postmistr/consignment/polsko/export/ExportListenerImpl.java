/*
 * Receives export callbacks and reports them through one progress monitor dialog. init must run
 * first to set the bar maximum to the item count, and show then makes the dialog visible. Each
 * exported or notExported call advances the bar by one, and exportFinished prints the totals and
 * closes the monitor. Lists of warnings or errors are merged into one indented log entry.
 */
package cz.solrero.postmistr.consignment.polsko.export;

import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

import java.util.List;

@SuppressWarnings("unchecked")
public class ExportListenerImpl implements ExportListener {
	
	/**
	 * A newline followed by indentation, so continuation messages sit under the first one in the
	 * log.
	 */
	private final static String MESSAGE_LINE_SEPARATOR = "\n   "; 

	private final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

	public void exportError(String error) {
		ppm.logError(error);
	}

	public void exportFinished(int countOfAll, int countOfSuccessful, int countOfWarnings) {
		ppm.logPrubehBold("Export byl dokončen.");
		// Items with warnings were still written, so they count as exported. With 10 items, 7
		// clean and 2 with warnings, this reports 9 exported and 1 not exported.
		ppm.logPrubeh("Počet vyexportovaných zásilek je: " + (countOfSuccessful + countOfWarnings));
		ppm.logPrubeh("Počet nevyexportovaných zásilek je: " + (countOfAll - (countOfSuccessful + countOfWarnings)));
		ppm.logPrubeh("Celkový počet zásilek je: " + countOfAll);
		ppm.finished();
	}

	public void init(int countOfAll) {
		ppm.setProgressMaximum(countOfAll);
		ppm.setProgressValue(0);
		ppm.setIcon(PostmistrIcon.GEAR);
		ppm.setTitle("Export do souboru");
		ppm.setHeaderText("Export do souboru");
		ppm.setDescText("Právě se provádí export zásilek do souboru.");
		// The monitor offers no abort, so the export runs to the end once started.
		ppm.setVisibleAbortButton(false);
	}

	public void show() {
		ppm.setVisible(true);
	}

	public void exportStarted(String startWarning) {
		// A null start warning is replaced by the default started text, so a start line is always
		// logged.
		if (startWarning == null){
			startWarning = "Export byl zahájen.";
		}
		ppm.logPrubehBold(startWarning);
	}

	public void exported(Zasilka zasilka) {
		ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
		// increase progress bar
		ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
	}

	public void exported(Zasilka zasilka, List<String> warnings) {
		ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
		if (warnings != null && !warnings.isEmpty()) {
			// The first message stands alone and each later one is prefixed by the separator, so a
			// single message gets no separator.
			String message = warnings.get(0);
			for (int i = 1; i < warnings.size(); i++) {
				message = message + MESSAGE_LINE_SEPARATOR + warnings.get(i);
			}
			ppm.logPrubeh(message);
		}
		// increase progress bar
		ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
	}

	public void notExported(Zasilka zasilka) {
		ppm.logError("Nebyla vyexportována zásilka: " + getZasilkaTextIdent(zasilka));
		// increase progress bar
		ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
	}

	public void notExported(Zasilka zasilka, List<String> errorMessages) {
		ppm.logError("Nebyla vyexportována zásilka: " + getZasilkaTextIdent(zasilka));
		if (errorMessages != null && !errorMessages.isEmpty()) {
			String message = errorMessages.get(0);
			for (int i = 1 ; i < errorMessages.size(); i++) {
				message = message + MESSAGE_LINE_SEPARATOR + errorMessages.get(i);
			}
			ppm.logError(message);
		}
		// increase progress bar
		ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
	}
	
	/**
	 * @return Identify string of given consignment
	 */
	private String getZasilkaTextIdent(Zasilka zasilka) {
		// Identifies the item by name and podaci cislo; either may print as null if unset.
		return zasilka.getNazev() + ", " + zasilka.getPodaciCislo();
	}

	/* (non-Javadoc)
	 * @see cz.solrero.export.generalExport.ExportListener#exportMessages(java.util.List)
	 */
	public void exportMessages(List<String> messages) {
		// Only logs when there is at least one message and does not move the progress bar.
		if (messages != null && !messages.isEmpty()) {
			String message = messages.get(0);
			for (int i = 1; i < messages.size(); i++) {
				message = message + MESSAGE_LINE_SEPARATOR + messages.get(i);
			}
			ppm.logPrubeh(message);
		}
	}
}
