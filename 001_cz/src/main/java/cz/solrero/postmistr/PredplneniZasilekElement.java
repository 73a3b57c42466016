/*
 * Holds a set of shipment settings as keyed properties: numbers and objects under P120_ keys, type
 * IDs under P910_ and P911_ keys, and boolean flags stored as the strings "A" and "N". The getters
 * and setters read and write those keys on the underlying property element. put sends the whole
 * element to the settings API and turns any failure into an unchecked exception.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.HashMap;

public class PredplneniZasilekElement extends DefaultPropertyElement{

	private boolean odesilatJmenemVlastnika = false;
	
	private HashMap<Object, Boolean> odesilatJmenemVlastnikaMap = new HashMap<Object, Boolean>();
	
	@Override
	public Object getId() {
		return get("P120_ID");
	}

	@Override
	public void setId(Object id) {
		// setId writes P120_ID, the same key getId reads.
		super.set("P120_ID", id);
	}
	
	public void setStrediskoId(Object id){
		super.set("P002_ID", id);
	}

	public Object getHmotnost() {
		return get("P120_HMOTNOST");
	}

	public Object getRozmer() {
		return get("P120_ROZMER");
	}

	public Object getUdana() {
		return get("P120_UDANA");
	}

	public Object getDobirka() {
		return get("P120_DOBIRKA");
	}

	public Object getKonstantniSymbol() {
		return get("P120_KONSTSYM");
	}

	public Object getSpecifickySymbol() {
		return get("P120_SPECSYM");
	}

	public Object getTypZasilky() {
		return get("P911_ID_ZASTUZ");
	}
	
	public Object getTypDobirkovePoukazkyId() {
		return get("P910_ID_DOBPOUK");
	}
	
	/**
	 * Reads P128_VYPPREDPL, which is a different key from the P120_VYPPREDPL that
	 * getPredplneniZasilkyEnabled reads.
	 */
	public String getVypOrZap() {
		return gets("P128_VYPPREDPL");
	}
	
	/**
	 * Returns the stored "A" or "N" string, not a boolean.
	 */
	public String getPredplneniZasilkyEnabled(){
		return gets("P120_VYPPREDPL");
	}
	public String getPredplneniZasilkyProImportEnabled(){
		return gets("P120_VYPPREDPLPROIMPORT");
	}
	public void setTypZasilkyId(Integer typZasilky) {
		set("P911_ID_ZASTUZ", typZasilky);
	}

	public void setTypDobirkovePoukazky(Object typDobPoukTuzemId) {
		set("P910_ID_DOBPOUK",typDobPoukTuzemId);		
	}

	public void setTypDobPoukZahr(Object typDobPoukZahrId) {
		set("P910_ID_DOBPOUKZAHR",typDobPoukZahrId);
		
	}
	
	public void setSpecifickySymbol(Object zasTuzemsko) {
		set("P911_ID_ZASTUZ", zasTuzemsko);
	}

	public void setDobirka(Object dobirka) {
		set("P120_DOBIRKA", dobirka);
	}
	
	public void setHmotnost(Object hmotnost) {
		set("P120_HMOTNOST", hmotnost);	
	}

	public void setRozmer(Object rozmer) {
		set("P120_ROZMER", rozmer);
	}

	public void setKs(Object ks) {
		set("P120_KONSTSYM", ks);
	}

	public void setSs(Object ss) {
		set("P120_SPECSYM", ss);
	}
	
	public void setUdana(Object udana){
		set("P120_UDANA",udana);
	}

	public void setPredplneniZasilkyEnabled(boolean enabled) {
    	// true is stored as "A" and false as "N"; the matching getter returns that string.
    	if(enabled){
    		set("P120_VYPPREDPL","A");
    	} else {
    		set("P120_VYPPREDPL","N");
    	}
	}
	
	
	public void setPredplneniZasilkyProImportEnabled(boolean enabled) {
    	if(enabled){
    		set("P120_VYPPREDPLPROIMPORT","A");
    	} else {
    		set("P120_VYPPREDPLPROIMPORT","N");
    	}
	}
    @Override
	public void put() {
    	// put declares no checked exception, so a failure is printed and then rethrown wrapped in
    	// a RuntimeException.
    	try {
			PostmistrAPI.getNastaveniAPI().put(this);
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	
	}

    public void setTuzemsko(Boolean tuzemNeboZahran) {
    	
    	// The Boolean is unboxed here, so a null argument throws NullPointerException.
    	if (tuzemNeboZahran) {
    		super.set("P120_TUZEMNEBOZAHRAN","A");
        } else {
        	super.set("P120_TUZEMNEBOZAHRAN","N");
        }	
	}
    


}
