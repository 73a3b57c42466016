/*
 * Copies rows from a DTS source to a DTS target as a DTSSettings configures. start checks the
 * configuration and prepares the source, then runs the copy on a daemon thread or in the caller.
 * run opens both ends and maps each target column to source column indexes from the pairing. It
 * converts every source row into a target row and notifies listeners after each one. At the end
 * the target is committed and exported mail rows get their state; any exception or a stop request
 * rolls the target back and reports an unexpected stop instead.
 */
package cz.solrero.dts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cz.solrero.dts.source.AbstractSource;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.postmistr.dts.DTSRowElement;

/**
 * The table transformer: reads the rows of the source of a DTSSettings, maps them by the pairing
 * to the target columns and puts them into the target; the listeners are told about start, each
 * row and the end. A failing row becomes a warning; a failure of the source or target stops the
 * run and rolls the target back.
 */
public class DTS {
    private DTSSettings dtsSettings;
    /**
     * Copy-on-write lets listeners be added or removed from other threads while run iterates over
     * them.
     */
    private final List<IDTSTableTransformerListener> listeners = new CopyOnWriteArrayList<IDTSTableTransformerListener>();
    /**
     * Volatile, so a stop set by another thread is seen between rows.
     */
    private volatile boolean stopRequested;

    public DTS() {
    }

    public void setDtsSettings(DTSSettings dtsSettings) { this.dtsSettings = dtsSettings; }
    public DTSSettings getDtsSettings() { return dtsSettings; }

    public void addTableTransformerListener(IDTSTableTransformerListener l) {
        if (l != null) listeners.add(l);
    }

    public void removeTableTransformerListener(IDTSTableTransformerListener l) { listeners.remove(l); }

    /** Asks a running transformation to stop; the target is then rolled back. */
    public void stop() { stopRequested = true; }

    /** Starts the transformation in its own thread. */
    public boolean start() {
        return start(true);
    }

    /** Starts the transformation, in its own thread when parallel; false if it cannot start. */
    public boolean start(boolean parallel) {
        // An incomplete configuration returns false before any listener is told anything.
        if (dtsSettings == null || dtsSettings.getSource() == null || dtsSettings.getTarget() == null) return false;
        try {
            // A source that refuses to prepare, or throws, also returns false without starting
            // run.
            if (!dtsSettings.getSource().prepare(null)) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reset so a stop from an earlier run does not end this one at once.
        stopRequested = false;
        if (parallel) {
            Thread t = new Thread(this::run, "DTS transformation");
            // As a daemon thread, a running transfer does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        } else {
            // Returns only after run finishes, and still returns true when run failed; failures
            // reach callers only through the listeners.
            run();
        }
        return true;
    }

    private void run() {
        IDTSSource source = dtsSettings.getSource();
        IDTSTarget target = dtsSettings.getTarget();
        List<DTSWarning> warnings = new ArrayList<DTSWarning>();
        int rows = 0;
        // Set only after target.open succeeded, so rollback is never tried on a target that was
        // not opened.
        boolean targetOpen = false;
        // exported mail rows take the state the source was given (e.g. "Vyexportováno") once written
        Integer stavId = source instanceof AbstractSource ? ((AbstractSource) source).getStavZasilkyId() : null;
        // Collected rows get their state only after the commit succeeds.
        List<DTSRowElement> exported = new ArrayList<DTSRowElement>();
        try {
            source.setupSource(dtsSettings.getSourceSettings());
            target.setupTarget(dtsSettings.getTargetSettings());
            source.open();
            target.open();
            targetOpen = true;
            PairingSettings pairing = dtsSettings.getPairingSettings();
            // A missing or empty pairing is built automatically for this run and not stored back
            // into the settings.
            if (pairing == null || pairing.isEmpty()) {
                pairing = new PairingSettings(dtsSettings);
                pairing.automaticSetup();
            }
            IDTSTargetModel model = target.getTargetModel();
            int n = model.getColumnCount();
            // map[j] holds the source column indexes of target column j, computed once for all
            // rows.
            int[][] map = new int[n][];
            for (int j = 0; j < n; j++) map[j] = pairing.getColumnSettings(j).getSourceColumns();
            for (IDTSTableTransformerListener l : listeners) l.transformationStarted(new TableTransformationStartedEvent(source.getProgressTotal()));
            IDTSRow row;
            // The stop flag is checked before each row; a stopped loop is turned into an exception
            // below.
            while (!stopRequested && (row = source.createNextRow()) != null) {
                rows++;
                Object[] data = new Object[n];
                for (int j = 0; j < n; j++) data[j] = value(row, map[j]);
                List<DTSWarning> rowWarnings = new ArrayList<DTSWarning>();
                try {
                    DTSPutRowResult r = target.putRow(new DefaultRow(data));
                    if (r != null && r.hasWarnings()) rowWarnings.addAll(r.getWarnings().getList());
                    // Only rows the target accepted without an exception are marked as exported.
                    if (stavId != null && row instanceof DTSRowElement) exported.add((DTSRowElement) row);
                } catch (Exception e) {
                    rowWarnings.add(new DTSWarning(e));
                }
                // Warnings are numbered with the 1-based row count, so the third row's warnings
                // get 3.
                for (DTSWarning w : rowWarnings) w.setRow(rows);
                warnings.addAll(rowWarnings);
                TableTransformationRowPerformedEvent ev = new TableTransformationRowPerformedEvent(rows,
                        source.getProgress(), source.getProgressTotal(), rowWarnings);
                for (IDTSTableTransformerListener l : listeners) l.rowTransformationPerformed(ev);
            }
            // A stop takes the failure path, so the target is rolled back and listeners get an
            // unexpected stop.
            if (stopRequested) throw new InterruptedException("Přenos dat byl přerušen");
            target.closeCommit();
            // State is written only after the commit; a failed commit leaves every row's state
            // unchanged.
            for (DTSRowElement r : exported) r.setStavIdIntoZasilka(stavId);
            closeSource(source);
            TableTransformationStopedEvent ev = new TableTransformationStopedEvent(rows, warnings);
            for (IDTSTableTransformerListener l : listeners) l.transformationStopped(ev);
        } catch (Exception e) {
            e.printStackTrace();
            if (targetOpen) {
                try {
                    target.closeRollback();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            closeSource(source);
            TableTransformationUnexpectedStopedEvent ev = new TableTransformationUnexpectedStopedEvent(rows, e);
            for (IDTSTableTransformerListener l : listeners) l.transformationUnexpectedStopped(ev);
        }
    }

    /** Value of a target column: none, the one paired source value, or an array of several. */
    private static Object value(IDTSRow row, int[] cols) {
        // An unpaired column, or one whose first index is negative, yields null: {-1, 4} gives
        // null even though 4 is paired.
        if (cols == null || cols.length == 0 || cols[0] < 0) return null;
        if (cols.length == 1) return row.getData(cols[0]);
        Object[] v = new Object[cols.length];
        // Several indexes give an array with null for negative ones: {2, -1, 5} gives [data 2,
        // null, data 5].
        for (int i = 0; i < cols.length; i++) v[i] = cols[i] < 0 ? null : row.getData(cols[i]);
        return v;
    }

    private static void closeSource(IDTSSource source) {
        // Close failures are only printed, so they cannot replace the outcome already reached.
        try {
            source.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
