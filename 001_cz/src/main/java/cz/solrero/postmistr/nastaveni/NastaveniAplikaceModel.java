/*
 * Defines the four properties of the application settings and their defaults. The weight unit and
 * the database connection string are written to configuration by NastaveniAplikaceElement.put.
 * Host and path are marked transient, so put leaves them out. getInstance creates one shared
 * instance lazily.
 */
package cz.solrero.postmistr.nastaveni;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Model pro element nastavení aplikace.
 *
 */
public class NastaveniAplikaceModel extends ElementPropertyModel {

    private final static String NO_DEFAULT_PROPERTY_VALUE = "";
    
    public static final String WEIGHT_UNIT = "weight.unit";
    public static final String DEFAULT_WEIGHT_UNIT = "g";
    public static final String DATABASE_CONNECTION = "database.connection.postmistr";
    /**
     * The host and path keys are UI-only values derived from DATABASE_CONNECTION.
     */
    public static final String DATABASE_CONNECTION_HOST = "databaseConnectionHost";
    public static final String DATABASE_CONNECTION_DB_PATH = "databaseConnectionDbPath";
    private static ElementPropertyModel instance;
    
    public static ElementPropertyModel getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new NastaveniAplikaceModel();
        }
        return instance;
    }

    @Override
    @SuppressWarnings({"AssignmentToMethodParameter", "unchecked", "UseOfObsoleteCollectionType"})
    public void init() {
        setModelName("NastaveniAplikaceModel");
        
        ElementProperty ep = new ElementProperty(WEIGHT_UNIT, getMessage("weightUnit"), String.class);
        ep.setDisplayName(getMessage("weightUnit.displayName"));
        add(ep);
        
        ep = new ElementProperty(DATABASE_CONNECTION, getMessage("databaseConnection"), String.class);
        ep.setDisplayName(getMessage("databaseConnection.displayName"));
        add(ep);
        
        ep = new ElementProperty(DATABASE_CONNECTION_HOST, getMessage("databaseConnection.host"), String.class);
        ep.setDisplayName(getMessage("databaseConnection.host.displayName"));
        // Marking it transient keeps put from writing this value to configuration.
        ep.setTransientProperty(true);
        add(ep);
        ep = new ElementProperty(DATABASE_CONNECTION_DB_PATH, getMessage("databaseConnection.path"), String.class);
        ep.setDisplayName(getMessage("databaseConnection.path.displayName"));
        ep.setTransientProperty(true);
        add(ep);
    }
    
    /**
     * Only weight.unit has a default, "g"; null, empty and every other key get
     * NO_DEFAULT_PROPERTY_VALUE.
     */
    public static String getDefaultPropertyValue(String property) {
        if (property == null || property.isEmpty()) {
            return NO_DEFAULT_PROPERTY_VALUE;
        }
        if (property.equals(WEIGHT_UNIT)) {
            return DEFAULT_WEIGHT_UNIT;
        }
        return NO_DEFAULT_PROPERTY_VALUE;
    }
    
    private static String getMessage(String code) {
        // Keys are looked up under the "NastaveniAplikaceModel." prefix, so "weightUnit" becomes
        // "NastaveniAplikaceModel.weightUnit".
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikaceModel." + code);
    }

}
