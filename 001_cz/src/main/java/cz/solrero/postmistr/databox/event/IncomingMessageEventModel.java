/*
 * Singleton property model that describes the fields of an event element. init registers one
 * ElementProperty per key, each with a localized label and a type, and marks the id as a
 * sequence-generated primary key. Table views show only the date and text columns. The key strings
 * equal the entity's column names, which is what the service's conversions rely on.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Date;

public class IncomingMessageEventModel extends ElementPropertyModel {

    public static final String L030_ID = "L030_ID";

    public static final String L030_DATE = "L030_DATE";

    public static final String L030_TYPE = "L030_TYPE";

    public static final String L030_L005_ID = "L030_L005_ID";

    public static final String L030_A001_ID = "L030_A001_ID";

    public static final String L030_TEXT = "L030_TEXT";

    public static final String L030_KEY = "L030_KEY";

    private static IncomingMessageEventModel instance = null;

    private IncomingMessageEventModel() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IncomingMessageEventModel getInstance() {
        if (instance == null) {
            instance = new IncomingMessageEventModel();
        }
        return instance;
    }

    public void init() {
        setModelName("vydajovaPoukazkaModel");


        p = add(new ElementProperty(L030_ID, getMessage("id"), Integer.class));
        p.setPrimaryKey(true);
        p.setSequence(true);

        p = add(new ElementProperty(L030_DATE, getMessage("datum"), Date.class)) ;

        p = add(new ElementProperty(L030_TYPE, getMessage("typ"), String.class)) ;

        p = add(new ElementProperty(L030_L005_ID, getMessage("zprava"), String.class)) ;

        p = add(new ElementProperty(L030_A001_ID, getMessage("uzivatel"), String.class)) ;

        p = add(new ElementProperty(L030_TEXT, getMessage("nazev"), String.class)) ;

        p = add(new ElementProperty(L030_KEY, getMessage("klic"), String.class)) ;

        setTableColumns(new String[] { L030_DATE, L030_TEXT });
    }

    /**
     * Labels are looked up under a fixed prefix; for example, code typ reads key
     * IncomingMessageEventModel.typ.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("IncomingMessageEventModel." + code);
    }

}
