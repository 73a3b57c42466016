/*
 * Offers entries of A001ADRESA through SimpleSelect, labelling each row with valueFormatter and
 * showing the kontaktIcon scaled to 16.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.adresar.AdresarKontaktElement;
import cz.solrero.explorer.picker.SimpleSelect;

import java.util.Map;

public class AdresarKontaktuSimpleSelect extends SimpleSelect {

	public static final ValueFormatter valueFormatter = new ValueFormatter () {
           public String getValue (Map rowData) {
        	   // A row with a null A001_ID_RODIC shows only A001_NAZEV; otherwise values N, U and
        	   // O of A001_NAZEV, A001_ULICE and A001_OBEC give "N (U, O)", and a null part prints
        	   // as "null".
        	   if (rowData.get("A001_ID_RODIC") == null) {
        		   return (String)rowData.get("A001_NAZEV");
        	   }
        	   return rowData.get("A001_NAZEV") + " (" + rowData.get("A001_ULICE") + ", " + rowData.get("A001_OBEC") + ")";
           }
        };

	public AdresarKontaktuSimpleSelect() {
		super("adresar", "A001ADRESA", "A001_ID", "A001_NAZEV", "A001_NAZEV" , null, null , "" , true , valueFormatter);
		this.setDefaultIcon(AdresarKontaktElement.kontaktIcon.getScaledInstance(16));
	}

	public static void clearCache() {
		// The cache key matches the "adresar" name given to the constructor.
		clearCache("adresar");
	}

}
