/*
 * Shows the progress of a voucher export in a progress monitor by reacting to export listener
 * callbacks. Each callback hands its work to the Swing event thread with invokeAndWait, so the
 * exporting thread waits until the log and progress bar are updated. The expected order is init to
 * show the window, startExport to set the bar maximum, poukazkaExport per voucher, message
 * callbacks as needed, finishExport with the counts, and deinit to hide the window.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.poukapi.ExportBPodavkaEvent;
import cz.solrero.poukapi.ExportBPodavkaListener;
import cz.solrero.poukapi.PoukazkaBaseData;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class PostmistrExportBPodavkaWorker implements ExportBPodavkaListener {
    private PostmistrProgressMonitor progressMonitor = new PostmistrProgressMonitor();

    public PostmistrProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public PostmistrExportBPodavkaWorker() {

        progressMonitor.setTitle(getMessage("title"));
        progressMonitor.setDescText(getMessage("description"));

    }

    public void init() throws InterruptedException, InvocationTargetException {

        // invokeLater returns at once, so the window may not be visible yet when init returns;
        // later callbacks queue behind it on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressMonitor.setVisible(true);
            }
        });
    }

    private ExportBPodavkaEvent event;

    /**
     * invokeAndWait throws an Error when called on the event thread itself, so this and the other
     * callbacks must come from a worker thread.
     */
    public void startExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException {
        this.event = event;
        // maximum se nastaví ve vlákně Swingu
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The maximum is the total voucher count, which the sequence numbers from
                // poukazkaExport then advance toward.
                progressMonitor.setProgressMaximum(event.getPocetPoukazek());
                progressMonitor.logPrubehBold("Zah\u00e1jen export...\n");
            }
        });

    }

    public void poukazkaExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException {
        this.event = event;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Error events go to the error log, others to the progress log.
                if (event.isError()) {
                    progressMonitor.logError(printPoukazka(event.getPoukazkaBaseData()));
                } else {
                    progressMonitor.logPrubeh(printPoukazka(event.getPoukazkaBaseData()));
                }
                // The current voucher's sequence number moves the bar, so the 4th of 10 fills it
                // to 4 of 10.
                progressMonitor.setProgressValue(event.getPoradoveCisloPoukazky());
            }
        });

    }

    public void simpleMessageExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException {
        this.event = event;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (event.isError()) {
                    progressMonitor.logError(event.getText());
                } else {
                    progressMonitor.logPrubeh(event.getText());
                }
            }
        });

    }

    public void boldMessageExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException {
        this.event = event;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                progressMonitor.logPrubehBold(event.getText());
            }
        });

    }

    public void finishExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException {
        this.event = event;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (event.isError()) {
                    progressMonitor.logPrubehBold("\nExport nemohl byt dokoncen. V\u00edce informac\u00ed najdete v z\u00e1lo\u017ece Chybov\u00e9 hl\u00e1\u0161en\u00ed.");
                } else {
                    // Successful count is total minus not exported, so 10 vouchers with 2 failures
                    // prints 8 and 2.
                    progressMonitor.logPrubehBold("\nPo\u010det \u00fasp\u011b\u0161n\u011b exportovan\u00fdch pouk\u00e1zek: "
                        + (event.getPocetPoukazek() - event.getPocetNeexportovanychPoukazek()));
                    progressMonitor.logPrubehBold("Po\u010det ne\u00fasp\u011b\u0161n\u011b exportovan\u00fdch pouk\u00e1zek: "
                        + event.getPocetNeexportovanychPoukazek() + " \n\n");
                }

                // Called in both branches, so the monitor is marked finished even after a failed
                // export.
                progressMonitor.finished();
            }
        });

    }

    public void deinit() throws InterruptedException, InvocationTargetException {

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                progressMonitor.setVisible(false);
            }
        });
    }

    private String printPoukazka(PoukazkaBaseData poukazkaBaseData) {
        String adresat = poukazkaBaseData.getAdresat().getNazev();
        // A null or blank addressee name is left out; otherwise the name and a comma precede the
        // amount.
        if (adresat == null || adresat.trim().length() == 0)
            adresat = "";
        else
            adresat = adresat + ", ";
        return "Zpracov\u00e1v\u00e1 se pouk\u00e1zka: " + adresat + poukazkaBaseData.getPoukazka().getCastka();
    }

    /**
     * Bundle key is PostmistrExportBPodavkaWorker. plus the code, as used for the title and
     * description.
     */
    private static String getMessage(String code) {

        return PostmistrI18nMessage.getInstance().getMessage("PostmistrExportBPodavkaWorker." + code);

    }

}
