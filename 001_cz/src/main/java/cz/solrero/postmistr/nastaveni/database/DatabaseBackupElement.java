/*
 * Settings element for database backup. It takes its name, description and icon from the
 * DatabaseBackupElement. message keys, gets its actions from DatabaseBackupActions and offers one
 * view mode, DatabaseBackupViewMode. getInstance lazily creates one shared instance.
 */
package cz.solrero.postmistr.nastaveni.database;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Element pro zahajeni zalohy databaze.
 *
 */
public class DatabaseBackupElement extends DefaultPropertyElement {

    /** Unikatni instance teto tridy. */
    private static DatabaseBackupElement instance = null;

    /**
     * This field is static, so every instance of this element shares the same view-mode object,
     * including instances made through the public constructor.
     */
    private static ViewMode vm = new DatabaseBackupViewMode();

    private static ViewMode[] viewModes = new ViewMode[] {vm};

    /**
     * The first call creates and initializes the instance, and each later call returns that same
     * object.
     */
    public static DatabaseBackupElement getInstance() {
        if (instance == null) {
            instance = new DatabaseBackupElement();
            instance.init();
        }
        return instance;
    }

    public DatabaseBackupElement() {
        super();
        setName(getMessage("name"));
        setIcon(PostmistrIcon.DATABASE_BACKUP_SAVE_16);
        // The actions are fetched by class from UIActionProvider rather than created here.
        setActions(UIActionProvider.getInstance(DatabaseBackupActions.class));
        setDescription(getMessage("description"));
        setSupportedViewModes(viewModes);
    }

    /** Dokonci nastaveni teto tridy. */
    private void init() {}

    /** Helper - zkratka na I18n message pro texty tohoto konkretni elementu. */
    private static String getMessage(String text) {
        // The given text gets the DatabaseBackupElement. prefix before it is looked up.
        return PostmistrI18nMessage.getInstance().getMessage("DatabaseBackupElement." + text);
    }
}
