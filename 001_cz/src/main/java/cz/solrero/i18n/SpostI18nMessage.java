package cz.solrero.i18n;

/**
 * Messages of the framework itself (bundle resource.spost_messages), falling back to the
 * application bundle for keys it does not hold.
 */
public class SpostI18nMessage extends BaseI18nMessage {

    private static SpostI18nMessage instance;

    private SpostI18nMessage() {
        // The framework bundle comes first, so its text wins when both bundles hold a key.
        setBasenames(new String[] { "resource.spost_messages", "resource.postmistr_messages" });
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance and load the bundles
     * once.
     */
    public static synchronized SpostI18nMessage getInstance() {
        if (instance == null) {
            instance = new SpostI18nMessage();
        }
        return instance;
    }
}
