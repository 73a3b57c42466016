package cz.solrero.postmistr.nastaveniPoukazek;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Element k nastaveni poukazek.
 */
public class NastaveniPoukazekElement extends DefaultPropertyElement {
    
    /**
     * Instance tridy (singleton)
     */
    private static NastaveniPoukazekElement instance = null;

    /**
     * Vraci instanci teto tridy.
     */
    public static NastaveniPoukazekElement getInstance() {
        // Lazy creation with no synchronization; the instance is expected to be requested from a
        // single thread, or two instances could be built.
        if (instance == null)
            instance = new NastaveniPoukazekElement();
        return instance;
    }
    
    /**
     * Skryty konstruktor, kvuli singleton
     */
    private NastaveniPoukazekElement() {
        super();
        
        // Name and description come from i18n keys prefixed with "NastaveniPoukazekElement.", so
        // the displayed text follows the resource bundle.
        setName(getMessage("name"));
        setDescription(getMessage("description"));

        setIcon(PostmistrIcon.CREDIT_48);
    }
    
    /**
     * Provede standardni akci elementu, navic oznami vyber elementu
     * instanci PostmistrFrame.
     * @param env informace o provadene akci.
     */
    @Override
    public void exec(ExecEnv env) {
        
        // Oznameni vyberu tohoto elementu hlavnimu oknu
        PostmistrFrame.getInstance().leftActionPerformed(this);
        // The frame is notified before the standard action runs, so the left-panel selection is
        // updated first.
        super.exec(env);
    }    

    /**
     * Static, so every element shares one visual; the form and its Swing components are built
     * once, when the class is loaded.
     */
    static NastaveniPoukazekFormExplorerVisual viewMode = new NastaveniPoukazekFormExplorerVisual();

    static ViewMode[] viewModes = new ViewMode[] { viewMode };

    /**
     * Vraci podporovane pohledy elementu.
     */
    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

    /**
     * Vraci hodnotu pozadovane property, jmeno a popis primo z predka.
     * @param propertyName
     */
    @Override
    public Object get(String propertyName) {
        // "name" and "description" are answered from the values set in the constructor; any other
        // property, including null, goes to the parent.
        if (propertyName != null && propertyName.equals("name")) {
            return super.getName();
        }
        if (propertyName != null && propertyName.equals("description")) {
            return super.getDescription();
        }

        return super.get(propertyName);
    }

    /**
     * Vraci i18n zprávu
     * @param code
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazekElement." + code);
    }
}
