package cz.solrero.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Workstation configuration: a Properties file in the working directory (user values, written on
 * every change) over defaults read from a classpath resource. Custom sections (printConfig,
 * emailConfig) are kept in the same file under the key prefix "section.".
 */
public class SPConfigure {

    /** Location of the workstation configuration file. */
    public static String configFileLocation = new File("postmistr.properties").getAbsolutePath();

    private static final String DEFAULTS_RESOURCE = "/postmistr-default.properties";

    private static SPConfigure config;

    private final File file;
    private final String defaultsResource;
    private final Properties defaults = new Properties();
    private final Properties values = new Properties();

    public SPConfigure() {
        this(new File(configFileLocation), DEFAULTS_RESOURCE);
    }

    public SPConfigure(File file, String defaultsResource) {
        this.file = file;
        this.defaultsResource = defaultsResource;
        init();
    }

    public static synchronized SPConfigure getConfig() {
        if (config == null) {
            config = new SPConfigure();
        }
        return config;
    }

    /** Reloads the defaults of the shared configuration (e.g. after an update of the program). */
    public static void updateConfig() {
        getConfig().loadDefaults();
    }

    /** (Re)loads the defaults and the values stored in the file; creates the file when missing. */
    public synchronized void init() {
        loadDefaults();
        values.clear();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                System.err.println("Nelze nacist konfiguraci " + file + ": " + e);
            }
        } else {
            save();
        }
    }

    private synchronized void loadDefaults() {
        defaults.clear();
        if (defaultsResource == null) {
            return;
        }
        try (InputStream in = SPConfigure.class.getResourceAsStream(defaultsResource)) {
            if (in != null) {
                defaults.load(in);
            }
        } catch (IOException e) {
            System.err.println("Nelze nacist vychozi konfiguraci " + defaultsResource + ": " + e);
        }
    }

    private synchronized void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            System.err.println("Nelze ulozit konfiguraci " + file + ": " + e);
        }
    }

    public synchronized String get(String key) {
        String value = values.getProperty(key);
        return value != null ? value : defaults.getProperty(key);
    }

    public String get(String key, String defaultValue) {
        String value = get(key);
        return value != null ? value : defaultValue;
    }

    /** Stores the value (its text form); null removes the key. The file is written at once. */
    public synchronized void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value.toString());
        }
        save();
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = get(key);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue != null && defaultValue;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || "A".equalsIgnoreCase(value) || "1".equals(value)
                || "yes".equalsIgnoreCase(value);
    }

    public void setBoolean(String key, Boolean value) {
        set(key, value == null ? null : value.toString());
    }

    public Integer getInteger(String key) {
        String value = get(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value, or Integer.MIN_VALUE when it is not set (callers test for it). */
    public Integer getInt(String key) {
        Integer value = getInteger(key);
        return value != null ? value : Integer.MIN_VALUE;
    }

    public Integer getInt(String key, int defaultValue) {
        Integer value = getInteger(key);
        return value != null ? value : defaultValue;
    }

    /** Value shared by the installation (product line, version, build, debug level). */
    public String getCommon(String key) {
        return get(key);
    }

    public String getCommon(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public int getCommonInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public String getCustomConfig(String section, String key) {
        return get(section + "." + key);
    }

    public void setCustomConfig(String section, String key, String value) {
        set(section + "." + key, value);
    }

    /** Stores a value and publishes it as a JVM system property as well. */
    public void setSystem(String key, Object value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value.toString());
        }
        set(key, value);
    }

    /** Records a value written by an update (e.g. the build now running); stored only when it changed. */
    public void setUpdate(String key, String value) {
        if (value == null ? get(key) != null : !value.equals(get(key))) {
            set(key, value);
        }
    }
}
