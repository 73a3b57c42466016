package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds reference numbers for shipments from the number series set up for their cost centre and
 * shipment type.
 */
public class JednaciCislaAPI {

	private static JednaciCislaAPI instance;
	private UserInfo userInfo;

	public static JednaciCislaAPI getInstance() {
		if (instance == null) {
			instance = new JednaciCislaAPI();
		}

		return instance;
	}

	//Typy zasilek pro kterez lze sestavit jednaci cislo
	private static enum TypZasilky {

		ODCHOZI("P261_ODCHOZI"),
		DOSLA("P261_DOSLA");
		//Nazev sloupce v tabulce P260STREDRADY
		public final String column;

		TypZasilky(String colName) {
			column = colName;
		}
	}

	/**
	 * Returns the formatted number and saves the raised counter; null when no series applies or
	 * saving fails.
	 */
	public String getAndIncrement(ZasilkaElement zasilka) {
		JednaciCisloElement cislo = getCislo(getUserInfo(), zasilka);
		String result = null;

		if (cislo != null) {
			// The text is built before saving, so it already shows the new sequence number, the
			// stored value plus one.
			result = cislo.toString();
			if (!storeCislo(cislo)) {
				return null;
			}
		}
		return result;
	}

	/**
	 * Vrati sestavene jednaci cislo a navysi poradove cislo.
	 *
	 * @param zasilka
	 * @return
	 */
	public JednaciCisloElement getCislo(ZasilkaElement zasilka) {
		return getCislo(getUserInfo(), zasilka);
	}

	/**
	 * The counter is only raised in memory here; nothing is stored until storeCislo.
	 */
	private JednaciCisloElement getCislo(UserInfo userInfo, ZasilkaElement zasilka) {

		CiselnaRadaElement rada = getRada(userInfo, zasilka);
		if (rada == null) {
			return null;
		}

		JednaciCisloElement cislo = new JednaciCisloElement();
		cislo.setFormat(rada.getFormat());

		// Series without a sequence part get no counter, so getPoradove stays null and its format
		// element prints "null".
		if (rada.isObsahujePoradove()) {
			InkrementatorElement inkrementator = getInkrementator(userInfo, rada, zasilka.getStredisko());
			cislo.setInkrementator(inkrementator);

			//++inkrementator
			cislo.setPoradove(inkrementator.getValue() + 1);
		}

		cislo.setIdStanice(userInfo.getStaniceID());

		return cislo;
	}

	/**
	 * Vrati true, pokud je prozkoumavana rada nastavena jako automaticka. K
	 * automatickym radam se neuzivatel nevyjadruje.
	 *
	 * @param zasilka
	 * @return
	 */
	public boolean isAutomaticke(ZasilkaElement zasilka) {
		return isAutomaticke(getUserInfo(), zasilka);
	}

	private boolean isAutomaticke(UserInfo userInfo, ZasilkaElement zasilka) {
		CiselnaRadaElement rada = getRada(userInfo, zasilka);
		if (rada == null) {
			return false;
		}

		return rada.isAutomaticky();
	}

	/**
	 * Zjistit, zda je zapnuta valitace duplicit jednacich cisel.
	 *
	 * @param zasilka
	 * @return
	 */
	public boolean isKontrolovatDuplicity(ZasilkaElement zasilka) {
		return isKontrolovatDuplicity(getUserInfo(), zasilka);
	}

	private boolean isKontrolovatDuplicity(UserInfo userInfo, ZasilkaElement zasilka) {
		CiselnaRadaElement rada = getRada(userInfo, zasilka);
		if (rada == null) {
			return false;
		}

		return rada.isKontrolovatDuplicity();
	}

	/**
	 * Vrati ciselnou radu pro danou zasilku a informace o uzivateli.
	 *
	 * @param userInfo
	 * @param zasilka
	 * @return
	 */
	private CiselnaRadaElement getRada(UserInfo userInfo, ZasilkaElement zasilka) {
		// Both arguments are required; a shipment without a cost centre returns null instead of
		// throwing.
		if (userInfo == null) {
			throw new NullPointerException("userInfo");
		}

		if (zasilka == null) {
			throw new NullPointerException("zasilkaElement");
		}

		Object strediskoId = zasilka.getStredisko();
		//Zasilka nemusi mit nastaveno stredisko
		if (strediskoId == null) {
			System.err.println("Zasilka nema uvedene stredisko");
			return null;
		}


		//Pokud je nastaveno pouzivat JC vlastnika, ktery spravuje stredisko,
		//hleda se ciselna rada vlastnika (stredisko 0)
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
		if (stredisko == null) {
			throw new NullPointerException("Nepodarilo se najit stredisko");
		}

		// Cost centre 0 stands for the owner's series, shared by all cost centres set this way.
		if (stredisko.isUseJednaciCislaVlastnika()) {
			strediskoId = 0;
		}

		//V zavislosti na typu zasilky urcim, tabulka P260STREDRADY, k ktere se ma pouzit.
		if (zasilka instanceof OdchoziZasilkaElement) {
			return getRada(strediskoId, TypZasilky.ODCHOZI);
		}

		if (zasilka instanceof DoslaZasilkaElement) {
			return getRada(strediskoId, TypZasilky.DOSLA);
		}

		throw new IllegalArgumentException("Neznamy typ zasilky");
	}

