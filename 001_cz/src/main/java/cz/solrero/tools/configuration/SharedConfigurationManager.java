/*
 * Reads and writes configuration values identified by a type, an optional stredisko and a one- or
 * two-part key. Values are kept in a static in-memory list and in the database through the
 * "configDao" bean taken from PostmistrFrame's application context. Every typed getter (Boolean,
 * Integer, Date) converts its default to text and funnels through get(type, stredisko, klic,
 * defVal), which calls getConfig: a cache hit returns the stored object, otherwise the database is
 * queried, the first row is taken and that row is cached. The typed setters go through set(type,
 * stredisko, klic, value), which turns blank input into null and then deletes, updates or inserts
 * a record, keeping the cache in step. Errors are printed and swallowed, so callers only ever see
 * a default or a null.
 */
package cz.solrero.tools.configuration;

import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.tools.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sprava konfigurace aplikace.
 */
public class SharedConfigurationManager {

    /**
     * Implementace jako singleton
     */
    private static SharedConfigurationManager mainConfig;

    /**
     * Konstanta pro obecny type konfigurace
     */
    public static final String GENERAL_TYPE = "general";

    /**
     * "Ekvivalent" false/true v databazi. Je pouzito, kdyz se konfigurace
     * zapisuje do databaze se hodnotami true/false (= setBoolean).
     */
    private static final String TRUE = "A";
    /**
     * Stored for false and also for a null Boolean; getBoolean reads any value other than "A" as
     * false.
     */
    private static final String FALSE = "N";

    /**
     * Vsechna nactena config data jsou ulozena v cache
     */
    private static List<Config> cache = new ArrayList<Config>();

    /**
     * Creates the instance on the first call and returns that same instance afterwards. The cache
     * is static, so it is shared by every instance in any case.
     */
    public static SharedConfigurationManager getConfig() {
        if (mainConfig == null) {
            mainConfig = new SharedConfigurationManager();
        }
        return mainConfig;
    }

