/*
 * Defines the three columns of the carrier table: the id as an integer primary key, and the name
 * and active flag as strings. It hands out one shared model instance that every carrier element
 * and the settings element use.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class DopravceModel  extends ElementPropertyModel{
	 /** Column name */
    public static String COLUMN_ID = "P024_ID";
    
    /** Column name */
    public static String COLUMN_DOPRAVCE_NAME = "P024_DOPRAVCENAME";
    
    /** Column name */
    public static String COLUMN_DOPRAVCE_AKTIVNI = "P024_DOPRAVCEAKTIVNI";
    
    private static ElementPropertyModel instance;

    
    
    @Override
    public void init() {
    	 setModelName("dopravceModel");
	    	
    	 p = add(new ElementProperty(COLUMN_ID, "Id", Integer.class));
    	 p.setPrimaryKey(true);
    	 
		 p = add(new ElementProperty(COLUMN_DOPRAVCE_NAME, "Název dopravce", String.class));
		 
		 p = add(new ElementProperty(COLUMN_DOPRAVCE_AKTIVNI, "Aktivní", String.class));
		 
		 // Sets which columns table views show, and their order: id, name, active flag.
		 setTableColumns(new String[]{COLUMN_ID,COLUMN_DOPRAVCE_NAME,COLUMN_DOPRAVCE_AKTIVNI});
    }

    /**
     * @return instaci DopravceModel
     */
    public static ElementPropertyModel getInstance() {
        // The model is created on the first call and reused afterwards, so every element built
        // later sees the same property list.
        if(instance == null) {
            instance = new DopravceModel();
        }

        return instance;
    }
    
}
