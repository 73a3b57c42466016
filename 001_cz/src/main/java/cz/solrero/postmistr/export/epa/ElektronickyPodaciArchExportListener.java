/*
 * Callbacks that ElektronickyPodaciArch fires during an export: start, per-shipment success,
 * message or error, general warning or error, and final counts. clearListenersState calls clear so
 * a listener can reset its own state while staying registered.
 */
package cz.solrero.postmistr.export.epa;

import cz.solrero.postmistr.OdchoziZasilkaElement;

public interface ElektronickyPodaciArchExportListener {

	public void clear();
	
	public void exportStarted(int pocetZasilek);

	public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka);

	public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka, String message);

	public void exportZasilkyPerformedError(OdchoziZasilkaElement zasilka, String message);

	public void exportError(String message);

	public void exportWarining(String message);

	public void exportFinished(Integer celkovyPocetZasilek, Integer pocetUspesneExportovanychZasilek, Integer pocetNeuplneVyexportovanychZasilek);

}
