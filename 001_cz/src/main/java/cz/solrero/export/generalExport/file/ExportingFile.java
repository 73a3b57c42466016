package cz.solrero.export.generalExport.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.ZasilkyFilter;

/**
 * Export of mails into a file. doExport: initialize (a non-null text stops the export as an
 * error), openFile, initializeExport, exportZasilky for each mail passing the filters (its
 * warnings; an ExportBadFormatException leaves the mail out), successful (a text is reported as
 * an error), closeFile. The listeners follow the progress. Filters added before an export apply
 * to that export (pass) only.
 */
public class ExportingFile {
    private File outputFile;
    private String exportName;
    private final List<ExportListener> listeners = new ArrayList<ExportListener>();
    private final List<ZasilkyFilter> filters = new ArrayList<ZasilkyFilter>();
    private boolean finished;

    public ExportingFile() {
    }

    public String getFileName() { return "export.txt"; }
    public File getOutputFile() { return outputFile; }
    public void setOutputFile(File file) { this.outputFile = file; }
    public String getExportName() { return exportName; }
    public void setExportName(String name) { this.exportName = name; }
    public void addListener(ExportListener l) { if (l != null) listeners.add(l); }
    public void addFilter(ZasilkyFilter f) { if (f != null) filters.add(f); }
    public boolean isFinished() { return finished; }
    protected List<ExportListener> getListeners() { return listeners; }

    /** Checks before the export; a text is an error that stops it. */
    protected String initialize() { return null; }

    /** Called after the file is opened; returns messages for the listeners. */
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception { return null; }

    /** Writes one mail; returns its warnings. */
    protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception { return null; }

    /** Called after all mails were written; a text is reported as an error. */
    protected String successful(int count) throws Exception { return null; }

    protected void openFile() throws Exception {
    }

    protected void closeFile(boolean ok) throws Exception {
    }

    protected boolean accept(Zasilka z) {
        for (ZasilkyFilter f : filters) if (!f.accept(z)) return false;
        return true;
    }

    public void doExport(final KonvertorZasilek zasilky) throws Exception {
        finished = false;
        // Without a set output file, a file named getFileName() in the working directory is used.
        // It is stored, so later exports of this object reuse it.
        if (outputFile == null) outputFile = new File(getFileName());
        final int all = zasilky.size();
        for (ExportListener l : listeners) l.init(all);
        // Without listeners, the export runs on the calling thread and no progress window is
        // involved.
        if (listeners.isEmpty()) {
            export(zasilky, all);
            return;
        }
        // the listeners' progress windows are modal: the export runs beside them, and returns once
        // they are closed
        final Exception[] failure = new Exception[1];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    export(zasilky, all);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "export");
        worker.start();
        // on Swing's thread: a modal window shown from another thread raced the export's log and the
        // event thread (IndexOutOfBoundsException in Container.createHierarchyEvents)
        Runnable show = () -> { for (ExportListener l : listeners) l.show(); };
        if (SwingUtilities.isEventDispatchThread()) show.run(); else SwingUtilities.invokeAndWait(show);
        // Waits for the worker even when the windows were closed early, so doExport never returns
        // while the export is still writing.
        worker.join();
        if (failure[0] != null) throw failure[0];
    }

    private void export(KonvertorZasilek zasilky, int all) throws Exception {
        String error = initialize();
        if (error != null) {
            // Filters are cleared on this early error path too, so they never carry over to the
            // next export.
            filters.clear();
            for (ExportListener l : listeners) l.exportError(error);
            for (ExportListener l : listeners) l.exportFinished(all, 0, 0);
            return;
        }
        boolean ok = false;
        int done = 0, warned = 0;
        // openFile is outside the try. If it throws, neither closeFile nor exportFinished is
        // called and the exception propagates.
        openFile();
        try {
            zasilky.init();
            List<String> messages = initializeExport(zasilky);
            // init is repeated after initializeExport, which is handed the same mails, so the loop
            // below starts from the first mail.
            zasilky.init();
            for (ExportListener l : listeners) l.exportStarted(null);
            if (messages != null && !messages.isEmpty()) for (ExportListener l : listeners) l.exportMessages(messages);
            int poradi = 0;
            for (Iterator<Zasilka> it = zasilky.iterator(); it.hasNext();) {
                Zasilka z = it.next();
                // A null mail ends the whole loop; the mails after it are not exported.
                if (z == null) break;
                if (!accept(z)) continue;
                // Only written mails are numbered, without gaps. If A is written (1), B is
                // rejected (2, given back) and C is written, C gets 2.
                poradi++;
                try {
                    List<String> w = exportZasilky(z, poradi);
                    if (w != null && !w.isEmpty()) {
                        warned++;
                        for (ExportListener l : listeners) l.exported(z, w);
                    } else {
                        done++;
                        for (ExportListener l : listeners) l.exported(z);
                    }
                } catch (ExportBadFormatException e) {
                    poradi--;
                    List<String> m = new ArrayList<String>();
                    m.add(e.getMessage());
                    for (ExportListener l : listeners) l.notExported(z, m);
                }
            }
            // The count covers written mails, with or without warnings. Filtered and rejected
            // mails are excluded.
            String msg = successful(done + warned);
            if (msg != null) for (ExportListener l : listeners) l.exportError(msg);
            // ok is set only when every step succeeded. Any other exception leaves it false:
            // closeFile(false) runs, finished stays false and listeners still get exportFinished.
            ok = true;
        } finally {
            filters.clear();
            closeFile(ok);
            finished = ok;
            for (ExportListener l : listeners) l.exportFinished(all, done, warned);
        }
    }
}