    /**
     * Odstrani konfiguraci ze SHARED
     */
    public void removeFromDatabase(Integer stredisko, String[] klic) {
        // The type is passed as null, so removal only looks for records of GENERAL_TYPE. A record
        // missing from the cache is loaded first, so the later cache.remove has an entry to drop.
        Config config = getConfig(null, stredisko, klic);
        if (config != null) {
            try {
                ConfigDao dao = (ConfigDao) PostmistrFrame.getApliactionContext().getBean("configDao");
                dao.removeConfig(config);
                // Dropped from the cache only after the DAO call returns, so later gets do not
                // return the deleted row. If removeConfig throws, the entry stays cached.
                cache.remove(config);
                System.out.println("Z tabulky G010CONFIG smazan zaznam: stredisko: " + stredisko + " klic: " + klic[0] + ", "
                        + klic[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Vrati texty stringovych konfiguracnich atributu
     */
    public String get(String[] klic) {
        // In the get overloads a missing type means GENERAL_TYPE and a missing defVal means null.
        return get(null, null, klic, null);
    }

    public String get(String type, String[] klic) {
        return get(type, null, klic, null);
    }

    public String get(Integer stredisko, String[] klic) {
        return get(null, stredisko, klic, null);
    }

    public String get(String type, Integer stredisko, String[] klic) {
        return get(type, stredisko, klic, null);
    }

    public String get(String[] klic, String defVal) {
        return get(null, null, klic, defVal);
    }

    public String get(String type, String[] klic, String defVal) {
        return get(type, null, klic, defVal);
    }

    public String get(Integer stredisko, String[] klic, String defVal) {
        return get(null, stredisko, klic, defVal);
    }

    public String get(String type, Integer stredisko, String[] klic, String defVal) {
        // The default is returned whenever getConfig yields null. That covers a record that is not
        // found, attributes rejected by checkAttributes and a failed database query.
        Config config = getConfig(type, stredisko, klic);
        if (config == null) {
            return defVal;
        }
        return config.getValue();
    }

    /**
     * Vrati konfiguraci ze SHARED
     */
    private Config getConfig(String type, Integer stredisko, String[] klic) {
        // A lookup needs a stredisko or a usable key; if neither is given, nothing is queried.
        if (!checkAttributes(stredisko, klic)) {
            return null;
        }

        // priprava nacitacich dat
        Config config = new Config();
        // The probe object serves only for the cache lookup below. It holds the same type,
        // stredisko and key parts that the query filters on.
        config.setType(type != null ? type : GENERAL_TYPE);
        if (stredisko != null) {
            config.setStredisko(stredisko);
        }
        if (klic != null) {
            // Only the first two key parts are used, and checkAttributes rejects longer arrays.
            // For example, {"mail"} sets key1 only and leaves key2 unset.
            config.setKey1(klic[0]);
            if (klic.length > 1)
                config.setKey2(klic[1]);
        }

        // je konfigurace jiz nactena?
        if (cache.contains(config)) {
            // Returns the cached instance rather than the probe, so set() can change its value in
            // place. The match depends on Config's equals.
            return cache.get(cache.indexOf(config));
        }

        // sql dotaz pro ziskani konfigurace
        String sql = new StringBuilder().append("from cz.solrero.tools.configuration.Config where (")
                .append(SQLBuilder.getWherePair("type", (type != null ? type : GENERAL_TYPE))).append(")").append("AND (")
                .append(SQLBuilder.getWherePair("stredisko", stredisko)).append(")").append("AND (")
                .append(SQLBuilder.getWherePair("key1", (klic != null ? klic[0] : null))).append(")").append("AND (")
                .append(SQLBuilder.getWherePair("key2", ((klic != null && klic.length >= 2) ? klic[1] : null))).append(")")
                .toString();
        try {
            // The DAO is looked up on every cache miss. A query built for klic {"mail","smtp"}
            // with no type filters on type "general", a null stredisko, key1 "mail" and key2
            // "smtp".
            ConfigDao dao = (ConfigDao) PostmistrFrame.getApliactionContext().getBean("configDao");
            List configs = dao.getConfig(sql);
            // Misses are not cached, so every later lookup of a missing key queries the database
            // again.
            if (configs == null || configs.size() == 0) {
                // konfigurace nenalezena
                return null;
            }
            // pouzije se prvni nalezeny zaznam
            config = (Config) configs.get(0);
            // Only rows actually loaded are cached. When several rows match, the first one
            // returned is the one cached and served from then on.
            cache.add(config);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nastavi konfiguracni atribut
     */
    public void set(String[] klic, String value) {
        set(null, null, klic, value);
    }

    public void set(String type, String[] klic, String value) {
        set(type, null, klic, value);
    }

    public void set(Integer stredisko, String[] klic, String value) {
        set(null, stredisko, klic, value);
    }

    /**
     * Blank or whitespace-only text becomes null; other text is returned untrimmed, so "  x "
     * stays "  x ".
     */
    private String initString(String string) {
        return (string == null || string.trim().length() <= 0) ? null : string;
    }

    /**
     * Full setter that the shorter set overloads delegate to. A value that is null or blank
     * deletes the record, and any other value creates or updates it.
     */
    public void set(String type, Integer stredisko, String[] klic, String value) {
        // kontrola vstupnich dat
        value = initString(value);
        type = initString(type);
        if (klic != null) {
            // The caller's key array is changed in place. For example, {"a", " "} becomes {"a",
            // null} after this call.
            klic[0] = initString(klic[0]);
            if (klic.length > 1) {
                klic[1] = initString(klic[1]);
            }
        }

        if (!checkAttributes(stredisko, klic)) {
            return;
        }
        try {
            // The record is looked up with the normalized type, so a blank type means the same
            // general record that get() reads.
            Config oldConfig = getConfig(type, stredisko, klic);
            if (oldConfig != null) {
                // konfigurace jiz je ulozena.
                if (value == null) {
                    // zaznam se rusi
                    oldConfig.delete();
                    // A blank value removes an existing record from the database first and then
                    // from the cache.
                    cache.remove(oldConfig);
                } else {
                    // zaznam se meni
                    String oldValue = oldConfig.getValue();
                    // The cached object itself is changed, so readers see the new value at once.
                    oldConfig.setValue(value);
                    // The cached object is updated in place; if put fails, the previous value is
                    // restored.
                    try {
                        oldConfig.put();
                    } catch (Exception e) {
                        oldConfig.setValue(oldValue);
                        throw e;
                    }
                }
            } else {
                // konfigurace je nova. Rusi se/uklada se?
                if (value != null) {
                    // A new record is only created for a non-blank value, so a blank value for a
                    // key that does not exist changes nothing.
                    Config config = new Config();
                    config.setType(type != null ? type : GENERAL_TYPE);
                    // The stredisko is set even when it is null, unlike in the lookup probe.
                    config.setStredisko(stredisko);
                    config.setKey1((klic == null ? null : klic[0]));
                    // A one-part key stores key2 as null.
                    config.setKey2((klic == null || klic.length == 1 ? null : klic[1]));
                    config.setValue(value);
                    config.put();
                    // Cached only after put() succeeds; if put() throws, the new record is not
                    // cached.
                    cache.add(config);
                }
            }
        } catch (Exception e) {
            // Failures are printed and not passed on, so callers cannot tell whether the write
            // happened.
            e.printStackTrace();
        }
    }

    /**
     * Kontrola konzistenci konfiguracnich atributu
     */
    private boolean checkAttributes(Integer stredisko, String[] klic) {
        // kontrola klice
        boolean validKey = true;
        // A key is valid as one or two parts with at least one part non-null. For example, {null}
        // and {null, null} are invalid, {null, "x"} is valid and a three-part array is invalid.
        if (klic == null || klic.length > 2 || (klic.length == 1 && klic[0] == null)
                || (klic.length == 2 && (klic[0] == null && klic[1] == null))) {
            validKey = false;
        }
        // srediska i klice nejsou zadane
        if (stredisko == null && !validKey) {
            // An invalid key is still accepted when a stredisko is given, so a stredisko alone can
            // identify a record.
            return false;
        }
        return true;
    }

    /**
     * Vrati boolean konfiguraci
     */
    public Boolean getBoolean(String[] klic) {
        // In the getBoolean overloads a missing type means GENERAL_TYPE and a missing default
        // means false.
        return getBoolean(null, null, klic, null);
    }

    public Boolean getBoolean(String type, String[] klic) {
        return getBoolean(type, null, klic, null);
    }

    public Boolean getBoolean(Integer stredisko, String[] klic) {
        return getBoolean(null, stredisko, klic, null);
    }

    public Boolean getBoolean(String type, Integer stredisko, String[] klic) {
        return getBoolean(type, stredisko, klic, null);
    }

    public Boolean getBoolean(String[] klic, Boolean defVal) {
        return getBoolean(null, null, klic, defVal);
    }

    public Boolean getBoolean(String type, String[] klic, Boolean defVal) {
        return getBoolean(type, null, klic, defVal);
    }

    public Boolean getBoolean(Integer stredisko, String[] klic, Boolean defVal) {
        return getBoolean(null, stredisko, klic, defVal);
    }

    public Boolean getBoolean(String type, Integer stredisko, String[] klic, Boolean defVal) {
        // The default is passed on as "A" or "N", so the text result is never null here. A null
        // defVal becomes "N" and gives false.
        String result = get(type, stredisko, klic, (defVal != null && defVal.booleanValue()) ? TRUE : FALSE);
        // Only an exact "A" gives true; values such as "a" or "true" give false.
        return result.equals("A") ? new Boolean(true) : new Boolean(false);
    }

    /**
     * Nastavi hodnotu boolean konfiguracniho atributu
     */
    public void setBoolean(String[] klic, Boolean value) {
        setBoolean(null, null, klic, value);
    }

    public void setBoolean(String type, String[] klic, Boolean value) {
        setBoolean(type, null, klic, value);
    }

    public void setBoolean(Integer stredisko, String[] klic, Boolean value) {
        setBoolean(null, stredisko, klic, value);
    }

    public void setBoolean(String type, Integer stredisko, String[] klic, Boolean value) {
        // A null value is stored as "N", so setBoolean always writes a record and never deletes
        // one.
        String valueString = (value != null && value.booleanValue()) ? "A" : "N";
        set(type, stredisko, klic, valueString);
    }

    /**
     * Vrati integer konfiguraci
     */
    public Integer getInteger(String[] klic) {
        // In the getInteger overloads a missing type means GENERAL_TYPE and a missing default
        // means null.
        return getInteger(null, null, klic, null);
    }

    public Integer getInteger(String type, String[] klic) {
        return getInteger(type, null, klic, null);
    }

    public Integer getInteger(Integer stredisko, String[] klic) {
        return getInteger(null, stredisko, klic, null);
    }

    public Integer getInteger(String type, Integer stredisko, String[] klic) {
        return getInteger(type, stredisko, klic, null);
    }

    public Integer getInteger(String[] klic, Integer defVal) {
        return getInteger(null, null, klic, defVal);
    }

    public Integer getInteger(String type, String[] klic, Integer defVal) {
        return getInteger(type, null, klic, defVal);
    }

    public Integer getInteger(Integer stredisko, String[] klic, Integer defVal) {
        return getInteger(null, stredisko, klic, defVal);
    }

    public Integer getInteger(String type, Integer stredisko, String[] klic, Integer defVal) {
        // The default goes in as text and is parsed back when no record exists. A null default
        // gives a null text result and then the null return below.
        String resultString = get(type, stredisko, klic, (defVal != null ? defVal.toString() : null));
        if (resultString != null) {
            try {
                // For example, "12" gives 12, while " 12" or "1.5" fail to parse and fall back to
                // defVal.
                return Integer.parseInt(resultString);
            } catch (Exception e) {
                e.printStackTrace();
                return defVal;
            }
        }
        return defVal;
    }

    /**
     * Nastavi hodnotu integer konfiguracniho atributu
     */
    public void setInteger(String[] klic, Integer value) {
        setInteger(null, null, klic, value);
    }

    public void setInteger(String type, String[] klic, Integer value) {
        setInteger(type, null, klic, value);
    }

    public void setInteger(Integer stredisko, String[] klic, Integer value) {
        setInteger(null, stredisko, klic, value);
    }

    /**
     * A null value passes null to set(), which deletes the record.
     */
    public void setInteger(String type, Integer stredisko, String[] klic, Integer value) {
        set(type, stredisko, klic, value != null ? value.toString() : null);
    }

    /**
     * Vrati Date konfiguraci
     */
    public Date getDate(String[] klic) {
        // In the getDate overloads a missing type means GENERAL_TYPE and a missing default means
        // null.
        return getDate(null, null, klic, null);
    }

    public Date getDate(String type, String[] klic) {
        return getDate(type, null, klic, null);
    }

    public Date getDate(Integer stredisko, String[] klic) {
        return getDate(null, stredisko, klic, null);
    }

    public Date getDate(String type, Integer stredisko, String[] klic) {
        return getDate(type, stredisko, klic, null);
    }

    public Date getDate(String[] klic, Date defVal) {
        return getDate(null, null, klic, defVal);
    }

    public Date getDate(String type, String[] klic, Date defVal) {
        return getDate(type, null, klic, defVal);
    }

    public Date getDate(Integer stredisko, String[] klic, Date defVal) {
        return getDate(null, stredisko, klic, defVal);
    }

    public Date getDate(String type, Integer stredisko, String[] klic, Date defVal) {
        // Both stored text and the default go through DateUtil. If convertToDate yields null, the
        // Date default is returned as given.
        String resultString = get(type, stredisko, klic, (defVal != null ? DateUtil.dateToString(defVal) : null));
        Date date = DateUtil.convertToDate(resultString);
        return (date != null ? date : defVal);
    }

    /**
     * Nastavi hodnotu Date konfiguracniho atributu
     */
    public void setDate(String[] klic, Date value) {
        setDate(null, null, klic, value);
    }

    public void setDate(String type, String[] klic, Date value) {
        setDate(type, null, klic, value);
    }

    public void setDate(Integer stredisko, String[] klic, Date value) {
        setDate(null, stredisko, klic, value);
    }

    /**
     * A null date passes null to set(), which deletes the record.
     */
    public void setDate(String type, Integer stredisko, String[] klic, Date value) {
        set(type, stredisko, klic, value != null ? DateUtil.dateToString(value) : null);
    }

}
