package cz.solrero.poukapi;

import java.lang.reflect.InvocationTargetException;

/** Follows an export of B vouchers (PoukApi.exportBPodavka), e.g. to show its progress. */
public interface ExportBPodavkaListener {

    /**
     * Called on every listener before the list is counted.
     */
    void init() throws InterruptedException, InvocationTargetException;

    /**
     * boldMessageExport follows straight away with the same event.
     */
    void startExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException;

    /** After each voucher; isError() when it could not be exported. */
    void poukazkaExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException;

    void simpleMessageExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException;

    void boldMessageExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException;

    /**
     * Also called when the export fails, before the exception is thrown.
     */
    void finishExport(ExportBPodavkaEvent event) throws InterruptedException, InvocationTargetException;

    void deinit() throws InterruptedException, InvocationTargetException;
}
