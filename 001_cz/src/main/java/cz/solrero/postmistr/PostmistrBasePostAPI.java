/*
 * Loads reference tables from the database into static holders on first use and answers lookups by
 * id or code with linear scans: shipment types (P911CZAS), cash-on-delivery voucher types
 * (P910CPOUK), money voucher types (R450TYPPOUKAZKY) and additional services (P912CDOPS). Each
 * table has its own boolean flag, which is set before the query runs, so each table is loaded at
 * most once per process and a failed load is never retried. Loading shipment types also fetches
 * user-defined types from the "uzivatelskeTypyDao" bean. Name and carrier lookups fall back to
 * these user-defined types when the base table has no match. Parcel and PPL code maps are built
 * lazily from the loaded shipment types. Weight checks use bounds from KalkApi.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rozhrani pro basePostu
 * 
 */
public class PostmistrBasePostAPI {

	/**
	 * getDoplnkoveSluzby returns this list in place of the services list when the services holder
	 * is null.
	 */
	private static final ArrayList<DoplnkovaSluzbaElement> DOPLNKOVE_SLUZBY_EMPTY_LIST = new ArrayList<DoplnkovaSluzbaElement>(
			0);
	/**
	 * The init methods fill these holders with one child element per table row and give each
	 * holder its display name.
	 */
	private static DefaultElement typyZasilek = new DefaultElement();
	private static DefaultElement typyPoukazek = new DefaultElement();
	private static DefaultElement typyPenezniPoukazek = new DefaultElement();
	private static DefaultElement doplnkoveSluzby = new DefaultElement();
	/**
	 * Stays null until initZasilkyOnce runs or the setter is called. The first run of
	 * initZasilkyOnce replaces whatever the setter stored with the DAO result.
	 */
	private static ArrayList<UzivatelskyTypZasilky> uzivatelskeTypyZasilek = null;

    /**
     * Maps from shipment code to P911 id. Each map is built on first use and then kept
     * unmodifiable for the rest of the process.
     */
    private static Map<String, Integer> balikoveZasilky;
    private static Map<String, Integer> pplZasilky;

    /**
     * The lookups by id read this list. A list set before the first shipment lookup is overwritten
     * when initZasilkyOnce loads the DAO types.
     */
    public static void setUzivatelskeTypyZasilek(ArrayList<UzivatelskyTypZasilky> uzivatelskeTypy) {
        uzivatelskeTypyZasilek = uzivatelskeTypy;
    }

	/**
	 * Vrati nazev dopravce dle id typu zasilky, nebo id uzivatelskeho typu zasilky
	 *
	 * @param id
	 * @return
	 */
	public static String getNazevTypuDopravceId(Object id) {

		if (id == null) {
			return null;
		}

		// ensure init
		initZasilkyOnce();

		// The base table is checked first. Ids are compared with equals, so an Integer id never
		// matches a Long key of the same number.
		TypZasilkyElement typ = getTypZasilkyById(id);
		if (typ != null) {
			return typ.getDopravce();
		}

		// The user-defined types are consulted only when no base type has this id. The first one
		// with an equal id wins.
		if (uzivatelskeTypyZasilek != null) {
			for (UzivatelskyTypZasilky utz : uzivatelskeTypyZasilek) {
				if (id.equals(utz.getId())) {
					return utz.gets("P911_DOPRAVCE");
				}
			}
		}

		return null;
	}

	/**
	 * Vrati nazev z vlastni tabulky P911, nebo nazev uzivatelskeho typu zasilky
	 * 
	 * @param id
	 * @return
	 */
	public static String getNazevZasilkyById(Object id){
		
		if(id == null){
			return null;			
		}
				
		// ensure init
		initZasilkyOnce();
		
		// The same lookup order as for the carrier: the P911 description first, then the
		// user-defined type's name.
		TypZasilkyElement typ = getTypZasilkyById(id);
		if(typ != null){
			return typ.getName();
		}
		
		if(uzivatelskeTypyZasilek != null){
			// iterate through uzivatelske typy
			for(UzivatelskyTypZasilky utz : uzivatelskeTypyZasilek){				
				if(id.equals(utz.getId())){
					return utz.getNazev();
				}
			}					
		}
		
		return null;
	}

