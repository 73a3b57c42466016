package cz.solrero.postoffice.datoveschranky;

/** Receives the messages of DatoveSchrankyExportImportWorker. */
public interface WorkerListener {

    /**
     * Progress of sending or saving.
     */
    void stateChanged(WorkerEvent event);

    /**
     * Failure of one box or message. The worker goes on with the next.
     */
    void errorState(WorkerEvent event);
}
