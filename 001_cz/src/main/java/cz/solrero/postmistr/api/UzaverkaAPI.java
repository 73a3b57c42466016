package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;

import java.util.Date;

/**
 * Closure operations, which set a closure number on shipments or vouchers matching the closure's
 * SQL condition.
 */
public class UzaverkaAPI {

	/**
	 * Zavre vsechny zasilky s danym typem (A/DA/D/Z/DZ), 
	 * na ktere plati podminka z parametru uzaverka. <br>
	 * Da jim zadane cislo uzaverky.
	 * @param uzaverka Podminka pro zavreni zasilek.
	 * @param cisloUzaverky Cislo uzaverky, ktere se zasilkam nastavi.
	 * @param typ pismeno typ zasilky ("A"/"DA"/"D"/"Z"/"DZ")
	 * @return vysledek aktualizace v databazi, -1 kdyz byla chyba.
	 */
	public int uzavriZasilky(UzaverkaElement uzaverka, int cisloUzaverky, String typ) {
		// uzaverka.getQuery() is inserted as raw SQL in brackets, so its OR terms cannot widen the
		// type restriction.
		String where = 
			SQLBuilder.getWherePair("P000_TYP", typ);
		where += " AND (" + uzaverka.getQuery() + ")";
		try {
			return
				DBUtil.update("P000KORESP",
						new String[]{"P000_UZAVERKA"},
						new Object[]{cisloUzaverky},
						where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 means the update threw; the exception is only printed.
		return -1;
	}
	
	/**
	 * Zavre vsechny vydajove poukazky, na ktere plati podminka z parametru uzaverka. <br>
	 * Da jim zadane cislo uzaverky.
	 * @param uzaverka Podminka pro zavreni poukazek.
	 * @param cisloUzaverky Cislo uzaverky, ktere se poukazkam nastavi.
	 * @return vysledek aktualizace v databazi, -1 kdyz byla chyba.
	 */
	public int uzavriVydajovePoukazky(UzaverkaElement uzaverka, int cisloUzaverky) {
		String where = "(" + uzaverka.getQuery() + ")";
		try {
			return
				DBUtil.update("R402VYDAJPOUK",
						new String[]{"R402_UZAVERKA"},
						new Object[]{cisloUzaverky},
						where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the highest closure number of the given type in the date's range, or -1 when none
	 * exists, since max over no rows is not a Number.
	 */
	public int getNejvyssiCisloUzaverky(Date dnesniDatum,
										String typ) {
		Object navrat = DBUtil.select("max(P000_UZAVERKA)", "P000KORESP",
				SQLBuilder.getRozsahDatumWhereCast(dnesniDatum) + " AND " +
				SQLBuilder.getWherePart(new String[]{"P000_TYP"}, new Object[]{typ}));
		if (navrat instanceof Number) {
			return ((Number)navrat).intValue();
		}
		return -1;
	}
	
	/**
	 * Same as above for expense vouchers, using R402_DATUM as the date column.
	 */
	public int getNejvyssiCisloUzaverkyPoukazky(Date dnesniDatum) {
		Object navrat = DBUtil.select("max(R402_UZAVERKA)", "R402VYDAJPOUK",
				SQLBuilder.getRozsahDatumWhereCast(dnesniDatum, "R402_DATUM"));
		if (navrat instanceof Number) {
			return ((Number)navrat).intValue();
		}
		return -1;
	}

}
