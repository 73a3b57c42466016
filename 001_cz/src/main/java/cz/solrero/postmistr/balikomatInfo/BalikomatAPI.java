/*
 * Lazily creates one shared instance whose constructor loads the parcel-locker file through
 * BalikomatSource with full initialization, then hands list and postcode lookups to that source.
 * If loading throws, the stack trace is printed and the instance is still returned.
 */
package cz.solrero.postmistr.balikomatInfo;

import cz.solrero.postmistr.postaInfo.PostaABalikomat;

import java.util.List;

public class BalikomatAPI {
	private static BalikomatAPI instance = null;
	private BalikomatSource source = new BalikomatSource();
	
	public static BalikomatAPI getInstance() {
		if (null == instance) {
			instance = new BalikomatAPI();
		}
		return instance;
	}
	
	private BalikomatAPI() {
		try{
			source.init(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<PostaABalikomat> getBalikomaty() {
		return source.getVsechnyBalikomaty();
	}
   
    public PostaABalikomat getBalikomat(String psc) {
       return source.getBalikomat(psc);
    }	
}
