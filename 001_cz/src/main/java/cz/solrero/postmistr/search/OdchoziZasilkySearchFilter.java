/*
 * Search filter for outgoing shipments over eleven column names, including e-mail and P000_VS.
 * Because it is built from a String[], every column is typed String and matched with LIKE on text.
 */
package cz.solrero.postmistr.search;

import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;

/**
 * Vlastní filtr vyhledávaní nad číselníkem odchozí zásilky.
 */
@SuppressWarnings("serial")
public class OdchoziZasilkySearchFilter extends SearchFilter{

	public OdchoziZasilkySearchFilter() {
		super(new String[]{
				"P000_AD_A001_NAZEV",
				"P000_AD_A001_OSOBA",
				"P000_AD_A001_ULICE",
				"P000_AD_A001_OBEC",
				"P000_AD_A001_PSC",
				"P000_PODACI_CISLO",
				"P000_AD_A001_EMAIL",
				"P000_PRIDELENE_CISLO",
				"P000_VS",
				"P000_POZNAMKA",
                OdchoziZasilkaModel.COLUMN_CAROVY_KOD
		});
	}


	/**
	 * Works as in the incoming filter: with isHlucin() on, barcode search text is normalized
	 * first, and the part is built with the prefix from getPrefixForQueryPart().
	 */
	protected String getQueryPart(String searchedText, String property,
			Class propertyType, String headerFiltersQuery) {
		if (PostmistrCustomizations.isHlucin() && OdchoziZasilkaModel.COLUMN_CAROVY_KOD.equalsIgnoreCase(property)) {
			searchedText = AutomatickeZpracovaniZasilekAPI.normalizeString(searchedText);
		}
		return super.getQueryPart(searchedText, property, propertyType, headerFiltersQuery, getPrefixForQueryPart());
	}

}
