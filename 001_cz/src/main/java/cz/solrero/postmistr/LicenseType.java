/*
 * Licence kinds, each with a numeric id (1 or 2) and a display string returned by getHumString.
 */
package cz.solrero.postmistr;

public enum LicenseType {

	CREDIT(1,"Kredit"),
	UNLIMITED(2,"Paušál");
	
	private Integer id;
	private String humanString;
	
	public Integer getId(){
		return id;
	}
	
	LicenseType(Integer id, String humanString){
		this.id=id;
		this.humanString=humanString;
	}
	
	public String getHumString(){
		return humanString;
	}
	
	
}
