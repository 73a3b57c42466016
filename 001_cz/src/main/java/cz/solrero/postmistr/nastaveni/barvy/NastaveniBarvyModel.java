/*
 * Describes the database table behind colour settings. It defines the column names that the
 * element, swatch and actions use as property keys, along with each column's label and type, the
 * primary key and the column order. One shared instance is created lazily through a holder class.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NastaveniBarvyModel extends ElementPropertyModel {
    
	/**
	 * The element's property keys are these same strings, so its values map directly onto table
	 * columns.
	 */
	public static final String TABLE     = "P060NBAREV";          //nazev tabulky 
	public static final String ID        = "P060_ID";             //idecko zaznamu
	public static final String KOD       = "P060_KOD";            //strojovy kod nastaveni barvy
	public static final String USER_ID   = "G001_ID";             //uzivatel, kteremu patri nastaveni barvy
	public static final String RGB_RED   = "P060_RED";   //Slozka cervene 
	public static final String RGB_GREEN = "P060_GREEN";   //Slozka zelene 
	public static final String RGB_BLUE  = "P060_BLUE";   //Slozka modre 
	
	private static ElementPropertyModel instance = null;

    public static ElementPropertyModel getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * The holder class is initialised on the first getInstance() call, and JVM class
     * initialisation builds the instance exactly once, even with concurrent callers.
     */
    private static class InstanceHolder {
        static final NastaveniBarvyModel instance = new NastaveniBarvyModel();
    }
    
    public void init() {
        ElementProperty p;
        setModelName("NastaveniBarvyModel");

        // ID is both the property marked as primary key and the model's id. KOD is the
        // display-name column.
        p = add(new ElementProperty(ID, "ID", Integer.class));
        p.setPrimaryKey(true);
        setId(ID);

        p = add(new ElementProperty(KOD, getMessage("kod"), String.class));
        p.setDisplayNameColumn(true);

        p = add(new ElementProperty(USER_ID, getMessage("userId"), Integer.class));

        // The components are Integer, matching the values setNewColor puts and the ones geti
        // reads.
        p = add(new ElementProperty(RGB_RED, getMessage("rgb.red"), Integer.class));
        p = add(new ElementProperty(RGB_GREEN, getMessage("rgb.green"), Integer.class));
        p = add(new ElementProperty(RGB_BLUE, getMessage("rgb.blue"), Integer.class));
        
        
        setTableColumns(new String[] {
        		ID,
        		KOD,
        		USER_ID,
        		RGB_RED,
        		RGB_GREEN,
        		RGB_BLUE,
        });
        
    }



    /**
     * Keys get the class-name prefix, e.g. "kod" becomes "NastaveniBarvyModel.kod".
     */
    private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniBarvyModel."+code);
	}
	
}
