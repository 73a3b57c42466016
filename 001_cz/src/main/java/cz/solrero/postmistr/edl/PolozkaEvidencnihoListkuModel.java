/*
 * Declares the column names of an item record and the typed property model built from them. Each
 * getInstance call builds a new model, so a caller can set table columns on its own copy without
 * affecting others.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class PolozkaEvidencnihoListkuModel extends ElementPropertyModel {

	/**
	 * Primary key of the item; POLOZKA_EVL_ID links it to its sheet.
	 */
	public static final String POLOZKA_ID = "P302_ID";

	public static final String POLOZKA_EVL_ID = "P301_ID";

	public static final String POLOZKA_TYP = "P302_TYP";

	public static final String POLOZKA_POPIS = "P302_POPIS";

	public static final String POLOZKA_POCET = "P302_POCET";

	public static final String POLOZKA_SAZBA = "P302_SAZBA";

	public static final String POLOZKA_CENA = "P302_CENA";

	public static final String POLOZKA_TYPINT = "P302_TYPINT";

	public static final String POLOZKA_RATELEVEL = "P302_RATELEVEL";

	/**
	 * Comma-separated column list for queries; it leaves out POLOZKA_TYPINT.
	 */
	public static final String SELECT_ALL = POLOZKA_ID + ", " + POLOZKA_EVL_ID + ", " + POLOZKA_TYP
			+ ", " + POLOZKA_POPIS + ", " + POLOZKA_POCET + ", " + POLOZKA_SAZBA + ", " + POLOZKA_CENA
			+ "," + POLOZKA_RATELEVEL;

	public static PolozkaEvidencnihoListkuModel getInstance() {
		return new PolozkaEvidencnihoListkuModel();
	}

	private PolozkaEvidencnihoListkuModel() {
		this.init();
	}

	public void init() {
		this.setModelName("PolozkaEvidencnihoListkuModel");
		p = this.add(new ElementProperty(POLOZKA_ID, "ID", Integer.class));
		p.setPrimaryKey(true);
		this.add(new ElementProperty(POLOZKA_EVL_ID, "Evidenční lístek ID", Integer.class));
		this.add(new ElementProperty(POLOZKA_TYP, "Typ", String.class));
		this.add(new ElementProperty(POLOZKA_POPIS, "Popis", String.class));
		this.add(new ElementProperty(POLOZKA_POCET, "Počet", Integer.class));
		// Rate and price are typed as Number, so Integer, Double and BigDecimal values are all
		// allowed.
		this.add(new ElementProperty(POLOZKA_SAZBA, "Sazba", Number.class));
		this.add(new ElementProperty(POLOZKA_CENA, "Cena", Number.class));
		this.add(new ElementProperty(POLOZKA_TYPINT, "typ položky (celé číslo)", Integer.class));
		this.add(new ElementProperty(POLOZKA_RATELEVEL, "uroven slevy", String.class));
	}
}
