/*
 * Callbacks through which ExportingFile reports an export: init with the mail count, show on
 * Swing's thread, then exported or notExported for each mail, and exportFinished with the totals.
 */
package cz.solrero.export.generalExport;

import java.util.List;

/** Told about the progress of a file export. */
public interface ExportListener {
    void init(int countOfAll);
    void show();
    void exportStarted(String startWarning);
    void exported(Zasilka zasilka);
    void exported(Zasilka zasilka, List<String> warnings);
    void notExported(Zasilka zasilka);
    void notExported(Zasilka zasilka, List<String> errorMessages);
    void exportMessages(List<String> messages);
    void exportError(String error);
    void exportFinished(int countOfAll, int countOfSuccessful, int countOfWarnings);
}
