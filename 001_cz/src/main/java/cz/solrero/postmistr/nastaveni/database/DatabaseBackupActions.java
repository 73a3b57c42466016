/*
 * Provides the single action that starts a database backup from the action panel, and passes the
 * call on to the view mode that is currently shown.
 */
package cz.solrero.postmistr.nastaveni.database;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DatabaseBackupActions extends UIActionEnumeration {

    @Override
    public void init() {
        // The set is cleared first, so calling init again does not add a second copy of the
        // action.
        this.clear();
        UIAction action = adda(new BackupDatabaseAction());
        // Registers the action under the ACTION_PANEL environment.
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }

    /**
     * Akce pro zahajeni zalohy databaze.
     *
     */
    public static class BackupDatabaseAction extends UIAction {

        public BackupDatabaseAction() {
            super();
            setName(getMessage("BackupDatabaseAction.name"));
            setIcon(PostmistrIcon.GEAR);
        }

        @Override
        public void exec(ExecEnv env) {
            // The control must be an ElementPanel or the cast fails; when the panel shows any
            // other view mode, nothing happens.
            if (((ElementPanel)env.getControl()).getViewMode() instanceof DatabaseBackupViewMode) {
                ((DatabaseBackupViewMode)((ElementPanel)env.getControl()).getViewMode()).backupDatabase();
            }
        }

    }

    /** Helper - zkratka na I18n message pro texty tohoto konkretni elementu. */
    private static String getMessage(String text) {
        // The given text gets the BackupDatabaseAction. prefix before it is looked up.
        return PostmistrI18nMessage.getInstance().getMessage("BackupDatabaseAction." + text);
    }
}
