/*
 * Creates one shared DatabaseCustomization on first use, choosing the subclass from the
 * connection's database type. Later calls return that same instance.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;

public abstract class DatabaseCustomization {
    private static DatabaseCustomization factory = null;
    
    public static DatabaseCustomization factory() {
        if (factory == null) {
            // The database type is read only on the first call, so later changes to the connection
            // do not change the returned subclass.
            int dbType = DefaultApp.getConn().getDbType();
            // typ 2 je MSSQL, ostatni se berou jako Firebird
            if (dbType == 2) {
                factory = new DatabaseCustomizationMSSQL();
            } else {
                factory = new DatabaseCustomizationFirebird();
            }
        }
        return factory;
    }
}
