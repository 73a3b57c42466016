package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.calc.RateLevel;
import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.StrediskaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.edl.EDLXmlSourceEngine;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.EvidencniListekModel;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuModel;
import cz.solrero.postmistr.edl.ui.PolozkaEvidencnihoListkuForm;
import cz.solrero.tools.DateUtil;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * API pro evidencni a dekadni listky
 */
public class EvidencniADekadniListkyAPI
{
	/** Konstanta, jejiz hodnotu vraci getLastId */
	private static final int NO_LAST_EVIDENCNI_LISTEK = -1;

	/** Nazev tabulky P301EVL */
	public static final String EVL_TABLE_NAME = "P301EVL";
	/** Nazev tabulky POLEVL */
	public static final String POLEVL_TABLE_NAME = "P302POLEVL";
	/** Nazev tabulky STREDISKA */
	public static final String STREDISKA_TABLE_NAME = "P002STRED";
	/** Klic ve strukture map obsahujici nejvyssi id evidencniho listku */
	private static final String LAST_EVL_ID = "LASTEVLID";

	/**
	 * Ziska polozky ze sablony.
	 * 
	 * @param datum
	 *            datum sazby
	 * @param typPolozek
	 *            parametr udavajici, jake polozky chceme
	 * @param rateLevel
	 *            cenova hladina polozek
	 * @return vracime list vsech clonovanych polozek.
	 */
	public static List<PolozkaEvidencnihoListkuElement> getPolozkyZeSablony(Date datum, PolozkaEvidencnihoListkuElement.TypPolozky typPolozek, RateLevel rateLevel)
	{
		List<PolozkaEvidencnihoListkuElement> polozky = new ArrayList<PolozkaEvidencnihoListkuElement>();

		// VSECHNY is served as two queries, so items without rates always come before items with
		// rates in the result.
		if (typPolozek == PolozkaEvidencnihoListkuElement.TypPolozky.VSECHNY)
		{
			polozky.addAll(getPolozkyZeSablony(datum, PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB, rateLevel));
			polozky.addAll(getPolozkyZeSablony(datum, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, rateLevel));
			return polozky;
		}

		EDLXmlSourceEngine engine = EDLXmlSourceEngine.getInstance();
		PolozkaEvidencnihoListkuElement[] pl = engine.getPolozky(datum, typPolozek, rateLevel);

		for (int i = 0; i < pl.length; i++)
		{
			try
			{
				// Each template item is cloned so callers can change the returned items without
				// altering what the engine holds. An item that cannot be cloned is logged and left
				// out.
				PolozkaEvidencnihoListkuElement polozka = (PolozkaEvidencnihoListkuElement) pl[i].clone();
				// the rate priced again, as the franking machine is now on or off
				if (polozka.getHmotnost() > 0)
					polozka.setHmotnost(polozka.getHmotnost());
				polozky.add(polozka);
			}
			catch (CloneNotSupportedException e)
			{
				System.err.println("Polozka evidencniho listku neni klonovatelna!");
				e.printStackTrace();
			}
		}
		return polozky;
	}

