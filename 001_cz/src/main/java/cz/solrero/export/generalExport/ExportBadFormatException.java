package cz.solrero.export.generalExport;

/** A mail cannot be written in the export format (missing or invalid value). */
public class ExportBadFormatException extends RuntimeException {
    public ExportBadFormatException(String message) {
        super(message);
    }
}
