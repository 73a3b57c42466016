/*
 * Describes the prefill record as a single shared property model. It names the key and table
 * strings that elements and the API use to read and write prefill data. init declares four
 * properties: the primary key, the centre id, the shipment-type id and the variable-symbol copy
 * flag.
 */
package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public final class PredplneniDoplnkovychSluzebModel extends ElementPropertyModel {

	/**
	 * Číselný identifikátor střediska přijetí zásilky
	 */
	public static final String STREDISKO_ID = "P002_ID";
	/**
	 * Číselný identifikátor typu zásilky
	 */
	public static final String TYP_ZASILKY_ID = "P911_ID";

	// <= ===================== constants ========================== $$

	public static final String PREDPLNENI_TABLE = "P121PRZASTYP";

	/**
	 * Primary key of the prefill record; PredplneniDoplnkovychSluzebElement.getId returns the
	 * value stored under this key.
	 */
	public static final String PREDPLNENI_ID = "P121_ID";

	public static final String PREDPLNENI_TO_DOPLNKOVE_SLUZBY_TABLE = "P122PRZASSL";

	public static final String PREDPLNENI_TO_DOPLNKOVE_SLUZBY_ID = "P122_ID";

	public static final String DOPLNKOVE_SLUZBY_TABLE = "P912CDOPS";

	public static final String DOPLNKOVA_SLUZBA_PREDPLNENA = "P122_AKTIVNI";

	public static final String DOPLNKOVA_SLUZBA_ID = "P912_ID";

	public static final String DOPLNENI_VS_Z_PODACIHO_CISLA = "P121_VSZPODACIHOC";

	public static final String DOPLNKOVA_SLUZBA_ZASILKA_ID = "P000_ID";
	/**
	 * These two carry the same strings as STREDISKO_ID and TYP_ZASILKY_ID, so either name reads
	 * and writes the same property.
	 */
	public static final String DOPLNKOVA_SLUZBA_STREDISKO_ID = "P002_ID";
	public static final String DOPLNKOVA_SLUZBA_TYP_ZASILKY_ID = "P911_ID";

	/**
	 * Same string as DOPLNKOVA_SLUZBA_PREDPLNENA, so both constants refer to one column.
	 */
	public static final String DOPLNKOVA_SLUZBA_AKTIVNI = "P122_AKTIVNI";

	// <= ===================== static field =========================== $$

	private static PredplneniDoplnkovychSluzebModel instance;

	// <= ===================== static method ========================== $$

	/**
	 * Vrátí jedinou instanci modelu
	 */
	public static PredplneniDoplnkovychSluzebModel getInstance() {
		// Created on the first call and returned unchanged afterwards, so every prefill element is
		// given this one model.
		if (instance == null) {
			instance = new PredplneniDoplnkovychSluzebModel();
		}
		return instance;
	}

	// <= ===================== constructors =========================== $$

	private PredplneniDoplnkovychSluzebModel() {
	}

	// <= ===================== override method ======================== $$

	/**
	 * Deklarace sloupců v databázi
	 */
	public void init() {
		setModelName("PredplneniDoplnkovychSluzebModel");
		// The ID property is kept in p so the next line can mark it as the primary key.
		p = add(new ElementProperty(PREDPLNENI_ID, "ID", Integer.class));
		p.setPrimaryKey(true);
		add(new ElementProperty(STREDISKO_ID, "Stredisko ID", Integer.class));
		add(new ElementProperty(TYP_ZASILKY_ID, "Typ  zasilky ID", Integer.class));
		// The variable-symbol copy flag is declared as a String, not a Boolean.
		add(new ElementProperty(DOPLNENI_VS_Z_PODACIHO_CISLA, "Kopírovat podací číslo do pole variabilní symbol", String.class));
	}
}