	/**
	 * Vrati zakladni typy zasilek
	 * 
	 * @return
	 */
	public static List getTypZasilkyList() {
		
		// init
		initZasilkyOnce();
		
		// Returns the holder's own list, not a copy, so changes made by the caller are visible to
		// every later lookup.
		return typyZasilek.getElements();
	}

    /**
     * Vrate list dobirkovych poukazek
     * 
     * @return ArrayList
     */
	public static ArrayList getTypPoukazkyList() {
		
		// init
		initPoukazkyOnce();
		
		return typyPoukazek.getElements();
	}

	/**
	 * The typ argument only matters on the first call in the process. Later calls return the list
	 * filtered by whichever type was requested first.
	 */
	public static ArrayList getTypPenezniPoukazkyList(String typ) {
		// init
		initPenezniPoukazkyOnce(typ);
		return typyPenezniPoukazek.getElements();
	}

    /**
     * Vrati popis penezniho poukazky podle jejiho ID
     * 
     * @param id
     * @return
     */
	public static String getNazevPenezniPoukazky(Object id) {
		if (id == null) {
			return null;
		}

		// init
		initPenezniPoukazkyOnce(TypPoukazkyModel.VYDAJOVA);

		ArrayList typy = typyPenezniPoukazek.getElements();
		for (Object type : typy) {
			// Children of any other class are skipped, so they can never match.
			if (type instanceof TypPoukazkyElement) {
				TypPoukazkyElement typElement = (TypPoukazkyElement) type;
				if (typElement.getId().equals(id)) {
					return typElement.getName();
				}
			}
		}
		return null;
	}

    /**
     * Vrati vzdy nazev z P911
     * 
     * @param code
     * @return
     */
    public static String getNazevZasilkyByCode(String code) {
        // init
        initZasilkyOnce();

        // The code must equal P911_ZKRATKA exactly, case included. User-defined types are never
        // searched, so they always give null here.
        TypZasilkyElement typ = getTypZasilkyByCode(code);

        if (typ != null) {
            return typ.getName();
        } else {
            return null;
        }

    }

	/**
	 * Najde id typu zasilky pro specificky kod zasilky ze zakladni tabulky P911
	 *
	 * @param code
	 * @return
	 */
    public static Object getIdZasilkyByCode(String code) {

		// init
		initZasilkyOnce();

		TypZasilkyElement typ = getTypZasilkyByCode(code);

		if (typ != null) {
			return typ.getId();
		} else {
			return null;
		}
    }

    public static Object getIdPoukazkyByCode(String code) {

    	// init
    	initPoukazkyOnce();

    	// The voucher code equals its P910_POUKAZKA name, because initPoukazkyOnce copies the name
    	// into the code.
    	TypDobirkovePoukazkyElement typ = getTypPoukazkyByCode(code);
    	
    	if(typ != null) {
    		return typ.getId();
    	}
    	    	
    	return null;    	   
    }

	/**
	 * Vyhledava kod zasilky podle jejiho ID
	 * 
	 * @param id
	 * @return
	 */
	public static String getCodeZasilkyById(Object id) {

		// init
		initZasilkyOnce();

		// Only base types are searched, so an id that belongs to a user-defined type yields null.
		TypZasilkyElement typ = getTypZasilkyById(id);
		
    	if(typ != null) {
    		return typ.getKod();
    	}
    	
    	return null;
    }

	/**
	 * Vyhledava nazev POUKAZKY podle jejiho ID
	 * 
	 * @param id
	 * @return
	 */
	public static String getNazevPoukazkyById(Object id) {

		// init
		initPoukazkyOnce();

		TypDobirkovePoukazkyElement typ = getTypPoukazkyById(id);
		
    	if(typ != null) {
    		return typ.getName();
    	}
    	
    	return null;
    }
	
