/*
 * Handles data access for outgoing shipments: reading and writing rows of P000KORESP, grouping
 * multi-piece shipments through P000_ID_PARENT, and finding a shipment by podaci cislo or by
 * cash-on-delivery amount and variable symbol. It also writes shipment movement history to
 * P066STAVZASHISTORY and extra services to P105ZASL. Static methods keep an expedition date for
 * each stredisko in SPConfigure, with a valid-to stamp at the next midnight, so a stored date is
 * only returned on the day it was set. Email notification templates are read from and written to
 * emailConfig.properties in CP1250, and email settings are kept in SPConfigure under a prefix.
 * Deleting a multi-piece parent asks the user first and then removes its children too.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PohybZasilkyItem;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.exception.IllegalCountOdchoziZasilka;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.korespcounter.KorespCounter;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceModel;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataModel;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.StringUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OdchoziZasilkaAPI extends ZasilkaAPI {

	public static final int MAX_POCET_ZASILEK_ZA_DEN = 5;
	
	/**
	 * Used for both reading and writing emailConfig.properties, so Czech diacritics round-trip in
	 * one encoding; the InputStream form of Properties.load would assume ISO-8859-1 instead.
	 */
	public static final String EMAIL_CONFIG_ENCODING = "CP1250";
	
	/**
	 * These are key prefixes: '_' and the stredisko id are appended, e.g.
	 * "odchoziZasilky.datumExpedice.value_12". A null stredisko gives the bare suffix "_". The
	 * last-selected key takes no suffix.
	 */
	public static final String DATUM_EXPEDICE_VALUE = "odchoziZasilky.datumExpedice.value";
	public static final String DATUM_EXPEDICE_VALID_TO = "odchoziZasilky.datumExpedice.validTo";
	public static final String DATUM_EXPEDICE_LAST_SELECTED_STREDISKO = "odchoziZasilky.datumExpedice.lastSelectedStredisko";
	
	/**
	 * Loads every row whose P000_ID_PARENT equals the parent's id, each into a fresh factory
	 * element filled by DBUtil.fill. Returns null only for a null parent and an empty list when
	 * there are no children.
	 */
	public List<OdchoziZasilkaElement> getVicekusoveZasilkyChildrenByParent(OdchoziZasilkaElement parentZasilka) {
		if (parentZasilka == null)
			return null;
		
		List<OdchoziZasilkaElement> result = new ArrayList<OdchoziZasilkaElement>();
		DataSource ds = DataSource.createTableDataSource("*", "P000KORESP", SQLBuilder.getWherePair("P000_ID_PARENT", parentZasilka.getId()), "", "");
		
		for (int i = 0; i < ds.getRowCount(); ++i) {
			OdchoziZasilkaElement zasilka = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
			DBUtil.fill(ds, i, zasilka);
			result.add(zasilka);
		}
		
		return result;
	}
	
	/**
	 * Delegates to the inherited lookup and always passes true as its third argument.
	 */
	public List<ZasilkaElement > getZasilkyBySpecificAttribut(String attributeName, Object attributeValue) {
		 return super.getZasilkyBySpecificAttribute(attributeName, attributeValue, true);
	 }
	
	/**
	 * The argument must be non-null. Returns null when the shipment has no parent id, or when the
	 * lookup by that id does not give exactly one row, so both a missing parent and duplicate ids
	 * end as null.
	 */
	public OdchoziZasilkaElement getVicekusoveZasilkyParentByChild(OdchoziZasilkaElement zasilka) {
		Integer parentId = (Integer)zasilka.get("P000_ID_PARENT");
		if (parentId == null)
			return null;

		DataSource ds = DataSource.createTableDataSource("*", "P000KORESP", SQLBuilder.getWherePair("P000_ID", parentId), "", "");
		
		if (ds.getRowCount() != 1){
			return null;
		}
		else {
			OdchoziZasilkaElement parentZasilka = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
			DBUtil.fill(ds, 0, parentZasilka);
			return parentZasilka;
		}
	}
	
	
	/**
	 * Returns the whole group with the parent first, followed by its children. For a standalone
	 * shipment the result is the shipment itself plus any rows that point at it.
	 */
	public List<OdchoziZasilkaElement> getVicekusoveZasilky(OdchoziZasilkaElement zasilka) throws Exception {
		if (zasilka == null)
			return null;
		
		OdchoziZasilkaElement parent = null;
		List<OdchoziZasilkaElement> children = null;
		
		if (zasilka.get("P000_ID_PARENT") != null) {
			// KONTROLA, KDYZ JE OTEVRENA VICEKUSOVA JUNIOR ZASILKA BEZ RODICOVSKE ZASILKY
				parent = getVicekusoveZasilkyParentByChild(zasilka);
				if (parent == null) {
					System.out.println("Pro danou podrizenou vicekusovou zasilku neexistuje rodicovska zasilka. Smaze se jeji zavislost na"
									+ "neexistujicim rodici.");
					// Only the element in memory is changed here; the cleared link reaches the
					// database only if a caller later saves it with put.
					zasilka.set("P000_ID_PARENT", null);
					parent = zasilka;
				}
		}
		else
			parent = zasilka;
		
		// parent is non-null at this point, so children is a list and addAll below cannot receive
		// null.
		children = getVicekusoveZasilkyChildrenByParent(parent);
		
		List<OdchoziZasilkaElement> result = new ArrayList<OdchoziZasilkaElement>();
		result.add(parent);
		result.addAll(children);
		
		return result;
	}
	
	/**
	 * Returns null when no stredisko was stored or the stored value does not parse as an integer.
	 */
	public static Date getDatumExpedice() {
		
		// naposledy vybrane stredisko
		Integer strediskoId = getDatumExpiraceLastSelectedStredisko();
		
		if (strediskoId == null)
			return null;
		else
			return getDatumExpedice(strediskoId);
	}
	
	/**
	 * The date is returned only if a valid-to stamp exists and is not before now. Example: set at
	 * 15:00, so valid-to is the next 00:00; a read at 23:59 the same day returns the date, and a
	 * read at 00:00:01 finds valid-to before now and returns null.
	 */
	public static Date getDatumExpedice(Integer strediskoId) {
		
		String strediskoIdString = "";
		if (strediskoId != null)
			strediskoIdString = strediskoId.toString();
		
		Date datum = getDatumExpediceFromConfig(strediskoIdString);
		boolean valid = true;
		
		System.out.println("Nactene datum expedice z configu v odchozi zasilky API je \"" + datum + "\".");
		
		if (datum != null ) {
			Date datumValidTo = getDatumExpediceValidTo(strediskoIdString);
			if (datumValidTo == null || datumValidTo.before(DateUtil.getDateNow())) {
				valid = false;
			}
		}
		else {
			valid = false;
		}
		
		if (!valid)
			return null;
		else 
			return datum;
	}

	/**
	 * Besides the date, this records the stredisko as last selected, so the parameterless
	 * getDatumExpedice finds the same value later that day.
	 */
	public static void setDatumExpedice(Integer strediskoId, Date date) {		
		setDatumExpiraceFromConfig(strediskoId, date);
		
		// nastaveni platnosti pouzivaneho data expedice pro aktualni den
		Calendar now = DateUtil.getCalendarNow();
		
		Calendar tomorrow = new GregorianCalendar();
		// Adds 24 hours and then clears the time fields, giving the start of the next day.
		// Example: 14:30 on a date becomes 00:00:00.000 on the following date.
		tomorrow.setTimeInMillis(now.getTimeInMillis() + 24*60*60*1000);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		
		setDatumExpiraceValidTo(strediskoId, tomorrow.getTime());
		setDatumExpiraceLastSelectedStredisko(strediskoId);
	}

	/**
	 * Builds the key as the value prefix plus '_' plus the id; a null id gives the "_" suffix.
	 */
	private static Date getDatumExpediceFromConfig(String strediskoId) {
		
		String strediskoIdString = "";
		if (strediskoId != null)
			strediskoIdString = strediskoId.toString();
		
		return getDateFromConfig(DATUM_EXPEDICE_VALUE + '_' + strediskoIdString);
	}
	
	private static Date getDatumExpediceValidTo(String strediskoId) {
		String strediskoIdString = "";
		if (strediskoId != null)
			strediskoIdString = strediskoId.toString();
		
		return getDateFromConfig(DATUM_EXPEDICE_VALID_TO + '_' + strediskoIdString);
	}
	
	/**
	 * A missing or blank entry means no date, because a blank string is how setDateFromConfig
	 * stores null. The text is parsed by DateUtil.convertToDate, which is expected to read what
	 * DateUtil.dateToString wrote.
	 */
	private static Date getDateFromConfig(String key) {
		String datumString = SPConfigure.getConfig().get(key);
		if (datumString == null || datumString.trim().isEmpty())
			return null;
		
		return DateUtil.convertToDate(datumString);
	}

	private static void setDatumExpiraceFromConfig(Integer strediskoId, Date date) {
		String strediskoIdString = "";
		if (strediskoId != null)
			strediskoIdString = strediskoId.toString();
		
		setDateFromConfig(DATUM_EXPEDICE_VALUE + '_' + strediskoIdString, date);
	}

	private static void setDatumExpiraceValidTo(Integer strediskoId, Date date) {
		String strediskoIdString = "";
		if (strediskoId != null)
			strediskoIdString = strediskoId.toString();
		
		setDateFromConfig(DATUM_EXPEDICE_VALID_TO + '_' + strediskoIdString, date);		
	}
	
	/**
	 * A null date is stored as an empty string, which getDateFromConfig reads back as null. Blank
	 * keys are ignored, although every caller here builds a non-blank key.
	 */
	private static void setDateFromConfig(String key, Date date) {
		if (key == null || key.trim().isEmpty())
			return;

		if (date == null)
			SPConfigure.getConfig().set(key, "");
		else
			SPConfigure.getConfig().set(key, DateUtil.dateToString(date));
	}

	/**
	 * A parse failure is printed and turned into null, so a bad stored value just means no date is
	 * selected.
	 */
	public static Integer getDatumExpiraceLastSelectedStredisko() {
		String strediskoIdString = SPConfigure.getConfig().get(DATUM_EXPEDICE_LAST_SELECTED_STREDISKO);
		
		if (strediskoIdString == null || strediskoIdString.trim().isEmpty())
			return null;
		
		try {
			Integer strediskoId = Integer.parseInt(strediskoIdString);
			return strediskoId;
		}
		catch (Exception ex) {
			System.out.println("Chyba pri nacitani naposledy vybraneho strediska pri "
					+ "nastavovani data expirace v odchozi poste.");
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A null id is stored as an empty string, which the getter above reads back as null.
	 */
	public static void setDatumExpiraceLastSelectedStredisko(Integer strediskoId) {
		if (strediskoId == null)
			SPConfigure.getConfig().set(DATUM_EXPEDICE_LAST_SELECTED_STREDISKO, "");
		else 
			SPConfigure.getConfig().set(DATUM_EXPEDICE_LAST_SELECTED_STREDISKO, strediskoId.toString());
		
	}

	/**
	 * Calls through the shared instance from PostmistrAPI rather than this object, with the
	 * 13-month limit off.
	 */
	public OdchoziZasilkaElement getByPodaciCislo(Object podaciCislo,
			OdchoziZasilkyElement parent) throws Exception{
		return PostmistrAPI.getOdchoziZasilkaAPI().getByPodaciCislo(podaciCislo, parent,false);
	}

	/**
	 * Returns null when the query cannot be opened, when no row matches, or when the row has no
	 * id. Throws IllegalCountOdchoziZasilka when more than one row matches. With new13Mounth set,
	 * only rows whose P000_DATUM is later than the same moment 13 months ago are searched.
	 */
	public OdchoziZasilkaElement getByPodaciCislo(Object podaciCislo,
			OdchoziZasilkyElement parent, boolean new13Mounth) throws Exception {
		// Example: called on 15 March at 10:00, the cutoff is 15 February of the previous year at
		// 10:00.
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -13);
		DBDataServer server = null;
		if (new13Mounth) {
			 server = new DBDataServer("*", "P000KORESP", SQLBuilder.getWherePair("P000_PODACI_CISLO", podaciCislo) + 
					" AND P000_DATUM > " + SQLBuilder.getSQLValueFormat(cal.getTime()), "", "");
		} else {
			 server = new DBDataServer("*", "P000KORESP", SQLBuilder.getWherePair("P000_PODACI_CISLO", podaciCislo), "", "");
		}
		OdchoziZasilkaElement oze = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
        // The parent is set before the query, so a returned element always carries the given
        // parent.
        oze.setParentElement(parent);
        try {
            server.open();
        }
        catch(Exception ex) {
        	ex.printStackTrace();
            return null;
        }

        DataSource ds = server.getDataSource();
        System.err.println("GET ROW COUNT: "+ds.getRowCount());

        if (ds.getRowCount() == 0) {
           return null;
        }
        else
        if (ds.getRowCount() == 1) {
            DBUtil.fill(ds, 0, oze);
            if (oze.getId() == null)
            	return null;
            
            return oze;
        }

        throw new IllegalCountOdchoziZasilka();
	}
	
	/**
	 * When KorespCounterAPI.canCreateRecord is false, nothing is written, including updates, and
	 * the element comes back unchanged. Otherwise every property starting with P except P000_ID is
	 * written: an insert when the element is not in the database, an update keyed by P000_ID when
	 * it is.
	 */
	public OdchoziZasilkaElement put(OdchoziZasilkaElement element) throws Exception {
		if (element == null)
			return null;
		
		if (KorespCounterAPI.canCreateRecord() == false)
			return element;

		// In the pattern, the lookahead rejects only the exact name P000_ID: "P000_DATUM" and
		// "P000_ID_PARENT" match, and "P000_ID" does not.
		String[] propertyNames = element.getPropertyModel().
				getPropertyNamesRe("(?!^P000_ID$)P.*");

		Object id = DBUtil.insertOrUpdate("P000KORESP", 
				      propertyNames,
				      element.getPropertyValues(propertyNames),
				      "P000_ID", element.getId(), !element.isInDB());
		
		// DBUtil.lastIUOperation is a static value describing the last insertOrUpdate call, so it
		// has to be read right after that call. Only a real insert under a credit licence
		// increments the counter for the shipment's date.
		if (LicenceElement.getInstance().isCreditLicence() && DBUtil.lastIUOperation == DBUtil.INSERT) {
			KorespCounter.increment((Date)element.getDatum());
		}

		// The returned id is assigned even when it is null, but the element is marked as stored
		// only for a non-null id.
		if (id != null)
			element.setInDB(true);
		
		element.setId(id);

		return element;
	}

	/**
	 * Does a read-modify-write of emailConfig.properties in the working directory. It loads the
	 * whole file and sets up to five keys, each formed as the template key followed by the model
	 * key, for example "odchoziPosta.notifikace." plus KEY_ACTIVE. Then it writes the file back,
	 * so the keys of other templates are kept. Null values are skipped and leave existing entries
	 * as they were. If the file cannot be read, IllegalArgumentException is thrown before anything
	 * is written.
	 */
	public SablonaUpozorneniAdresataElement put(SablonaUpozorneniAdresataElement sablonaElement) throws Exception {
		System.out.println("ulozeni SablonaUpozorneniAdresataElement");
		
		System.out.println("Jmeno souboru je: " + SablonaUpozorneniAdresataElement.CONFIG_NAME);
		
		Object active = sablonaElement.get(SablonaUpozorneniAdresataModel.KEY_ACTIVE);
		Object insertState = sablonaElement.get(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
		Object subject = sablonaElement.get(SablonaUpozorneniAdresataModel.KEY_SUBJECT);
		Object textBefore = sablonaElement.get(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE);
		Object textAfter = sablonaElement.get(SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER);
		
		Properties properties = new Properties();
		
		FileInputStream in = null;
		try {
			in = new FileInputStream("emailConfig.properties");
			// nastaveni cteni v CP1250
			properties.load(new InputStreamReader(in, EMAIL_CONFIG_ENCODING));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Konfigurační soubor emailConfig.properties se nepodařilo načíst.");
		}
		finally {
			if (in != null) {
				try {in.close();}catch(Exception e) {e.printStackTrace();}
			}
		}
		
		// nastaveni hodnot pro dany klic
		if (active != null)
			properties.put(sablonaElement.getKey() + SablonaUpozorneniAdresataModel.KEY_ACTIVE, active);
		if (insertState != null)
			properties.put(sablonaElement.getKey() + SablonaUpozorneniAdresataModel.KEY_INSERT_STATE, insertState);
		if (subject != null)
			properties.put(sablonaElement.getKey() + SablonaUpozorneniAdresataModel.KEY_SUBJECT, subject);
		if (textBefore != null)
			properties.put(sablonaElement.getKey() + SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE, textBefore);
		if (textAfter != null)
			properties.put(sablonaElement.getKey() + SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER, textAfter);
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream("emailConfig.properties");
			// nastaveni ukladani v CP1250
			properties.store(new OutputStreamWriter(out, EMAIL_CONFIG_ENCODING), "konfigurace pro emailovou notifikaci zasilek");
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Konfigurační soubor emailConfig.properties se nepodařilo uložit.");
		}
		finally {
			if (out != null) {
				try {out.close();}catch(Exception e){e.printStackTrace();}
			}
		}

		return sablonaElement;
	}
	
	/**
	 * Copies each map entry into SPConfigure under PREFIX_CONFIG plus its key; config keys that
	 * are absent from the map are left untouched.
	 */
	public NastaveniEmailoveKomunikaceElement put(NastaveniEmailoveKomunikaceElement element) throws Exception {
		
		Map<String, String> map = element.getProperties();
		Set set = map.entrySet(); 
		Iterator i = set.iterator(); 
		Map.Entry<String, String> me;
		
		while (i.hasNext()) { 
			me = (Map.Entry)i.next(); 
			SPConfigure.getConfig().set(NastaveniEmailoveKomunikaceElement.PREFIX_CONFIG + me.getKey(), me.getValue()); 

		}
		
		return element;		
	}

	/**
	 * The reverse of the put above: for each property name of the model, it reads the prefixed
	 * config key into a new element.
	 */
	public NastaveniEmailoveKomunikaceElement getNastaveniOdchoziPostyElement() {
		
		NastaveniEmailoveKomunikaceElement pom = new NastaveniEmailoveKomunikaceElement();
		NastaveniEmailoveKomunikaceModel model = new NastaveniEmailoveKomunikaceModel();
		String names[] = model.getPropertyNames();
		
		for (int i = 0; i < names.length; i++) {
			pom.set(names[i], SPConfigure.getConfig().get(NastaveniEmailoveKomunikaceElement.PREFIX_CONFIG + names[i]));
		}
		
		return pom;
	}

	/**
	 * Resolves values in three stages: emailConfig.properties first; if active is empty, the
	 * header and footer files plus the older SPConfigure values under PREFIX_CONFIG; if active is
	 * still empty, built-in defaults chosen by key. Throws IllegalArgumentException when the
	 * properties file cannot be read.
	 */
	public SablonaUpozorneniAdresataElement getSablonaUpozorneniAdresataElement(String key) {
		
		SablonaUpozorneniAdresataElement sablonaElement = new SablonaUpozorneniAdresataElement();
		sablonaElement.setKey(key);
		
		Properties properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream("emailConfig.properties");
			// nastaveni cteni v CP1250
			properties.load(new InputStreamReader(in, EMAIL_CONFIG_ENCODING));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Konfigurační soubor emailConfig.properties se nepodařilo načíst.");
		}
		finally {
			if (in != null) {
				try {in.close();}catch(Exception e){e.printStackTrace();}
			}
		}
		
		String active = properties.getProperty(key + SablonaUpozorneniAdresataModel.KEY_ACTIVE);
		String insertState = properties.getProperty(key + SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
		String subject = properties.getProperty(key + SablonaUpozorneniAdresataModel.KEY_SUBJECT);
		// The texts default to "" here, so they are never null after this step, while active,
		// insertState and subject may still be null.
		String textBefore = properties.getProperty(key + SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE,"");
		String textAfter = properties.getProperty(key + SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER,"");
		
		// pro zacatek predvyplneni ze souboru a starsi configu ze souboru
		if (active == null || active.isEmpty()) {
			
			// A failure is only printed; values assigned before the failing step stay. For
			// example, if the footer file fails, textBefore already holds the header file's
			// contents.
			try {
				textBefore = FileUtils.readFromFile(SablonaUpozorneniAdresataModel.getHlavickaFile());
				textAfter = FileUtils.readFromFile(SablonaUpozorneniAdresataModel.getPatickaFile());
				active = SPConfigure.getConfig().get(SablonaUpozorneniAdresataElement.PREFIX_CONFIG + SablonaUpozorneniAdresataModel.KEY_ACTIVE);
				insertState = SPConfigure.getConfig().get(SablonaUpozorneniAdresataElement.PREFIX_CONFIG + SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
				subject = SPConfigure.getConfig().get(SablonaUpozorneniAdresataElement.PREFIX_CONFIG + SablonaUpozorneniAdresataModel.KEY_SUBJECT);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// vychozi hodnoty podle klice sablony
		if (active == null || active.isEmpty()) {
			
			// Defaults apply only while active is still empty. insertState always becomes "A"
			// here. Active and subject are set only for the four known keys, so any other key
			// leaves them null or empty. Example: "doslaPosta.notifikace." gives active "N" and a
			// subject from the i18n message, with its Czech fallback.
			insertState = "A";
			
			if (key.equals("odchoziPosta.notifikace.")) {
				active = "N";
				subject = "Informace o odeslaných zásilkách";
			}
			else if (key.equals("odchoziPosta.automatickaNotifikace.")) {
				active = "N";
				subject = "Informace o změně stavu zásilek";
			}
			else if (key.equals("odchoziPosta.potvrzeniNotifikace.")) {
				active = "A";
				subject = PostmistrI18nMessage.getInstance().getMessage("odchoziPosta.potvrzeniNotifikace.subject", "Potvrzení emailové notifikace zásilek");
			}
			else if (key.equals("doslaPosta.notifikace.")) {
				active = "N";
				subject = PostmistrI18nMessage.getInstance().getMessage("doslaPosta.notifikace.subject", "Informace o doručených zásilkách");
			}
			
			// The default texts fill in only blank values, so header or footer text already read
			// from a file takes precedence.
			if (textBefore == null || textBefore.trim().isEmpty()) {
				if (key.equals("odchoziPosta.notifikace."))
					textBefore = "Dobrý den,\n\nbyly Vám odeslány následující zásilky.";
				else if (key.equals("odchoziPosta.automatickaNotifikace."))
					textBefore = "Dobrý den,\n\nnásledující zásilky změnily svůj stav:";
				else if (key.equals("odchoziPosta.potvrzeniNotifikace.")) {
					textBefore = PostmistrI18nMessage.getInstance().getMessage("odchoziPosta.potvrzeniNotifikace.textBefore", "Byla provedena notifikace následujících zásilek:");
				}
				else if (key.equals("doslaPosta.notifikace.")) {
					textBefore = PostmistrI18nMessage.getInstance().getMessage("doslaPosta.notifikace.textBefore", "Dobrý den,\n\nbyly přijaty následující zásilky.");
				}
			
			}
			
			if (textAfter == null || textAfter.trim().isEmpty()) {
				// "odchoziPosta.potvrzeniNotifikace." gets no default footer, so its textAfter
				// stays as read.
				if (key.equals("odchoziPosta.notifikace.") || key.equals("odchoziPosta.automatickaNotifikace."))
					textAfter = "Pro bližší informace volejte na xxx xxx xxx.\n\nS pozdravem,\n\nxxxxxxxxx\nxxxxxxxxx\nxxxxxxxxx";
				else if (key.equals("doslaPosta.notifikace.")) {
					textAfter = PostmistrI18nMessage.getInstance().getMessage("doslaPosta.notifikace.textAfter", "Pro bližší informace volejte na xxx xxx xxx.\n\nS pozdravem,\n\nxxxxxxxxx\nxxxxxxxxx\nxxxxxxxxx");
				}
			}
		}
		
		// All five values are set even when null, so the returned element reflects exactly what
		// was resolved.
		sablonaElement.set(SablonaUpozorneniAdresataModel.KEY_ACTIVE, active);
		sablonaElement.set(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE, insertState);
		sablonaElement.set(SablonaUpozorneniAdresataModel.KEY_SUBJECT, subject);
		sablonaElement.set(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE, textBefore);
		sablonaElement.set(SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER, textAfter);
		
		return sablonaElement;
	}

	/**
	 * Writes the three listed columns to P105ZASL, keyed by P105_ID. It uses the insertOrUpdate
	 * form without an explicit insert flag and does no record-counter check, unlike the shipment
	 * put.
	 */
	public DoplnkovaSluzbaElement put(DoplnkovaSluzbaElement element) throws Exception {
		
		if (element == null)
			return null;		
		
		String[] propertyNames = {"P000_ID", "P912_ID", "P105_AKTIVNI"};
		
		Object id = DBUtil.insertOrUpdate("P105ZASL", 
				      propertyNames,
				      element.getPropertyValues(propertyNames),
				      "P105_ID", element.getId());
		
		element.setId(id);

		return element;
	}

	/**
	 * Returns the P066_NAZEVSOUBORU values of the history rows that match the item's P066_PC and
	 * P000_ID, or null when none match. The P000_ID value is read from the item under the
	 * lowercase name "p000_id".
	 */
	public List<String> getRowsPohybZasilky(PohybZasilkyItem item) {
		String wherePart[] = new String[3];
		
		wherePart[0] = SQLBuilder.getWherePair("P066_PC", item.get("P066_PC"));
		wherePart[2] = SQLBuilder.getWherePair("P000_ID", item.get("p000_id"));
		
		DBDataServer server = new DBDataServer("P066_NAZEVSOUBORU", "P066STAVZASHISTORY", 
				ArrayUtil.implode(wherePart, " AND "), "", "");
		DataSource ds = null;
		try {
			server.open();
			ds = server.getDataSource();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if (ds.getRowCount() != 0) {
			List<String> rows = new ArrayList<String>();
			
			for (int i=0; i<ds.getRowCount(); i++){
				rows.add(ds.getValueAtS(i, "P066_NAZEVSOUBORU"));
			}
			return rows;
		}
		else 
			return null;
	}
	
	/**
	 * Reports whether a history row with the same P066_PC, P916_ID, P066_POSTA and P066_DATUM
	 * already exists, so a caller can check before put(PohybZasilkyItem).
	 */
	public boolean isDuplicityRowInPohybZasilky(PohybZasilkyItem item) {
		String wherePart[] = new String[4];
		
		wherePart[0] = SQLBuilder.getWherePair("P066_PC", item.get("P066_PC"));
		wherePart[1] = SQLBuilder.getWherePair("P916_ID", item.get("P916_ID"));
		wherePart[2] = SQLBuilder.getWherePair("P066_POSTA", item.get("P066_POSTA"));
		wherePart[3] = SQLBuilder.getWherePair("P066_DATUM", item.get("P066_DATUM"));
		
		DBDataServer server = new DBDataServer("P066_ID", "P066STAVZASHISTORY", 
				ArrayUtil.implode(wherePart, " AND "), "", "");
		DataSource ds = null;
		try {
			server.open();
			ds = server.getDataSource();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if (ds.getRowCount() != 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Writes the columns the model returns for the names P066, P916_ID and P000_ID to
	 * P066STAVZASHISTORY, inserting or updating by P066_ID.
	 */
	public PohybZasilkyItem put(PohybZasilkyItem element) throws Exception {
		if (element == null)
			return null;
		
		String[] propertyNames = element.getPropertyModel().
				getPropertyNames(new String[] {"P066", "P916_ID", "P000_ID"});
		
		Object id = DBUtil.insertOrUpdate("P066STAVZASHISTORY", 
				      propertyNames,
				      element.getPropertyValues(propertyNames),
				      "P066_ID", element.getId());
		
		element.setId(id);
		
		return element;
	}

	/**
	 * The same lookup without a podaci cislo condition.
	 */
	public Object zasilkaByDobirka(Object castka, String varSymb) throws Exception{
		return zasilkaByDobirka(castka, varSymb, null);
	}
	
	/**
	 * Returns the P000_ID of the one shipment matching the COD amount and variable symbol, null
	 * when none matches, or throws IllegalCountOdchoziZasilka for several matches. The symbol is
	 * compared against pravychN of P000_VS with length 10. When podaciCislo is given, pravychN of
	 * P000_PODACI_CISLO with that number's length must match too. Errors from opening the query
	 * propagate here, unlike in getByPodaciCislo.
	 */
	public Object zasilkaByDobirka(Object castka, String varSymb, String podaciCislo) throws Exception{
		
		// pad varSymb na 10 znaku zleva doplnenymi nulami
		String varSymbUprav = StringUtil.doplnLevoStraneNuly(10, varSymb);
		
		DBDataServer server = null;
		if (podaciCislo != null && !podaciCislo.isEmpty()) {
			server = new DBDataServer("P000_ID", "P000KORESP", SQLBuilder.getWherePart(new String[] {
					"P000_DOBIRKA",
					SQLBuilder.createBuilder().pravychN("P000_VS", 10),
					SQLBuilder.createBuilder().pravychN("P000_PODACI_CISLO", podaciCislo.length())
					}, new Object[] {
					castka, varSymbUprav, podaciCislo
					}), "", "");
		}
		else {
			server = new DBDataServer("P000_ID", "P000KORESP", SQLBuilder.getWherePart(new String[] {
					"P000_DOBIRKA",
					SQLBuilder.createBuilder().pravychN("P000_VS", 10)
					}, new Object[] {
					castka, varSymbUprav
					}), "", "");
		}

        server.open();

        DataSource ds = server.getDataSource();

         if (ds.getRowCount() == 0) {
        	 return null;
         }

         if (ds.getRowCount() > 1) {
        	 throw new IllegalCountOdchoziZasilka();
         }

        return ds.getRealValAt(0, "P000_ID");
	}

	/**
	 * Marks the row with the given id as paid by setting P000_STAVUHRAZENI to "OK" and storing the
	 * payment date.
	 */
	public void setStavUhrazeniOK(Object id, Date datumUhrazeni) throws Exception {

		String fieldNames[] = {"P000_STAVUHRAZENI", OdchoziZasilkaModel.DATUM_UHRAZENO};
		Object fieldValues[] = {"OK", datumUhrazeni};
		DBUtil.update("P000KORESP", fieldNames, fieldValues, SQLBuilder.getWherePair("P000_ID", id));		
	}

	/**
	 * A multi-piece parent, meaning a shipment with no KEY_VICEKUSOVKA_PARENT, that has children
	 * is deleted only after the user confirms. Answering Ano deletes the parent and then each
	 * child, and returns the parent's result while the children's results are ignored. Storno
	 * deletes nothing and returns false. Children, parents without children and ordinary shipments
	 * go straight to the inherited delete.
	 */
	@Override
	public boolean delete(ZasilkaElement element) throws Exception {
		
		if (element instanceof OdchoziZasilkaElement && ((OdchoziZasilkaElement) element).isVicekusova()) {
			
			OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)element;
			
			if (zasilka.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {
				List<OdchoziZasilkaElement> children = PostmistrAPI.getOdchoziZasilkaAPI().getVicekusoveZasilkyChildrenByParent(zasilka);
				System.out.println("Maze se rodicovska vicekusova zasilka (tj. ma sluzbu 70BO a nevyplnen sloupec P000_ID_PARENT)");
				
				if (children == null || children.isEmpty()) {
					// nic
				}
				else {
					System.out.println("Zasilka ma podrizene zasilky.");
					
					String title = "Smazání vícekusové zásilky";
					String message = "Chystáte se smazat hlavní vicekusovou zásilku, která má ";
					
					message += children.size();
					
					// The Czech plural depends on the count: 1 uses the singular, 2 to 4 the
					// plural, and 5 or more the genitive plural. Example: 3 children give "má 3
					// podřízené vícekusové zásilky."
					if (children.size() < 2) 
						message += " podřízenou vícekusovou zásilku.";
					else if (children.size() < 5)
						message += " podřízené vícekusové zásilky.";
					else
						message += " pořízených vícekusových zásilek.";
					
					message += "BUDOU SMAZÁNY I VŠECHNY PODŘÍZENÉ ZÁSILKY.";
					
					String buttons[] = {"Ano", "Storno"};
					int answer = PostmistrDialogFactory.showCustomWarning(null, message, title, buttons);
					
					// Index 0 is the first button, "Ano".
					if (answer == 0) {
						boolean result = super.delete(zasilka);
						
						for (OdchoziZasilkaElement child : children) {
							super.delete(child);
						}
						
						return result;
					}
					else {
						return false;
					}
				}
				
			}
		}
		
		return super.delete(element);
	}
	
	/**
	 * Forwards the shipment to the frame's element panel, always with null as the second argument.
	 */
	public void setSelectedElement(OdchoziZasilkaElement zasilka) {
		PostmistrFrame.getInstance().getElementPanel().setSelectedElement(zasilka, null);
	}

}
