package cz.solrero.postmistr.napi;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArchExportListener;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.DateUtil;

import java.util.Date;

/**
 * Zobrazovani prubehu exportu elektronicky podavanych zasilek do API.
 *
 */
public class NAPIExportListenerImpl implements ElektronickyPodaciArchExportListener {
    
    private final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
    
    /**
     * Promaze gui-log
     */
    @Override
    public void clear() {
        ppm.clear();
    }

    /**
     * Po zahajeni exportu informuje, kolik zasilek celkem se bude exportovat.
     * 
     * @param pocetZasilek
     */
    @Override
    public void exportStarted(final int pocetZasilek) {
        // Resets the log before the counters so output from an earlier run never mixes into this
        // one; the maximum comes from the announced count and each per-item callback adds one step
        // toward it.
        ppm.clear();
        ppm.setProgressMaximum(pocetZasilek);
        ppm.setProgressValue(0);
        ppm.setIcon(PostmistrIcon.GEAR);
        ppm.setTitle("Export do API");
        ppm.setHeaderText("API");
        ppm.setDescText("Právě se provádění export zásilek do API.");
        // The abort button stays hidden, so the export cannot be cancelled from this dialog while
        // it runs.
        ppm.setVisibleAbortButton(false);

        ppm.logPrubehBold("Export byl zahájen.");

        // Shown only after every label and counter is set, so the dialog never appears
        // half-filled.
        ppm.setVisible(true);
    }

    /**
     * Informuje o tom, ze byla exportovana danou zasilka.
     * 
     * @param zasilka
     */
    @Override
    public void exportZasilkyPerformed(final OdchoziZasilkaElement zasilka) {
        ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
        // Progress is read back from the bar itself, so each call advances it by exactly one
        // regardless of which item it was.
        ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
    }    

    /**
     * Informuje o tom, ze byla exportovana danou zasilka + dodatecne info/warning.
     * 
     * @param zasilka
     * @param message
     */
    @Override
    public void exportZasilkyPerformed(OdchoziZasilkaElement zasilka, final String message) {
        // The shipment may be null here; only the message and the progress step are then recorded.
        if (zasilka != null) {
            ppm.logPrubeh("Exportována zásilka: " + getZasilkaTextIdent(zasilka));
        }
        ppm.logPrubeh(message);
        ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
    } 
    
    /**
     * Informuje o tom, ze nebyla exportovana danou zasilka.
     * 
     * @param zasilka
     * @param message
     */
    @Override
    public void exportZasilkyPerformedError(OdchoziZasilkaElement zasilka, final String message) {
        // Unlike the overload with a message, this one does not guard against a null shipment
        // before building its identifier.
        ppm.logError("Nebyla vyexportována zásilka: " + getZasilkaTextIdent(zasilka));
        ppm.logError("   " + message);
        // Failed items also advance the bar, so it reaches the maximum when every item has
        // reported either way.
        ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
    }  

    /**
     * Informuje o tom, ze behem exportu nastala nejaka chyba.
     * 
     * @param message
     */
    @Override
    public void exportError(final String message) {
        ppm.logError(message);
    }
    
    /**
     * Po skonceni exportu zameri ukzaat celkoy pocet zasilek v davce
     *
     * @param celkovyPocetZasilek
     * @param pocetUspesneExportovanychZasilek
     * @param pocetNeuplneVyexportovanychZasilek
     */
    @Override
    public void exportFinished(final Integer celkovyPocetZasilek, final Integer pocetUspesneExportovanychZasilek,
            final Integer pocetNeuplneVyexportovanychZasilek) {

        // Each total is logged only when all of its inputs are present; for example 10 total, 7
        // successful and 2 partial logs 9 exported and 1 not exported.
        if (pocetUspesneExportovanychZasilek != null && pocetNeuplneVyexportovanychZasilek != null) {
            ppm.logPrubeh("Počet vyexportovaných zásilek v uzávěrce je: "
                    + (pocetUspesneExportovanychZasilek + pocetNeuplneVyexportovanychZasilek));
        }

        if (celkovyPocetZasilek != null && pocetUspesneExportovanychZasilek != null
                && pocetNeuplneVyexportovanychZasilek != null) {
            ppm.logPrubeh("Počet nevyexportovaných zásilek v uzávěrce je: " + (celkovyPocetZasilek
                    - (pocetUspesneExportovanychZasilek + pocetNeuplneVyexportovanychZasilek)));
        }

        if (celkovyPocetZasilek != null) {
            ppm.logPrubeh("Celkový počet zásilek v uzávěrce je: " + celkovyPocetZasilek);
        }

        // Always called, even when every count is null, so the dialog is closed out in every case.
        ppm.finished();
    }

    /**
     * Sestavi textovou identifikaci zasilky pro log (nazev adresata, jinak datum a adresa).
     */
    private static String getZasilkaTextIdent(OdchoziZasilkaElement zasilka) {
        String nazev = null;
        KontaktElement adresat = zasilka.getAdresat();
        if (!isEmpty(adresat.gets("A001_NAZEV"))) {
            nazev = adresat.gets("A001_NAZEV").trim();
        } else {
            if (!isEmpty(adresat.gets("A001_JMENO"))) {
                nazev = adresat.gets("A001_JMENO").trim();
            }
            if (!isEmpty(adresat.gets("A001_PRIJMENI"))) {
                // Adds a separating space only when a first name was already found, so a surname
                // on its own has no leading space.
                nazev = (nazev == null ? "" : nazev + " ") + adresat.gets("A001_PRIJMENI").trim();
            }
        }
        String datum = DateUtil.humanReadableTime((Date) zasilka.getDatum());
        String result = "";
        if (!isEmpty(nazev)) {
            result += nazev.trim();
        } else {
            if (!isEmpty(datum)) {
                result += datum.trim();
            }
            if (!isEmpty(adresat.getUliceACislo())) {
                result += " " + adresat.getUliceACislo().trim();
            }
            if (!isEmpty(adresat.getAdresa().getMesto())) {
                result += " " + adresat.getAdresa().getMesto();
            }
        }
        return result;
    }

    private static boolean isEmpty(String s) {
        // Whitespace-only values count as empty, so a blank name falls through to the next source.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Informuje o tom, ze behem exportu nastala nejaka vada, ktera nemusi
     * znamenat, ze bude chyba zasilky.
     * 
     * @param message
     */
    @Override
    public void exportWarining(String message) {
        ppm.logPrubeh(message);
    }
}
