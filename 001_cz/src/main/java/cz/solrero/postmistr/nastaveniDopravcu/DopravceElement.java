/*
 * Wraps one carrier settings row as a property element whose values are read and written by the
 * column keys of the shared carrier model, and saves itself through the settings API. The active
 * flag is kept as a string and turned into a boolean only when read.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

public class DopravceElement extends DefaultPropertyElement{
	
	/**
	 * Every instance uses the one shared model object, so column keys and types come from there.
	 */
	public DopravceElement() {
        setPropertyModel(DopravceModel.getInstance());
    }
	
	@Override
    public Object getId(){
        return super.get(DopravceModel.COLUMN_ID);
    }

    /**
     * Set element id
     * 
     * @param id Object to set
     */
    @Override
    public void setId(Object id){
    	super.set(DopravceModel.COLUMN_ID, id);
    }
	
    /**
     * set nazev dopravce
     * 
     * @param dopravceName
     */
    public void setNazevDopravceName(String dopravceName) {
        set(DopravceModel.COLUMN_DOPRAVCE_NAME, dopravceName);
    }
	
    /** getter for column P024_DOPRAVCENAME */
    public String getDopravceName() {
        return gets(DopravceModel.COLUMN_DOPRAVCE_NAME);
    }
	
    /**
     * set aktivita dopravce
     * 
     * @param dopravceAktivni
     */
    public void setDopravceAktivni(String dopravceAktivni) {
        set(DopravceModel.COLUMN_DOPRAVCE_AKTIVNI, dopravceAktivni);
    }
	
    /** getter for column P024_DOPRAVCEAKTIVNI */
    public boolean isDopravceAktivni() {
       // Both the stored code "A" and the display text "AKTIVNÍ" count as active, and any other
       // value, such as the "N" the form writes, gives false.
       if ((gets(DopravceModel.COLUMN_DOPRAVCE_AKTIVNI).equals("A"))||(gets(DopravceModel.COLUMN_DOPRAVCE_AKTIVNI).equals("AKTIVNÍ"))) {
    	   return true;
       }
       else { 
    	   return false;
       }
    }

    @Override
    public void put() throws Exception{
        getId();
        // The row is saved through the settings API, passing this element itself.
        PostmistrAPI.getNastaveniAPI().put(this);
    }

}
