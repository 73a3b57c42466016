/*
 * Search filter for incoming shipments, built from ten column names. The String[] constructor
 * types each column as String, so even number columns are matched with LIKE on text.
 */
package cz.solrero.postmistr.search;

import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;

/**
 * Vlastní filtr vyhledávaní nad číselníkem došlé zásilky.
 */
@SuppressWarnings("serial")
public class DosleZasilkySearchFilter extends SearchFilter {

	public DosleZasilkySearchFilter() {
		super(new String[]{
				"P000_OD_A001_NAZEV",
				"P000_OD_A001_OSOBA",
				"P000_OD_A001_ULICE",
				"P000_OD_A001_OBEC",
				"P000_OD_A001_PSC",
				"P000_PRIDELENE_CISLO",
				"P000_PODACI_CISLO",
				"P000_DRUH_ZASILKY",
				OdchoziZasilkaModel.COLUMN_CAROVY_KOD,
				"P000_POZNAMKA"
		});
	}

	/**
	 * When PostmistrCustomizations.isHlucin() is true and the column is the barcode column, the
	 * text is first normalized by AutomatickeZpracovaniZasilekAPI. The part is then built with
	 * this filter's table prefix.
	 */
	protected String getQueryPart(String searchedText, String property,
			Class propertyType, String headerFiltersQuery) {
		if (PostmistrCustomizations.isHlucin() && OdchoziZasilkaModel.COLUMN_CAROVY_KOD.equalsIgnoreCase(property)) {
			searchedText = AutomatickeZpracovaniZasilekAPI.normalizeString(searchedText);
		}
		return super.getQueryPart(searchedText, property, propertyType, headerFiltersQuery, getPrefixForQueryPart());
	}
}
