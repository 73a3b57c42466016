package cz.solrero.postmistr.zipmanager;

import cz.solrero.postmistr.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PSC index je seznam PSC.
 * Každé PSC je asociováno odpovídajícím názvem města.
 * 
 *
 */
public class ZipCodeManager {
    private static final Logger logger = LoggerFactory.getLogger(ZipCodeManager.class);

    private static ZipCodeManager singleton;
    
    /**
     * Lazily created under the class lock, so concurrent first calls get one instance; the public
     * constructor still allows separate instances.
     */
    public static synchronized ZipCodeManager getInstance(){
    	if (singleton==null){
    		singleton  = new ZipCodeManager();
    	}
    	return singleton;
    }

	/**
	 * Keys are stored without spaces, so "110 00" and "11000" share one entry; a repeated zip
	 * overwrites the earlier city.
	 */
	private Map<String,String> codes;
    
    public ZipCodeManager(){
    	codes = new HashMap<String, String>();
    }
    
    /**
     * Do indexu přidá nový záznam PSC a příslušného města
     * 
     * @param zip PSC (mezery jsou odstraněny)
     * @param city Město
     */
    public void addCode(String zip, String city){
    	logger.debug("Append a new zip code "+zip+" for city "+city);
    	// A null zip throws NullPointerException here.
    	codes.put(zip.replaceAll(" ", ""), city);
    }

    /**
     * Vrátí město k zadanému PSC
     * 
     * @param zipCode PSC k vyhledaní
     * @return Příslušné město k zadanému PSC nebo <code>null</code>
     */
    public String getCity(String zipCode){
    	// An empty or null code returns null without touching the map.
    	if (StringUtils.isEmpty(zipCode)) return null;
    	String city = codes.get(zipCode.replaceAll(" ", ""));
    	logger.debug("Getting city for zipCode "+zipCode+". The result is "+city);
    	return city;
    }
}