	/**
	 * Vrati ciselnou radu pro dane stredisko a typ zasilky, pro kteri ma byt
	 * vrácena
	 *
	 * @param strediskoId
	 * @param typ
	 * @return
	 */
	private CiselnaRadaElement getRada(Object strediskoId, TypZasilky typ) {

		if (strediskoId == null) {
			throw new NullPointerException("strediskoId");
		}

		if (typ == null) {
			throw new NullPointerException("typ");
		}

		// The series id is read from the cost centre's row in the column matching the shipment
		// type; no row or an empty cell means no series.
		Object radaId = DBUtil.select(
				typ.column,
				"P260STREDRADY",
				SQLBuilder.getWherePair("P002_ID", strediskoId));

		if (radaId == null) {
			return null;
		}
		return getRada(radaId);
	}

	/**
	 * Returns null when the series record cannot be fetched.
	 */
	private CiselnaRadaElement getRada(Object radaId) {
		if (radaId == null) {
			return null;
		}

		CiselnaRadaElement rada = new CiselnaRadaElement();
		rada.setId(radaId);
		if (rada.fetch()) {
			return rada;
		} else {
			return null;
		}
	}

	/**
	 * Ulož jednací číslo, včetně inkrementátoru.
	 *
	 * @param cislo
	 * @return
	 */
	public boolean storeCislo(JednaciCisloElement cislo) {
		try {
			cislo.put();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The series type picks the counter key: station, user, cost centre, or one shared counter
	 * with no key.
	 */
	private InkrementatorElement getInkrementator(UserInfo userInfo, CiselnaRadaElement rada, Object strediskoId) {

		switch (rada.getType()) {
			case STANICE:
				return getInkrementator(rada.getId(), userInfo.getStaniceID());
			case UZIVATEL:
				return getInkrementator(rada.getId(), userInfo.getUzivatelID());
			case SPOLECNE:
				return getInkrementator(rada.getId(), null);
			case STREDISKO:
				return getInkrementator(rada.getId(), strediskoId);
			default:
				return null;
		}
	}

	private InkrementatorElement getInkrementator(Object radaId, Object klic) {
		return InkrementatorElement.getInkrementator(radaId, klic);
	}

	/**
	 * The element type is resolved from the stored type id, because filling from the row sets only
	 * the columns.
	 */
	private PrvekFormatuJednacihoCislaElement getPrvekFormatu(DataSource ds, int row) {
		PrvekFormatuJednacihoCislaElement el = new PrvekFormatuJednacihoCislaElement();
		DBUtil.fill(ds, row, el);
		el.setType(PrvekFormatuJednacihoCislaType.getTypeFromIdDB(el.getTypId()));
		return el;
	}

	/**
	 * Ziska format jednaciho cisla podle jeho ID.
	 *
	 * @param formatId
	 * @return
	 */
	FormatJednacihoCislaElement getFormat(Object formatId) {
		FormatJednacihoCislaElement format = new FormatJednacihoCislaElement();
		format.setId(formatId);

		// Elements are sorted by P263_PORADI, which is the order they are printed in.
		DataSource ds = DataSource.createTableDataSource("*", "P263PRVEKFORMATU",
				SQLBuilder.getWherePair("P262_ID", formatId), null, "P263_PORADI");

		for (int i = 0; i < ds.getRowCount(); i++) {
			format.addPrvek(getPrvekFormatu(ds, i));
		}

		return format;
	}

	/**
	 * Načte všechny formaty jednacích čísel včetně jejich prvků.
	 *
	 * @return
	 */
	public Map<Object, FormatJednacihoCislaElement> getFormaty() {

		Map<Object, FormatJednacihoCislaElement> result = new LinkedHashMap<Object, FormatJednacihoCislaElement>();

		DataSource ds = DataSource.createTableDataSource("P262FORMATJC");
		for (int i = 0; i < ds.getRowCount(); i++) {
			FormatJednacihoCislaElement format = new FormatJednacihoCislaElement();
			Object id = ds.getValueAt(i, "P262_ID");

			format.setId(id);
			result.put(id, format);
		}

		// Sorting by format and then order keeps each format's elements in print order as they are
		// appended.
		ds = DataSource.createTableDataSource("*", "P263PRVEKFORMATU", "", null, "P262_ID, P263_PORADI");
		for (int i = 0; i < ds.getRowCount(); i++) {
			Object formatId = ds.getValueAt(i, "P262_ID");
			PrvekFormatuJednacihoCislaElement prvek = getPrvekFormatu(ds, i);
			FormatJednacihoCislaElement format = result.get(formatId);

			if (format != null) {
				format.addPrvek(prvek);
			}
		}

		return result;
	}

	/**
	 * Vrati bezny aktualni uzivatel.
	 *
	 * @return
	 */
	private UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo(CisloStaniceElement.getInstance().getCisloStanice());
		}
		return userInfo;
	}
}
