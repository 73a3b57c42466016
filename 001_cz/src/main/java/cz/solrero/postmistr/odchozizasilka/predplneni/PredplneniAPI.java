/*
 * Reads and stores, per centre and shipment type, which additional services are pre-filled, plus a
 * few per-centre flags. On the read path, getDoplnkoveSluzby takes the services the calculator
 * allows for a shipment type and flags those with an active link row under the newest P121PRZASTYP
 * record for that centre and type. On the write path, ulozDoplnkoveSluzbyDoPredplneni saves each
 * child service into P121PRZASTYP and P122PRZASSL, stores the extra P121_VSZPODACIHOC value, and
 * then sets P122_AKTIVNI to 'N' on every link row of that record that was not just saved. All
 * state lives in the database; the class keeps none between calls.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.DBUtil;
import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.doplnkovesluzby.PredplneniDoplnkovychSluzebElement;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PredplneniAPI {


	/**
	 * Shipment type ids for which the calculator is asked with country "SK" before the other
	 * countries in getKalkulatorZasilka.
	 */
	private static final int OBCHODNI_BALIK_NA_SLOVENSKO_ID = 597;
	private static final int CENNY_BALIK_EKONOMICKY_ID = 615;

	public static List<StrediskoElement> getStrediska() {
		return EvidencniADekadniListkyAPI.getStrediska();
	}

	public static StrediskoElement getStrediskoById(Integer id) {

		ElementPickList pickList = PickListFactory.strediskoPickList(false);
		Object stredisko = pickList.getValue(id);

		if(stredisko == null)
			return null;

		return null;
	}

	/**
	 * Returns false only for id 1 and true for every other id.
	 */
	public static boolean getTuzemZahran(Integer tuzemZahranId) {
		if(tuzemZahranId != 1)
			return true;
		return false;
	}

	/**
	 * Builds the result in the calculator's service order and matches active rows by service code,
	 * not by id. For example, with allowed codes A, B, C and one active row for B, the result is A
	 * false, B true, C false. When no P121PRZASTYP record exists, the active list is empty and
	 * every service comes back not pre-filled.
	 */
	public static List<DoplnkovaSluzbaElement> getDoplnkoveSluzby(Integer strediskoId, Integer typZasilkyId) {

		List<DoplnkovaSluzbaElement> doplnkoveSluzbyResult = new ArrayList<DoplnkovaSluzbaElement>();

		if(typZasilkyId == null)
			throw new IllegalArgumentException("Typ zasilky musi byt ruzny od null pro zjisteni doplnkovych sluzeb.");

		List<DoplnkovaSluzbaElement> povoleneDoplnkoveSluzby = getPovoleneDoplnkoveSluzby(typZasilkyId);
		// Only rows whose P122_AKTIVNI is 'A' count, so services that were deactivated earlier
		// stay unflagged.
		List<DoplnkovaSluzbaElement> aktivniDoplnkoveSluzby = getDoplnkoveSluzbyFromDB(getCommonPredplneniId(strediskoId, typZasilkyId), true);

		for (DoplnkovaSluzbaElement doplnkovaSluzba : povoleneDoplnkoveSluzby) {
			boolean predplnena = false;

			for (DoplnkovaSluzbaElement aktivniDoplnkovaSluzba : aktivniDoplnkoveSluzby) {
				if(doplnkovaSluzba.getKod().equals(aktivniDoplnkovaSluzba.getKod())) {
					predplnena= true;
					break;
				}
			}

			doplnkovaSluzba.setPredplnena(predplnena);
			doplnkoveSluzbyResult.add(doplnkovaSluzba);
		}
		return doplnkoveSluzbyResult;
	}

	public static void ulozDoplnkoveSluzbyDoPredplneni(PredplneniDoplnkovychSluzebElement predplneniDoplnkovychSluzebElement){
		predplneniDoplnkovychSluzebElement.getStrediskoId();
		predplneniDoplnkovychSluzebElement.getTypZasilkyId();

		// The children are initialized before iteration so the enumeration holds the services
		// currently shown on the element.
		ElementEnumeration doplnkoveSluzby = predplneniDoplnkovychSluzebElement.getChildren((ElementFilter) null);
		doplnkoveSluzby.ensureInitialized();

		List<DoplnkovaSluzbaElement> doplnkoveSluzbyList = new ArrayList<DoplnkovaSluzbaElement>();

		while(doplnkoveSluzby.hasMoreElements()) {
			DoplnkovaSluzbaElement doplnkovaSluzba = (DoplnkovaSluzbaElement) doplnkoveSluzby.nextElement();
			doplnkoveSluzbyList.add(doplnkovaSluzba);
		}

		// Holds the newest existing record id for this centre and type, or null when none exists
		// yet.
		Integer predplneniId = getCommonPredplneniId(predplneniDoplnkovychSluzebElement.getStrediskoId(), predplneniDoplnkovychSluzebElement.getTypZasilkyId());

		for (DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzbyList) {

			// Puts the centre, the type and the current record id on each service so the saves
			// below write them and link to the same record.
			doplnkovaSluzba.set("P002_ID", predplneniDoplnkovychSluzebElement.getStrediskoId());
			doplnkovaSluzba.set("P911_ID", predplneniDoplnkovychSluzebElement.getTypZasilkyId());
			doplnkovaSluzba.set("P121_ID", predplneniId);

			try {			
				Object id = ulozDoplnkovouSluzbuDoPredplneni(doplnkovaSluzba);
				// When no record existed, the first successful save creates one and its id is
				// reused for every later service, so all link rows hang off a single record.
				if(predplneniId == null)
					predplneniId = (Integer) id;
			} catch (Exception e) {
				System.err.println(e.getMessage() + "Kod doplnkove sluzby: " 
						+ doplnkovaSluzba.getKod() + "\n" + 
						"Typ zasilky: " + predplneniDoplnkovychSluzebElement.getTypZasilkyId() + "\n" + 
						"Stredisko: " + predplneniDoplnkovychSluzebElement.getStrediskoId());
			}
		}

		try {
			// Runs after the loop so that predplneniId already holds any id the loop created.
			ulozDodatecneInfoDoPredplneni(predplneniId, predplneniDoplnkovychSluzebElement.getStrediskoId(), predplneniDoplnkovychSluzebElement.getTypZasilkyId(), predplneniDoplnkovychSluzebElement);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Chyba pri ukladani dodatecnych informaci o predplneni pro:\n"
					+ "Stredisko: " + predplneniDoplnkovychSluzebElement.getStrediskoId() + "\n" +
					"Typ zasilky: " + predplneniDoplnkovychSluzebElement.getTypZasilkyId());
		}
		// Runs even when the extra info failed to save. It keeps the link rows whose P122_ID was
		// set during the loop active.
		deaktivujOstatniDoplnkoveSluzby(predplneniId, doplnkoveSluzbyList);
	}

	/**
	 * Writes the centre, the type and the element's P121_VSZPODACIHOC value to the P121PRZASTYP
	 * row identified by predplneniId.
	 */
	private static void ulozDodatecneInfoDoPredplneni(Integer predplneniId, Integer strediskoId, Integer typZasilkyId,
			PredplneniDoplnkovychSluzebElement predplneniDoplnkovychSluzebElement) throws Exception {
		String[] propertyNames = new String[]{"P002_ID", "P911_ID", "P121_VSZPODACIHOC"};		
		Object[] propertyValues = new Object[] { strediskoId, typZasilkyId, predplneniDoplnkovychSluzebElement.get("P121_VSZPODACIHOC")};

		saveToPredplneniTable(predplneniId, propertyNames, propertyValues);
	}

	/**
	 * Returns an empty list when no calculator shipment is found. Calculator codes that
	 * PostmistrBasePostAPI does not know are skipped.
	 */
	public static List<DoplnkovaSluzbaElement> getPovoleneDoplnkoveSluzby(Integer typZasilkyId) {
		List<DoplnkovaSluzbaElement> povoleneDoplnkoveSluzby = new ArrayList<DoplnkovaSluzbaElement>();
		Zasilka z = getKalkulatorZasilka(typZasilkyId);
		if(z != null) {
			for(int i = 0; i < z.getPocetDoplSluzeb(); i++) {
				DoplSluzba sluzba = z.getDoplSluzba(i);
				DoplnkovaSluzbaElement dsElem = PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(sluzba.getKod());
				if(dsElem != null)
					povoleneDoplnkoveSluzby.add(dsElem.copy());
			}
		}
		return povoleneDoplnkoveSluzby;
	}

	public static boolean isPredplneniCheckedFulfillingVS(Integer strediskoId, Integer typZasilkyId) {
		// True only when the column holds "A". No row, a null value or any other value gives
		// false.
		String fulfillVS = getPredplneniField(strediskoId, typZasilkyId, "P121_VSZPODACIHOC");
		if(fulfillVS != null) {
			return "A".equals(fulfillVS);
		}
		return false;
    }
	
	public static boolean isVypPredplDisabled(Integer strediskoId) {
		// Per-centre flag read from P120PRZAS. Only "A" counts as true.
		String vypPredpl = getPredplneniField(strediskoId, "P120_VYPPREDPL");
		if(vypPredpl != null) {
			return "A".equals(vypPredpl);
		}
		return false;
    }
	
	public static boolean isTuzemskoEnabled(Integer strediskoId) {
		// Per-centre flag read from P120PRZAS. Only "A" counts as true, and a missing row gives
		// false.
		String tuzemsko = getPredplneniField(strediskoId, "P120_TUZEMNEBOZAHRAN");
		if(tuzemsko != null) {
			return "A".equals(tuzemsko);
		}
		return false;
    }
	
	/**
	 * Integer value of P910_ID_DOBPOUK for the centre, or null when no row exists or the query
	 * fails.
	 */
	public static Object getTypDobPoukTuzem(Integer strediskoId) {
		return getPredplneniFieldInt(strediskoId, "P910_ID_DOBPOUK");
    }
	
	public static Object getTypDobPoukZahran(Integer strediskoId) {
		return getPredplneniFieldInt(strediskoId, "P910_ID_DOBPOUKZAHR");
    }
	
	/**
	 * Builds the query by concatenating the id into the WHERE text and reads only the first
	 * returned row. A query exception is printed and treated like an empty result, so the method
	 * returns null.
	 */
	private static Integer getPredplneniFieldInt(Integer strediskoId, String columnName) {
		String select = "P120PRZAS." + columnName;
		String from = "P120PRZAS";
		String where = "P002_ID = " + strediskoId;

		Object result = null;

		try{
			result = DBUtil.select(select, from, where, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (result != null && result instanceof Map[] && ((Map[])result).length > 0) {
			return (Integer) ((Map[]) result)[0].get(columnName);
		} else {
			return null;
		}
	}
	
	/**
	 * Same lookup as getPredplneniFieldInt, but it casts the first row's value to String.
	 */
	private static String getPredplneniField(Integer strediskoId, String columnName) {
		String select = "P120PRZAS." + columnName;
		String from = "P120PRZAS";
		String where = "P002_ID = " + strediskoId;

		Object result = null;

		try{
			result = DBUtil.select(select, from, where, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (result != null && result instanceof Map[] && ((Map[])result).length > 0) {
			return (String) ((Map[]) result)[0].get(columnName);
		} else {
			return null;
		}
	}
	
	/**
	 * Same pattern, but filtered by both centre and shipment type in P121PRZASTYP.
	 */
	private static String getPredplneniField(Integer strediskoId, Integer typZasilkyId, String columnName) {
		String select = "P121PRZASTYP." + columnName;
		String from = "P121PRZASTYP";
		String where = "P002_ID = " + strediskoId+ " AND " + "P911_ID"
				+" = " + typZasilkyId;

		Object result = null;

		try{
			result = DBUtil.select(select, from, where, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (result != null && result instanceof Map[] && ((Map[])result).length > 0) {
			return (String) ((Map[]) result)[0].get(columnName);
		} else {
			return null;
		}
	}

	/**
	 * Joins the record to its link rows and keeps only those with the requested P122_AKTIVNI
	 * value, 'A' for true and 'N' for false. When predplneniId is null, the condition reads "=
	 * null", which matches no row in SQL. Any exception is printed, and the rows converted up to
	 * that point are returned.
	 */
	private static List<DoplnkovaSluzbaElement> getDoplnkoveSluzbyFromDB(Integer predplneniId, boolean active) {

		List<DoplnkovaSluzbaElement> doplnkoveSluzbyResult = new ArrayList<DoplnkovaSluzbaElement>();

		String aktivniSluzba = (active) ? "A" : "N";

		String from = "P121PRZASTYP LEFT JOIN P122PRZASSL ON P121PRZASTYP.P121_ID = P122PRZASSL.P121_ID";

		try {
			Map[] doplnkoveSluzby =  DBUtil.select("P121PRZASTYP.P121_ID, P122_ID, P912_ID, P122_AKTIVNI", from, "P122PRZASSL.P121_ID = " + predplneniId + " AND " + "P122_AKTIVNI" + " = " + "'" + aktivniSluzba + "'", "", "");

			for (int i = 0; i < doplnkoveSluzby.length; i++) {
				doplnkoveSluzbyResult.add(createDoplnkovaSluzbaFromRow(doplnkoveSluzby[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doplnkoveSluzbyResult;
	}

	private static DoplnkovaSluzbaElement createDoplnkovaSluzbaFromRow(Map row) {
		// Starts from the catalogue service found by P912_ID and attaches the link row's own id,
		// record id and active flag.
		DoplnkovaSluzbaElement doplnkovaSluzba = PostmistrBasePostAPI.getDoplnkovaSluzbaById(row.get("P912_ID")).copy();
		doplnkovaSluzba.set("P122_ID", row.get("P122_ID"));
		doplnkovaSluzba.set("P121_ID", row.get("P121_ID"));
		doplnkovaSluzba.set("P122_AKTIVNI", row.get("P122_AKTIVNI"));

		return doplnkovaSluzba;
	}

	/**
	 * Tries countries in order: "SK" for the two constant ids, then the configured default.country
	 * ("CZ" when unset), then "DE", then "CN". It stops at the first shipment that has at least
	 * one service. For example, id 597 with no SK services falls through to the default country.
	 * If every attempt fails, it can return null or a shipment with zero services.
	 */
	private static Zasilka getKalkulatorZasilka(Integer typZasilkyId) {
		Zasilka z = null;

		if(isTypZasilkyNaSlovensko(typZasilkyId)) {
			z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "SK");
		}

		if(z == null || z.getPocetDoplSluzeb() == 0) {
			z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), SPConfigure.getConfig().get("default.country", "CZ"));
		}

		if(z == null || z.getPocetDoplSluzeb() == 0) {
			z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "DE");
		}

		if(z == null || z.getPocetDoplSluzeb() == 0) {
			z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "CN");
		}

		return z;
	}

	/**
	 * The Integer argument is unboxed at the call because the parameter is an int.
	 */
	private static boolean isTypZasilkyNaSlovensko(int typZasilkyId) {
		if(typZasilkyId == OBCHODNI_BALIK_NA_SLOVENSKO_ID || typZasilkyId == CENNY_BALIK_EKONOMICKY_ID ) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * Picks the highest P121_ID for the centre and type, so when several records exist, the newest
	 * id is used for both reading and saving.
	 */
	private static Integer getCommonPredplneniId(Integer strediskoId, Integer typZasilkyId) {

		return (Integer) DBUtil.select("MAX(P121_ID)", "P121PRZASTYP", "P002_ID = " + strediskoId + " AND " + "P911_ID" + " = " + typZasilkyId);
	}

	private static void deaktivujOstatniDoplnkoveSluzby(Integer predplneniId, List<DoplnkovaSluzbaElement> doplnkoveSluzby) {
		// Integer.MAX_VALUE seeds the list so that NOT IN never receives an empty list. For
		// example, kept ids 5 and 9 give "NOT IN (2147483647, 5, 9)". Services without an Integer
		// P122_ID are not kept, and rows of other records are untouched because of the P121_ID
		// filter.
		String nonSenseId = String.valueOf(Integer.MAX_VALUE);
		StringBuilder activeIds = new StringBuilder(nonSenseId);

		for (DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzby) {
			Object activeId = doplnkovaSluzba.get("P122_ID");
			if(activeId != null && activeId instanceof Integer)
				activeIds.append(", " + activeId);
		}

		try {
			DBUtil.update("P122PRZASSL", "P122_AKTIVNI", "N", "P121_ID = " + predplneniId + " AND " + "P122_ID" + " NOT IN (" + activeIds.toString() + ")");
		} catch (Exception e) {
			System.err.println("Nepodarilo sa deaktivovat doplnkove sluzby.");
			e.printStackTrace();
		}
	}

	/**
	 * Saves the record first so that its id is on the element before the link row is written. Any
	 * failure is printed and rethrown as a plain Exception that carries only a generic message.
	 */
	private static Object ulozDoplnkovouSluzbuDoPredplneni(DoplnkovaSluzbaElement doplnkovaSluzba) throws Exception {

		if(doplnkovaSluzba == null)
			throw new IllegalArgumentException("Null neni mozne ulozit do predplneni doplnkovych sluzeb. ");

		try{
			Object id = saveToPredplneniTable(doplnkovaSluzba);
			saveToPredplneniToDoplnkoveSluzbyTable(doplnkovaSluzba);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Chyba pri pokuse ulozeni doplnkovy sluzby do predplneni");
		}

	}

	private static Object saveToPredplneniTable(DoplnkovaSluzbaElement doplnkovaSluzba) throws Exception {
		String[] propertyNames = new String[]{"P002_ID", "P911_ID"};		
		Object[] propertyValues = doplnkovaSluzba.getPropertyValues(propertyNames);

		// Uses the element's P121_ID as the key and writes the returned id back to the element, so
		// the link save that follows uses it.
		Object id = saveToPredplneniTable((doplnkovaSluzba.get("P121_ID")), propertyNames, propertyValues);
		doplnkovaSluzba.set("P121_ID", id);
		return id;
	}

	private static Object saveToPredplneniTable(Object predplneniId, String[] propertyNames, Object[] propertyValues) throws Exception {
		Object id = DBUtil.insertOrUpdate("P121PRZASTYP", propertyNames, propertyValues, "P121_ID", predplneniId);
		return id;
	}

	private static void saveToPredplneniToDoplnkoveSluzbyTable(DoplnkovaSluzbaElement doplnkovaSluzba) throws Exception {

		String[] propertyNames = new String[]{"P121_ID", "P912_ID", "P122_AKTIVNI"};	
		// Resolves P912_ID from the catalogue entry with the same code before the values are
		// built, so the inserted row and the lookup in getPredplneniToDoplnkovaId both use it.
		doplnkovaSluzba.set("P912_ID", PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(doplnkovaSluzba.getKod()).get("P912_ID"));
		Object idVazba = DBUtil.insertOrUpdate("P122PRZASSL", propertyNames, doplnkovaSluzba.getPropertyValues(propertyNames), "P122_ID", getPredplneniToDoplnkovaId(doplnkovaSluzba));
		// Storing the link id lets deaktivujOstatniDoplnkoveSluzby keep this row active.
		doplnkovaSluzba.set("P122_ID", idVazba);
	}

	/**
	 * Uses the element's P122_ID when set; otherwise it looks up an existing link row by record
	 * and service, so saving an already linked service again targets that row. A non-Integer
	 * result gives null.
	 */
	private static Integer getPredplneniToDoplnkovaId(DoplnkovaSluzbaElement doplnkovaSluzba) {

		Object predplneniToDoplnkoveId = doplnkovaSluzba.get("P122_ID");
		Object predplneniId = doplnkovaSluzba.get("P121_ID");
		Object doplnkovaSluzbaId = doplnkovaSluzba.get("P912_ID");

		if(predplneniToDoplnkoveId == null)
			predplneniToDoplnkoveId = DBUtil.select("P122_ID", "P122PRZASSL", "P121_ID = " + predplneniId + " AND " + "P912_ID" + " = " + doplnkovaSluzbaId);

		if(predplneniToDoplnkoveId != null && predplneniToDoplnkoveId instanceof Integer)
			return (Integer) predplneniToDoplnkoveId; 

		return null;
	}

	public static void main ( String[] args){
		getDoplnkoveSluzbyTest();
	}

	/**
	 * Manual run that prints the services for shipment type 600 with no centre.
	 */
	public static void getDoplnkoveSluzbyTest() {
		Integer strediskoId = null;
		Integer typZasilkyId = 600;

		System.out.println("Doplnkove sluzby pre stredisko: " + strediskoId + ", typ zasilky: " + typZasilkyId);

		System.out.println(getDoplnkoveSluzby(strediskoId, typZasilkyId));
	}
}
