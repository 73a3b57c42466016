/*
 * Numbering range row with bounds in properties P013_OD and P013_DO; it saves itself through the
 * numbering API and tells whether the range is usable.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

/**
 * 
 * Interval element - rozsah cislovani (od - do)
 * 
 */
public class IntervalElement extends DefaultPropertyElement {

	@Override
	public Object getId() {
		System.err.println("Pozor, v databazi neni zadny sloupec P013_ID - hodnota getId() nemusi byt definovana");
		return super.get("P013_ID");
	}

	@Override
	public void setId(Object id) {
		System.err.println("Pozor, v databazi neni zadny sloupec P013_ID - hodnota getId() nemusi byt definovana");
		super.set("P013_ID", id);
	}
	
	@Override
	public void put() throws Exception {
		PostmistrAPI.getCislovaniAPI().put(this);
	}
	
	public Object getRozsahOd() {
		return super.get("P013_OD");
	}	
	
	public Object getRozsahDo() {
		return super.get("P013_DO");
	}		
	
	/**
	 * True only when both bounds are Numbers, non-negative as ints, and lower strictly below
	 * upper; 1 to 100 is active, 5 to 5 or -1 to 10 are not.
	 */
	public boolean isActive() {
		Object rozsahOd = getRozsahOd();
		Object rozsahDo = getRozsahDo();
		return (rozsahOd instanceof Number) && (getRozsahDo() instanceof Number) && ((Number)rozsahOd).intValue() >= 0 && ((Number)rozsahDo).intValue() >= 0 && ((Number)rozsahOd).intValue() < ((Number)rozsahDo).intValue();
	}

}
