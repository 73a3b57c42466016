/*
 * Loads and saves money-order prefill settings per stredisko in the shared configuration from
 * SharedConfigurationManager. Basic prefill fields live under
 * PredplneniPeneznichPoukazekModel.TYP_ELEMENTU, with the field name as a one-part key.
 * Additional-services prefill lives under the other model's TYP_ELEMENTU, with a two-part key of
 * order type id and field name. Each get builds a new element and copies stored values into it,
 * and the matching put writes those keys back from an element.
 */
package cz.solrero.tools.configuration;

public class PredplneniPeneznichPoukazekAPI {
	
	/**
	 * Shared by get and put so both touch the same keys. The stredisko id is left out because it
	 * selects the scope rather than being a stored value.
	 */
	private static String[] nazvyPolozekPredplneni = new String[]{
		PredplneniPeneznichPoukazekModel.TYP_POUKAZKY_ID,
		PredplneniPeneznichPoukazekModel.CASTKA,
		PredplneniPeneznichPoukazekModel.UCEL_PLATBY,
		PredplneniPeneznichPoukazekModel.ZPRAVA,
	};
	
	
	public static PredplneniPeneznichPoukazekElement getPredplneniProStredisko(int stredisko) {
		PredplneniPeneznichPoukazekElement predplneni = new PredplneniPeneznichPoukazekElement();
		predplneni.set(PredplneniPeneznichPoukazekModel.STREDISKO_ID, String.valueOf(stredisko));

		for(String key : nazvyPolozekPredplneni) {
			String value = SharedConfigurationManager.getConfig().get(
					PredplneniPeneznichPoukazekModel.TYP_ELEMENTU, stredisko, new String[]{key} );
			predplneni.set(key, value);
		}
		return predplneni;
	}
	
	public static void put(PredplneniPeneznichPoukazekElement predplneni) {
		int stredisko = predplneni.geti(PredplneniPeneznichPoukazekModel.STREDISKO_ID);
		for(String key : nazvyPolozekPredplneni) {
			SharedConfigurationManager.getConfig().set(
				PredplneniPeneznichPoukazekModel.TYP_ELEMENTU, stredisko, new String[]{key}, predplneni.gets(key));
		}
	}
	
	
	
	
	/**
	 * Returns null if either id is null or the type has no defined service names. For type 7, each
	 * name n is read from key path {"7", n} in the given stredisko's scope.
	 */
	public static PredplneniDoplnkovychSluzebPeneznichPoukazekElement getPredplneniDoplSluzeb(Integer strediskoId,
			Integer typPoukazkyId) {
		if(strediskoId == null || typPoukazkyId == null)	return null;
		
		PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni = 
			new PredplneniDoplnkovychSluzebPeneznichPoukazekElement();
		predplneni.set(PredplneniDoplnkovychSluzebPeneznichPoukazekModel.STREDISKO_ID, String.valueOf(strediskoId) );
		predplneni.set(PredplneniDoplnkovychSluzebPeneznichPoukazekModel.TYP_POUKAZKY_ID, String.valueOf(typPoukazkyId) );

		String[][] namesArray = 
			PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb(typPoukazkyId);
		
		if(namesArray == null) {
			System.out.println("Pro dany typ poukazky neni definovano predplneni dopl. sluzeb.");
			return null;
		}
		
		// Row 0 holds the field names used as keys; no other row is read here.
		String[] names = namesArray[0];
		
		for(String key : names) {
			String value = SharedConfigurationManager.getConfig().get(
					PredplneniDoplnkovychSluzebPeneznichPoukazekModel.TYP_ELEMENTU, 
					strediskoId,
					new String[]{String.valueOf(typPoukazkyId),key} );
			predplneni.set(key, value);
		}
		return predplneni;
	}
	
	/**
	 * Both ids are unboxed to int, so the element must carry them. Like the getter, this returns
	 * early when the type has no service names.
	 */
	public static void put(PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni) {
		int strediskoId = predplneni.geti(PredplneniDoplnkovychSluzebPeneznichPoukazekModel.STREDISKO_ID);
		int typPoukazkyId = predplneni.geti(PredplneniDoplnkovychSluzebPeneznichPoukazekModel.TYP_POUKAZKY_ID);

		String[][] namesArray = 
			PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb(typPoukazkyId);

		if(namesArray == null) {
			System.out.println("Pro dany typ poukazky neni definovano predplneni dopl. sluzeb.");
			return;
		}

		String[] names = namesArray[0];
		
		for(String key : names) {
			SharedConfigurationManager.getConfig().set(
					PredplneniDoplnkovychSluzebPeneznichPoukazekModel.TYP_ELEMENTU, 
					strediskoId, 
					new String[]{String.valueOf(typPoukazkyId),key}, 
					predplneni.gets(key));
		}
	}
	
}
