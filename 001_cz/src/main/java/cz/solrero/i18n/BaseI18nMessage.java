package cz.solrero.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Messages of an application, read from the resource bundles named by setBasenames (UTF-8
 * .properties). The bundles are searched in order; a key missing in all of them is looked up once
 * more with the application prefix, and then returned itself, so a missing text never throws.
 */
public class BaseI18nMessage {

    /** Separator of the items of a list value (e.g. dialog button captions). */
    public static final String ITEM_SEPARATOR = "|";

    /**
     * The default properties loading reads ISO-8859-1. This reads UTF-8, so Czech text needs no
     * escapes. Non-properties formats keep the default loading.
     */
    private static final ResourceBundle.Control UTF8_CONTROL = new ResourceBundle.Control() {
        @Override
        public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
                throws IllegalAccessException, InstantiationException, IOException {
            if (!"java.properties".equals(format)) {
                return super.newBundle(baseName, locale, format, loader, reload);
            }
            String resource = toResourceName(toBundleName(baseName, locale), "properties");
            InputStream in = loader.getResourceAsStream(resource);
            if (in == null) {
                // Returning null lets ResourceBundle try the next candidate locale.
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new PropertyResourceBundle(reader);
            }
        }
    };

    private final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    public BaseI18nMessage() {
    }

    public void setBasenames(String[] basenames) {
        // Replaces the earlier bundles. A missing bundle is logged and skipped, and the following
        // ones still load.
        bundles.clear();
        for (String basename : basenames) {
            try {
                bundles.add(ResourceBundle.getBundle(basename, Locale.getDefault(), BaseI18nMessage.class.getClassLoader(), UTF8_CONTROL));
            } catch (MissingResourceException e) {
                System.err.println("Chybi soubor zprav " + basename);
            }
        }
    }

    /** Prefix of the application's own keys; subclasses give it. */
    public String getAplicationPrefix() {
        return null;
    }

    private String find(String key) {
        if (key == null) {
            return null;
        }
        for (ResourceBundle bundle : bundles) {
            // The first bundle holding the key wins, so the order of setBasenames is the priority.
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        String prefix = getAplicationPrefix();
        // With prefix "pm", key "title" is retried as "pm.title". A key already starting with
        // "pm." is not retried, so no "pm.pm." lookups happen.
        if (prefix != null && !key.startsWith(prefix + ".")) {
            for (ResourceBundle bundle : bundles) {
                if (bundle.containsKey(prefix + "." + key)) {
                    return bundle.getString(prefix + "." + key);
                }
            }
        }
        return null;
    }

    public String getMessage(String key) {
        String message = find(key);
        return message != null ? message : key;
    }

    public String getMessage(String key, String defaultMessage) {
        String message = find(key);
        return message != null ? message : defaultMessage;
    }

    public String getMessageWithParams(String key, Object... params) {
        String message = find(key);
        if (message == null) {
            return key;
        }
        try {
            // Single quotes are escape characters in MessageFormat. A malformed pattern returns
            // the raw text instead of throwing.
            return MessageFormat.format(message, params);
        } catch (IllegalArgumentException e) {
            return message;
        }
    }

    /** A list stored as one value, its items separated by '|'. */
    public String[] getItems(String key) {
        String message = find(key);
        if (message == null) {
            // A missing key yields a one-item list holding the key.
            return new String[] { key };
        }
        // "|" is escaped because split takes a regex. The -1 keeps empty items: "A||B|" gives A,
        // "", B, "".
        String[] items = message.split("\\" + ITEM_SEPARATOR, -1);
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }
}
