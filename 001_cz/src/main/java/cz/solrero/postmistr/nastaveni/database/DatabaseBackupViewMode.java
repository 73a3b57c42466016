/*
 * Backs up the currently connected Firebird database into a folder the user types in. It runs the
 * backup through the server's service manager on localhost and shows the result in a dialog.
 * BackupDatabaseAction calls backupDatabase. setup does nothing with the element.
 */
package cz.solrero.postmistr.nastaveni.database;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.firebirdsql.management.FBBackupManager;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

/**
 * Pohled pro zalohu databaze.
 *
 */
public class DatabaseBackupViewMode extends FormExplorerVisual {

    /**
     * Vytvori novy objekt.
     */
    public DatabaseBackupViewMode() {
        super();
    }

    /**
     * The form shows no data bound to the element, so there is nothing to set up.
     */
    @Override
    public void setup(Element element) {
    }

    /**
     * Vyziada od uzivatele slozku a zalohuje do ni databazi (gbak pres servisni manazer serveru na localhost).
     *
     */
    public void backupDatabase() {
        // null means the dialog gave no value or an empty one, and the method returns before it
        // contacts the server.
        String backupDescription = getDatabaseBackupDescription();
        if (backupDescription == null) {
            return;
        }
        // The Firebird server writes the file itself, so the folder must be writable by the server's user.
        String backupFile = new File(backupDescription, "POSTMISTR_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".fbk").getAbsolutePath();
        FBBackupManager backupManager = new FBBackupManager();
        backupManager.setServerName("localhost");
        // The credentials are read from the postmistr database keys of the application
        // configuration.
        backupManager.setUser(SPConfigure.getConfig().get("database.user.postmistr"));
        backupManager.setPassword(SPConfigure.getConfig().get("database.password.postmistr"));
        // MON$DATABASE_NAME holds the path of the database this connection uses, so the backup
        // covers that same database.
        backupManager.setDatabase((String) DBUtil.select("MON$DATABASE_NAME", "MON$DATABASE", null));
        // The file name has second precision, for example ..._140509.fbk for 14:05:09, so two
        // backups in the same second to the same folder get the same path.
        backupManager.setBackupPath(backupFile);
        try {
            backupManager.backupDatabase();
            // The success dialog reuses the title of the folder-input dialog and shows the full
            // backup path.
            CustomDialog.show(PostmistrFrame.getInstance(), getMessage("backupDatabase.done") + " " + backupFile, new String[] { "OK" }, getMessage("backupDatabase.chooseValue.title"));
        } catch (SQLException e) {
            // Only SQLException is caught here; any other exception goes back to the caller.
            CustomDialog.show(PostmistrFrame.getInstance(), getMessage("backupDatabase.error") + " " + e.getMessage(), new String[] { "OK" }, "Chyba");
        }
    }

    /**
     * Vytahne z uzivatele popis zalohy databaze.
     *
     */
    private String getDatabaseBackupDescription() {
        String title = getMessage("backupDatabase.chooseValue.title");
        String text = getMessage("backupDatabase.chooseValue.text");
        // The user types the folder as free text, which becomes the parent of the backup file.
        ChooseValueDialog chooseValueDialog = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.DATABASE_BACKUP_SAVE_48, title, text, ChooseValueDialog.TEXT);
        chooseValueDialog.setVisible(true);
        // A null or empty value gives null; any other value is returned trimmed.
        if ((chooseValueDialog.getValue() == null) || (((String)chooseValueDialog.getValue()).isEmpty())) {
            return null;
        } else {
            return ((String)chooseValueDialog.getValue()).trim();
        }
    }

    /** Helper - zkratka na I18n message pro texty tohoto konkretni elementu. */
    private static String getMessage(String text) {
        // The given text gets the DatabaseBackupViewMode. prefix before it is looked up.
        return PostmistrI18nMessage.getInstance().getMessage("DatabaseBackupViewMode." + text);
    }
}
