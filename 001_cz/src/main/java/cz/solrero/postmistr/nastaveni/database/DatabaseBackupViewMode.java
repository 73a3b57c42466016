package cz.solrero.postmistr.nastaveni.database;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ChooseValueDialog;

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

    @Override
    public void setup(Element element) {
    }

    /**
     * Vyziada od uzivatele popis zalohy databaze.
     *
     */
    public void backupDatabase() {
        // A null description means the user gave no value. The method then returns without doing
        // anything.
        String backupDescription = getDatabaseBackupDescription();
        if (backupDescription == null) {
            return;
        }
    }

    /**
     * Vytahne z uzivatele popis zalohy databaze.
     *
     */
    private String getDatabaseBackupDescription() {
        String title = getMessage("backupDatabase.chooseValue.title");
        String text = getMessage("backupDatabase.chooseValue.text");
        // The dialog's return value is used as soon as setVisible returns. Whether the dialog
        // blocks until it is closed depends on ChooseValueDialog.
        ChooseValueDialog chooseValueDialog = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.DATABASE_BACKUP_SAVE_48, title, text, 1);
        chooseValueDialog.setVisible(true);
        // Empty input is treated the same as cancelling. Whitespace-only input gets past this
        // check and comes back as an empty string after trim.
        if ((chooseValueDialog.getValue() == null) || (((String)chooseValueDialog.getValue()).isEmpty())) {
            return null;
        } else {
            return ((String)chooseValueDialog.getValue()).trim();
        }
    }

    /** Helper - zkratka na I18n message pro texty tohoto konkretni elementu. */
    private static String getMessage(String text) {
        return PostmistrI18nMessage.getInstance().getMessage("DatabaseBackupViewMode." + text);
    }
}
