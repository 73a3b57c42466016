/*
 * Property element that only declares string key constants, each equal to its own name, such as
 * JMENO and IC; it adds no behaviour.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.AbstractPropertyElement;

public class DataBoxOwnerInfoElement extends AbstractPropertyElement {
	
	
	public static final String JMENO = "JMENO";
	public static final String PRIJMENI = "PRIJMENI";
	public static final String TYP_DATOVE_SCHRANKY = "TYP_DATOVE_SCHRANKY";
	public static final String ID_SCHRANKY = "ID_SCHRANKY";
	public static final String IC = "IC";
	public static final String NAZEV_ORGANIZACE = "NAZEV_ORGANIZACE";
	

}
