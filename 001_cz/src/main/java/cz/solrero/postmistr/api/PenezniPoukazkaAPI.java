/*
 * Reads and writes voucher data through DBUtil and DataSource: R401 settings per stredisko, R402
 * issued vouchers with their R452SLUZBYVYDAJ service rows, R451 accounts, and voucher types.
 * Saving a new VydejovaPoukazkaElement with put inserts its R402 row and then calls putSluzby,
 * which writes that voucher's service rows. getSluzbyChecked, getSluzbaValue and
 * getSluzbySHodnotou read those same rows back by R402_ID. Saves and delete pass exceptions to the
 * caller. Readers that open a DataSource or run SQL catch and print errors, then return what they
 * have built so far, an empty list or null.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.calc.DoplSluzba;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.korespcounter.KorespCounter;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBElement;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBModel;
import cz.solrero.postmistr.poukazky.PoukazkaElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;
import cz.solrero.tools.ArrayUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PenezniPoukazkaAPI {

	//nastaveni
	public NastaveniPoukazkyBElement getNastaveniPoukazkaB(StrediskoElement stredisko) throws Exception{
		// Passes the element's id on, so a null stredisko throws NullPointerException before any
		// query.
		return getNastaveniPoukazkaB(stredisko.getId());
	}

	/**
	 * Fills the element from the first R401 row whose R401_P002_ID equals idStredisko. If no row
	 * matches, the returned element holds only that id. If opening fails, the error is printed and
	 * the element comes back unfilled.
	 */
	public NastaveniPoukazkyBElement getNastaveniPoukazkaB(Object idStredisko) throws Exception{
		NastaveniPoukazkyBElement nastaveniElement = new NastaveniPoukazkyBElement();

		DataSource ds = DataSource.createTableDataSource("*", NastaveniPoukazkyBModel.TABLE_NAME, SQLBuilder.getWherePair(NastaveniPoukazkyBModel.R401_P002_ID, idStredisko), "", "");
		try {
			ds.open();
			if( ds.getRowCount() == 0) {
				nastaveniElement.set(NastaveniPoukazkyBModel.R401_P002_ID, idStredisko);
				return nastaveniElement;
			}

			DBUtil.fill(ds, 0, nastaveniElement);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return nastaveniElement;
	}

	public void saveNastaveniPoukazkaB(NastaveniPoukazkyBElement nastaveniPoukB)throws Exception{
		// Only properties whose names start with R401_ are saved; any other properties on the
		// element are left out.
		String[] propertyNames = nastaveniPoukB.getPropertyModel().getPropertyNames(new String[]{"R401_"});
		Object id = DBUtil.insertOrUpdate(NastaveniPoukazkyBModel.TABLE_NAME, propertyNames, nastaveniPoukB.getPropertyValues(propertyNames), NastaveniPoukazkyBModel.R401_ID, nastaveniPoukB.getId());
		// Stores the id from insertOrUpdate on the element, so the next save passes it as the row
		// id.
		nastaveniPoukB.setId(id);

	}

	/**
	 * Returns null only for a null element. It returns the element unchanged, writing nothing,
	 * when datum or stredisko is null or when KorespCounterAPI.canCreateRecord() is false.
	 */
	public VydejovaPoukazkaElement put(VydejovaPoukazkaElement element) throws Exception {
		if( element == null ) return null;
		if( element.getDatum() == null ) return element;
		if( element.getStredisko() == null ) return element;
		if(!KorespCounterAPI.canCreateRecord()) return element;

		String[] propertyNames = element.getPropertyModel().getPropertyNames(new String[] {"R402_"});
		Object id = DBUtil.insertOrUpdate(VydejovaPoukazkaModel.TABLE_NAME, propertyNames, element.getPropertyValues(propertyNames),
				VydejovaPoukazkaModel.R402_ID, element.getId(), !element.isInDB());

		// With a credit licence, the counter for the voucher's datum is raised only when DBUtil
		// reports that this save was an INSERT, so updating an existing voucher is not counted.
		if( LicenceElement.getInstance().isCreditLicence() && DBUtil.lastIUOperation == DBUtil.INSERT ) KorespCounter.increment(element.getDatum());

		// novy must be read before setInDB(true) below. Otherwise a voucher just inserted would
		// already look stored, and putSluzby would be skipped.
		boolean novy = !element.isInDB();

		if( id != null ) element.setInDB(true);
		element.setId(id);
		// Services are written only right after the first insert; saving an existing voucher
		// through put leaves its R452SLUZBYVYDAJ rows as they are.
		if(novy) this.putSluzby(element);

		return element;
	}

	/**
	 * Deletes every R452SLUZBYVYDAJ row for the voucher's R402_ID, then inserts one row per name
	 * from getPouziteSluzby. After that it inserts one row, with R452_DATA_DATE, for each map
	 * entry whose value is a Date. It does nothing for a null or unsaved voucher. A failure is
	 * printed, not thrown, so the old rows may already be deleted while only some new rows are
	 * inserted.
	 */
	public void putSluzby(VydejovaPoukazkaElement poukazka) {
		if( poukazka == null ) return;
		if( !poukazka.isInDB() ) return;
		try {
			DBUtil.delete("R452SLUZBYVYDAJ", SQLBuilder.getWherePair("R402_ID", poukazka.getId()));
			List<String> sluzby = poukazka.getPouziteSluzby();
			for (String sluzba: sluzby) {
				DBUtil.insertOrUpdate("R452SLUZBYVYDAJ",
						new String[]{"R402_ID", "R452_SLUZBA"},
						new Object[]{poukazka.getId(), sluzba},
						"R452_ID",
						null, null,  true);
			}
			Map<String, Object> sluzbySHodnotou = poukazka.getPouziteSluzbySHodnotou();
			Set<Map.Entry<String, Object>> sluzbySHodnotouSet = sluzbySHodnotou.entrySet();
			// Entries whose value is not a Date, for example a String, are skipped and not stored.
			for (Map.Entry<String, Object> sluzba: sluzbySHodnotouSet) {
				if (sluzba.getValue() instanceof Date) {
					DBUtil.insertOrUpdate("R452SLUZBYVYDAJ",
							new String[]{"R402_ID", "R452_SLUZBA","R452_DATA_DATE"},
							new Object[]{poukazka.getId(), sluzba.getKey(), (Date) sluzba.getValue()},
							"R452_ID",
							null, null,  true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the first matching row for service kod. The value comes from R452_DATA_DATE when typ
	 * is slDate, and from R452_DATA_STR for any other typ, including null. No row, a null
	 * ResultSet or an error gives null.
	 */
	public Object getSluzbaValue(VydejovaPoukazkaElement poukazka, String kod, DoplSluzba.eTypDat typ) {
		if( poukazka == null ) return null;
		if( !poukazka.isInDB() ) return new ArrayList<String>();

		String sql = null;
		if (DoplSluzba.eTypDat.slDate.equals(typ)) {
			sql = "select R452_DATA_DATE from R452SLUZBYVYDAJ WHERE ("+SQLBuilder.getWherePair("R402_ID", poukazka.getId())+") AND ("+SQLBuilder.getWherePair("R452_SLUZBA", kod) + ")";
		}
		else {
			sql = "select R452_DATA_STR from R452SLUZBYVYDAJ WHERE ("+SQLBuilder.getWherePair("R402_ID", poukazka.getId())+") AND ("+SQLBuilder.getWherePair("R452_SLUZBA", kod) + ")";
		}

		try {
			ResultSet rs = DefaultApp.getConn().executeSQL(sql);
			if( rs == null ) return null;
			if( rs.next() == false ) return null;
			return rs.getObject(1);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getSluzbyChecked(VydejovaPoukazkaElement poukazka){
		if( poukazka == null ) return null;
		if( !poukazka.isInDB() ) return new ArrayList<String>();

		// Selects rows matched by getWherePair with null on both R452_DATA_STR and R452_DATA_DATE.
		// putSluzby leaves both columns unset for the names it takes from getPouziteSluzby.
		String sql = "select R452_SLUZBA from R452SLUZBYVYDAJ WHERE ("+SQLBuilder.getWherePair("R402_ID", poukazka.getId())+") AND ("+SQLBuilder.getWherePair("R452_DATA_STR", null)+") AND ("+SQLBuilder.getWherePair("R452_DATA_DATE", null) + ")";

		try {
			ResultSet rs = DefaultApp.getConn().executeSQL(sql);
			// A null voucher, a null ResultSet or an error gives null, while an unsaved voucher
			// gives an empty list, so callers must handle both.
			if( rs == null ) return null;
			ArrayList<String>  result = new ArrayList<String>();
			while( rs.next() ){
				result.add(rs.getString(1));
			}
			return result;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs two queries into one map of service name to value: strings first, then dates. If a name
	 * matched both, its date would replace its string. The map stays null if both ResultSets are
	 * null.
	 */
	public Map<String, Object> getSluzbySHodnotou(VydejovaPoukazkaElement poukazka) {
		if( poukazka == null ) return null;
		if( !poukazka.isInDB() ) return new HashMap<String, Object>();

		String sqlStr = "select R452_SLUZBA, R452_DATA_STR  from R452SLUZBYVYDAJ WHERE "+
				SQLBuilder.getWherePair("R402_ID", poukazka.getId())
				+" AND "+
				SQLBuilder.getNotWherePair("R452_DATA_STR", null);


		String sqlDate = "select R452_SLUZBA, R452_DATA_DATE from R452SLUZBYVYDAJ WHERE "+
				SQLBuilder.getWherePair("R402_ID", poukazka.getId())
				+" AND "+
				SQLBuilder.getNotWherePair("R452_DATA_DATE", null);


		Map<String, Object> result = null;
		try {
			ResultSet rs1 = DefaultApp.getConn().executeSQL(sqlStr);
			if( rs1 != null ) {
				result = new HashMap<String, Object>();
				while( rs1.next() ){
					result.put(rs1.getString(1), rs1.getString(2));
				}
			}

			ResultSet rs2 = DefaultApp.getConn().executeSQL(sqlDate);
			if(rs2 != null) {
				if (result == null) result = new HashMap<String, Object>();
				while(rs2.next()) {
					result.put(rs2.getString(1), rs2.getDate(2));
				}
			}



		} catch (Exception e) {
			e.printStackTrace();
		}


		return result;
	}



	/**
	 * Saves the R451_ properties. inDB is set only when insertOrUpdate returns an id, but the
	 * returned id is stored even when it is null.
	 */
	public PoukazkaAccountElement put(PoukazkaAccountElement element)throws Exception {
		if( element == null ) return null;

		String[] propertyNames = element.getPropertyModel().getPropertyNames(new String[] {"R451_"});
		Object id = DBUtil.insertOrUpdate(PoukazkaAccountModel.TABLE_NAME, propertyNames, element.getPropertyValues(propertyNames),
				PoukazkaAccountModel.ID, element.getId(), !element.isInDB());
		if( id != null ) element.setInDB(true);
		element.setId(id);
		return element;
	}


	/**
	 * Only VydejovaPoukazkaElement is deleted; other PoukazkaElement types are ignored. Service
	 * rows go first because they point at the voucher by R402_ID.
	 */
	public void delete(PoukazkaElement element) throws Exception {
		if( element instanceof VydejovaPoukazkaElement ) {
			DBUtil.delete("R452SLUZBYVYDAJ", SQLBuilder.getWherePair("R402_ID", element.getId()));
			DBUtil.delete(VydejovaPoukazkaModel.TABLE_NAME, SQLBuilder.getWherePair(VydejovaPoukazkaModel.R402_ID, element.getId()));
		}
	}


	/**
	 * Returns null when no row has this id. If opening fails, the error is printed and an empty
	 * element is returned.
	 */
	public PoukazkaAccountElement getUcet(int id)throws Exception{
		PoukazkaAccountElement ucet = new PoukazkaAccountElement();
		DataSource ds = DataSource.createTableDataSource("*", PoukazkaAccountModel.TABLE_NAME, SQLBuilder.getWherePair(PoukazkaAccountModel.ID, Integer.valueOf(id)), "", "");
		try {
			ds.open();
			if( ds.getRowCount() == 0) return null;
			DBUtil.fill(ds, 0, ucet);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return ucet;
	}

	public ArrayList<TypPoukazkyElement> getTypyPrijmovychPoukazek() {
		ArrayList<TypPoukazkyElement> poukazky = new ArrayList<TypPoukazkyElement>();
		TypPoukazkyElement poukazkaElement = null;

		// Builds one TypPoukazkyElement per row whose TYP_POUKAZKY is PRIJMOVA. On error, the list
		// holds the rows read before the failure.
		DataSource ds = DataSource.createTableDataSource("*", TypPoukazkyModel.TABLE_NAME, SQLBuilder.getWherePair(TypPoukazkyModel.TYP_POUKAZKY, TypPoukazkyModel.PRIJMOVA), "", "");

		try {
			ds.open();
			for (int i = 0; i < ds.getRowCount(); i++) {
				poukazkaElement = new TypPoukazkyElement();
				DBUtil.fill(ds, i, poukazkaElement);
				poukazky.add(poukazkaElement);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return poukazky;
	}


	/**
	 * Shared by the two public wrappers below. It always filters on VYDAJOVA, and when onlyActive
	 * is true it also requires AKTIVNI = "A", joining the conditions with AND.
	 */
	private ArrayList<TypPoukazkyElement> getTypyVydajovychPoukazek(boolean onlyActive) {
		ArrayList<TypPoukazkyElement> poukazky = new ArrayList<TypPoukazkyElement>();
		TypPoukazkyElement poukazkaElement = null;

		ArrayList<String> whereParts = new ArrayList<String>();
		whereParts.add(SQLBuilder.getWherePair(TypPoukazkyModel.TYP_POUKAZKY, TypPoukazkyModel.VYDAJOVA));

		if(onlyActive ){
			whereParts.add(SQLBuilder.getWherePair(TypPoukazkyModel.AKTIVNI,"A"));
		}

		DataSource ds = DataSource.createTableDataSource("*", TypPoukazkyModel.TABLE_NAME, ArrayUtil.implode(whereParts, " AND "), "", "");

		try {
			ds.open();
			for (int i = 0; i < ds.getRowCount(); i++) {
				poukazkaElement = new TypPoukazkyElement();
				DBUtil.fill(ds, i, poukazkaElement);
				poukazky.add(poukazkaElement);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return poukazky;
	}


	public ArrayList<TypPoukazkyElement> getAktivniTypyVydajovychPoukazek() {
		return getTypyVydajovychPoukazek(true);
	}


	public ArrayList<TypPoukazkyElement> getVsechnyTypyVydajovychPoukazek() {
		return getTypyVydajovychPoukazek(false);
	}


	public ArrayList<PoukazkaAccountElement> getUctyPoukazek(){
		ArrayList<PoukazkaAccountElement> ucty = new ArrayList<PoukazkaAccountElement>();
		PoukazkaAccountElement ucetElement = null;
		DataSource ds = DataSource.createTableDataSource(PoukazkaAccountModel.TABLE_NAME);

		try {
			ds.open();
			for (int i = 0; i < ds.getRowCount(); i++) {
				ucetElement = new PoukazkaAccountElement();
				DBUtil.fill(ds, i, ucetElement);
				// BANK_ACCOUNT is built per row as CISLO + "/" + BANKA, for example 123456 and
				// 0800 give "123456/0800". A null part appears as the text "null".
				ucetElement.set(PoukazkaAccountModel.BANK_ACCOUNT, ucetElement.get(PoukazkaAccountModel.CISLO)+"/"+ucetElement.get(PoukazkaAccountModel.BANKA));
				ucty.add(ucetElement);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ucty;
	}

	/**
	 * Returns a two-item list, A903_BANIS first and A903_NAZEV second, for the A903BANKA row with
	 * this A903_ID.
	 */
	public ArrayList<Object> getKodaNazevBanky(int idBanky){
		ArrayList<Object> banka = new ArrayList<Object>();
		DataSource ds = DataSource.createTableDataSource("*", "A903BANKA", SQLBuilder.getWherePair("A903_ID", Integer.valueOf(idBanky)), "", "");
		banka.add(ds.getActualValue("A903_BANIS"));
		banka.add(ds.getActualValue("A903_NAZEV"));

		return banka;
	}

	/**
	 * Looks up A903_ID for the A903BANKA row whose A903_BANIS equals kodBanky.
	 */
	public Object getIdBanky(int kodBanky){
		Object idBanky = new Object();
		DataSource ds = DataSource.createTableDataSource("*", "A903BANKA", SQLBuilder.getWherePair("A903_BANIS", Integer.valueOf(kodBanky)), "", "");
		idBanky = ds.getActualValue("A903_ID");

		return idBanky;
	}

	/**
	 * Selects the voucher in the element panel of the PostmistrFrame singleton.
	 */
	public void setSelectedElement(VydejovaPoukazkaElement poukazka) {
		PostmistrFrame.getInstance().getElementPanel().setSelectedElement(poukazka, null);
	} }
