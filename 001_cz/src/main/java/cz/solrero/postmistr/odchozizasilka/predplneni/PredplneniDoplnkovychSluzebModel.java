/*
 * Defines, as one lazily created instance, the property model of a prepayment record: an Integer
 * primary key, a centre id, a parcel type id and a String flag for copying the posting number into
 * the variable symbol. The string constants name tables and columns, and several share one value,
 * such as P002_ID, P911_ID and P122_AKTIVNI. init registers the four properties on the model.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public final class PredplneniDoplnkovychSluzebModel extends ElementPropertyModel {

	public static final String STREDISKO_ID = "P002_ID";
	public static final String TYP_ZASILKY_ID = "P911_ID";
	public static final String PREDPLNENI_TABLE = "P121PRZASTYP";
	public static final String PREDPLNENI_ID = "P121_ID";
	public static final String PREDPLNENI_TO_DOPLNKOVE_SLUZBY_TABLE = "P122PRZASSL";
	public static final String PREDPLNENI_TO_DOPLNKOVE_SLUZBY_ID = "P122_ID";
	public static final String DOPLNKOVE_SLUZBY_TABLE = "P912CDOPS";

	public static final String KEY_VYPNUTOPREDPLNENI = "P120_VYPPREDPL";
	public static final String KEY_TUZEMSKONEBOZAHRAN = "P120_TUZEMNEBOZAHRAN";
	public static final String DOPLNKOVA_SLUZBA_PREDPLNENA = "P122_AKTIVNI";
	public static final String DOPLNKOVA_SLUZBA_ID = "P912_ID";
	public static final String DOPLNENI_VS_Z_PODACIHO_CISLA = "P121_VSZPODACIHOC";

	public static final String DOPLNKOVA_SLUZBA_ZASILKA_ID = "P000_ID";
	public static final String DOPLNKOVA_SLUZBA_STREDISKO_ID = "P002_ID";
	public static final String DOPLNKOVA_SLUZBA_TYP_ZASILKY_ID = "P911_ID";
	public static final String DOPLNKOVA_SLUZBA_AKTIVNI = "P122_AKTIVNI";

	private static PredplneniDoplnkovychSluzebModel instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the private
	 * constructor leaves getInstance as the only way to obtain it.
	 */
	public static PredplneniDoplnkovychSluzebModel getInstance() {
		if (instance == null) {
			instance = new PredplneniDoplnkovychSluzebModel();
		}
		return instance;
	}

	private PredplneniDoplnkovychSluzebModel() {
	}

	@Override
	public void init() {
		setModelName("PredplneniDoplnkovychSluzebModel");

		// The ID property is marked as the primary key through the inherited p field.
		p = add(new ElementProperty(PREDPLNENI_ID, "ID", Integer.class));
		p.setPrimaryKey(true);
		add(new ElementProperty(STREDISKO_ID, "Stredisko ID", Integer.class));
		add(new ElementProperty(TYP_ZASILKY_ID, "Typ  zasilky ID", Integer.class));
		add(new ElementProperty(DOPLNENI_VS_Z_PODACIHO_CISLA, "Kop\u00edrovat podac\u00ed \u010d\u00edslo "
				+ "do pole variabiln\u00ed symbol", String.class));

	}

}