	/**
	 * Najde uzivatelsky typ zasilky podle jejiho id, nebo null, pokud zadne ID
	 * nema ve vlastni dtb.
	 * 
	 * @param id
	 * @return
	 */
	public static UzivatelskyTypZasilky getUzivatelskyTypById(Object id) {

		if (id == null) {
			return null;
		}

		// The load runs before the search, so the list reflects the DAO content unless the setter
		// replaced it afterwards.
		initZasilkyOnce();

		if (uzivatelskeTypyZasilek != null) {
			for (UzivatelskyTypZasilky utz : uzivatelskeTypyZasilek) {
				if (id.equals(utz.getId())) {
					return utz;
				}
			}
		}

		return null;
	}

	/**
	 * Najde zakladni typ zasilky pro specificke ID
	 * 
	 * @param id
	 * @return
	 */
	public static TypZasilkyElement getTypZasilkyById(Object id) {

		// The load runs before the null check, so even a null id triggers the first load.
		initZasilkyOnce();

		if (id == null) {
			return null;
		} else {

			ArrayList typy = typyZasilek.getElements();

			for (int i = 0; i < typy.size(); i++) {
				TypZasilkyElement typ = (TypZasilkyElement) typy.get(i);
				if (id.equals(typ.getId())) {
					return typ;
				}
			}

			return null;
		}
	}

    /**
     * Rozhodne, zda je zasilka balikova na zaklade jejiho kodu.
     * 
     * @param code
     * @return
     */
    public static boolean isKodTypuBalikoveZasilky(String code) {
			if (code == null || code.trim().isEmpty()) {
				return false;
			}

        // The code is upper-cased before the lookup and the keys are upper case. For example,
        // "bodr" becomes "BODR" and is found.
        return getMapaKoduTypuBalikovychZasilek().containsKey((code.toUpperCase()));
    }

		public static boolean isKodTypuPPLZasilky(String code) {
			if (code == null || code.trim().isEmpty()) {
				return false;
			}

			// The PPL keys are stored upper-cased, so both "pplparcbus" and "PPLParcBus" match.
			return getMapaKoduTypuPPLZasilek().containsKey((code.toUpperCase()));
		}

		public static boolean isKodTypuBalikuNaPostu(String code) {
			// Only these two codes count, compared without regard to case; null gives false.
			if ("BONP".equalsIgnoreCase(code) || "BONPNV".equalsIgnoreCase(code)) {
				return true;
			} else {
                return false;
			}
		}

        public static boolean isKodTypuBalikuDoBalikovny(String code) {
            // Only "BONV" counts, compared without regard to case; null gives false.
            if ("BONV".equalsIgnoreCase(code)) {
            	return true;
            } else {
            	return false;
			}
        }

    /**
     *
     * @param id id zasilky
     * @return true - pokud je balíková zásilka
     */
    public static boolean isKodTypuBalikoveZasilky(final Integer id){
        if (id == null) {
            return false;
        }

        // Matches against the map's P911 ids. A code that is absent from P911 maps to null, and a
        // null id is rejected above, so such entries never match.
        return getMapaKoduTypuBalikovychZasilek().containsValue(id);
    }

    private static Map<String, Integer> getMapaKoduTypuBalikovychZasilek() {
        if (balikoveZasilky == null) {
            // Each value comes from getIdZasilkyByCode and is null when P911 lacks that code. The
            // cast requires P911_ID values to be Integer, otherwise a ClassCastException is
            // thrown.
            Map<String, Integer> kodyZasilek = new HashMap<String, Integer>();
            String[] kody = {"BO", "BODR", "BODRDV", "BONP", "BONPNV", "BODE", "NADROZM"};
            for (String kod : kody) {
                kodyZasilek.put(kod, (Integer) getIdZasilkyByCode(kod));
            }
            balikoveZasilky = Collections.unmodifiableMap(kodyZasilek);
        }
        return balikoveZasilky;
    }

