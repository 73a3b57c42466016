package cz.solrero.tools.configuration;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.poukazky.PoukazkyService;

/**
 * Specifikace předplněných doplňkových služeb pro peněžní poukázky.
 */
public class PredplneniDoplnkovychSluzebPeneznichPoukazekElement
		extends AbstractPropertyElement {
	
	/**
	 * Vrátí názvy a kódy jednotlivých doplňkových služeb pro daný typ poukázky.
	 * 
	 * @param typPoukazkyId Identifikátor typu poukázky.
	 * @return Dvourozměrné pole, kde první pole obsahuje názvy vlastností
	 *         předplněných doplňkových služeb a druhé pole jejich API kódy;
	 *         pro jiný typ než B <code>null</code>.
	 */
	public static String[][] getNazvyAKodyDoplnkovychSluzeb(int typPoukazkyId) {
		String[][] names = null;

		// Throws if no active type with code B exists, because getId is called on the result.
		int typPoukazkyBId = ((Integer)(PoukazkyService.getAktivniTypPoukazkyByCode(
				PoukazkyService.KOD_POUKAZKY_B).getId())).intValue();
		
		// Only type B has services; any other id yields null, which callers index without
		// checking.
		if (typPoukazkyId == typPoukazkyBId) {
			// Row 0 holds property names and row 1 the codes at the same positions, so both rows
			// must keep equal length and order.
			names = new String[][] { 
									 { "doVlastnichRukou", "dodejka", "nedosilat", "neukladat",
									   "vyhradneDoVlastnichRukou" ,
									   "nevyplacetPred" },
									 { "08_2C", "03C", "47C", "20C", "08C", "28C" } 
			                       };
		} 
		
		return names;
	}

}
