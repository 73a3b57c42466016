/*
 * Singleton property model for the voucher type table R450TYPPOUKAZKY. As with
 * PrijmovaPoukazkaModel, getInstance only creates the object, and init must run to add the five
 * properties. Their labels use the "TypPoukazkyModel." key prefix.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class TypPoukazkyModel extends ElementPropertyModel {

    /**
     * Type codes. PrijmovaPoukazkaModel filters its voucher type pick list by PRIJMOVA ("P").
     */
    public static String PRIJMOVA = "P";
    public static String VYDAJOVA = "V";
    
    public static String TABLE_NAME = "R450TYPPOUKAZKY";

    public static String ID_TYPU = "R450_ID";
    public static String KOD_POUKAZKY = "R450_KOD";
    public static String POPIS_POUKAZKY = "R450_POPIS";
    public static String AKTIVNI = "R450_AKTIVNI";

    public static String TYP_POUKAZKY = "R450_TYP";

    private static TypPoukazkyModel instance = null;

    private TypPoukazkyModel() {

    }

    public static TypPoukazkyModel getInstance() {
        if (instance == null) {
            instance = new TypPoukazkyModel();
        }

        return instance;
    }

    public void init() {
        setModelName("TypPoukazkyModel");

        p = add(new ElementProperty(ID_TYPU, getMessage("id"), Integer.class));
        // The primary key has no setSequence, so its ids are not generated from a sequence as
        // R403_ID is.
        p.setPrimaryKey(true);

        p = add(new ElementProperty(KOD_POUKAZKY, getMessage("kod"), String.class));

        p = add(new ElementProperty(POPIS_POUKAZKY, getMessage("popis"), String.class));

        // The active flag is typed as a String, not a Boolean.
        p = add(new ElementProperty(AKTIVNI, getMessage("aktivni"), String.class));

        p = add(new ElementProperty(TYP_POUKAZKY, getMessage("typ"), String.class));
    }

    private static String getMessage(String key) {
        return PostmistrI18nMessage.getInstance().getMessage("TypPoukazkyModel." + key);
    }
}