		private static Map<String, Integer> getMapaKoduTypuPPLZasilek() {
				if (pplZasilky == null) {
						Map<String, Integer> kodyZasilek = new HashMap<String, Integer>();

						String[] kody = {"PPLParcBus", "PPLParcPri", "PPLParcDB", "PPLDTD", "PPLEB", "PPLPARCELC"};
						for (String kod : kody) {
								// The P911 lookup uses the original mixed-case code, since
								// matching on P911_ZKRATKA is exact, while the stored key is
								// upper-cased for the case-insensitive check.
								kodyZasilek.put(kod.toUpperCase(), (Integer) getIdZasilkyByCode(kod));
						}
						pplZasilky = Collections.unmodifiableMap(kodyZasilek);
				}
				return pplZasilky;
		}

    /**
     * Vrati inmutabilni set se slozenymi kody vsech typu balikovych zasilek
     * @return
     */
    public static Set<String> getKodyTypuBalikovychZasilek(){
        // The key set of an unmodifiable map rejects any change; it contains the seven upper-case
        // parcel codes.
        return getMapaKoduTypuBalikovychZasilek().keySet();
    }

	/**
	 * Najde typ dobirkove poukazky pro specificite ID
	 * 
	 * @param id
	 * @return
	 */
	public static TypDobirkovePoukazkyElement getTypPoukazkyById(Object id) {
		
		initPoukazkyOnce();
		
		if(id == null) {
			return null;
		}
		else {
			
			ArrayList typy = typyPoukazek.getElements();
			
			for(int i = 0; i < typy.size(); i++) {
				TypDobirkovePoukazkyElement typ = (TypDobirkovePoukazkyElement)typy.get(i);
				if(id.equals(typ.getId())) {
					return typ;
				}
			}
			
			return null;
		}
	}

	public static TypDobirkovePoukazkyElement getTypPoukazkyByCode(String code) {
		
		initPoukazkyOnce();
		
		if(code == null) {
			return null;
		}
		else {
			
			ArrayList typy = typyPoukazek.getElements();
			
			for(int i = 0; i < typy.size(); i++) {
				TypDobirkovePoukazkyElement typ = (TypDobirkovePoukazkyElement)typy.get(i);
				// The code is compared with P910_POUKAZKA, because that name is also the voucher's
				// code.
				if(code.equals(typ.getKod())) {
					return typ;
				}
			}
			
			return null;
		}
	}

	public static TypZasilkyElement getTypZasilkyByCode(String code) {
		
		initZasilkyOnce();
		
		if(code == null) {
			return null;
		}
		else {
			
			ArrayList typy = typyZasilek.getElements();
			
			for(int i = 0; i < typy.size(); i++) {
				TypZasilkyElement typ = (TypZasilkyElement)typy.get(i);
				if(code.equals(typ.getKod())) {
					return typ;
				}
			}
			
			return null;
		}
	}

	/**
	 * Pro danou zasilku overi, zda je hmotnost validni. Overeni probiha bud vuci kalkulacni dll, jde-li o zasilku
	 * registrovanou v kalkulacni dll, nebo indikativnimi hranicemi.
	 * 
	 * @param zasilka Zasilka, u ni je dana hmotnost overena.
	 * @param hmotnost Hmotnost zasilky v kg.
	 * @return true, pokud je hmotnost v pozadovanem rozsahu, jinak false.
	 */
	public static boolean isHmotnostValid(OdchoziZasilkaElement zasilka, Object hmotnost) {

		// Any non-Number weight, null included, is rejected with a message on stderr.
		if (!(hmotnost instanceof Number)) {
			System.err.println("PostmistrBasePostAPI.isHmotnostValid(). Dana hmotnost neni typu Number");
			return false;
		}
		double hmotnostDouble = ((Number) hmotnost).doubleValue();
		String kodZasilky = getCodeZasilkyById(zasilka.getTypZasilky());
		// With no known code, every non-negative weight passes. For example, 0 passes and -0.5
		// fails.
		if (kodZasilky == null || kodZasilky.isEmpty()) {
			if (hmotnostDouble >= 0) {
				return true;
			} else {
				return false;
			}
		}
		// The country is cast to String. Both bounds are inclusive: with min 0 and max 30, a
		// weight of 30 passes and 30.01 fails.
		double minHmotnost = KalkApi.getMinHmotnost(kodZasilky, (String) zasilka.getStat());
		double maxHmotnost = KalkApi.getMaxHmotnost(kodZasilky, (String) zasilka.getStat());
		if (hmotnostDouble >= minHmotnost && hmotnostDouble <= maxHmotnost) {
			return true;
		} else {
			return false;
		}
	}

