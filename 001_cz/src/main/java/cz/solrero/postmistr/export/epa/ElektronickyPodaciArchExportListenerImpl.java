/*
 * Shows the progress of exporting outgoing shipments to the electronic posting sheet in one
 * progress monitor window, which is created once and reused. exportStarted resets the monitor,
 * sets the bar maximum to the shipment count and opens the window. Each per-shipment callback logs
 * a line and moves the bar one step. exportFinished logs the totals and ends the run with
 * finished(). Shipments are named in the log by text built from the addressee's name, or from
 * date, street and city when there is no name.
 */
package cz.solrero.postmistr.export.epa;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.DateUtil;

import java.util.Date;

public class ElektronickyPodaciArchExportListenerImpl implements ElektronickyPodaciArchExportListener {
	
	/**
	 * The one monitor shared by every callback; clear() and exportStarted reset it, so a single
	 * listener instance can serve repeated exports.
	 */
	private final PostmistrProgressMonitor ppm;
	
	
	public ElektronickyPodaciArchExportListenerImpl() {
		ppm = new PostmistrProgressMonitor();
	}


	@Override
	public void clear() {
		ppm.clear();
	}


	@Override
	public void exportStarted(int pocetZasilek) {
		this.ppm.clear();
		this.ppm.setProgressMaximum((long)pocetZasilek);
		this.ppm.setProgressValue(0);
		this.ppm.setIcon(PostmistrIcon.GEAR);
		this.ppm.setTitle("Export do Elektronického podacího archu");
		this.ppm.setHeaderText("Elektronický podací arch");
		this.ppm.setDescText("Právě se provádí export zásilek do ePA.");
		this.ppm.setVisibleAbortButton(false);
		this.ppm.logPrubehBold("Export byl zahájen.");
		this.ppm.setVisible(true);		
	}


	@Override
	public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka) {
		this.ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
		// Progress is read back from the bar's current value and raised by one, so the success,
		// message and error callbacks each add exactly one step toward the maximum set in
		// exportStarted.
		this.ppm.setProgressValue(ppm.getProgressBar().getValue() + 1); 
	}


	@Override
	public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka,
			String zprava) {
		if( zasilka != null ) {
			this.ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
		}
		this.ppm.logPrubeh(zprava);
		this.ppm.setProgressValue(ppm.getProgressBar().getValue() + 1); 
	}
	

	@Override
	public void exportZasilkyPerformedError(OdchoziZasilkaElement zasilka,
			String zprava) {
		// Unlike the overload above there is no null check here, so zasilka must be non-null
		// because getZasilkaTextIdent reads its addressee.
		this.ppm.logError("Nebyla vyexportována zásilka: " + getZasilkaTextIdent(zasilka));
		this.ppm.logError("   " + zprava);
		this.ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
	}


	@Override
	public void exportError(String zprava) {
		this.ppm.logError(zprava);		
	}


	@Override
	public void exportFinished(Integer celkovyPocetZasilek, Integer pocetUspesneExportovanychZasilek, Integer pocetNeuplneVyexportovanychZasilek) {
		this.ppm.logPrubehBold("Export byl dokončen.");
		// The counts may be null, and each line is logged only when every count it uses is
		// present; with total 10, 7 successful and 2 incomplete it logs 9 exported and 1 not
		// exported.
		if( pocetUspesneExportovanychZasilek != null && pocetNeuplneVyexportovanychZasilek != null ) { 
			this.ppm.logPrubeh("Počet vyexportovaných zásilek je: " + (pocetUspesneExportovanychZasilek + pocetNeuplneVyexportovanychZasilek));
		}
		if( celkovyPocetZasilek != null && pocetUspesneExportovanychZasilek != null && pocetNeuplneVyexportovanychZasilek != null ) {
			this.ppm.logPrubeh("Počet nevyexportovaných zásilek je: " + (celkovyPocetZasilek - (pocetUspesneExportovanychZasilek + pocetNeuplneVyexportovanychZasilek)));
		}
		if( celkovyPocetZasilek != null ) {
			this.ppm.logPrubeh("Celkový počet zásilek je: " + celkovyPocetZasilek);
		}
		this.ppm.finished();
	}


	private static String getZasilkaTextIdent(final OdchoziZasilkaElement zasilka) {
		String nazev = null;
		final KontaktElement adresat = zasilka.getAdresat();
		// An organisation name wins; otherwise first name and surname are joined with a space, so
		// Jan and Novák give Jan Novák, and either part alone is used as it is.
		if( !isEmpty(adresat.gets("A001_NAZEV")) ) {
			nazev = adresat.gets("A001_NAZEV").trim();
		} else {
			if(!isEmpty(adresat.gets("A001_JMENO")) ) {
				nazev = adresat.gets("A001_JMENO").trim();
			} 
			if( !isEmpty(adresat.gets("A001_PRIJMENI")) ) {
				// bez jmena se pouzije samotne prijmeni
				nazev = (nazev == null) ? adresat.gets("A001_PRIJMENI").trim()
						: nazev + " " + adresat.gets("A001_PRIJMENI").trim();
			}
		}
		final String datum = DateUtil.humanReadableTime((Date) zasilka.getDatum());
		String result = "";
		// Only when no name was found does the text fall back to date, street and city, with
		// street and city each prefixed by a space; if all are missing the result is empty.
		if( !isEmpty(nazev) ) {
			result += nazev.trim();
		} else {
			if(!isEmpty(datum) ) {
				result += datum.trim();
			} 
			if( !isEmpty(adresat.getUliceACislo()) ) {
				result += (" " + adresat.getUliceACislo().trim());
			}
			if( !isEmpty(adresat.getAdresa().getMesto()) ) {
				result += (" " + adresat.getAdresa().getMesto());
			}
		}
		return result;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}


	@Override
	public void exportWarining(String zprava) {
		this.ppm.logPrubeh(zprava);
	}

}
