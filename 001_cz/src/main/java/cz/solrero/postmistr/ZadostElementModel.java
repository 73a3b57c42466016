/*
 * Property model for request elements: it declares seven P820 columns, all typed as String, with
 * P820_ID as the primary key. getInstance hands out one shared, lazily created instance.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class ZadostElementModel extends ElementPropertyModel {

    static ElementPropertyModel instance;

    public void init() {
        setModelName("zadostElementModel");
        //  nastavení vlastností
        p = add(new ElementProperty("P820_ID","ID", java.lang.String.class));
        p.setPrimaryKey(true);
        p = add(new ElementProperty("P820_DATUM","DATUM", java.lang.String.class));
        p = add(new ElementProperty("P820_HODNOTA","HODNOTA", java.lang.String.class));
        p = add(new ElementProperty("P820_KOD","KOD", java.lang.String.class));
        p = add(new ElementProperty("P820_STAV","STAV", java.lang.String.class));
        p = add(new ElementProperty("P820_POPIS","POPIS", java.lang.String.class));
        p = add(new ElementProperty("P820_CENA","CENA", java.lang.String.class));
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ElementPropertyModel getInstance() {
        if(instance==null) {
            instance = new ZadostElementModel();
        }
        return instance;
    }
}