	public static List<DoplnkovaSluzbaElement> getDoplnkoveSluzby() {

		// init
		initDoplnkoveSluzbyOnce();

		if (doplnkoveSluzby != null) {
			// Wraps the holder's live list in a read-only view, so elements added by a later load
			// show through.
			return Collections.unmodifiableList(doplnkoveSluzby.getElements());
		} else {
			return DOPLNKOVE_SLUZBY_EMPTY_LIST;
		}
	}

	/**
	 * Najde doplnkovou sluzbu k jejimu ID. Viz {@link #getDoplnkoveSluzby()} pro
	 * list vsech sluzeb.
	 * 
	 * @param id
	 * @return
	 */
	public static DoplnkovaSluzbaElement getDoplnkovaSluzbaById(Object id) {

		// init
		initDoplnkoveSluzbyOnce();

		if (id == null) {
			return null;
		} else {

			ArrayList sluzby = doplnkoveSluzby.getElements();

			for (int i = 0; i < sluzby.size(); i++) {
				DoplnkovaSluzbaElement ds = (DoplnkovaSluzbaElement) sluzby.get(i);
				// Compares the stored P912_ID attribute with equals, so the id type must match the
				// type the database returned.
				if (id.equals(ds.get("P912_ID"))) {
					return ds;
				}
			}

			return null;
		}
	}

	/**
	 * Najde doplnkovou sluzbu k jejimu kodu (ZKRATKA v P912). Viz {@link #getDoplnkoveSluzby()} pro
	 * list vsech sluzeb.
	 * 
	 * @param code
	 * @return
	 */
	public static DoplnkovaSluzbaElement getDoplnkovaSluzbaByCode(String code) {

		// init
		initDoplnkoveSluzbyOnce();

		if (code == null) {
			return null;
		} else {

			ArrayList sluzby = doplnkoveSluzby.getElements();

			for (int i = 0; i < sluzby.size(); i++) {
				DoplnkovaSluzbaElement ds = (DoplnkovaSluzbaElement) sluzby.get(i);
				// An exact, case-sensitive match on P912_ZKRATKA. An unknown code is reported on
				// stderr before null is returned.
				if (code.equals(ds.get("P912_ZKRATKA"))) {
					return ds;
				}
			}

			System.err.println("Neznam doplnkovou sluzbu: \"" + code + "\"");

			return null;
		}
	}

	public static String getCodeDoplnkoveSluzbyById(Object id) {

		// Loading and matching happen in getDoplnkovaSluzbaById; null means the id was not found.
		DoplnkovaSluzbaElement dsEl = getDoplnkovaSluzbaById(id);
		if (dsEl != null) {
			return (String) dsEl.get("P912_ZKRATKA");
		} else {
			return null;
		}
	}

	public static Object getIdDoplnkoveSluzbyByCode(String code) {
		// An unknown code also prints the stderr message from getDoplnkovaSluzbaByCode.
		DoplnkovaSluzbaElement dsEl = getDoplnkovaSluzbaByCode(code);
		if (dsEl != null) {
			return dsEl.get("P912_ID");
		} else {
			return null;
		}
	}
	
