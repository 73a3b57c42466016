package cz.solrero.postoffice.datoveschranky;

import cz.solrero.db.DataSource;
import cz.solrero.tools.CryptoTools;

/** One XML data box: its name, login, password and the folders of messages to send and received. */
public class DatovaSchrankaExportImport {

    private Object id;
    private Object strediskoId;
    private String nazev;
    private String login;
    private String heslo;
    private String exportDir;
    private String importDir;

    /** The data box of a P018WSDS row; the stored password is decrypted. */
    public static DatovaSchrankaExportImport createFromDatasource(DataSource ds, int row) {
        DatovaSchrankaExportImport d = new DatovaSchrankaExportImport();
        d.id = ds.getValueAt(row, "P018_ID");
        d.strediskoId = ds.getValueAt(row, "P018_P002_ID");
        d.nazev = trimmedText(ds.getValueAt(row, "P018_NAZEV"));
        d.login = trimmedText(ds.getValueAt(row, "P018_LOGIN"));
        String heslo = trimmedText(ds.getValueAt(row, "P018_HESLO"));
        // An empty stored password stays empty and is not passed to decrypt.
        d.heslo = heslo.isEmpty() ? "" : CryptoTools.getInstance().decrypt(heslo);
        d.exportDir = trimmedText(ds.getValueAt(row, "P018_EXPORT_DIR"));
        d.importDir = trimmedText(ds.getValueAt(row, "P018_IMPORT_DIR"));
        return d;
    }

    /**
     * Null cells become "", so the text fields are never null and the isEmpty checks in the worker
     * need no null test.
     */
    private static String trimmedText(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    public Object getId() { return id; }
    public Object getStrediskoId() { return strediskoId; }
    /**
     * A box without a name is shown by its login, for example in the worker's messages.
     */
    public String getNazev() { return nazev.isEmpty() ? login : nazev; }
    public String getLogin() { return login; }
    public String getHeslo() { return heslo; }
    /** Folder of the message definitions (XML) to send. */
    public String getExportDir() { return exportDir; }
    /** Folder where received messages and answers are saved. */
    public String getImportDir() { return importDir; }
}
