/*
 * Holds one additional service as an internal code, an array of codes and a name, all of which
 * must be non-null when the object is constructed.
 */
package cz.solrero.postmistr.dts;

import java.util.Arrays;

/**
 * Uchovava informace o doplnkove sluzbe.<br>
 */
//TODO zamykat tridu?
public class DoplnkovaSluzba {

	private String internCode;
	//TODO povolit null hodnoty pro name?
	private String[] codes = new String[0];
	private String name;

	/**
	 * The constructor throws IllegalArgumentException on any null argument and copies the codes
	 * array, so later changes to the caller's array do not reach this object.
	 */
	public DoplnkovaSluzba(String internCode, String[] codes, String name) {
		if (internCode == null || codes == null || name == null) {
			throw new IllegalArgumentException("Parametry pro konstrukci objektu" + 
					DoplnkovaSluzba.class.getSimpleName() + " nemuzou byt nul!");
		}
		this.internCode = internCode;
		this.codes = new String[codes.length];
		System.arraycopy(codes, 0, this.codes, 0, codes.length);
		this.name = name;
	}

	public String getInternCode() {
		return internCode;
	}

	public void setInternCode(String internCode) {
		this.internCode = internCode;
	}

	/**
	 * Returns a copy, so callers cannot change the stored array through the result.
	 */
	public String[] getCodes() {
		return Arrays.copyOf(codes, codes.length);
	}

	public void setCodes(String[] codes) {
		this.codes = codes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