	private static boolean doplnkoveSluzbyInited = false;

	private static void initDoplnkoveSluzbyOnce() {

		if (doplnkoveSluzbyInited) {
			return;
		}

		// The flag is set before the query, so a failing load is not repeated and leaves an empty
		// or partial list.
		doplnkoveSluzbyInited = true;
		doplnkoveSluzby.setName("Doplnkove sluzby");

		// Reads every column of P912CDOPS with an empty where part.
		DBDataServer dbs = new DBDataServer("*", "P912CDOPS", "", "", "");
		DataSource ds = dbs.getDataSource();

		try {

			ds.open();

			for (int i = 0; i < ds.getRowCount(); i++) {
				DoplnkovaSluzbaElement dsElement = new DoplnkovaSluzbaElement();

				dsElement.setName((String) ds.getValueAt(i, "P912_POPIS"));
				dsElement.setId(ds.getValueAt(i, "P912_ID"));
				dsElement.set("P912_ID", ds.getValueAt(i, "P912_ID"));
				dsElement.set("P912_TYP", ds.getValueAt(i, "P912_TYP"));
				dsElement.set("P912_ZKRATKA", ds.getValueAt(i, "P912_ZKRATKA"));
				dsElement.set("P912_POPIS", ds.getValueAt(i, "P912_POPIS"));
				dsElement.set("P912_AKTIVNI", ds.getValueAt(i, "P912_AKTIVNI"));

				// zna-li sluzbu kalkulacni knihovna, prevezmi nazev od ni
				DoplSluzba doplnkovaSluzba = KalkApi.getDoplSluzba((String) ds.getValueAt(i, "P912_ZKRATKA"));
				// When the calculation library knows the service code, its name replaces the
				// database description in both the element name and P912_POPIS.
				if (doplnkovaSluzba != null) {
					dsElement.set("P912_POPIS", doplnkovaSluzba.getNazev());
					dsElement.setName(doplnkovaSluzba.getNazev());
				}

				doplnkoveSluzby.addChild(dsElement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean zasilkyInited = false;

	private static void initZasilkyOnce() {

		if (zasilkyInited) {
			return;
		}
		zasilkyInited = true;
		typyZasilek.setName("Typy zásilek");

		// Reads every column of P911CZAS. The last argument names P911_POPIS, where the services
		// query passes an empty string.
		DBDataServer dbs = new DBDataServer("*", "P911CZAS", "", "", "P911_POPIS");
		DataSource ds = dbs.getDataSource();

		try {

			ds.open();

			for (int i = 0; i < ds.getRowCount(); i++) {
				TypZasilkyElement typ = new TypZasilkyElement();

				typ.setName((String) ds.getValueAt(i, "P911_POPIS"));
				typ.setId(ds.getValueAt(i, "P911_ID"));
				typ.setKod((String) ds.getValueAt(i, "P911_ZKRATKA"));
				typ.set("P911_ID", ds.getValueAt(i, "P911_ID"));
				typ.set("P911_ZKRATKA", ds.getValueAt(i, "P911_ZKRATKA"));
				typ.set("P911_POPIS", ds.getValueAt(i, "P911_POPIS"));
				typ.set("P911_AKTIVNI", ds.getValueAt(i, "P911_AKTIVNI"));
				typ.set("P911_TYPZAS", ds.getValueAt(i, "P911_TYPZAS"));
				typ.set("P911_CP", ds.getValueAt(i, "P911_CP"));
				typ.setDopravce((String) ds.getValueAt(i, "P911_DOPRAVCE"));
				// Prints each loaded code to stdout.
				System.out.println(ds.getValueAt(i, "P911_ZKRATKA"));

				typyZasilek.addChild(typ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// init uzivatelske typy
		UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao) PostmistrFrame.getApliactionContext().getBean(
				"uzivatelskeTypyDao");
		uzivatelskeTypyZasilek = dao.getTypyZasilek();
	}

	private static boolean poukazkyInited = false;

	private static void initPoukazkyOnce() {
		if (poukazkyInited) {
			return;
		}
		poukazkyInited = true;

		typyPoukazek.setName("Typy poukazek");

		DBDataServer dbs = new DBDataServer("*", "P910CPOUK", "", "", "P910_POUKAZKA");
		DataSource ds = dbs.getDataSource();

		try {

			ds.open();

			for (int i = 0; i < ds.getRowCount(); i++) {
				TypDobirkovePoukazkyElement typ = new TypDobirkovePoukazkyElement();

				typ.setName((String) ds.getValueAt(i, "P910_POUKAZKA"));
				typ.setId(ds.getValueAt(i, "P910_ID"));
				// The code is copied from the name, which is why code lookups compare against
				// P910_POUKAZKA.
				typ.setKod(typ.getName());
				typ.set("P910_ID", ds.getValueAt(i, "P910_ID"));
				typ.set("P910_POUKAZKA", ds.getValueAt(i, "P910_POUKAZKA"));
				typ.set("P910_AKTIVNI", ds.getValueAt(i, "P910_AKTIVNI"));
				typ.set("P910_TRKOD", ds.getValueAt(i, "P910_TRKOD"));

				typyPoukazek.addChild(typ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean penezniPoukazkyInited = false;

	private static void initPenezniPoukazkyOnce(String typPoukazky) {
		if (penezniPoukazkyInited) {
			return;
		}
		penezniPoukazkyInited = true;

		typyPenezniPoukazek.setName("Typy poukazek");
		// Restricts the rows to the requested voucher type. Because of the flag, only the first
		// requested type is ever loaded.
		String where = SQLBuilder.getWherePair(TypPoukazkyModel.TYP_POUKAZKY, typPoukazky);
		DBDataServer dbs = new DBDataServer("*", "R450TYPPOUKAZKY",
				where, "", TypPoukazkyModel.POPIS_POUKAZKY);
		DataSource ds = dbs.getDataSource();

		try {

			ds.open();

			for (int i = 0; i < ds.getRowCount(); i++) {
				TypPoukazkyElement typ = new TypPoukazkyElement();

				typ.setName((String) ds.getValueAt(i, TypPoukazkyModel.POPIS_POUKAZKY));
				typ.setId(ds.getValueAt(i, TypPoukazkyModel.ID_TYPU));
				typ.set(TypPoukazkyModel.KOD_POUKAZKY, ds.getValueAt(i, TypPoukazkyModel.KOD_POUKAZKY));
				typ.set(TypPoukazkyModel.ID_TYPU, ds.getValueAt(i, TypPoukazkyModel.ID_TYPU));
				typ.set(TypPoukazkyModel.POPIS_POUKAZKY, ds.getValueAt(i, TypPoukazkyModel.POPIS_POUKAZKY));
				typ.set(TypPoukazkyModel.AKTIVNI, ds.getValueAt(i, TypPoukazkyModel.AKTIVNI));
				typ.set(TypPoukazkyModel.KOD_POUKAZKY, ds.getValueAt(i, TypPoukazkyModel.KOD_POUKAZKY));

				typyPenezniPoukazek.addChild(typ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	* Vrati kod banky dle id banky
	 *
	 * @param a903_id
	 * @return
	*/
    public static String getBankCode(Integer a903_id) {
		if (a903_id == null) {
        	return null;
		}

		// Reads A903_BANIS for this bank id. Only row 0 is used; any exception is printed and null
		// is returned.
		String wherePart = SQLBuilder.getWherePair("A903_ID", a903_id);
		DBDataServer dbs = new DBDataServer("A903_BANIS", "A903BANKA", wherePart, "", "");
		DataSource ds = dbs.getDataSource();
		try {
			ds.open();
			return (String) ds.getValueAt(0, "A903_BANIS");
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return null;
    }
}
