/*
 * Pick list for kinds of mail that accepts values not exactly in the list, shows any value by
 * toString, with "" for null, and keeps one click handler per instance.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;

public class DruhZasilkyPickList  extends PickList{
	DruhZasilkyPickListClick pickListClick = new DruhZasilkyPickListClick();


    public DruhZasilkyPickList(){
    	this.setVyzadujePresne(false);
    }


	public String getShowValueFor(Object value) {
        if (value == null){
           return "";
        }else{
        	return value.toString();
        }
    }

	/**
	 * @return klik na picklist
	 */
	public PickListClick getPickListClick() {
		return pickListClick;

	}
}
