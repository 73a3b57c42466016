/*
 * Singleton property model for the table named by TABLE_NAME. init registers R401_ID as an Integer
 * primary key, three Boolean flags, text properties R401_SMLOUVA and R401_PER_SPEC, and Integer
 * R401_P002_ID, with labels taken from the PoukazkaBModel message group.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NastaveniPoukazkyBModel extends ElementPropertyModel {
    /**
     * Code values kept as public strings; none is referenced inside this model.
     */
    public static String PER_SPEC_AUTOM = "0";
    public static String PER_SPEC_BIRTH_NUMBER = "1";
    public static String PER_SPEC_BIRTH_DATE = "2";
    public static String ADD_SPEC_ANO = "A";
    public static String ADD_SPEC_NE = "N";

    public static String TABLE_NAME = "R401NASTAVPOUKB";

    public static String R401_ID = "R401_ID";

    public static String R401_SMLOUVA = "R401_SMLOUVA";

    public static String R401_CRYPTA = "R401_CRYPTA";

    public static String R401_PERSON_EXPORT = "R401_PERSON_EXPORT";

    public static String R401_ADD_SPEC = "R401_ADD_SPEC";

    public static String R401_PER_SPEC = "R401_PER_SPEC";

    public static String R401_P002_ID = "R401_P002_ID";

    private static ElementPropertyModel instance = null;

    private NastaveniPoukazkyBModel() {

    }

    /**
     * Lazily creates the one instance; typed as ElementPropertyModel, so callers needing the
     * concrete class must cast.
     */
    public static ElementPropertyModel getInstance() {

        if (instance == null) {

            instance = new NastaveniPoukazkyBModel();

        }

        return instance;

    }

    public void init() {

        setModelName("nastaveniPoukazkyBModel");
        p = add(new ElementProperty(R401_ID, getMessage("id"), Integer.class));
        // Marks R401_ID as the key, which NastaveniPoukazkyBElement uses as its id.
        p.setPrimaryKey(true);

        p = add(new ElementProperty(R401_SMLOUVA, getMessage("smlouva"), String.class));
        p = add(new ElementProperty(R401_CRYPTA, getMessage("crypta"), Boolean.class));
        p = add(new ElementProperty(R401_PERSON_EXPORT, getMessage("person.export"), Boolean.class));
        p = add(new ElementProperty(R401_ADD_SPEC, getMessage("add.specification"), Boolean.class));
        p = add(new ElementProperty(R401_PER_SPEC, getMessage("person.specification"), String.class));
        p = add(new ElementProperty(R401_P002_ID, getMessage("stred.id"), Integer.class));

    }

    /**
     * Bundle key is PoukazkaBModel. plus the code, so person.export becomes
     * PoukazkaBModel.person.export.
     */
    private static String getMessage(String code) {

        return PostmistrI18nMessage.getInstance().getMessage("PoukazkaBModel." + code);

    }

}