	/**
	 * Vytvori seznam polozek evidencniho listku.
	 * 
	 * @param elementy
	 *            Evidencni listky
	 * @param typPolozek
	 *            parametr udavajici, jake polozky chceme
	 * @param rateLevel
	 *            cenova hladina polozek, muze byt null
	 * @return Vraci nam seznam vsech polozek evidencniho listku
	 */
	public static List<PolozkaEvidencnihoListkuElement> getPolozkyEvidencnihoListku(EvidencniListekElement[] elementy, PolozkaEvidencnihoListkuElement.TypPolozky typPolozek, RateLevel rateLevel)
	{
		PolozkaEvidencnihoListkuModel.getInstance();
		String select = "P302_ID, P301_ID, P302_TYP, P302_POPIS, P302_POCET, P302_SAZBA, P302_CENA,P302_RATELEVEL";
		String from = "P302POLEVL";
		StringBuilder whereBuilder = new StringBuilder();

		// Musim jeste pridat k podmince jednotlive evidencni listky
		for (int i = 0; i < elementy.length; i++)
		{
			EvidencniListekElement ele = elementy[i];

			if (i > 0)
				whereBuilder.append(" OR ");
			whereBuilder.append("(" + "P301_ID" + " = " + ele.getId() + ")");
		}
		String where = whereBuilder.toString();

		// Items with a rate are not filtered on count, because copies made by
		// copyPolozkyFromLastEvidencniListek are stored with P302_POCET 0 and must still be found
		// by SE_SAZBAMI queries; for VSECHNY and BEZ_SAZEB only rows with a count above zero are
		// returned.
		if (typPolozek != PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI)
		{
			where = "(" + where + ") AND " + "P302_POCET" + " > 0 ";
		}
		if (typPolozek == PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB)
		{
			where = "(" + where + ") AND " + "P302_SAZBA" + " = 0";
		}
		else if (typPolozek == PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI)
		{
			where = "(" + where + ") AND " + "P302_SAZBA" + " > 0";
		}
		else if (typPolozek == PolozkaEvidencnihoListkuElement.TypPolozky.VSECHNY)
		{
			where = where + "";
		}
		
		// pokud je zadana RateLevel, nastavim podminku na RateLevel
		if (rateLevel != null && !rateLevel.getCodeInXml().isEmpty())
		{
			where = where + " AND " + "P302_RATELEVEL" + "='" + rateLevel.getCodeInXml()+"'" ;
		}
		
		Map[] pevls = null;
		String groupBy = "";
		String order = "P302_ID";
		List<PolozkaEvidencnihoListkuElement> pevlsList = new ArrayList<PolozkaEvidencnihoListkuElement>(30);

		try
		{
			pevls = DBUtil.select(select, from, where, groupBy, order);

			// If the select returns null, the result is an empty list. After an exception, the
			// rows read so far are still returned.
			if (pevls != null)
			{
				for (int i = 0; i < pevls.length; i++)
				{
					PolozkaEvidencnihoListkuElement pele = createPolozkaEvidencnihoListkuFromRow(pevls[i]);
					pele.setOrigin(PolozkaEvidencnihoListkuElement.PolozkaOrigin.DATABASE);
					// The requested type is stamped on every item, so with VSECHNY each item
					// carries VSECHNY rather than its own kind.
					pele.setTypPolozky(typPolozek);
					// The rate level code from the database is replaced only when a rate level is
					// given. With null, the stored value stays.
					if (rateLevel!=null)
					{
						pele.setRateLevel(rateLevel.getCodeInXml());
					}
					pevlsList.add(pele);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return pevlsList;
	}

	/**
	 * Prekopiruje polozky z posledniho evidencniho listku ve stredisku do noveho evidencniho listku.
	 * 
	 * @param ele
	 *            novy evidencni listek
	 */
	public static void copyPolozkyFromLastEvidencniListek(EvidencniListekElement ele)
	{
		Integer lastId = getLastId(ele);

		// lastId is unboxed here for the int comparison.
		if (lastId != NO_LAST_EVIDENCNI_LISTEK)
		{
			// stredisko noveho evidencniho listku
			StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(ele.get("p002_id"));
			// RateLevel strediska
			RateLevel rateLevel = DiscountCardAPI.getRateLevel(strediskoElement.getDiscountCardId());			
			
			// vezmeme z posledniho evidencniho listku ve stredisku polozky se sazbou
			List<PolozkaEvidencnihoListkuElement> kopirovanePolozky = getPolozkyEvidencnihoListku(new EvidencniListekElement[] { getEvidencniListek(lastId) }, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, rateLevel);			
			
			for (PolozkaEvidencnihoListkuElement polozka : kopirovanePolozky)
			{
				// The id is cleared and P301_ID points at the new slip, so the copy is not tied to
				// the row in the previous slip. The count is reset so only descriptions and rates
				// carry over.
				polozka.setId(null);
				polozka.set("P301_ID", ele.getId());
				polozka.set("P302_POCET", 0);
				try
				{
					polozka.put();
				}
				catch (Exception e)
				{
					System.err.println("Nepodarilo se ulozit kopirovanou polozku do noveho ev. listku.");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Zjisti id posledniho evidencniho listku ve stredisku, ktery predchazi zadanemu listku.
	 * 
	 * @param ele
	 *            aktualni evidencni listek
	 * @return vraci nalezene id, kdyz zadne neni nebo nastane chyba, vraci NO_LAST_EVIDENCNI_LISTEK
	 */
	private static Integer getLastId(EvidencniListekElement ele)
	{
		// -1 equals NO_LAST_EVIDENCNI_LISTEK, so when no earlier slip exists or the query fails,
		// the copy step is skipped.
		Integer lastId = -1;
		// The alias must match LAST_EVL_ID, which is the key read from the returned map.
		String select = "MAX (" + "P301_ID" + ") AS LASTEVLID";
		String from = EVL_TABLE_NAME;
		// Only slips with a lower id in the same stredisko count. For example, for slip 50 in a
		// stredisko holding slips 12 and 40, the result is 40.
		String where = "P301_ID" + " < " + ele.getId() + " AND " + "P002_ID" + " = " + ele.getStredisko().getId();

		Map lastEvl = null;
		try
		{
			lastEvl = DBUtil.select(select, from, where, "", "", 0);
			if (lastEvl != null && lastEvl.get(LAST_EVL_ID) != null)
			{
				lastId = (Integer) lastEvl.get(LAST_EVL_ID);
			}
		}
		catch (Exception e)
		{
			System.err.println("Chyba pri ziskavani id predchazejiciho evidencniho listku.");
			e.printStackTrace();
		}
		return lastId;
	}

	/**
	 * Ziska evidencni listek podle jeho id.
	 * 
	 * @param id
	 *            id evidencniho listku
	 * @return vraci nalezeny evidencni listek nebo null
	 */
	public static EvidencniListekElement getEvidencniListek(Object id)
	{
		EvidencniListekElement ele = null;
		EvidencniListekModel.getInstance();
		String select = "P301_ID" + ", " + "P002_ID" + ", " + "P031_ID" + ", " + "P301_DATUM" + ", " + "P301_KOD_EVL";
		String from = EVL_TABLE_NAME;
		String where = "P301_ID = " + id;
		String groupBy = "";
		String order = "";
		Map[] evls = null;

		try
		{
			evls = DBUtil.select(select, from, where, groupBy, order);

			// Only the first returned row is used. Null is returned when nothing is found or the
			// select fails.
			if (evls != null && evls.length > 0)
			{
				ele = createEvidencniListekFromRow(evls[0]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ele;
	}
	
	/**
	 * Vrati vsechny evidencni listky
	 * @param se	Strediska, ktera muzeme pouzit jako filtr
	 * @return			Seznam vsech evidencnich listku
	 */
	public static List<EvidencniListekElement> getEvidencneListky(List<StrediskoElement> se)
	{
		return getEvidencneListky(se, "P301_KOD_EVL", true, false);
	}
	
	/**
	 * Vrati serazene evidencni listky
	 * @param se	Strediska, ktera muzeme pouzit jako filtr
	 * @param orderPropertyName	Nazev sloupce, podle ktereho se radi
	 * @param ascending	Vzestupne razeni
	 * @return			Seznam evidencnich listku
	 */
	public static List<EvidencniListekElement> getEvidencneListky(List<StrediskoElement> se, String orderPropertyName, boolean ascending)
	{
		return getEvidencneListky(se, orderPropertyName, ascending, false);
	}

	/**
	 * Vrati vsechny evidencni listky
	 * @param se	Strediska, ktera muzeme pouzit jako filtr
	 * @param orderPropertyName	Nazev sloupce, podle ktereho se radi
	 * @param ascending	Vzestupne razeni
	 * @param aktualniRok	Pouze listky z aktualniho roku
	 * @return			Seznam vsech evidencnich listku
	 */
	public static List<EvidencniListekElement> getEvidencneListky(List<StrediskoElement> se, String orderPropertyName, boolean ascending, boolean aktualniRok)
	{
		String select = "P301_ID" + ", " + "P002_ID" + ", " +
				"P031_ID" + ", " + "P301_DATUM" + ", " + "P301_KOD_EVL";
		String from = EVL_TABLE_NAME;
		String where = null;		
		
		// Prochazim jednotliva strediska a vsechna davam do WHERE
		StringBuilder whereBuilder = new StringBuilder();
		for (StrediskoElement strediskoElement : se)
		{
			if (whereBuilder.length()>0)
			{
				whereBuilder.append(" OR ");
			}
			whereBuilder.append("(");
			whereBuilder.append("P002_ID");
			whereBuilder.append("=");
			whereBuilder.append(strediskoElement.getId());
			whereBuilder.append(")");
		}
		
		where = "(" + whereBuilder.toString() + ")";
		
		// Pokud se ma brat jen z aktualniho roku, tak se musi nastavit WHERE
		if (aktualniRok)
		{
			// clear() zeroes every field before the year is set, so the lower bound is 1 January
			// of the current year. Both bounds are compared inclusively as yyyy-MM-dd text.
			Calendar prvniDenVRoce = Calendar.getInstance();
			prvniDenVRoce.clear();
			prvniDenVRoce.set(Calendar.YEAR, DateUtil.getCalendarNow().get(Calendar.YEAR));			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			where = where + " AND ((" + "P301_DATUM" + "<= '" + formatter.format(Calendar.getInstance().getTime()) + "') AND (" + "P301_DATUM" + ">= '" + formatter.format(prvniDenVRoce.getTime()) + "'))";
		}
		
		String groupBy = "";
		String order = "P301_KOD_EVL";
		
		// Only P301_DATUM changes the column. Any other name falls back to ordering by
		// P301_KOD_EVL.
		if (orderPropertyName.equalsIgnoreCase("P301_DATUM"))
		{
			order = "P301_DATUM";
		}
		
		if (!ascending)
		{
			order = order + " DESC";
		}
		
		Map[] evls = null;
		List<EvidencniListekElement> evlsList = new ArrayList<EvidencniListekElement>(100);

		try
		{
			evls = DBUtil.select(select, from, where, groupBy, order);
			if (evls != null)
			{
				for (int i = 0; i < evls.length; i++)
				{
					EvidencniListekElement ele = createEvidencniListekFromRow(evls[i]);
					evlsList.add(ele);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Pri razeni podle kodu evidencniho listku se kod porovnava jako cislo
		if ("P301_KOD_EVL".equalsIgnoreCase(orderPropertyName))
		{
			// A final copy is needed for capture by the anonymous comparator.
			final boolean finalAscending = ascending;

			Collections.sort(evlsList, new Comparator<EvidencniListekElement>()
			{

				public int compare(EvidencniListekElement el1, EvidencniListekElement el2)
				{
					Integer code1 = el1.getInteger("P301_KOD_EVL");
					Integer code2 = el2.getInteger("P301_KOD_EVL");

					// Ruzne smery razeni
					if (finalAscending)
					{
						return code1.compareTo(code2);
					}
					else
					{

						return code2.compareTo(code1);
					}
				}
			});
		}

		return evlsList;
	}

	/**
	 * Vrati vsechna strediska.
	 * 
	 * @return strediska
	 */
	public static List<StrediskoElement> getStrediska()
	{
		List<StrediskoElement> strediskaList = new ArrayList<StrediskoElement>(30);

		// Ziskani vsech StrediskoElement
		ElementEnumeration strediska = new StrediskaElement().getChildren((ElementFilter) null);
		strediska.ensureInitialized();

		while (strediska.hasMoreElements())
		{
			strediskaList.add((StrediskoElement) strediska.nextElement());
		}

		return strediskaList;
	}

	/**
	 * Ulozi Polozku evidencniho listku. V pripade, ze ma jiz prirazene id, aktualizuje hodnoty, jinak vlozi novou polozku
	 * 
	 * @param pele
	 *            Polozka, kterou ulozit
	 * @throws Exception
	 *             pri chybnem zadani dat
	 */
	public static void put(PolozkaEvidencnihoListkuElement pele) throws Exception
	{

		// Invalid values end the save silently with no exception, and the item keeps its old id.
		if (!checkPolozkaValues(pele))
		{
			return;
		}

		// Potrebuji id evidencniho listku. Ten by mel byt nastaven drive

		if (pele.get("P301_ID") == null || pele.get("P302_RATELEVEL") == null)
		{
			// Doplnim id evidencniho listku a rate level z evidencniho listku polozky
			EvidencniListekElement ele = pele.getEvidencniListek();

			// An item with no slip cannot be saved.
			if (ele == null)
			{
				throw new IllegalArgumentException("Položka nemá správně nastavené číslo evidenčního lístku");
			}
			else
			{
				// When either P301_ID or the rate level is missing, both are taken from the slip,
				// and the rate level comes from the discount card of the slip's stredisko.
				pele.set("P301_ID", ele.get("P301_ID"));
				// I rate level si nastavim nove
				// Ziskam si id strediska
				StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(ele.get("p002_id"));
				pele.set("P302_RATELEVEL",  DiscountCardAPI.getRateLevel(strediskoElement.getDiscountCardId()).getCodeInXml());
			}
		}

		String select = "P302_ID, P301_ID, P302_TYP, P302_POPIS, P302_POCET, P302_SAZBA, P302_CENA,P302_RATELEVEL";
		String[] propertyNames = select.split(",");
		// A null P302_ID means insert; otherwise the row with that id is updated. The returned id
		// is written back either way.
		Object id = DBUtil.insertOrUpdate(POLEVL_TABLE_NAME, propertyNames, pele.getPropertyValues(propertyNames), "P302_ID", pele.get("P302_ID"));

		// pokud je to nova polozka, nastavim ji nove id
		pele.setId(id);
	}

	/**
	 * Kontroluje hodnoty polozky. pouzito pri ukladani
	 * 
	 * @param pele
	 *            	Polozka evidencniho listku, kterou kontrolujeme
	 * @return true, pokud je polozka v poradku
	 */
	private static boolean checkPolozkaValues(PolozkaEvidencnihoListkuElement pele)
	{
		// A non-null count of zero or more is enough for any type except SE_SAZBAMI. For
		// SE_SAZBAMI the count is ignored and the rate alone decides. For example, a BEZ_SAZEB
		// item with count 0 passes, with count -1 it fails, and an SE_SAZBAMI item with rate 0
		// fails whatever its count.
		Integer pocet = pele.geti("P302_POCET");

		// Pokud pocet neni zaporny, je polozka v poradku; u polozek se sazbami se kontroluje sazba
		if (pocet != null && pocet >= 0
		|| PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI.equals(pele.getTypPolozky()))
		{
			if (PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI.equals(pele.getTypPolozky()))
			{
				Object sazba = pele.get("P302_SAZBA");

				Number sazbaVal = null;
				// The rate may arrive as text from the form, so it is parsed with the form's own
				// price format. Unparsable text raises NumberFormatException instead of returning
				// false.
				if (!(sazba instanceof Number))
				{
					Number num;

					try
					{
						num = PolozkaEvidencnihoListkuForm.cenaFormat.parse((String) sazba);
					}
					catch (ParseException e)
					{
						throw new NumberFormatException("Sazba má špatný formát : " + sazba);
					}

					if (num == null)
					{
						throw new NumberFormatException("Sazba nemůže být null");
					}
					sazbaVal = num.doubleValue();
				}
				else
				{
					sazbaVal = (Number) sazba;
				}

				if (sazbaVal.doubleValue() <= 0)
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Zrusi PolozkaEvidencnihoListkuElement z databaze
	 * 
	 * @param pele
	 *            rusena polozka evidencniho listku.
	 * @throws Exception
	 *             pri chybe behem mazani.
	 */
	public static void remove(PolozkaEvidencnihoListkuElement pele) throws Exception
	{
		DBUtil.delete(POLEVL_TABLE_NAME, "P302_ID", pele.get("P302_ID"));
	}

	/**
	 * Ulozi evidencni listek.
	 * 
	 * @param ele
	 *            Evidencni listek k ulozeni
	 * @throws Exception
	 *             Pri chybe ukladani.
	 */
	public static void put(EvidencniListekElement ele) throws Exception
	{
		String[] propertyNames = ele.getPropertyModel().getPropertyNames();

		// Musim zajistit prirazeni evidencniho listku ke stredisku
		if (ele.get("P002_ID") == null)
		{
			StrediskoElement stredisko = ele.getStredisko();
			if (stredisko == null)
			{
				throw new IllegalArgumentException("Evidenční lístek nemá správně nastavené číslo evidenčního lístku");
			}
			ele.set("P002_ID", stredisko.getId());
		}

		// The insert or update is keyed on P301_ID, and the resulting id is stored back on the
		// slip.
		Object id = DBUtil.insertOrUpdate(EVL_TABLE_NAME, propertyNames, ele.getPropertyValues(propertyNames), "P301_ID", ele.getId());

		ele.setId(id);
	}

	/**
	 * Odstrani evidencni listky z databaze
	 * 
	 * @param evidencniListky
	 *            evidencni listky
	 * @throws Exception
	 *             usage DBUtil.delete()
	 */
	public static void remove(EvidencniListekElement ... evidencniListky) throws Exception
	{
		// A null array does nothing. Each slip is removed fully before the next one is processed.
		if (evidencniListky == null)
			return;

		for (EvidencniListekElement ele : evidencniListky)
		{
			// Nejprve odstranim polozky evidencniho listku
			List<PolozkaEvidencnihoListkuElement> polozky = getPolozkyEvidencnihoListku(new EvidencniListekElement[] { ele }, PolozkaEvidencnihoListkuElement.TypPolozky.VSECHNY, null);
			// The VSECHNY query keeps the P302_POCET > 0 filter, so rows with zero count are not
			// removed here. The delete by P301_ID below clears them, and items go before the slip
			// row itself.
			for (PolozkaEvidencnihoListkuElement polozka : polozky)
			{
				remove(polozka);
			}
			// odstranim i polozky s nulovym poctem
			DBUtil.delete(POLEVL_TABLE_NAME, "P301_ID", ele.getId());

			DBUtil.delete(EVL_TABLE_NAME, "P301_ID", ele.getId());
		}
	}

	/**
	 * Vrati celkovou cenu polozek evidencniho listku
	 * @param evidencniListekId	ID evidencniho listku, jehoz celkovou cenu polozek chceme
	 * @return Vraci soucet cen polozek nebo null
	 */
	public static Number getCelkovaCena(Object evidencniListekId)
	{
		try
		{
			// SUM over a slip with no items yields SQL NULL, and ResultSet.getDouble returns 0 for
			// NULL, so such a slip gives 0.0 rather than null. Null is returned only when there is
			// no row or an exception is caught.
			ResultSet rs = DefaultApp.getConn().executeSQL("select SUM(" + "P302_CENA" + ") from P302POLEVL where " + SQLBuilder.getWherePair("P301_ID", evidencniListekId));

			if (rs.next())
			{
				return new Double(rs.getDouble(1));
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Vrati polozku evidencniho listku vytvorenou z radku
	 * 
	 * @param row
	 *            map with row data
	 * @return vytvoreny PolozkaEvidencnihoListkuElement
	 */
	private static PolozkaEvidencnihoListkuElement createPolozkaEvidencnihoListkuFromRow(Map row)
	{
		PolozkaEvidencnihoListkuElement pele = new PolozkaEvidencnihoListkuElement();

		pele.set("P302_ID", row.get("P302_ID"));
		pele.set("P301_ID", row.get("P301_ID"));
		pele.set("P302_TYP", row.get("P302_TYP"));

		String popis = (String) row.get("P302_POPIS");
		pele.setName(popis);

		pele.set("P302_POCET", row.get("P302_POCET"));
		pele.set("P302_SAZBA", row.get("P302_SAZBA"));
		pele.set("P302_CENA", row.get("P302_CENA"));
		pele.set("P302_TYPINT", row.get("P302_TYPINT"));
		pele.set("P302_RATELEVEL", row.get("P302_RATELEVEL"));
		

		return pele;
	}

	/**
	 * Vrati evidencni listek vytvoreny z radku
	 * 
	 * @param row
	 *            Map with row data
	 * @return vytvoreny EvidencniListekElement
	 */
	private static EvidencniListekElement createEvidencniListekFromRow(Map row)
	{
		EvidencniListekElement ele = new EvidencniListekElement();

		ele.set("P301_ID", row.get("P301_ID"));
		ele.set("P002_ID", row.get("P002_ID"));
		ele.set("P031_ID", row.get("P031_ID"));
		ele.set("P301_DATUM", row.get("P301_DATUM"));
		ele.set("P301_KOD_EVL", row.get("P301_KOD_EVL"));

		return ele;
	}

	private static StrediskoElement createStrediskoFromRow(Map row)
	{
		Object id = row.get("P002_ID");
		String name;

		if(row.get("P002_SECONDNAME").equals("A"))
			name = (String) row.get("P002_SECONDNAME");
		else
			name = (String) row.get("P002_A001_NAZEV");

		StrediskoElement se = new StrediskoElement(id, name);

		if(row.get("P002_SECONDNAME").equals("A"))
			se.set("P002_SECONDNAME", name);
		else
			se.set("P002_A001_NAZEV", name);

		return se;
	}

	public static void main(String[] args)
	{
		EvidencniADekadniListkyAPI.getPolozkyZeSablony(new Date(), PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, null);
	}
}
