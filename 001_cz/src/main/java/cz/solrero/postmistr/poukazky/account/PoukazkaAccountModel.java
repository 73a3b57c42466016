/*
 * Describes the voucher account table and its six columns: the primary-key id, the bank id with a
 * bank-code pick list, and which four columns appear in table views. getInstance creates one
 * shared instance lazily.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PoukazkaAccountModel extends ElementPropertyModel {
    
    public static String TABLE_NAME = "R451POUACCOUNT";
    public static String ID = "R451_ID";
    public static String NAZEV = "R451_NAME";
    public static String CISLO = "R451_NUMBER";
    public static String BANKA = "R451_A903_ID";    
    public static String ABO = "R451_ABO";
    public static String AKTIVNI = "R451_ACTIVE";
    
    /**
     * Joins the two column names, giving R451_NUMBER/R451_A903_ID.
     */
    public static String BANK_ACCOUNT = CISLO + "/" + BANKA;
    
    private static PoukazkaAccountModel instance = null;
    
    
    
    /**
     * The first call creates the model, and every later call returns that same object.
     */
    public static PoukazkaAccountModel getInstance() {
        if(instance==null) {
            instance = new PoukazkaAccountModel();
        }
        return instance;
    }
    
    @Override
    public void init() {
        setModelName("poukazkaAccountModel");
        // The id is flagged as the primary key and as a sequence column. The form has no field for
        // it.
        p = add(new ElementProperty(ID, getMessage("id"), Integer.class));
        p.setPrimaryKey(true);
        p.setSequence(true);
        
        p = add(new ElementProperty(NAZEV, getMessage("nazev"), String.class));
        p = add(new ElementProperty(CISLO, getMessage("cislo"), String.class));

        p = add(new ElementProperty(BANKA, getMessage("banka"), Integer.class));
        p.setPickList(PickListFactory.kodBankyPickList(false));    
        
        p = add(new ElementProperty(ABO, getMessage("abo"), String.class));
        p = add(new ElementProperty(AKTIVNI, getMessage("aktivni"), String.class));
  


        // The id and the active flag are left out of the table columns, so lists show only name,
        // number, bank and ABO.
        setTableColumns(new String[] {
            NAZEV,
            CISLO,
            BANKA,
            ABO
        });
        
        get(NAZEV).setNameColumn(true);
        setDescription(get(CISLO) + "/" + get(BANKA));
        
        
    }
    
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PoukazkaAccountModel."+code);
    }    
}
