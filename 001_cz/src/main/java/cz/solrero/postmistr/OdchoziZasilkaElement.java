/*
 * Models one outgoing shipment as column-keyed properties and keeps derived values consistent as
 * they change. The overridden set is the hub: with notification enabled it prefills services and
 * sender data, copies shared address columns across a multi-piece group, recounts postage through
 * countVyplatne and saves with put, and every call drops the cached rate calculator. Postage comes
 * from a calculator Zasilka chosen by type code and destination state, fed by getZadaneUdaje and
 * kept in step with the service rows of a lazily loaded enumeration. The overridden get answers
 * virtual keys for printing, and other methods assign submission numbers, split shipments and
 * drive franking.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.adresar.service.StatService;
import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.RateLevel;
import cz.solrero.calc.Sluzby;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.calc.Zasilka;
import cz.solrero.calc.ZasilkaEvent;
import cz.solrero.calc.ZasilkaListener;
import cz.solrero.comm.exception.PortInUseException;
import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.actions.OdchoziZasilkaActions;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.OdchoziZasilkaAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaModel;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventManager;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventType;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.odchozizasilka.DetailZasilkyForm;
import cz.solrero.postmistr.odchozizasilka.DoplnkoveSluzbyFormFieldPanel;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniAPI;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.postaInfo.PostaABalikomat;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.postmistr.ui.SmallDialog;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.postoffice.frankmachine.NeopostMachineManager;
import cz.solrero.postoffice.frankmachine.exception.InitFrankMachineException;
import cz.solrero.postoffice.frankmachine.model.FrankRequest;
import cz.solrero.postoffice.frankmachine.service.FrankMachineService;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PostofficePoznamkaValueSource;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.RozdelitZasilkuDialog;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.FrankMaschineTools;
import cz.solrero.tools.HashCodeGenerator;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OdchoziZasilkaElement extends ZasilkaElement implements
		CreateNewInstance, UserEditableElement, CustomableElement {

	/**
	 * Service rows of this shipment, null until first needed. getAllSelectedSluzbyList,
	 * getDoplnkovaSluzba and getDoplnkoveSluzbyString load it through DoplnkoveSluzbyAPI via
	 * setDoplnkoveSluzbyEnumeration, while getSelectedSluzbyList and setSluzbaChecked(String,
	 * boolean) create it directly through its constructor, which skips the deferred change event.
	 */
	private DoplnkoveSluzbyEnumeration doplnkoveSluzbyEnumeration = null;
	/**
	 * Set to true by getDoplnkoveSluzbyString when it starts the first load and not set back to
	 * false in this class, so a later call that still finds the enumeration null skips the fetch
	 * and returns the placeholder.
	 */
	boolean doplnkoveSluzbyEnumerationFetching = false;

	boolean sluzbaVicekusoveZasilkySeNastavuje = false;

	/**
	 * Calculator built with the selected services applied; getZasilkaKalkulator fills it on
	 * demand. set and setSluzbaChecked(String, boolean) reset it to null on every call, so after
	 * any property change the next read rebuilds it from current values.
	 */
	Zasilka zasilkaKalkulatorCache = null;
	
	/**
	 * Explicit rate level; when non-null, getZadaneUdaje uses it instead of the discount card
	 * level of the cost centre.
	 */
	private RateLevel rateLevel = null;

	/**
	 * Type codes that isZailkaInTime compares against the code of the current shipment type.
	 */
	public final static String KEY_S_24_CZ = "S-24-CZ";
	public final static String KEY_M_24_CZ = "M-24-CZ";
	public final static String KEY_L_24_CZ = "L-24-CZ";
	public final static String KEY_XL_24_CZ = "XL-24-CZ";
	public final static String KEY_2XL_24_CZ = "2XL-24-CZ";

	public final static String KEY_L_24_SK = "L-24-SK";
	public final static String KEY_L_48_SK  = "L-48-SK";

	/**
	 * Clears both response columns; each goes through the overridden set, so with notification
	 * enabled each clear can recount and save.
	 */
	public void cleatNAPIStatus() {
		set("P000_RESPONSE_STATE", null);
		set("P000_RESPONSE_TEXT", null);

	}

	/**
	 * Notification is switched off first so the first sets do not start the prefill, recount and
	 * save cascade in set. naplnOdesilatele switches notification back on at its end, so the sets
	 * that follow it run with notification enabled and each may reach put.
	 */
	public static OdchoziZasilkaElement factory() {

		OdchoziZasilkaElement zasilka = factoryEmpty();
		zasilka.setNotifyEnabled(false);
		// Marks the record with type "Z" and stamps the current time from SQLBuilder before any
		// address data is filled.
		zasilka.set("P000_TYP", "Z");
		zasilka.set("P000_DATUM", SQLBuilder.getNow(false));

		// Nastaveni defaultni zeme
		zasilka.setStat(SPConfigure.getConfig().get("default.country", "CZ"));
		// Cost centre 0 is set before naplnOdesilatele, so the sender address is copied from that
		// cost centre.
		zasilka.set("P002_ID", new Integer(0));
		zasilka.naplnOdesilatele();
		zasilka.set("P000_UZAVERKA", new Integer(0));

		// The creator is recorded only when a user is logged in; otherwise it stays unset.
		if (PostmistrConfiguration.isAuthenticated()) {
			zasilka.setUserCreated(PostmistrConfiguration.getCurrentUser());
		}

		// Initial state is looked up by its exact name together with the outgoing-mail state type;
		// if no such state exists the lookup result is stored as it is.
		StavZasilky stavZadana = StavZasilkyAPI.getStavZasilkyByNameAndType(
				"Zadána", StavZasilky.TYPE_ODCHOZI_POSTA);
		zasilka.setStavZasilky(stavZadana);

		// PPL And In Time -> POC COLLI
		if (PostmistrCustomizations.isPplAndInTimeEnabled()
				|| PostmistrCustomizations.isAtax()
				|| PostmistrCustomizations.isDevelopVersion()) {
			zasilka.setPocetColli(1);
		}
		
		//Default nulovy pocet palet
		zasilka.setPocetPalet(0);

		zasilka.setNotifyEnabled(true);
		return zasilka;
	}

	/**
	 * Precondition: a shipment type must be set, because the code returned by getKodZasilky is
	 * compared directly with equals. Returns true only for the six listed codes.
	 */
	public boolean isZailkaInTime() {

		String kodTypuZasilky = getKodZasilky();
		if (kodTypuZasilky.equals(KEY_L_24_CZ)
				|| kodTypuZasilky.equals(KEY_M_24_CZ)
				|| kodTypuZasilky.equals(KEY_2XL_24_CZ)
				|| kodTypuZasilky.equals(KEY_XL_24_CZ)
				|| kodTypuZasilky.equals(KEY_L_24_SK)
				|| kodTypuZasilky.equals(KEY_L_48_SK)
				) {
			return true;
		}
		
		return false;
	}

	/**
	 * Creates an element with only the model and actions from the constructor; none of the
	 * defaults that factory applies.
	 */
	public static OdchoziZasilkaElement factoryEmpty() {
		return new OdchoziZasilkaElement();
	}

	/**
	 * A transient element is shown but not stored: put only logs, and setSluzbaChecked skips
	 * saving service rows.
	 */
	public static OdchoziZasilkaElement factoryTransientEmpty() {

		OdchoziZasilkaElement oze = new OdchoziZasilkaElement();
		oze.setTransientElement(true);
		return oze;

	}

	/**
	 * The property model is taken from the frame factory only when that factory exists, so an
	 * element built before the frame is set up has no model from here. Actions are resolved from
	 * getActionClass.
	 */
	@Deprecated
	public OdchoziZasilkaElement() {

		if (PostmistrFrame.getFactory() != null) {
			super.setPropertyModel(PostmistrFrame.getFactory()
					.createNewOdchoziZasilkaModel());
		}

		super.setActions(UIActionProvider.getInstance(this.getActionClass()));
	}

	/**
	 * Vypocte castku vyplatneho podle hmotnosti, rozmeru, typu zasilky, statu,
	 * dobirky a udane ceny a nastavi ji do sloupce P000_CASTKA. NEZMENI
	 * <b>udanou cenu</b>.
	 */

	public double countVyplatne() {
		// Uses the cached calculator; see countVyplatne(boolean).
		return countVyplatne(true);
	}

	/**
	 * With useCache false it builds a fresh calculator via getZasilkaKalkulator(true) instead of
	 * reusing the cache; both paths apply the selected services. The rounded price goes to
	 * P000_CASTKA, while the returned value is the unrounded calculator price, or 0 on the
	 * user-defined type path even when a rate was stored.
	 */
	public double countVyplatne(boolean useCache) {

		// Bez kladne hmotnosti a bez rozmeru je vyplatne nulove
		Object hmotnost = get("P000_HMOTNOST");
		Object rozmer = get("P000_ROZMER");
		// Postage is zero only when weight is missing, non-numeric or not positive and no size is
		// set. Example: weight 0 with size 3 still goes on to the calculator.
		if ((hmotnost == null || !(hmotnost instanceof Number)
				|| ((Number) hmotnost).doubleValue() <= 0)
				&& rozmer == null) {
			set("P000_CASTKA", new Integer(0));
			fireElementChanged(new ElementEvent(this));
			return 0;
		}

		if (PostmistrConfiguration.isDebugModeDetailedForCountVyplatne()) {
			System.out
					.println("DEBUG DETAILED: OdchoziZasilkaElement.countVyplatne: bude se pocitat cena zasilky s id="
							+ getId());
		}

		// A null calculator means the type, state or type code is missing, or the calculator has
		// no product for that code and state; the user-defined type path below handles it.
		Zasilka z = useCache ? getZasilkaKalkulator() : getZasilkaKalkulator(true);

		if (z != null) {
			ZadaneUdaje zu = getZadaneUdaje();

			if (PostmistrConfiguration.isDebugModeDetailedForCountVyplatne()) {
				zu.setZasilkaId((Integer) getId());
			}

			// A negative price means the calculator could not price these inputs; P000_CASTKA is
			// then cleared rather than set to zero.
			double vyplatne = z.getCena(zu);

			if (vyplatne >= 0) {

				// new BigDecimal(double) keeps the exact binary value of the double before
				// roundVyplatne cuts it to two places; 39.999 is stored as 40.00.
				BigDecimal bd = new BigDecimal(vyplatne);

				set("P000_CASTKA", roundVyplatne(bd));
				fireElementChanged(new ElementEvent(this));
			} else {
				if (zu.hmotnost > 0) {
					// Vyskytla se chyba v hmotnosti
				}
				set("P000_CASTKA", null);
				fireElementChanged(new ElementEvent(this));
			}

			return vyplatne;
		} else {

			// test, zda nejde o uzivatelsky typ zasilky
			UzivatelskyTypZasilky utz = PostmistrBasePostAPI
					.getUzivatelskyTypById(getTypZasilky());
			if (utz != null) {

				ZadaneUdaje zu = getZadaneUdaje();

				Double s = utz.getSazba(zu);

				if (s != null) {
					BigDecimal bd = new BigDecimal(s.doubleValue());

					set("P000_CASTKA", roundVyplatne(bd));
				} else {
					set("P000_CASTKA", null);
				}
			} else {
				set("P000_CASTKA", null);
			}

		}

		// Reached only on the user-defined type path; the stored amount may be non-zero while the
		// method returns 0.
		fireElementChanged(new ElementEvent(this));
		return 0;

	}

	/**
	 * Rounds to two decimals with HALF_UP and passes null through. An exact BigDecimal 12.345
	 * becomes 12.35; a value made from a double just below a half cent rounds down.
	 */
	protected BigDecimal roundVyplatne(BigDecimal vyplatne) {

		if (vyplatne == null) {
			return null;
		}
		return vyplatne.setScale(2, RoundingMode.HALF_UP);

	}

	/**
	 * Shipments have no child elements, so both variants return null.
	 */
	public Element createEmptyChildrenInstance() {
		return null;

	}

	public Element createEmptyChildrenInstance(boolean transientElement) {
		return null;
	}

	/**
	 * Unlike the constructor, this assumes the frame factory exists.
	 */
	public Element createEmptyInstance() {
		return PostmistrFrame.getFactory().createNewOdchoziZasilkaElement();
	}

	@Override
	public void delete() {
		delete(true);
	}

	/**
	 * eraseOnServer is not consulted. A failure of the API delete is only printed, and the
	 * superclass delete runs in every case.
	 */
	@Override
	public void delete(boolean eraseOnServer) {
		try {

			PostmistrAPI.getOdchoziZasilkaAPI().delete(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.delete();
	}

	/**
	 * Null or a string that is blank after trimming counts as empty; any other value, including 0,
	 * does not.
	 */
	private boolean empty(Object value) {

		if (value == null) {
			return true;
		}

		if (value instanceof String && ((String) value).trim().equals("")) {
			return true;
		}

		return false;
	}

	/**
	 * Two elements are equal only when the other element has a non-null id equal to this one. An
	 * unsaved element with a null id is therefore not equal even to itself, which matches hashCode
	 * returning 0 for it.
	 */
	public boolean equalsById(Object obj) {

		if (obj instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement) obj;
			if (oze.getId() != null && oze.getId().equals(getId())) {
				return true;
			}

		}
		return false;
	}
    @Override
	public boolean equals(Object obj) {
		return equalsById(obj);
	}

	/**
	 * Numbering flag for this element type is the constant 0.
	 */
	public int getCislovaniFlag() {
		return 0;
	}

	/**
	 * Hash is derived from the id alone, so it changes when an unsaved element receives its id;
	 * keep such elements out of hash sets until saved.
	 */
	@Override
	public int hashCode() {

		Object id = getId();
		if (id != null) {
			return HashCodeGenerator.getInstance().getHashCode(new Object[] { id });
		}

			return 0;

	}

	@Override
	public void fireElementChanged(ElementEvent e) {
		super.fireElementChanged(e);
	}

	@Override
	public Object get(String propertyName) {

		if(propertyName == null) {
			return null;
		}
		
		if (propertyName.toUpperCase().equals(
				OdchoziZasilkaModel.DOPLNKOVE_SLUZBY)) {
			// The services property is not stored; it returns the note string built from checked
			// services, loading them synchronously if needed.
			return getDoplnkoveSluzbyString(true);
		}
		if (propertyName.toUpperCase().equals(OdchoziZasilkaModel.ISO_CODE_STATE_KEY)) {
			return gets("P000_AD_A900_ID_STAT");
		}
		if (propertyName.toUpperCase().equals(OdchoziZasilkaModel.ENGLISH_NAME_STATE_KEY)) {
			return PostmistrAPI.getOtherPostmistrAPI().getEnglishNameState(gets("P000_AD_A900_ID_STAT"));
		}

		// Multi-piece aggregates; any exception while loading the group becomes null instead of
		// reaching the caller.
		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_CENA.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaVyplatne();
			} catch (Exception e) {
				return null;
			}
		}

		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_UDANA_CENA.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaUdanaCena();
			} catch (Exception e) {
				return null;
			}
		}

		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_HMOTNOST.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaCelkovaHmotnost();
			} catch (Exception e) {
				return null;
			}
		}

		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_PORADI.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaPoradi();
			} catch (Exception e) {
				return null;
			}
		}

		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_POCET.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaPocetPotomku();
			} catch (Exception e) {
				return null;
			}
		}

		// Returns the submission number of the first shipment of the group; for a shipment that is
		// not multi-piece this block returns nothing and the later checks run.
		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_PODACI_HLAVNI_PODACI_CISLO
				.equals(propertyName)) {
			try {
				if (isVicekusova()) {
					List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();
					return zasilky.get(0).get(OdchoziZasilkaModel.PODACI_CISLO);

				}
			} catch (Exception e) {
				return null;
			}

		}

		if (OdchoziZasilkaModel.KEY_VICEKUSOVKA_CELKOVYPOCET_PALET
				.equals(propertyName)) {
			try {
				return getVicekusovaZasilkaCelkovyPocetPalet();
			} catch (Exception e) {
				return null;
			}

		}
		
		// Builds the service-name paragraph for label printing. Row width comes from config
		// (default 30) and "tisk.stitky_A4_1.sluzby.kody" may list allowed codes separated by
		// commas; an empty setting passes null, which allows every checked service.
		if (OdchoziZasilkaModel.KEY_NAZVY_ZASKRTNUTYCH_SLUZEB_ODSTAVEC.equals(propertyName)) {
			try {
				int maxRowLength = SPConfigure.getConfig().getInt("tisk.stitky_A4_1.sluzby.maxRowLength", 30);

				String zkratkyLine = SPConfigure.getConfig().get("tisk.stitky_A4_1.sluzby.kody", "");
				String[] zkratky = null;
				if (!zkratkyLine.isEmpty()) {
					zkratkyLine = zkratkyLine.trim();
					zkratky = zkratkyLine.split(",");
				}

				return getZaskrtnuteDoplnkoveSluzbyNazvyProTisk(maxRowLength, zkratky);
			} catch (Exception e) {
				return null;
			}
		}
		
		
		// Mobile wins over the landline number; a value that is blank after trimming counts as
		// missing. Both read the stored columns through super.get to bypass these virtual keys.
		if (OdchoziZasilkaModel.KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS
				.equalsIgnoreCase(propertyName)) {

			// Prednostne se pouzije mobil, jinak telefon
			String mobil = (String) super.get(OdchoziZasilkaModel.KEY_ADRESAT_MOBIL);
			String telefon = (String) super.get(OdchoziZasilkaModel.KEY_ADRESAT_TELEFON);

			if ((mobil != null) && (!mobil.trim().isEmpty())) {
				return mobil;
			}
			if ((telefon != null) && (!telefon.trim().isEmpty())) {
				return telefon;
			}

			return null;

		}
		// Customer number and district number come from the contract linked to the cost centre of
		// this shipment; null when no contract is found.
		if (OdchoziZasilkaModel.KEY_ZAKAZNICKE_CISLO.equalsIgnoreCase(propertyName)) {
			 // zakaznicke cislo se bere ze smlouvy strediska
			StrediskoElement stredisko  = PostmistrAPI.getNastaveniAPI().getStredisko(getStrediskoId());
			SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId());
			if (smlouva == null) {
				return null;
			}
			return smlouva.get("P011_ZAKCIS");
			}
		
		
		if (OdchoziZasilkaModel.KEY_CISLO_OBVODU.equalsIgnoreCase(propertyName)) {
			StrediskoElement stredisko  = PostmistrAPI.getNastaveniAPI().getStredisko(getStrediskoId());
			SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(stredisko.getSmlouvaId());
			if (smlouva == null) {
				return null;
			}
			return smlouva.get("P011_OBVOD");
		}

		// Barcode is looked up by shipment id and colli number; the first match is returned, or
		// null when there is none.
		if (OdchoziZasilkaModel.KEY_BAR_CODE_IN_TIME
				.equalsIgnoreCase(propertyName)) {

			BarCodeDAO barCodeDAO = new BarCodeDAO();
			List<BarCode> barCodes = barCodeDAO.getObject((Integer) this.getId(), this.getNumberOfColli(), java.lang.String.class);
						
			if (barCodes.size() > 0) {
				return barCodes.get(0).getBarCode();
			}

			return null;
		}

		// Zero-padded to three digits, so 7 colli prints as "007".
		if (OdchoziZasilkaModel.KEY_CELKOVY_POCET_COLLI_PRINT_FORMAT
				.equalsIgnoreCase(propertyName)) {
			return String.format("%03d", getPocetColli());
		}

		// Padded the same way; when the stored value is null the lookup falls through and finally
		// returns the stored property.
		if (OdchoziZasilkaModel.KEY_NUMBER_OF_COLLI
				.equalsIgnoreCase(propertyName)) {

			Integer numberOfColliInt = (Integer) super
					.get(OdchoziZasilkaModel.KEY_NUMBER_OF_COLLI);
			if (numberOfColliInt != null) {
				return String.format("%03d", numberOfColliInt);
			}
		}

		// Under the customization tested here the name key returns a code digit: "1" or "0" for CZ
		// by cash on delivery, "3" for PL or SK with cash on delivery, "2" for other states
		// without it. Example: DE with cash on delivery 100 matches none and falls through to the
		// stored property.
		if (OdchoziZasilkaModel.KEY_NAZEV_ZASILKY
				.equalsIgnoreCase(propertyName)
				&& PostmistrCustomizations.isTeploDomova()) {

			if (this.getStat().equals("CZ")) {
				if (this.getDobirkaDouble() > 0) {
					return "1";
				} else {
					return "0";
				}

			} else if (this.getDobirkaDouble() > 0
					&& (this.getStat().equals("PL") || this.getStat().equals(
							"SK"))) {
				return "3";
			} else if (this.getDobirkaDouble() <= 0) {
				return "2";
			}

		} else if (OdchoziZasilkaModel.KEY_NAZEV_ZASILKY
				.equalsIgnoreCase(propertyName)) {
			return getNazevTypuZasilky();
		}

		// True exactly when the cash-on-delivery amount is above zero.
		if(OdchoziZasilkaModel.KEY_DOPLN_SLUZ_DOBIRKA.equalsIgnoreCase(propertyName)){
			if(this.getDobirkaDouble() > 0){
				return true;
			}else{
				return false;
			}
		}
		
		// Constant keys answered only under this customization, and most of them only for
		// destination CZ.
		if (PostmistrCustomizations.isTeploDomova()) {

			if ("KEY_TYP_PRODUKTU".equalsIgnoreCase(propertyName)) {
				return "40054";
			}

			if ("KEY_SMS_AVIZO_OZNACENI"
 					.equalsIgnoreCase(propertyName)
					&& this.getStat().equals("CZ")) {
				return "S";
			}

			if ("KEY_SMS_AVIZO_TELEFON".equalsIgnoreCase(propertyName)
					&& this.getStat().equals("CZ")) {

				// Normalises the phone for the SMS notice. "601234567" becomes "+420#601234567";
				// "+420 601 234 567" loses its spaces and is split after four characters into
				// "+420#601234567". A number without a prefix that is not exactly nine characters,
				// such as "601 234 567", is returned unchanged.
				String telefon = this.gets("P000_AD_A001_TELEFON");
				if (telefon != null) {
					if (!telefon.contains("+420") && !telefon.contains("+421")) {
						if (telefon.length() == 9) {
							if (this.getStat().equals("CZ")) {
								telefon = "+420#" + telefon;
							} else if (this.getStat().equals("SK")) {
								telefon = "+421#" + telefon;
							}
						}
					} else {
						telefon = telefon.replaceAll("\\s+", "");

						String predvolba = telefon.substring(0, 4);
						String zbytekCisla = telefon.substring(4,
								telefon.length());

						telefon = predvolba + "#" + zbytekCisla;

					}
				}
				return telefon;

			}  else if ("KEY_SMS_AVIZO_STAT"
					.equalsIgnoreCase(propertyName)
					&& this.getStat().equals("CZ")) {
				return this.getStat();
			}  else if ("KEY_SMS_AVIZO_ANO"
					.equalsIgnoreCase(propertyName)
					&& this.getStat().equals("CZ")) {
				return "1";
			}
		}

		// Currency is fixed under this customization regardless of the stored value.
		if ("P000_MENA".equalsIgnoreCase(propertyName) && PostmistrCustomizations.isTeploDomova()) {
			return "CZK";
		}

		//Vratime hmotnost v zavislosti na hmotnostni jednotce v aplikaci Postmistr (g/kg):
		//u kg vezmeme hmotnost a prevedeme na kg (vydelime 1000)
		//u g vezmeme hmotnost z DB
		if ("KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE".equalsIgnoreCase(propertyName) && !PostmistrConfiguration.isWeightUnitGram()) {
			double hmotnost = getHmotnostDouble();
			return hmotnost / 1000;
		} else if ("KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE".equalsIgnoreCase(propertyName)) {
			return this.getHmotnost();
		}


		return super.get(propertyName);

	}

	/**
	 * Returns codes of service rows marked selected, loading the rows through
	 * setDoplnkoveSluzbyEnumeration when they are not loaded yet. This list is what
	 * getZasilkaKalkulator(true) forces onto the calculator.
	 */
	public ArrayList<String> getAllSelectedSluzbyList() {
		ArrayList<String> navrat = new ArrayList<String>();

		if (doplnkoveSluzbyEnumeration == null) {

			if (PostmistrConfiguration
					.isDebugModeDetailedForCountVyplatne()) {
				System.out
						.println("DETAILED DEBUG: OdchoziZasilkaElment.getAllSelectedSluzbyList(): nacitani dopl. sluzeb.");
			}

			setDoplnkoveSluzbyEnumeration(DoplnkoveSluzbyAPI
					.getSlubyProZasilku(getId()));

		}

		if (doplnkoveSluzbyEnumeration != null) {

			if (PostmistrConfiguration
					.isDebugModeDetailedForCountVyplatne()) {
				System.out
						.println("DETAILED DEBUG: OdchoziZasilkaElment.getAllSelectedSluzbyList(): doplnkoveSluzbyEnumeration.zasilkaId = "
								+ doplnkoveSluzbyEnumeration.zasilkaId
								+ " maji hash "
								+ doplnkoveSluzbyEnumeration.hashCode());
			}

			for (int i = 0; i < doplnkoveSluzbyEnumeration.getSize(); i++) {

				DoplnkovaSluzbaElement ds = (DoplnkovaSluzbaElement) doplnkoveSluzbyEnumeration
						.getElementAt(i);
				if (ds.isSelected()) {

					if (PostmistrConfiguration
							.isDebugModeDetailedForCountVyplatne()) {
						System.out
								.println("DETAILED DEBUG: OdchoziZasilkaElment.getAllSelectedSluzbyList(): dopl. sluzba "
										+ ds.getKod()
										+ " je zaskrtnuta.");
					}

					navrat.add(ds.getKod());
				}

			}
		}

		return navrat;
	}

	/**
	 * A missing or non-numeric amount counts as 0, so isNaDobirku and these callers treat it as no
	 * cash on delivery.
	 */
	public double getDobirkaDouble() {
		return getVyseDobirky() instanceof Number ? ((Number) getVyseDobirky())
				.doubleValue() : 0;

	}

	public double getHmotnostDouble() {
		return getHmotnost() instanceof Number ? ((Number) getHmotnost())
				.doubleValue() : 0;
	}

	public Object getRozmer() {
		return get(OdchoziZasilkaModel.ROZMER);
	}

	/**
	 * Returns -1 when no numeric size is set; predplnZasilku uses a negative value to mean the
	 * size is still empty.
	 */
	public int getRozmerInteger() {
		if (getRozmer() instanceof Number) {
			return ((Number) getRozmer()).intValue();
		}
		return -1;
	}

	/**
	 * Resolves the service code to its P912 id, then scans the loaded rows for that id. Returns
	 * null for a null or unknown code or when this shipment has no row for the service; the rows
	 * are loaded first if needed.
	 */
	protected DoplnkovaSluzbaElement getDoplnkovaSluzba(String kodSluzby) {

		if (kodSluzby == null) {
			return null;
		}

		Object p912_id = PostmistrBasePostAPI
				.getIdDoplnkoveSluzbyByCode(kodSluzby);

		if (p912_id == null) {
			return null;
		}

		if (doplnkoveSluzbyEnumeration == null) {
			setDoplnkoveSluzbyEnumeration(DoplnkoveSluzbyAPI
					.getSlubyProZasilku(getId()));

		}
		if (doplnkoveSluzbyEnumeration != null) {
			for (int i = 0; i < doplnkoveSluzbyEnumeration.getSize(); i++) {

				DoplnkovaSluzbaElement ds = (DoplnkovaSluzbaElement) doplnkoveSluzbyEnumeration
						.getElementAt(i);

				if (ds.get("P912_ID") != null
						&& ds.get("P912_ID").equals(p912_id)) {

					return ds;
				}

			}
		}

		return null;
	}

	/**
	 * With immediately false the first call only asks DoplnkoveSluzbyAPI to load asynchronously
	 * (when config "dopln.sluz" is "true") and returns the "..." placeholder; with true it loads
	 * synchronously. Once rows exist, the note is built from the codes of checked services.
	 */
	public Object getDoplnkoveSluzbyString(boolean immediately) {

		if (doplnkoveSluzbyEnumeration == null
				&& !doplnkoveSluzbyEnumerationFetching) {

			doplnkoveSluzbyEnumerationFetching = true;

			if (!immediately) {

				if (SPConfigure.getConfig().get("dopln.sluz", "true").equals(
						"true")) {
					DoplnkoveSluzbyAPI.askForDoplnkoveSluzby(this);
				}
				return "...";
			} else {
				setDoplnkoveSluzbyEnumeration(DoplnkoveSluzbyAPI
						.getSlubyProZasilku(getId()));
			}
		}

		if (doplnkoveSluzbyEnumeration != null) {

			ArrayList<String> zaskrtnuteSluzbyCodes = new ArrayList<String>();

			for (DoplnkovaSluzbaElement dopSluzba : getZaskrtnuteDoplnkoveSluzby()) {
				zaskrtnuteSluzbyCodes.add(dopSluzba.getKod());
			}

			// V pripade typu Consignmentu v Polsku se poznamka sestavuje
			// podle produktove normy, jinak standardnim zpusobem
			TypZasilkyElement typElement = PostmistrBasePostAPI
					.getTypZasilkyById(this.getTypZasilky());
			String typKod = null;
			if (typElement != null) {
				typKod = typElement.getKod();
			}
			// Consignment type to Poland uses its own fixed scheme; every other combination goes
			// to the standard note.
			if (typKod != null && "Consign".equalsIgnoreCase(typKod)
					&& "PL".equalsIgnoreCase((String) getStat())) {
				return getPoznamkaProConsignmentPolsko(zaskrtnuteSluzbyCodes);
			} else {
				return getPoznamka(zaskrtnuteSluzbyCodes, getTypZasilkyId());
			}

		}

		return "...";
	}

	/**
	 * Poznamka pro Consignment do Polska se sklada podle produktove normy:
	 * "A" (vychozi, sluzba 50cons) nebo "11/B" (sluzba 51cons), "+4/COD" pri
	 * dobirkove poukazce typu P, "+9" pri sluzbe 52cons (AR) a vzdy "+71".
	 * 
	 * @param zaskrtnuteSluzbyCodes
	 * @return
	 */
	protected String getPoznamkaProConsignmentPolsko(
			ArrayList<String> zaskrtnuteSluzbyCodes) {

		// Example: services 51cons and 52cons with a voucher of type P give "11/B+4/COD+9+71";
		// with no matching service the base stays "A".
		String poznamka = null;

		if (zaskrtnuteSluzbyCodes.contains("50cons")) {
			poznamka = "A";
		} else if (zaskrtnuteSluzbyCodes.contains("51cons")) {
			poznamka = "11/B";
		} else {
			// Nutno poslat poznamku - defaultne "A"
			poznamka = "A";
		}

		// dobirka
		Object typDobirkovePoukazky = getTypDobirkovePoukazky();
		TypDobirkovePoukazkyElement typPoukazkyElement = PostmistrBasePostAPI
				.getTypPoukazkyById(typDobirkovePoukazky);

		if (typPoukazkyElement != null
				&& "P".equals(typPoukazkyElement.getKod())) {
			poznamka = poznamka + "+4/COD";
		}

		// AR delivery
		if (zaskrtnuteSluzbyCodes.contains("52cons")) {
			poznamka = poznamka + "+9";
		}

		// Prioritni zpracovani zasilky - vzdy
		poznamka = poznamka + "+71";

		return poznamka;
	}

	/**
	 * Starts from the note that PostofficePoznamkaValueSource builds for the checked codes and the
	 * type id, then appends the size category for a positive size and a voucher-type suffix. The
	 * voucher suffix is added only with a positive cash-on-delivery amount, e.g. voucher code "A"
	 * appends "DA" and "PS" appends "DS".
	 */
	protected String getPoznamka(ArrayList<String> zaskrtnuteSluzbyCodes,
			Integer idTypuZasilky) {

		String poznamka = PostofficePoznamkaValueSource.getPoznamkaString(
				zaskrtnuteSluzbyCodes,
				idTypuZasilky);

		// Poznamka musi obsahovat kategorii u nadrozmerne zasilky
		if (getRozmer() != null && getRozmerInteger() > 0) {
			String rozmerKategorie = KalkApi.getKategorieProRozmer(getRozmerInteger());
			if (rozmerKategorie != null && rozmerKategorie.length() > 0) {
				poznamka += rozmerKategorie;
			}
		}

		// Poznamka musi obsahovat oznaceni typu dobirkove poukazky
		if (isNaDobirku()) {
			Object typDobirkovePoukazky = getTypDobirkovePoukazky();
			TypDobirkovePoukazkyElement tpElement = PostmistrBasePostAPI
					.getTypPoukazkyById(typDobirkovePoukazky);
			if (tpElement != null) {
				if ("A".equals(tpElement.getKod())) {
					poznamka += "DA";
				}
				if ("C".equals(tpElement.getKod())) {
					poznamka += "DC";
				}
				if ("E".equals(tpElement.getKod())) {
					poznamka += "E";
				}
				if ("PS".equals(tpElement.getKod())) {
					poznamka += "DS";
				}

			}
		}

		return poznamka;
	}

	@Override
	public Object getHmotnost() {
		return get("P000_HMOTNOST");
	}
	
	/**
	 * Reads the unit-dependent virtual key and casts it, so the stored weight must be a Double or
	 * null.
	 */
	public Double getHmotnostVZavislostiNaHmotnostniJednotce() {
		return (Double) this.get("KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE");
	}

	public void setHmotnost(Double hmotnost) {
		set("P000_HMOTNOST", hmotnost);
	}

	public void setResponseState(String responseState) {
		set("P000_RESPONSE_STATE", responseState);
	}

	public void setResponseText(String responseText) {
		set("P000_RESPONSE_TEXT", responseText);
	}

	public String getResponseState() {
		return gets("P000_RESPONSE_STATE");
	}

	public String getResponseText() {
		return gets("P000_RESPONSE_TEXT");
	}

	/**
	 * Validation is delegated to PostmistrBasePostAPI with this shipment as context.
	 */
	public boolean isHmotnostValid(Object hmotnost) {
		return PostmistrBasePostAPI.isHmotnostValid(this, hmotnost);
	}

	@Override
	public Object getId() {
		return get("P000_ID");
	}

	/**
	 * Lists the services offered by the cached calculator for the current type and state, mapped
	 * to service elements by code; codes without an element are skipped, and the list is empty
	 * when there is no calculator.
	 */
	public ArrayList<DoplnkovaSluzbaElement> getPovoleneDoplnkoveSluzby() {
		ArrayList<DoplnkovaSluzbaElement> navrat = new ArrayList<DoplnkovaSluzbaElement>();

		Zasilka zas = getZasilkaKalkulator();
		if (zas != null) {
			for (int i = 0; i < zas.getPocetDoplSluzeb(); i++) {
				DoplSluzba sluzba = zas.getDoplSluzba(i);

				DoplnkovaSluzbaElement dsElem = PostmistrBasePostAPI
						.getDoplnkovaSluzbaByCode(sluzba.getKod());
				if (dsElem != null) {
					navrat.add(dsElem);
				}
			}
		}

		return navrat;
	}

	/**
	 * Creates the enumeration directly when missing, so no deferred change event is queued;
	 * otherwise it returns the same selected codes as getAllSelectedSluzbyList.
	 */
	public ArrayList<String> getSelectedSluzbyList() {
		ArrayList<String> navrat = new ArrayList<String>();

		if (doplnkoveSluzbyEnumeration == null) {
			doplnkoveSluzbyEnumeration = new DoplnkoveSluzbyEnumeration(
					getId());
		}

		if (doplnkoveSluzbyEnumeration != null) {
			for (int i = 0; i < doplnkoveSluzbyEnumeration.getSize(); i++) {

				DoplnkovaSluzbaElement ds = (DoplnkovaSluzbaElement) doplnkoveSluzbyEnumeration
						.getElementAt(i);
				if (ds.isSelected()) {
					navrat.add(ds.getKod());
				}

			}
		}

		return navrat;
	}

	/**
	 * Vrati mozne typy poukazek. Zatim vraci vzdy prazdny seznam.
	 */
	public ArrayList<TypDobirkovePoukazkyElement> getPovoleneTypyPoukazek() {

		return new ArrayList<TypDobirkovePoukazkyElement>();
	}

	/**
	 * Each known type is test-priced with only declared value and weight for the current state; a
	 * type is offered only when that price is above zero. Weight is truncated to whole grams for
	 * the test.
	 */
	public ArrayList<TypZasilkyElement> getPovoleneTypyZasilky() {

		ArrayList<TypZasilkyElement> navrat = new ArrayList<TypZasilkyElement>();

		List al = PostmistrBasePostAPI.getTypZasilkyList();

		if (al != null) {
			for (int i = 0; i < al.size(); i++) {
				if (al.get(i) instanceof TypZasilkyElement) {
					TypZasilkyElement tzElem = (TypZasilkyElement) al.get(i);

					String kod = tzElem.getKod();

					Zasilka z = KalkApi.getZasilka(kod, (String) getStat());
					if (z != null) {
						ZadaneUdaje zu = new ZadaneUdaje();
						if (getUdanaCena() instanceof Number) {
							zu.udanaCena = ((Number) getUdanaCena())
									.doubleValue();
						} else {
							zu.udanaCena = 0;
						}

						if (getHmotnost() instanceof Number) {
							zu.hmotnost = ((Number) getHmotnost()).intValue();
						} else {
							zu.hmotnost = 0;
						}

						if (z.getCena(zu) > 0) {
							navrat.add(tzElem);
						}

					}
				}
			}
		}
		return navrat;
	}

	public Object getStat() {
		return get("P000_AD_A900_ID_STAT");
	}

	@Override
	public Object getStredisko() {
		// Cost centre id is read as an Integer from P002_ID.
		return geti("P002_ID");
	}

	public void setStredisko(Integer id) {
		set("P002_ID", id);

	}

	@Override
	public Object getTypDobirkovePoukazky() {
		return get("P910_ID_DOBIRKA");
	}

	@Override
	public Object getTypZasilky() {
		return get("P911_ID_TYP_ZASILKY");
	}

	public Integer getStrediskoId() {
		return geti("P002_ID");
	}

	public Integer getTypZasilkyId() {
		return geti("P911_ID_TYP_ZASILKY");
	}

	public Object getTypZasilkyText() {

		TypZasilkyElement tze = PostmistrBasePostAPI
				.getTypZasilkyById(get("P911_ID_TYP_ZASILKY"));
		if (tze == null) {
			return null;
		}
		return tze.getKod();
	}

	public String getNazevTypuZasilky() {

		TypZasilkyElement tze = PostmistrBasePostAPI
				.getTypZasilkyById(get("P911_ID_TYP_ZASILKY"));

		if (tze == null) {
			return null;
		}
		return tze.getName();
	}

	public Object getCastka() {
		return get("p000_castka");
	}

	@Override
	public Object getUdanaCena() {
		return get("p000_udana");
	}

	public double getUdanaCenaDouble() {
		return ((getUdanaCena()) instanceof Number) ? ((Number) getUdanaCena())
				.doubleValue() : 0;
	}

	/**
	 * Builds an unsaved closing record holding date, type, cost centre and closing number, the
	 * fields that identify the closing this shipment belongs to.
	 */
	public UzaverkaElement getUzaverkaElement() {

		UzaverkaElement uzaverka = new UzaverkaElement();

		uzaverka.set("P000_DATUM", getDatum());
		uzaverka.set("P911_ID_TYP_ZASILKY", getTypZasilky());
		uzaverka.set("P002_ID", getStredisko());
		uzaverka.set("P000_UZAVERKA", get("P000_UZAVERKA"));

		return uzaverka;
	}

	@Override
	public Object getVyseDobirky() {
		return get("P000_DOBIRKA");
	}

	/**
	 * Type codes for which the franking-machine rate is not used; getZadaneUdaje applies the heavy
	 * lists only above 10000 g and the EU lists only for EU destinations.
	 */
	public List<String> getNotFrankingPriceMailTypeCodes() {

		String[] mailTypeCodes = { "BO", "BODR", "BODRDV", "BONP", "BONPNV",
				"BODE", "EMS", "EXPR", "NADROZM" };

		return Arrays.asList(mailTypeCodes);

	}

	public List<String> getNotFrankingPriceHeavyMailTypeCodes() {

		String[] mailTypeCodes = { "CB" };

		return Arrays.asList(mailTypeCodes);

	}

	public List<String> getNotFrankingPriceEUMailTypeCodes() {

		String[] mailTypeCodes = { "EMSZ", "BOC" };

		return Arrays.asList(mailTypeCodes);

	}

	public List<String> getNotFrankingPriceHeavyEUMailTypeCodes() {

		String[] mailTypeCodes = { "SB_Ekon", "SB_Prior", "CBE", "CBP" };

		return Arrays.asList(mailTypeCodes);
	}

	/**
	 * Collects calculator input from stored properties: date, weight in grams, size, declared
	 * value, cash on delivery, EU membership, type code and rate type, flat rate, multi-piece
	 * marker, voucher name, both postcodes and rate level. countVyplatne, getDoplnSluzbySCenama
	 * and setSluzbaChecked all price through it.
	 */
	public ZadaneUdaje getZadaneUdaje() {

		ZadaneUdaje zu = new ZadaneUdaje();

		Object hmotnost = get("P000_HMOTNOST");
		Double hmotnostDouble = null;

		zu.datum = (Date) getDatum();
		if (hmotnost instanceof Number) {
			// hmotnost je zadana v g -> na vstup jde hmotnost v g
			hmotnostDouble = ((Number) hmotnost).doubleValue();
			zu.hmotnost = hmotnostDouble;
		}

		zu.rozmer = getRozmerInteger();

		// Pri zadanem rozmeru se vypne kontrola rozmeru (priznak 1)
		if (zu.rozmer > 0 && (zu.kontroluj & 1) > 0) {
			zu.kontroluj ^= 1;
		}

		Object udana = get("P000_UDANA");
		if (udana instanceof Number) {
			zu.udanaCena = ((Number) udana).doubleValue();
		}
		// The price base starts equal to the declared value.
		zu.cena = zu.udanaCena;

		Object dobirka = get("P000_DOBIRKA");
		if (dobirka instanceof Number) {
			zu.dobirka = ((Number) dobirka).doubleValue();
		}

		String typSazby = null;

		// An unknown EU status is treated as a non-member state.
		Boolean statJeVEU = isStatVEu(getStat());

		if (statJeVEU == null) {

			statJeVEU = false;

		}

		zu.clenEu = statJeVEU;

		String code = PostmistrBasePostAPI
				.getCodeZasilkyById(getTypZasilky());

		typSazby = code;

		zu.setKodTypuZasilky(code);

		Object delka = getDelka();

		if (delka != null) {
			zu.delka = (Double) delka;
		}

		Object sirka = getSirka();

		if (sirka != null) {
			zu.sirka = (Double) sirka;
		}

		Object vyska = getVyska();

		if (vyska != null) {
			zu.vyska = (Double) vyska;
		}

		// The franking-machine rate "vyplStroj" replaces the type code only when a machine is
		// active and the code is not excluded. Example: "CB" at 12000 g stays "CB", while "CB" at
		// 800 g switches to "vyplStroj".
		if (PostmistrCustomizations.isFrankMachineModuleEnabled()) {

			if (FrankService.activeFrankMachine()
					&& !getNotFrankingPriceMailTypeCodes().contains(code)
					&& !(getNotFrankingPriceHeavyMailTypeCodes().contains(code) && zu.hmotnost > 10000.0)
					&& !(getNotFrankingPriceEUMailTypeCodes().contains(code) && zu.clenEu)
					&& !(getNotFrankingPriceHeavyEUMailTypeCodes().contains(code)
							&& zu.clenEu && zu.hmotnost > 10000.0)) {

				typSazby = "vyplStroj";

			}

		}

		zu.setTypSazby(typSazby);

		// Flat rates apply outside the SK version. BODR above 30000 g and BONV with cash on
		// delivery above 0.1 take the over-30 kg value when one is set; example: BODR at 31000 g
		// uses it. Lookup failures are printed and leave no flat rate.
		if (!PostmistrCustomizations.isSK()) {
			try {
				PredplneniProTypZasilky pausal = AppContext.getPostmistrFacade()
						.getPersistenceService().getPausal(
								this.getTypZasilky(),
								this.getStredisko());

				if (pausal != null && pausal.getTypPausalu() != null
						&& pausal.getHodnotaPausalu() != null) {

					zu.pausal = pausal.getTypPausalu().getKod().trim();
					// BO DR ma nad 30 kg jinou pausalni sazbu
					if (code.equals("BODR") && (hmotnostDouble != null && hmotnostDouble > 30000
							&& pausal.getHodnotaPausaluNad30Kg() != null)) {
						zu.pausalHodnota = pausal.getHodnotaPausaluNad30Kg();
					} else if ("BONV".equals(code) && (zu.dobirka > 0.1) && pausal.getHodnotaPausaluNad30Kg() != null) {
						// BONV s dobirkou pouziva take hodnotu pausalu nad 30 kg

						zu.pausalHodnota = pausal
								.getHodnotaPausaluNad30Kg();

					} else {

						zu.pausalHodnota = pausal.getHodnotaPausalu();

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Multi-piece shipments are priced with the dedicated price type.
		if (isVicekusova()) {
			zu.typ_SazbyCena = "vicekusovka";
		}

		zu.nazevPoukazky = cz.solrero.postoffice.ZadaneUdaje
				.translateNazevDobPoukazky(PostmistrBasePostAPI
						.getNazevPoukazkyById(get("P910_ID_DOBIRKA")));

		zu.odesilatelPsc = (String) get("P000_OD_A001_PSC");
		zu.adresatPsc = (String) get("P000_AD_A001_PSC");
		
		Integer strediskoId = (Integer) this.getStredisko();
		
		StrediskoElement strediskoElement = PostmistrAPI
				.getNastaveniAPI().getStredisko(strediskoId);
		
		// Rate level order: the explicit field, then the discount card of the cost centre, then
		// the level with no discount.
		if (rateLevel != null) {
			zu.setRateLevel(rateLevel);
		} else if (strediskoElement != null && strediskoElement.getDiscountCardId() != null) {
			zu.setRateLevel(DiscountCardAPI.getRateLevel(strediskoElement.getDiscountCardId()));
		} else {
			zu.setRateLevel(RateLevel.RATE_LEVEL_0_DISCOUNT_0);
		}

		return zu;
	}
	
	public void setRateLevel(RateLevel rateLevel) {
		this.rateLevel = rateLevel;
	}

	/**
	 * Builds the calculator with services applied only when the cache is empty; set clears the
	 * cache, so values changed since are picked up.
	 */
	public Zasilka getZasilkaKalkulator() {

		if (zasilkaKalkulatorCache == null) {

			zasilkaKalkulatorCache = getZasilkaKalkulator(true);

		}

		return zasilkaKalkulatorCache;

	}

	/**
	 * Returns null when type, destination state or type code is missing, or when the calculator
	 * has no product for the code and state. Sender and recipient cities are passed only when not
	 * blank. With useDoplnkoveSluzky true the calculator service flags are then forced to match
	 * the selected rows.
	 */
	public Zasilka getZasilkaKalkulator(boolean useDoplnkoveSluzky) {

		if (PostmistrConfiguration
				.isDebugModeDetailedForCountVyplatne() && !useDoplnkoveSluzky) {

			System.out
					.println("DEBUG DETAILED: OdchoziZasilkaElement.getZasilkaKalkulator(false).");

		}

		Object typZasilkyId = get("P911_ID_TYP_ZASILKY");
		if (typZasilkyId == null) {
			return null;
		}

		Object cilovyStat = get("P000_AD_A900_ID_STAT");
		if (cilovyStat == null) {
			return null;
		}

		String kodTypuZasilky = PostmistrBasePostAPI
				.getCodeZasilkyById(typZasilkyId);
		if (kodTypuZasilky == null) {
			return null;
		}

		Zasilka z = KalkApi.getZasilka(kodTypuZasilky, (String) cilovyStat);
		if (z == null) {
			return null;
		}

		if (PostmistrConfiguration
				.isDebugModeDetailedForCountVyplatne()) {
			System.out
					.println("DEBUG DETAILED: OdchoziZasilkaElement.getZasilkaKalkulator: Zasilka s kodem="
							+ z.getKod()
							+ ", jejiz hash je "
							+ z.hashCode() + ".");
		}

		z.setSkAppVersion(PostmistrCustomizations.isSK());

		String mesto = (String) get("P000_OD_A001_OBEC");
		if (mesto != null && !mesto.trim().isEmpty()) {
			z.setOdesilatelMesto(mesto);
		}

		mesto = (String) get("P000_AD_A001_OBEC");
		if (mesto != null && !mesto.trim().isEmpty()) {
			z.setAdresatMesto(mesto);
		}

		if (z != null && useDoplnkoveSluzky) {
			List<String> sluzby = getAllSelectedSluzbyList();

			if(z.getPocetDoplSluzeb() == 12)
				System.out.println("OdchoziZasilkaElement.getZasilkaKalkulator()");
			
			for (int i = 0; i < z.getPocetDoplSluzeb(); i++) {
				System.err.println(z.getPocetDoplSluzeb() + " " + i);
				String kod = z.getDoplSluzba(i).getKod();
				// Example: the calculator checks a service by default and the shipment has it
				// unselected, so it is forced off; a selected service the calculator left
				// unchecked is forced on.
				if (!z.isSluzbaChecked(kod) && sluzby.contains(kod)) {
					z.forceSluzbaChecked(kod, true);
				} else if (z.isSluzbaChecked(kod) && !sluzby.contains(kod)) {
					z.forceSluzbaChecked(kod, false);
				}
			}

		}

		return z;
	}

	/**
	 * Keeps offered services whose row is active ("A"), in the order the calculator offers them;
	 * services checked but no longer offered for the current type are left out.
	 */
	public ArrayList<DoplnkovaSluzbaElement> getZaskrtnuteDoplnkoveSluzby() {

		ArrayList<DoplnkovaSluzbaElement> navrat = new ArrayList<DoplnkovaSluzbaElement>();

		ArrayList<DoplnkovaSluzbaElement> povoleneSluzby = getPovoleneDoplnkoveSluzby();

		for (DoplnkovaSluzbaElement ds : povoleneSluzby) {

			if (ds != null && isSluzbaChecked(ds.getKod())) {
				navrat.add(ds);
			}

		}

		return navrat;

	}

	/**
	 * Joins names of checked services with ", ", keeping only listed codes when any are given,
	 * then wraps the text to maxRowLength per row. Example: checked codes X, Y, Z with allowed X
	 * and Z give "name of X, name of Z".
	 */
	public String getZaskrtnuteDoplnkoveSluzbyNazvyProTisk(int maxRowLength, String... zkratky) {

		Map<String, Boolean> povoleneZkratky = new HashMap<String, Boolean>();

		if (zkratky != null) {
			for (String zkratka : zkratky) {
				povoleneZkratky.put(zkratka, true);
			}
		}

		String result = "";

		int i = 0;
		for (DoplnkovaSluzbaElement sluzba : getZaskrtnuteDoplnkoveSluzby()) {
			if (!povoleneZkratky.isEmpty()) {
				//Povolene jsou jen sluzby zadane ve vstupnim parametru
				if (povoleneZkratky.containsKey(sluzba.getKod())) {
					if (i > 0) {
						result += ", ";
					}
					result += sluzba.getName();
					i++;
				}
			} else {
				// Povolene jsou vsechny zaskrtnute sluzby - povolenezkratky je prazdne
				if (i > 0) {
					result += ", ";
				}
				result += sluzba.getName();
				i++;
			}
		}

        return StringUtil.makeArticleWithFixedRowLength(result, maxRowLength);
	}

	@Override
	public boolean isElementEditable() {
		return true;
	}

	/**
	 * Cash-on-delivery fields are locked for types OSP and Obps and whenever the calculator
	 * disallows cash on delivery; declared value is locked when the calculator disallows it. A
	 * null field name or a missing type leaves the field editable.
	 */
	@Override
	public boolean isFieldEditable(String fieldName) {

		if (fieldName == null) {
			return true;
		}

		if (fieldName.toLowerCase().equals("p000_dobirka")
				|| fieldName.toLowerCase().equals("p910_id_dobirka")) {

			Object typId = getTypZasilky();
			if (typId != null) {

				String code = PostmistrBasePostAPI
						.getCodeZasilkyById(typId);
				if (code != null) {
					// OSP - dobirku nelze editovat
					if (code.equals("OSP")) {
						return false;
					}
					// Obps - dobirku nelze editovat
					if (code.equals("Obps")) {
						return false;
					}
				}

				Zasilka z = getZasilkaKalkulator();
				if (z != null && !z.isAllowDobirka()) {
					return false;
				}
			}
		}

		if (fieldName.toLowerCase().equals("p000_udana")) {
			Zasilka z = getZasilkaKalkulator();
			if (z != null && !z.isAllowUdanaCena()) {
				return false;
			}
		}

		return true;
	}

	public String getKodZasilky() {
		Object type = getTypZasilky();
		if (type == null) {
			return null;
		}
		return PostmistrBasePostAPI.getCodeZasilkyById(type);
	}

	/**
	 * Only a numeric amount above zero counts as cash on delivery.
	 */
	public boolean isNaDobirku() {

		Object dobirka = getVyseDobirky();
		if (dobirka instanceof Number) {
			return ((Number) dobirka).doubleValue() > 0;
		}
		return false;
	}

	public boolean isPovolenaDoplnkovaSluzba(String kodDoplnkoveSluzby) {

		ArrayList<DoplnkovaSluzbaElement> povoleneSluzby = getPovoleneDoplnkoveSluzby();
		for (DoplnkovaSluzbaElement element : povoleneSluzby) {

			if (element.getKod().equals(kodDoplnkoveSluzby)) {
				return true;
			}

		}
		return false;

	}

	/**
	 * Inside a shipment list the list decides; anywhere else every property is editable.
	 */
	@Override
	public boolean isPropertyEditable(ElementProperty propertyName) {

		if (getParentElement() instanceof ZasilkyElement) {
			return ((ZasilkyElement) getParentElement())
					.isZasilkaEditable(this);
		} else {
			return true;
		}

	}

	/**
	 * Names of properties that change the price; set recounts postage after storing any of them.
	 * Comparison is on the upper-cased name.
	 */
	public boolean isRecountVyplatne(String propertyName) {
		if (propertyName == null) {
			return false;
		}
		String prop = propertyName.toUpperCase();
		if (prop.equals("P000_HMOTNOST") || prop.equals("P000_ROZMER")
				|| prop.equals("P911_ID_TYP_ZASILKY")
				|| prop.equals("P000_AD_A900_ID_STAT")
				|| prop.equals("P000_UDANA") || prop.equals("P000_DOBIRKA")
				|| prop.equals("P910_ID_DOBIRKA")
				|| prop.equals("P000_OD_A001_PSC")
				|| prop.equals("P000_OD_A001_OBEC")
				|| prop.equals("P000_AD_A001_PSC")
				|| prop.equals("P000_AD_A001_OBEC")
				|| prop.equals(OdchoziZasilkaModel.KEY_SIRKA)
				|| prop.equals(OdchoziZasilkaModel.KEY_DELKA)
				|| prop.equals(OdchoziZasilkaModel.KEY_VYSKA)) {
			return true;
		}

		return false;
	}

	/**
	 * A service counts as checked only when its row exists and P105_AKTIVNI is "A".
	 */
	public boolean isSluzbaChecked(String kodSluzby) {
		DoplnkovaSluzbaElement ds = getDoplnkovaSluzba(kodSluzby);

		if (ds != null) {
			return "A".equals(ds.get("P105_AKTIVNI"));
		} else {
			return false;
		}
	}

	/**
	 * Copies sender columns from the cost centre (P002_X into P000_OD_X), or from cost centre 0
	 * when the cost centre sends on behalf of its owner. Precondition: the cost centre must
	 * resolve to an element. Notification is off during the copy and switched on at the end, even
	 * if it was off before the call.
	 */
	public void naplnOdesilatele() {
		if (getStredisko() == null) {
			return;
		}

		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI()
				.getStredisko(getStredisko());

		// Pokud ma stredisko nastaveno odesilat jmenem vlastnika,
		// pouziji se udaje hlavniho strediska
		if (stredisko != null && stredisko.isOdesilatJmenemVlastnika()) {

			stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(
					new Integer(0));

		}

		String[] fields = { "A001_NAZEV", "A001_OSOBA", "A001_ULICE",
				"A001_OBEC", "A001_CASTOBCE", "A001_PSC", "A900_ID_STAT",
				"A001_EMAIL", "A001_TELEFON", "A001_UCET_IBAN",
				"A001_USET_ABO", "A001_UCET", "A903_ID", "A001_UCET_NAZEV" };

		setNotifyEnabled(false);
		for (int i = 0; i < fields.length; i++) {
			set("P000_OD_" + fields[i], stredisko.get("P002_" + fields[i]));
		}

		// With a street and either building number, the street becomes street plus numbers joined
		// by "/", e.g. "Main" with 12 and 3a gives "Main 12/3a"; a blank number is skipped.
		if ((stredisko.get("P002_A001_CISO") != null || stredisko
				.get("P002_A001_CISP") != null)
				&& stredisko.get("P002_A001_ULICE") != null) {
			ArrayList<String> pom = new ArrayList<String>();

			if (!empty(stredisko.get("P002_A001_CISP"))) {
				pom.add((String) stredisko.get("P002_A001_CISP"));
			}

			if (!empty(stredisko.get("P002_A001_CISO"))) {
				pom.add((String) stredisko.get("P002_A001_CISO"));
			}

			set("P000_OD_A001_ULICE", stredisko.get("P002_A001_ULICE") + " "
					+ ArrayUtil.implode(pom, "/"));

		}

		setNotifyEnabled(true);
		fireElementChanged(new ElementEvent(this));
	}

	/**
	 * A null number shows an error and changes nothing. The parts are written with notification
	 * off so the cascade in set does not run per part, then saved once; a save failure is only
	 * printed and the change event still fires.
	 */
	public void nastavPodaciCislo(PodaciCisloSource cislo) {
		if (cislo == null) {

			PostmistrDialogFactory
					.error("Nelze přidělit podací číslo. Zkontrolujte prosím zda máte nastavené číslování pro daný typ zásilky.");
			return;
		}

		if (cislo instanceof PostmistrCislovani2) {
			System.out.println("Nastavuji podaci cislo: "
					+ ((PostmistrCislovani2) cislo).getDescribe());
		}

		this.setNotifyEnabled(false);
		set("P000_PODACI", (new Long(cislo.getPodaci())));
		set("P000_PODACI_CISLO", cislo.getText());
		set("P000_PREFIX", cislo.getPrefix());
		set("P000_POSTA", cislo.getPsc());
		// The check digit is stored only for numbering that is not marked generic.
		if (!cislo.isObecna()) {
			set("P000_KONTRC", new Integer(
					cislo.getKontrolni()));
		}
		set("P000_SUFIX", cislo.getSuffix());
		this.setNotifyEnabled(true);

		try {
			put();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cislo instanceof PostmistrCislovani2) {
			System.out.println("Ulozeno v db: "
					+ ((PostmistrCislovani2) cislo).getDescribe());
		}

		fireElementChanged(new ElementEvent(this));

	}

	/**
	 * Fills only empty fields from the prefill settings of the cost centre, split by domestic or
	 * foreign destination. Domestic means the destination equals "default.country", whose fallback
	 * is "SK" in the SK version and "CZ" otherwise. Each set runs with the current notification
	 * state, so it may recount and save.
	 */
	public void predplnZasilku() {
		Object idStredisko = get("P002_ID");

		if (idStredisko == null) {
			System.err
					.println("OdchoziZasilkaElement.predplnZasilku: nebude se predplnovat "
							+ this + ", protoze nemam stredisko.");
			return;
		}

		String stat = (String) get("P000_AD_A900_ID_STAT");

		boolean isTuzemsko;
		if (PostmistrCustomizations.isSK()) {
			isTuzemsko = SPConfigure.getConfig()
				.get("default.country","SK").equals(stat);
		} else {
			isTuzemsko = SPConfigure.getConfig()
					.get("default.country","CZ").equals(stat);
		}
		
		PredplneniElement predplneni = new PredplneniElement((Integer)idStredisko, isTuzemsko);

		Double hmotnost = this.getHmotnostDouble();
		if (hmotnost == null || hmotnost == 0) {

			Double weightFromPredplneni = predplneni.getHmotnost();
			if (weightFromPredplneni != null && weightFromPredplneni != 0) {
				set(OdchoziZasilkaModel.HMOTNOST, predplneni.getHmotnost());
			}
		}

		// Size is taken from prefill only when none is set and the prefill size is positive.
		if ((this.getRozmerInteger() < 0)
				&& (predplneni.getRozmer() != null && predplneni.getRozmer().intValue() > 0)) {
			set("P000_ROZMER", predplneni.getRozmer());
		}

		Double dobirka = this.getDobirkaDouble();
		if (dobirka == null || dobirka == 0) {
			dobirka = predplneni.getDobirka();
			if (dobirka != null && dobirka > 0) {
				set("P000_DOBIRKA", dobirka);
			}
		}

		// Declared value of 0 or missing is replaced by the prefill value, even when that value is
		// null.
		Double udanaCena = this.getUdanaCenaDouble();
		if (udanaCena == null || udanaCena == 0) {
			set("P000_UDANA", predplneni.getUdanaCena());
		}

		if (this.get("P911_ID_TYP_ZASILKY") == null) {
			set("P911_ID_TYP_ZASILKY", predplneni.getTypZasilkyId());
		}
		// The voucher type is filled only when cash on delivery is positive, either from the
		// shipment or from the prefill above.
		if (this.get("P910_ID_DOBIRKA") == null && dobirka != null
				&& dobirka > 0) {
			set("P910_ID_DOBIRKA", predplneni.getTypDoirkovePoukazkyId());
		}

		// Variable and constant symbols are prefilled only once a type is known and only when
		// still empty.
		if (idStredisko != null && this.get("P911_ID_TYP_ZASILKY") != null) {
			if (this.get("P000_SS") == null) {
				this.set("P000_SS", predplneni.getSpecifickySymbol());
			}
			if (this.get("P000_KS") == null) {
				this.set("P000_KS", predplneni.getKonstantniSymbol());
			}

		}
	}

	/**
	 * Checks and saves every service marked prefilled for this cost centre and type, attaching it
	 * to this shipment id; a failed save is printed and the loop continues. Postage is recounted
	 * once at the end.
	 */
	public void predplnDoplnkoveSluzby() {
		if (this.getTypZasilky() == null) {
			return;
		}
		PredplneniElement predplneniElement = new PredplneniElement(
				(Integer) this.getStredisko());
		List<DoplnkovaSluzbaElement> predplneneDoplnkoveSluzby = predplneniElement
				.getPredplneneDoplnkoveSluzby(getStrediskoId(),
						(Integer) this.getTypZasilky());

		for (DoplnkovaSluzbaElement dopSluzba : predplneneDoplnkoveSluzby) {

			if (dopSluzba.isPredplnena()) {
				this.setSluzbaChecked(dopSluzba.getKod(), true);

				dopSluzba.set("P000_ID", this.getId());
				dopSluzba.setSelected(true);
				try {
					dopSluzba.put();
				} catch (Exception e) {
					System.err
							.println("Nepodarilo se priradit doplnkovou sluzbu zasilce  "
									+ this.getId());
					e.printStackTrace();
				}
			}
		}
		countVyplatne();

		fireElementChanged(new ElementEvent(this));
	}

	/**
	 * Reads the service rows fresh from DoplnkoveSluzbyAPI rather than the loaded enumeration and
	 * unchecks each through setSluzbaChecked, so every change is saved and linked services are
	 * re-evaluated.
	 */
	public void clearDoplnkoveSluzby() {

		DoplnkoveSluzbyEnumeration dsEnum = DoplnkoveSluzbyAPI
				.getSlubyProZasilku(getId());

		if (dsEnum != null) {
			for (int i = 0; i < dsEnum.getSize(); i++) {
				this.setSluzbaChecked((DoplnkovaSluzbaElement) dsEnum
						.getElementAt(i), false, null);
			}
		}

	}

	public void pridelitPodaciCislo() {
		pridelitPodaciCislo(true, true);
	}

	/**
	 * Prideli zasilce podaci cislo s kontrolou.
	 * 
	 * @param showDialog
	 *            zda zobrazit dialog prideleni
	 * 
	 * @return false pokud se priste nema zobrazovat dialog, true jinak
	 */
	public boolean pridelitPodaciCislo(boolean showDialog) {
		return pridelitPodaciCislo(showDialog, true);
	}

	/**
	 * Prideli zasilce podaci cislo. U zasilek dopravce PPL se pouzije dialog
	 * PPL, jinak dalsi cislo z ciselne rady. Pokud je to v predplneni
	 * nastaveno, vyplni se podacim cislem i VS.
	 * 
	 * @param dialog
	 *            zda zobrazit dialog prideleni
	 * @param kontrola
	 *            zda provest kontrolu
	 * @return false pokud se priste nema zobrazovat dialog, true jinak
	 */
	public boolean pridelitPodaciCislo(boolean dialog,
			boolean kontrola) {

		// The calculator is looked up by type code alone, without a destination state.
		Zasilka zas = KalkApi.getZasilka(getKodZasilky());
		if (zas != null && zas.getDopravce() != null
				&& zas.getDopravce().equals("PPL")
				&& (NastaveniDopravcuElement.isPPLEnabled()
						|| PostmistrCustomizations.isPplAndInTimeEnabled())) {
			PodaciCisloPPLDialog podCisPPlDialog = new PodaciCisloPPLDialog(
					this, this.getTypZasilkyId(), this.getStrediskoId());

			// Bud se podaci cislo pouze nastavi, nebo se zobrazi dialog
			if (!dialog) {

				podCisPPlDialog.setNextPodaci();
			} else {
				podCisPPlDialog.setVisible(true);
			}
			return podCisPPlDialog.isShowDialogNextTime();

		}

		PodaciCisloSource cislo = PostmistrCislovani2.getInstance()
				.getNextCislo(this, dialog, kontrola);
		if (cislo != null) {
			nastavPodaciCislo(cislo);
			// Podaci cislo se vyplni i do VS,
			// pokud je parametr v nastaveni potvrzen
			Boolean fulfillVSFromPodaciCislo = PredplneniAPI
					.isPredplneniCheckedFulfillingVS(this.getStrediskoId(),
							this.getTypZasilkyId());
			if (fulfillVSFromPodaciCislo) {
				this.setVSFromPodaciCislo(true);
			}
		}

		// With no number assigned the dialog stays enabled for next time.
		return cislo != null ? cislo.isShowDialogNextTime() : true;
	}
    /**
     * Transient elements are only logged. canSave is always true in this class, so the exception
     * branch is reached only if canSave is overridden.
     */
    @Override
    public void put() throws Exception {
        // Element muze byt transient => jen je zobrazen, nikoli ulozen
        if (!isTransientElement()) {
            if (canSave()) {
                PostmistrAPI.getOdchoziZasilkaAPI().put(this);
            } else {
                throw new IllegalStateException(
                        getMessage("error.zasilkaNemuzeBytUlozena.prazdnyAdresat"));
            }
        } else {
            System.out.println("OdchoziZasilkaElement.put(): Element je transient, neukladam.");
        }
    }

	@Override
	public boolean canSave() {
		return true;
	}

	/**
	 * Shared by all instances: holds the P000_CASTKA of the last franking request, compared in
	 * frankuj to decide whether to wait before franking.
	 */
	static Object lastFrankType = null;

	public void frankuj() {
		frankuj(false);
	}

	public void frankuj(int pocet) {
		frankuj(pocet, false, null);
	}

	public void frankuj(boolean tiskNaStitky) {
		frankuj(1, tiskNaStitky, null);
	}

    /**
     * Refuses excluded types with an error dialog. A shipment of 10000 g or more to an EU state is
     * marked "Nevyfrankováno" and refused. Otherwise a changed amount schedules _frankuj on a
     * Timer after the configured delay; the delayed run passes only tiskNaStitky, so it franks one
     * piece with no product group.
     */
    public void frankuj(int pocet, boolean tiskNaStitky, String produktovaSkupina) {

		System.out.println("OdchoziZasilkaElement.frankuj(" + pocet + ", " + tiskNaStitky + ")");

		System.out.println("Bude se frankovat zasilka s id = " + getId());

		System.out
		.println("DEBUG ----------------------------------------------- DEBUG");
		System.out.println("Soucasny stav:");
		System.out.println("lastFrankType == " + lastFrankType);
		System.out.println("get(\"P000_CASTKA\") == "
				+ get("P000_CASTKA"));

		System.out.println("Puvodni podminka:");
		System.out.println("lastFrankType!=null == "
				+ (lastFrankType != null));
		if (lastFrankType != null) {
			System.out.println("!lastFrankType.equals(get(\"P000_CASTKA\")) == "
					+ !lastFrankType.equals(get("P000_CASTKA")));
		}

		System.out
				.println("DEBUG ----------------------------------------------- DEBUG");

		if (!this.getTypZasilkyText().equals("BODR")
				&& !this.getTypZasilkyText().equals("BODRDV")
				&& !this.getTypZasilkyText().equals("BONP")
				&& !this.getTypZasilkyText().equals("BONPNV")
				&& !this.getTypZasilkyText().equals("EXPR")
				&& !this.getTypZasilkyText().equals("EMS")
				&& !this.getTypZasilkyText().equals("NADROZM")) {
			if (this.getHmotnostDouble() >= 10000
					&& PostmistrAPI.getOtherPostmistrAPI().isStateInEu(
							this.getAdresat().getAdresa().getStat())) {
				System.out
						.println("Frankovani nebude provedeno kvuli chybe: Zasilka s id: "
								+ this.getId()
								+ " ma vetsi hmotnost, nez 10 kg.");
				StavZasilky stavZasilky = StavZasilkyAPI
						.getStavZasilkyByNameAndType("Nevyfrankováno",
								StavZasilky.TYPE_ODCHOZI_POSTA);
				this.setStavZasilky(stavZasilky);
				String euOrCr = null;
				if (!this.getAdresat().getAdresa().getStat().equals("CZ")) {
					euOrCr = "EU";
				} else {
					euOrCr = "ČR";
				}

				PostmistrDialogFactory.error(
						getMessageWithParams("franking.errorDialog.zasilkaVetsiNez10Kg",
								euOrCr, this.getAdresat().getName(),
								this.getPodaciCislo()));

			} else {
				Object price = get("P000_CASTKA");
				if (price == null) {
					price = new Double(0);
				}
				// Pri zmene sazby se pred frankovanim chvili pocka

				if (lastFrankType != null) {

					// equals compares value and type, so a BigDecimal 38.00 after a Double 38.0
					// also counts as a change. Example: last 38.00, now 45.00 schedules the
					// delayed run.
					if (!lastFrankType.equals(price)) {
						Integer delay = SPConfigure.getConfig().getInteger(
								"franking.safemode.delay.evidovane");

						// Nastavim default
						if (delay == null) {
							// A missing delay defaults to 9000 ms and is written back to the
							// configuration, so later calls read it from there.
							delay = 9000;
							SPConfigure.getConfig().set(
									"franking.safemode.delay.evidovane",
									String.valueOf(delay));
						}

						try {
							System.err.println("Menim sazbu");
							OdchoziZasilkaElement.MyTimerTask myTimerTask = new OdchoziZasilkaElement.MyTimerTask(
									this, tiskNaStitky);
							Timer timer = new Timer();

							timer.schedule(myTimerTask, (int) delay);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						
						_frankuj(pocet, tiskNaStitky, produktovaSkupina);
						
					}

				} else {
					
					_frankuj(pocet, tiskNaStitky, produktovaSkupina);
				}
				// Updated on both paths, including before a delayed run has executed.
				lastFrankType = price;

			}
		} else {
			System.out
					.println("Frankovani nebude provedeno. Uzivatel chtel frankovat zasilku s id: "
							+ this.getId()
							+ ""
							+ "a tento typ zasilky neni mozne frankovat. Typ: "
							+ this.getTypZasilkyText());
			PostmistrDialogFactory.error(
					getMessageWithParams("franking.errorDialog.spatnyTypZasilky",
							this.getAdresat().getName(),
							this.getPodaciCislo()));
		}

	}

	public void _frankuj(boolean tiskNaStitky) {
		_frankuj(1, tiskNaStitky, null);
	}

    /**
     * Checks that a franking machine is active, builds the request, asks for the label count when
     * printing on labels, and sends the request through FrankService. Afterwards it publishes base
     * rate, services with prices, product group, type, cost centre and rate-group flags to the
     * machine manager for this shipment.
     */
    public void _frankuj(int pocet, boolean tiskNaStitky, String produktovaSkupina) {
		// Reset first so an early return cannot leave the flag from a previous shipment.
		NeopostMachineManager.setCBDo500(false);

		try {

			if (!FrankMachineService.activeFrankMachine()) {
				SPDialog.messageStr(
						"Frankovací stroj není aktivní. Pro zapnutí použijte - Nastavení -> Frankovací stroj.",
						JOptionPane.ERROR_MESSAGE);

				System.out
						.println("Frankovaci stroj neni aktivni. Pro zapnuti - nastaveni -> frankovaci stroj.");
				return;
			}

			Object castkaO = get("P000_CASTKA");
			double castka = castkaO instanceof Number ? ((Number) castkaO)
					.doubleValue() : 0;

			System.err.println("Castka: " + castka);

			double dobirka = 0;

			Object hmotnostO = getHmotnost();
			double hmotnost = hmotnostO instanceof Number ? ((Number) hmotnostO)
					.doubleValue() : 0;

			double cena = 0;
			double sluzbyCena = 0;

			FrankRequest request = new FrankRequest();
			request.setWeight((int) (hmotnost * 10000));
			request.setZakladniPoplatek((int) (cena - (sluzbyCena * 1000)));
			request.setManipulacniPoplatek((int) (sluzbyCena * 1000));
			request.setDobirka((int) (dobirka * 1000));

			request.setTiskNaStitky(tiskNaStitky);

			Integer pocetStitku = pocet;

			if (request.isTiskNaStitky()) {

				SmallDialog dialog = new SmallDialog(PostmistrFrame.getInstance(),
						"Počet štítků", "Zadejte prosím počet štítků");
				dialog.setVisible(true);

				String result = dialog.getText();
				// Cancelling the label-count dialog or entering a non-numeric count abandons
				// franking before anything is sent.
				if (!dialog.isConfirmed()) {
					return;
				}

				if (result != null) {

					try {
						pocetStitku = Integer.parseInt(result);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}

				request.setPocetStitku(pocetStitku);

			} else {

				request.setPocetZasilek(pocet);

			}

			// The franking value is the stored postage adjusted by FrankMaschineTools.
			request.setFrankovaciHodnota(FrankMaschineTools.modifyFrankValue(castka));

			Date datum = (Date) getDatum();
			NeopostMachineManager.setDate(datum);

			Object p911_id = this.getTypZasilky();
			String kodZasilky = PostmistrBasePostAPI.getCodeZasilkyById(p911_id);
			String nazevZasilky = PostmistrBasePostAPI.getNazevZasilkyById(p911_id);

			// The request is logged as a franking event before it is sent, with the amount, label
			// count and cost centre.
			FrankovaciStrojEventManager.getInstance().addEvent(
					FrankovaciStrojEventType.ZADOST_FRANKOVANI_EVIDOVANE,
					"Žádost o vyfrankování typu: " + nazevZasilky, castka,
					pocetStitku, Calendar.getInstance().getTime(),
					(Integer) this.getStredisko());

			FrankService.frank(request);

			NeopostMachineManager.setCurrentVyplatne(castka);

			// produktova skupina je volitelny parametr
			if (produktovaSkupina != null) {
				NeopostMachineManager.setPorduktovaSkupina(produktovaSkupina);
			}

			String kodStatu = (String) getStat();

			NeopostMachineManager.setCurrentP911_id(p911_id);

			NeopostMachineManager.setP002_id(getStredisko());

			Zasilka z = KalkApi.getZasilka(kodZasilky, kodStatu);

			if (z != null) {
				double zaklSazba = z.getSazby().getCenaProHmotnost(hmotnost,
						z.getSkupina(),
						datum, "vyplStroj"
				);

				NeopostMachineManager
						.setDoplnkoveSluzbySCenama(getDoplnSluzbySCenama(z));

				// z != null -> sazba ze zakladniho ceniku
				NeopostMachineManager.setCurrentZakladniSazba(zaklSazba);

				NeopostMachineManager.setEvropa(null);
				NeopostMachineManager.setMimoEU(null);

				// Group 1 sets Evropa true; group 3 sets Evropa and MimoEU true; group 2 sets
				// Evropa false; any other group leaves both null.
				if (z.getSkupina() == 1) {
					NeopostMachineManager.setEvropa(Boolean.TRUE);
				} else {
					if (z.getSkupina() == 3) {
						NeopostMachineManager.setEvropa(Boolean.TRUE);
						NeopostMachineManager.setMimoEU(Boolean.TRUE);
					} else if (z.getSkupina() == 2) {
						NeopostMachineManager.setEvropa(Boolean.FALSE);
					}
				}

				NeopostMachineManager.setDo5000(null);

				if (z.getKod() != null && z.getKod().equals("CB")) {

					Object udanaO = getUdanaCena();
					double udana = udanaO instanceof Number ? ((Number) udanaO)
							.doubleValue() : 0;

					// For CB the declared value selects the flags: up to 500 sets CBDo500; above
					// 5000 sets Do5000 false; between them Do5000 true. Example: 3000 gives
					// CBDo500 false and Do5000 TRUE. A price-dependent surcharge is then added to
					// the base rate.
					if (udana <= 500 && z.getKod() != null
							&& z.getKod().equals("CB")) {
						NeopostMachineManager.setCBDo500(true);
					} else {
						NeopostMachineManager.setCBDo500(false);

						if (udana > 5000) {
							NeopostMachineManager.setDo5000(Boolean.FALSE);
						} else {
							NeopostMachineManager.setDo5000(Boolean.TRUE);
						}
					}

					// Zjisti, jestli neni zapotrebi navysit castku, ktera se
					// frankuje
					ZadaneUdaje zu = new ZadaneUdaje();
					zu.cena = udana;
					zu.udanaCena = udana;
					zu.setTypSazby("vyplStroj");

					zaklSazba += z.getPriplatekDleCeny(zu);

					NeopostMachineManager.setCurrentZakladniSazba(zaklSazba);

				}
			} else {
				// With no calculator product the base rate is published as -1 and every flag is
				// cleared.
				NeopostMachineManager.setCurrentZakladniSazba(-1);
				NeopostMachineManager.setEvropa(null);
				NeopostMachineManager.setCBDo500(false);
				NeopostMachineManager.setDo5000(null);
			}

		} catch (PortInUseException ex) {
			ex.printStackTrace();
			PostmistrDialogFactory.error("Port se používá.");
		} catch (InitFrankMachineException ex) {
			PostmistrDialogFactory
					.error("Nezdařila se inicializace frankovacího stroje.");
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			PostmistrDialogFactory.error(ex);
		}
	}

	/**
	 * Maps calculator services by code, then prices each selected service that the calculator
	 * offers; selected codes it does not offer are skipped. A fresh getZadaneUdaje is built for
	 * each priced service.
	 */
	private Map<DoplSluzba, Double> getDoplnSluzbySCenama(Zasilka zasilka) {

		ArrayList<String> selectedSluzby = getSelectedSluzbyList();
		Sluzby doplnkoveSluzby = zasilka.getDoplnSluzby();

		Map<String, DoplSluzba> doplnkoveSluzbyMap = new HashMap<String, DoplSluzba>();

		for (int i = 0; i < doplnkoveSluzby.size(); i++) {

			doplnkoveSluzbyMap.put(doplnkoveSluzby.getSluzba(i).getKod(),
					doplnkoveSluzby.getSluzba(i));
		}

		double cenaSluzby = -1;

		Map<DoplSluzba, Double> doplnkoveSluzbySCenama = new HashMap<DoplSluzba, Double>();
		for (int i = 0; i < selectedSluzby.size(); i++) {

			if (doplnkoveSluzbyMap.containsKey(selectedSluzby.get(i))) {

				cenaSluzby = zasilka.getCenaSluzby(getZadaneUdaje(),
						doplnkoveSluzbyMap.get(selectedSluzby.get(i)));
				doplnkoveSluzbySCenama.put(doplnkoveSluzbyMap.get(selectedSluzby
						.get(i)), cenaSluzby);
			}

		}

		return doplnkoveSluzbySCenama;
	}

	/**
	 * Refused for a shipment the list marks read-only and for type NADROZM. After the dialog
	 * confirms with 1, row 0 rewrites this shipment and each further row becomes a new saved
	 * shipment copied from this one, then the parent list is refreshed, which assumes the parent
	 * is a shipment list.
	 */
	public void rozdelitZasilku() {
		if (getParentElement() != null
				&& getParentElement() instanceof ZasilkyElement
				&& !((ZasilkyElement) getParentElement())
						.isZasilkaEditable(this)) {
			PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance()
					.getMessage("rozdelitZasilku.messages.error.nelze"));

			return;
		}

		if ("NADROZM".equalsIgnoreCase((String)getTypZasilkyText())) {
			PostmistrDialogFactory.error("Zásilku typu " + getNazevTypuZasilky() + " nelze rozdělit. Můžete vytvořit vícekusovou zásilku (klávesová zkratka F10).");

			return;
		}

		Double hmotnost = getHmotnostDouble();

		// Podpora kilogramu
		boolean isCurrentUnitKg = false;
		// In kilogram mode the gram weight is cut to two decimals and divided by 1000 for the
		// dialog: 2345.678 g becomes 2345.67 and then 2.34567.
		if (SPConfigure.getConfig().get("weight.unit", "g").equals("kg")) {

			int number100 = (int) (hmotnost * 100);
			BigDecimal bd = new BigDecimal(number100);
			bd = bd.divide(new BigDecimal(100));

			hmotnost = bd.doubleValue() / 1000;
			isCurrentUnitKg = true;
		}

		RozdelitZasilkuDialog dlg = new RozdelitZasilkuDialog(hmotnost,
				(Number) getUdanaCena(), (Number) getVyseDobirky(),
				(Number) getRozmer(), isCurrentUnitKg);
		dlg.setSize(660, 464);

		PostmistrWindowHead eph = new PostmistrWindowHead();
		eph.setTitle1(PostmistrI18nMessage.getInstance().getMessage(
				"OdchoziZasilkyElement.rozdelitZasilku.windowHead.title1"));
		eph.setTitle2(PostmistrI18nMessage.getInstance().getMessage(
				"OdchoziZasilkyElement.rozdelitZasilku.windowHead.title2"));

		eph.setIcon(PostmistrIcon.ROZDELENI_ZASILEK_48);
		dlg.changeHeaderPanel(eph);

		dlg.setColorWindowBG(ColorScheme.LEFT_PANEL_BG);
		dlg.setColorHeadingBG(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		dlg.setColorHeadingFG(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		dlg.setColorSubWindowBG(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		dlg.setColorSubWindowFG(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

		dlg.show();

		if (dlg.getReturnValue() == 1) {

			System.err.println("OKA");

			boolean viceZasilek = false;
			Object kodZasilky = PostmistrBasePostAPI
					.getCodeZasilkyById(this.getTypZasilky());

			// For parcel types every resulting piece gets service 28CBO checked.
			if (PostmistrBasePostAPI
					.isKodTypuBalikoveZasilky((String) kodZasilky)) {
				viceZasilek = true;
			}

			Double hm = null;

			boolean zobrazovatDialogPrideleniPodacihoCisla = true;

			for (int i = 0; i < dlg.getRowCount(); i++) {
				Number[] vals = dlg.getRow(i);

				if (i == 0) {
					// PRVNI -> modifikujeme aktualni zasilku
					setNotifyEnabled(false);

					if (isCurrentUnitKg) {
						hm = vals[0].doubleValue() * 1000;
					} else {
						hm = vals[0].doubleValue();
					}

					this.set("P000_HMOTNOST", hm);
					this.set("P000_UDANA", vals[1]);

					setNotifyEnabled(true);

					this.set("P000_DOBIRKA", vals[2]);

					// A zero cash-on-delivery amount also clears the voucher type.
					if (isZero(vals[2])) {
						this.set("P910_ID_DOBIRKA", null);
					}
					this.set("P000_ROZMER", vals[3]);

					if (viceZasilek) {
						this.setSluzbaChecked("28CBO", true);
					}
										
					this.countVyplatne();
				} else {

					// Zalozim dalsi zasilku s hodnotami
					// druheho a dalsiho radku

					OdchoziZasilkaElement elementPom = PostmistrFrame
							.getFactory().createNewEmptyOdchoziZasilkaElement();

					// Opravime hmotnost na vstup Kalkulatoru v g

					hm = vals[0] != null ? vals[0].doubleValue() : 0;
					if (isCurrentUnitKg) {
						hm = hm * 1000;
					}

					elementPom.setProperties(getProperties());

					elementPom.setNotifyEnabled(false);

					elementPom.setId(null); // Jelikoz vytvarim dalsi zasilku,
											// neni jeste ulozena

					elementPom.set("P000_HMOTNOST", hm);
					elementPom.set("P000_UDANA", vals[1]);
					elementPom.set("P000_DOBIRKA", vals[2]);
					if (isZero(vals[2])) {
						elementPom.set("P910_ID_DOBIRKA", null);
					}
					elementPom.set("P000_ROZMER", vals[3]);

					// New pieces point to this shipment through P000_PORADI and are saved before
					// numbering and services, so they have an id for the rows that follow.
					elementPom.set("P000_PORADI", this.getId());

					elementPom.setNotifyEnabled(true);

					try {
						elementPom.put();
					} catch (Exception e) {
						e.printStackTrace();
						CustomDialog.exception(e);
					}

					// Pieces get a number only when the original has one. Once the dialog answers
					// false, later pieces are numbered without it.
					if (getPodaciCislo() != null) {

						if (!zobrazovatDialogPrideleniPodacihoCisla) {

							elementPom.pridelitPodaciCislo(false);
						} else {
							zobrazovatDialogPrideleniPodacihoCisla = elementPom
									.pridelitPodaciCislo(zobrazovatDialogPrideleniPodacihoCisla);
						}

					}

					if (viceZasilek) {
						elementPom.setSluzbaChecked("28CBO", true);
					}

					// Services are copied through setSluzbaChecked so linked services are checked
					// as the calculator requires.
					for (DoplnkovaSluzbaElement zaskrtnutaDoplSluzba : this
							.getZaskrtnuteDoplnkoveSluzby()) {
						// Takto volani proto, aby se provedla kontrola provazanych sluzeb
						elementPom.setSluzbaChecked(zaskrtnutaDoplSluzba.getKod(), true);
					}

					elementPom.countVyplatne(); // Aby bylo spocteno vyplatne

				}
			}

			 ((ZasilkyElement)getParentElement()).refreshMails(false);
		}

	}

	/**
	 * Compares with the zero of the same type, so BigDecimal "0.00" (scale 2) and Double -0.0 are
	 * not zero; null and other Number types give false.
	 */
	private boolean isZero(Number number) {
		if (number instanceof BigDecimal) {
			return BigDecimal.ZERO.equals(number);
		} else if (number instanceof BigInteger) {
			return BigInteger.ZERO.equals(number);
		} else if (number instanceof Byte) {
			return Byte.valueOf((byte) 0).equals(number);
		} else if (number instanceof Double) {
			return Double.valueOf(0.0).equals(number);
		} else if (number instanceof Float) {
			return Float.valueOf(0.0F).equals(number);
		} else if (number instanceof Integer) {
			return Integer.valueOf(0).equals(number);
		} else if (number instanceof Long) {
			return Long.valueOf(0L).equals(number);
		} else if (number instanceof Short) {
			return Short.valueOf((short) 0).equals(number);
		}
		return false;
	}

	/**
	 * Zasilka je vicekusova, pokud ma zaskrtnutou sluzbu 70BO nebo 69C
	 * (mimo SK verzi).
	 */
	public boolean isVicekusova() {

		if (!PostmistrCustomizations.isSK()) {
			if (this.isSluzbaChecked("70BO")
					|| this.isSluzbaChecked("69C")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 1-based position of this shipment in its group; -1 when the group is empty, does not contain
	 * it or fails to load. getVicekusovaZasilkaPoradi is 0-based: in group A, B, C, shipment B
	 * gives 2 here and 1 there.
	 */
	public int getVicekusovaPoradi() {

		try {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			if (zasilky != null && zasilky.size() > 0) {

				for (int i = 0; i < zasilky.size(); i++) {

					if (this.getId().equals(zasilky.get(i).getId())) {
						return i + 1;
					}
				}
				return -1;
			} else {
				return -1;

			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	/**
	 * Group size, or -1 when the group is empty or fails to load.
	 */
	public int getVicekusovaPocet() {

		try {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			if (zasilky != null && zasilky.size() > 0) {
				return zasilky.size();
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	/**
	 * A main shipment (no parent column) sums P000_CASTKA over the whole group; any other shipment
	 * returns its own amount. Amounts must be Double or BigDecimal. The sum is formatted to two
	 * places in the default locale and commas become dots, so 12.5 plus 30.25 gives "42,75" and
	 * then 42.75.
	 */
	public Double getVicekusovaZasilkaVyplatne() throws Exception {

		// Soucet vyplatneho za celou vicekusovku
		// jen pokud je hlavni zasilkou

		if (this.isVicekusova()
				&& this.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			Double result = 0.0;
			for (OdchoziZasilkaElement zasilka : zasilky) {

				if (zasilka.getCastka() != null) {

					if (zasilka.getCastka() instanceof Double) {
						result += (Double) zasilka.getCastka();
					} else {
						result += ((BigDecimal) zasilka.getCastka())
								.doubleValue();
					}
				}
			}

			DecimalFormat twoDForm = new DecimalFormat("#.##");
			return Double.valueOf(twoDForm.format(result).replace(',', '.'));
		}

		if (getCastka() != null) {
			if (getCastka() instanceof Double) {
				return (Double) getCastka();
			} else {
				return ((BigDecimal) getCastka()).doubleValue();
			}
		} else {
			return (Double) getCastka();
		}
	}

	/**
	 * Same rule as the postage sum, for declared value; a child or single shipment returns its own
	 * value or null.
	 */
	public Double getVicekusovaZasilkaUdanaCena() throws Exception {

		// Soucet udane ceny za celou vicekusovku
		// jen pokud je hlavni zasilkou

		if (this.isVicekusova()
				&& this.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			Double result = 0.0;
			for (OdchoziZasilkaElement zasilka : zasilky) {

				if (zasilka.getUdanaCena() != null) {
					result += zasilka.getUdanaCenaDouble();
				}
			}

			DecimalFormat twoDForm = new DecimalFormat("#.##");
			return Double.valueOf(twoDForm.format(result).replace(',', '.'));
		}

		if (getUdanaCena() != null) {
			return getUdanaCenaDouble();
		} else {
			return null;
		}
	}

	/**
	 * Main shipment sums group weights without rounding; others return their own weight, or 0.0
	 * when missing. Weights must be Double or BigDecimal.
	 */
	public Double getVicekusovaZasilkaCelkovaHmotnost() throws Exception {

		if (this.isVicekusova()
				&& this.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			double result = 0.0;
			for (OdchoziZasilkaElement zasilka : zasilky) {
				if (zasilka.getHmotnost() != null) {

					if (zasilka.getHmotnost() instanceof Double) {
						result += (Double) zasilka.getHmotnost();
					} else {
						result += ((BigDecimal) zasilka.getHmotnost())
								.doubleValue();
					}
				}
			}

			return result;
		}
		if (getHmotnost() != null) {

			if (getHmotnost() instanceof Double) {
				return (Double) getHmotnost();
			} else {
				return ((BigDecimal) getHmotnost()).doubleValue();
			}
		} else {
			return 0.0;
		}
	}
	
	/**
	 * Only a main multi-piece shipment gets a pallet total; any other returns null.
	 */
	public Integer getVicekusovaZasilkaCelkovyPocetPalet() throws Exception {

		if (this.isVicekusova() && this.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {
			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();
			Integer result = 0;
			
			for (OdchoziZasilkaElement zasilka : zasilky) {
				result = result + zasilka.getPocetPalet();
			}
			
			return result;
		} else
			return null;

	}

	/**
	 * Pieces other than the first: group size minus one, floored at 0; a load failure also gives
	 * 0.
	 */
	public int getVicekusovaZasilkaPocetPotomku() {

		try {
			int count = getVicekusoveZasilky().size() - 1;
			return Math.max(count, 0);
		} catch (Exception e) {
			System.out
					.println("Chyba pri zjistovani poctu potomku vicekusove zasilky.");
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Refused for read-only shipments, shipments using the multi-parcel service, and types that
	 * are neither parcel nor the carrier type tested there. A NADROZM group whose main shipment
	 * lacks any dimension asks first; an answer of 1 or -1 stops. Otherwise the group editor
	 * dialog opens.
	 */
	public void vicekusovaZasilka() throws Exception {

		System.out.println("Sprava vicekusovych zasilek.");

		if (this.getParentElement() != null
				&& this.getParentElement() instanceof ZasilkyElement
				&& !((ZasilkyElement) this.getParentElement())
						.isZasilkaEditable(this)) {

			System.out
					.println("Neni vybrana editovatelna zasilka.");

			PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance()
					.getMessage(
							"OdchoziZasilkyElement.vicekusovaZasilka.messages.error.notEditable"));

			return;
		}

        // Vicekusova zasilka muze byt vytvorena jen z balikove nebo PPL zasilky

        if( isSluzbaChecked( DoplnkovaSluzbaElement.KOD_VICEBALIKU ) ) {
            System.out.println( "Zasilka ma zatrzeno 'Vice baliku', nelze z ni udelat vicekusovou." );
            PostmistrDialogFactory.error( "Zasilka používá službu 'Více balíků'. Nelze z ní udělat vícekusovou zásilku." );
            return;
        }

		Object kodZasilky = PostmistrBasePostAPI
				.getCodeZasilkyById(this.getTypZasilky());

		if (!PostmistrBasePostAPI.isKodTypuBalikoveZasilky((String) kodZasilky)  && !PostmistrBasePostAPI.isKodTypuPPLZasilky((String) kodZasilky)) {

			System.out
					.println("Neni vybrana balikova zasilka.");
			PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance()
					.getMessage(
							"OdchoziZasilkyElement.vicekusovaZasilka.messages.error.unsupportedType"));
			return;
		}

		OdchoziZasilkaElement parent = getVicekusoveZasilkyParentByChild();

		// Balik nadrozmer
		if (parent != null && "NADROZM".equalsIgnoreCase(parent.getKodZasilky()) &&
				(parent.getVyska() == 0 || parent.getSirka() == 0 || parent.getDelka() == 0)) {
			System.out.println("Zasilka je balik nadrozmer a nema udena rozmery");

			int buttonPressed = PostmistrDialogFactory.showAnoNe(
					PostmistrI18nMessage.getInstance().getMessage("OdchoziZasilkyElement.vicekusovaZasilka.messages.error.nadrmozmerBezRozmeru"),
					"Upozornění"
			);

			if(buttonPressed == 1 || buttonPressed == -1) {
				return ;
			}
		}

		List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

		VicekusovaZasilkaDialog dlg = new VicekusovaZasilkaDialog(zasilky);

		dlg.setSize(660, 464);

		PostmistrWindowHead eph = new PostmistrWindowHead();
		eph.setTitle1(PostmistrI18nMessage.getInstance().getMessage(
				"OdchoziZasilkyElement.vicekusovaZasilka.windowHead.title1"));
		eph.setTitle2(PostmistrI18nMessage.getInstance().getMessage(
				"OdchoziZasilkyElement.vicekusovaZasilka.windowHead.title2"));
		eph.setIcon(PostmistrIcon.ROZDELENI_ZASILEK_48);
		dlg.changeHeaderPanel(eph);

		dlg.setColorWindowBG(ColorScheme.LEFT_PANEL_BG);
		dlg.setColorHeadingBG(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		dlg.setColorHeadingFG(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		dlg.setColorSubWindowBG(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		dlg.setColorSubWindowFG(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

		dlg.show();
	}

	/**
	 * When true, getVicekusoveZasilky serves the group from vicekusoveZasilkyCache instead of
	 * querying each time.
	 */
	private boolean useVicekusoveZasilkyCache = false;

	/**
	 * Without the cache every call runs a new query through the API.
	 */
	public List<OdchoziZasilkaElement> getVicekusoveZasilky() throws Exception {
		if (useVicekusoveZasilkyCache) {
			if (vicekusoveZasilkyCache == null) {
				loadVicekusoveZasilkyCache();
			}
			return vicekusoveZasilkyCache;
		}
		
		return PostmistrAPI.getOdchoziZasilkaAPI()
				.getVicekusoveZasilky(this);
	}

	/**
	 * Drops this list and asks each member to drop its reference as well.
	 */
	public void clearVicekusoveZasilkyCache() {
		if (vicekusoveZasilkyCache == null) {
			return;
		}
		for (OdchoziZasilkaElement zasilka : vicekusoveZasilkyCache) {
			zasilka.clearVicekusoveZasilkyCache();
		}
		vicekusoveZasilkyCache = null;		
	}
	
	public void setVicekusovaZasilkaCache(List<OdchoziZasilkaElement> vicekusoveZasilkyCache) {
		this.vicekusoveZasilkyCache = vicekusoveZasilkyCache;
	}
	
	public Boolean isStatVEu(Object statId) {
		return StatService.isStatVEu(statId);
	}
	
	/**
	 * Loads the group once and hands the same list to every member, so all members share one list.
	 */
	public void loadVicekusoveZasilkyCache() throws Exception {
		if (vicekusoveZasilkyCache != null) {
			return;
		}
		
		vicekusoveZasilkyCache = PostmistrAPI.getOdchoziZasilkaAPI()
				.getVicekusoveZasilky(this);
		
		for (OdchoziZasilkaElement zasilka : vicekusoveZasilkyCache) {
			zasilka.setVicekusovaZasilkaCache(vicekusoveZasilkyCache);
		}
	}

	public void setUseVicekusoveZasilkyCache(boolean useVicekusoveZasilkyCache) {
		this.useVicekusoveZasilkyCache = useVicekusoveZasilkyCache;
	}

	/**
	 * 0-based position; -1 for an unsaved shipment or a group of fewer than two.
	 */
	public int getVicekusovaZasilkaPoradi() throws Exception {

		if (this.getId() == null) {
			return -1;
		}

		List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

		if (zasilky != null && zasilky.size() >= 2) {

			int i = 0;
			for (OdchoziZasilkaElement zasilka : zasilky) {
				i++;
				if (this.getId().equals(zasilka.getId())) {
					return i - 1;
				}

			}
			return -1;
		} else {
			return -1;
		}
	}

	public OdchoziZasilkaElement getVicekusoveZasilkyParentByChild() {
		return PostmistrAPI.getOdchoziZasilkaAPI()
				.getVicekusoveZasilkyParentByChild(this);
	}

	/**
	 * Writes one column to every row whose parent column equals parentID, straight through DBUtil;
	 * no element set runs, so no recount or save cascade. Returns the number of rows updated, or 0
	 * on any error.
	 */
	private Integer vicekusovaZasilkaUpdateChildren(Integer parentID,
			String propertyName, Object value) {
		try {

			String[] propertyNames = { propertyName };
			Object[] values = { value };
			String whereClause = OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT
					+ " = " + parentID;

			return DBUtil.update("P000KORESP",
					propertyNames, values, whereClause);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Updates the row whose id equals this shipment's parent column, again directly in the
	 * database; 0 on error.
	 */
	private Integer vicekusovaZasilkaUpdateParent(String propertyName,
			Object value) {
		try {

			Integer parentID = geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT);

			String[] propertyNames = { propertyName };
			Object[] values = { value };
			String whereClause = OdchoziZasilkaModel.ID + " = " + parentID;

			return DBUtil.update("P000KORESP",
					propertyNames, values, whereClause);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * The user is resolved from the cached user list by the stored id.
	 */
	public User getUserProcessed() {

		Integer id = (Integer) get("P000_S010_ID_ZPRACOVAVA");
		User user = UserAPI.getInstance().getCachedUser(id);
		return user;

	}

	@Override
	public boolean canDeleteMailByTrinecUser() {

		// Starou postu lze smazat jen pokud to nastaveni pro aktualniho uzivatele povoluje

		if (isOld() && !PostmistrConfiguration.isOldMailChangingForCurrentTrinecUserAllowed()) {
			// Old shipments may be deleted only when the configuration allows it for the current
			// user.
			return false;
		}

		return true;


	}

	/**
	 * True when the next deferred task from setDoplnkoveSluzbyEnumeration should fire a change
	 * event. The task clears it and setSluzbaChecked sets it after saving a row; volatile because
	 * the task runs on the Swing event thread.
	 */
	private volatile boolean doplnkoveSluzbyChangedFireEvent = true;
	/**
	 * Group list shared by all members once loaded through loadVicekusoveZasilkyCache.
	 */
	private List<OdchoziZasilkaElement> vicekusoveZasilkyCache = null;

	/**
	 * Writes a property and, when notification is enabled, runs the cascade: service prefill,
	 * sender and date on type or cost-centre change, group propagation, recount, barcode
	 * conversion and a save through put. Unchanged values and a null date only fire a change
	 * event, except P002_ID, which reruns the cascade even when unchanged.
	 */
	@Override
	public void set(String propertyName, Object value) {

		// Zrusime cache kalkulatoru; pokud se hodnota nezmeni, nic se nenastavi
		zasilkaKalkulatorCache = null;

		Object oldValue = get(propertyName);

		if (oldValue == null && value == null) {
			fireElementChanged(new ElementEvent(this));
			return;
		}

		if (oldValue != null && oldValue.equals(value)
				&& !"p002_id".equalsIgnoreCase(propertyName)) {

			fireElementChanged(new ElementEvent(this));
			return;
		}

		// A null date is never stored. An earlier date is still stored; when older dates are not
		// allowed and DateUtil reports a negative day difference from now, only an error dialog is
		// shown.
		if (propertyName != null
				&& propertyName.equalsIgnoreCase("p000_datum")) {
			if (value == null) {

				fireElementChanged(new ElementEvent(this));
				return;
			} else if (!PostmistrConfiguration
					.isPovolZmenuDataNaStarsi()) {
				if (oldValue != null && DateUtil.getRozdilDatumuVeDnech(DateUtil.getDateNow(), (Date) value) < 0) {

					PostmistrDialogFactory
							.error(getMessage("zmenaDataNaStarsiNepovolena"));
				}
			}
		}

		// V pripade, ze se zmenil typ zasilky, vymazou se zaskrtnute
		// doplnkove sluzby
		if (propertyName.equalsIgnoreCase("P911_ID_TYP_ZASILKY")
				&& isNotifyEnabled()) {
			Integer typId = getTypZasilkyId();
			if (PostmistrCustomizations.isHlucin() && value != null && typId != null) {
				try {
					Integer newTypId = (Integer) value;
					if(typId != null && ((newTypId == 602 && typId == 900)
							|| (typId == 602 && newTypId == 900))) {
						System.out.println("Pro mesto Hlucin nemazu doplnkove sluzby");
					} else {
						clearDoplnkoveSluzby();
					}
				} catch (Exception e) {
					System.out.println("Id doplnkove sluzby neni cislo");
				}
			} else {
				clearDoplnkoveSluzby();
			}
		}

		// Under this customization the postcode is stored only if its whitespace-free form parses
		// as an integer: "110 00" is stored, "AB1" is rejected with the old value kept while the
		// rest of set still runs.
		if (PostmistrCustomizations.isEasyLife()
				&& propertyName != null
				&& propertyName.equalsIgnoreCase("P000_AD_A001_PSC")) {

			try {
				// PSC se nastavi jen pokud je ciselne

				Integer.parseInt(((String) value).replaceAll("\\s", ""));

				super.set(propertyName, value);
			} catch (Exception ex) {

				ex.printStackTrace();

				System.out
						.println("V PSC se nejspis nachazi pismena, coz je spatne");

			}

		} else {

			super.set(propertyName, value);
		}

		if (propertyName == null) {
			return;
		}

		// The virtual services key only triggers a recount with notification off; nothing is
		// stored or saved here.
		if (propertyName.equalsIgnoreCase(OdchoziZasilkaModel.DOPLNKOVE_SLUZBY)) {
			System.out.println(propertyName + " "
					+ OdchoziZasilkaModel.DOPLNKOVE_SLUZBY);

			setNotifyEnabled(false);
			this.countVyplatne();
			setNotifyEnabled(true);

			return;
		}
		if (this.isNotifyEnabled()) {
			if (propertyName.equalsIgnoreCase("P911_ID_TYP_ZASILKY")
					|| propertyName.toUpperCase().equals("P002_ID")) {
				
				predplnDoplnkoveSluzby();
				naplnOdesilatele();
				vyplnDatumExpedice();
			}

			// OSP and Obps clear cash on delivery. Parcel types with a recipient company id check
			// 36CBODR, and any type other than BODE unchecks 91GSO.
			if (propertyName.equalsIgnoreCase("P911_ID_TYP_ZASILKY")) {
				if (value != null
						&& (value.equals(PostmistrBasePostAPI
								.getIdZasilkyByCode("OSP")) || value
								.equals(PostmistrBasePostAPI
										.getIdZasilkyByCode("Obps")))) {
					set("P000_DOBIRKA", null);
					fireElementChanged(new ElementEvent(this));

				}
				if (PostmistrBasePostAPI.isKodTypuBalikoveZasilky((Integer) value)) {

					if (get("P000_AD_A001_ICO") != null && !get("P000_AD_A001_ICO").equals("")) {
						setSluzbaChecked("36CBODR", true);
					}
				}
				if (value != null
						&& !value.equals(PostmistrBasePostAPI
								.getIdZasilkyByCode("BODE"))
						&& this.isSluzbaChecked("91GSO")) {
					// Mimo typ BODE se doplnkova sluzba 91GSO odzaskrtne.
					setSluzbaChecked("91GSO", false);
				}
			}

			if (propertyName.equalsIgnoreCase("P000_AD_A001_PSC")) {


				// When the postcode resolves to a different city name, the nested set of
				// P000_AD_A001_OBEC already recounts and saves, because OBEC is a recount
				// property. This call therefore returns early and skips the rest.
				Object posta = ZipCodeManager.getInstance().getCity((String) value);

				System.out.println("City is" + posta);

				if (posta instanceof String && !posta.equals(get("P000_AD_A001_OBEC"))) {

					set("P000_AD_A001_OBEC", posta);
					fireElementChanged(new ElementEvent(this));
					return;

				}
			}

			// Clearing cash on delivery also clears the voucher type; the name match here is
			// case-sensitive.
			if (propertyName.equals("P000_DOBIRKA") && value == null) {

				set("P910_ID_DOBIRKA", null);

			}


			// Sdilene sloupce vicekusove zasilky se propaguji i do ostatnich zasilek
			if (PostmistrBasePostAPI
					.isKodTypuBalikoveZasilky((Integer) getTypZasilky())) {

				// Only multi-piece groups with 70BO checked copy the address columns in
				// vicekusovaZasilkaSharedColumns. A child updates its main row and all rows
				// pointing to that main shipment; a main shipment updates its children. Any
				// updated row makes the shipment list module refresh its children.
				Boolean columnIsShared = vicekusovaZasilkaSharedColumns
						.get(propertyName);

				if (isSluzbaChecked("70BO")  && columnIsShared != null && columnIsShared) {
					int updatedCount = 0;
					if (get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) != null) {
						if(getVicekusoveZasilkyParentByChild() != null) {
							updatedCount = vicekusovaZasilkaUpdateParent(propertyName, value);
							updatedCount += vicekusovaZasilkaUpdateChildren(
									geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT),
									propertyName, value);
						}
					} else {
						updatedCount = vicekusovaZasilkaUpdateChildren(
								(Integer) getId(), propertyName, value);
					}

					if (updatedCount > 0) {

						/*
						 * Tabulka cachuje elementy samostatne, proto je nutne
						 * vyvolat udalost, aby se zmeny projevily.
						 */

						OdchoziZasilkyElement zasilkyElement = (OdchoziZasilkyElement) PostmistrFrame
								.getFactory()
								.getModules()
								.get(
										OdchoziZasilkyElement.class);

						zasilkyElement.fireElementChildrenChanged( new ElementEvent( this ) );
					}

				}
			}

				// Recount runs with notification off so the P000_CASTKA set inside countVyplatne
				// does not start this cascade again.
				if (isRecountVyplatne(propertyName)) {
					setNotifyEnabled(false);
					countVyplatne();
					setNotifyEnabled(true);
				}

			// The value must be a DruhZasilkyElement; its description and id are copied into this
			// shipment with notification off.
			if (isNotifyEnabled()
					&& propertyName.equals(DoslaZasilkaModel.DRUH_ZASILKY)) {
				setNotifyEnabled(false);
				set("P000_DRUH_ZASILKY",
						((DruhZasilkyElement) value).get("P913_POPIS"));
				set("P913_ID", ((DruhZasilkyElement) value).get("P913_ID"));
				setNotifyEnabled(true);
			}

			// Clearing a submission number that had a value also clears all its parts;
			// notification is off so these nested sets do not recurse.
			if (propertyName.equalsIgnoreCase("P000_PODACI_CISLO")
					&& (oldValue != null)
					&& (value == null || ((String) value).isEmpty())) {
				// Pri vymazani podaciho cisla se vymazou i jeho casti
			setNotifyEnabled(false);
			set("P000_PREFIX", null);
			set("P000_POSTA", null);
			set("P000_PODACI", null);
			set("P000_KONTRC", null);
			set("P000_SUFIX", null);
			set("P000_PODACI_CISLO", null);
			setNotifyEnabled(true);
			}

			// Kontrola formatu podaciho cisla
			if (propertyName.equalsIgnoreCase("P911_ID_TYP_ZASILKY")
					|| propertyName.equalsIgnoreCase("P000_UDANA")
					|| propertyName.equalsIgnoreCase("P000_DOBIRKA")
					|| propertyName.equalsIgnoreCase("P002_ID")
			) {

				Object podaci = get(
						"P000_PODACI");

				TypZasilkyElement typZasilky = PostmistrBasePostAPI
						.getTypZasilkyById(getTypZasilky());

				if (podaci != null && !PostmistrCustomizations.isConsignmentSlovenskoEnabled()
						&& !"PPL".equals(typZasilky.getDopravce())) {
					if (!PostmistrCislovani2.formatCislaValid(this)) {
						PostmistrDialogFactory.error(PostmistrI18nMessage.getInstance()
								.getMessage("OdchoziZasilkaElement.spatnyFormat"));
					}
				}

			}

			// Barcode and submission number are rewritten by BarCodeConverter for SK or CZ,
			// through super.set so this method is not re-entered.
			if (propertyName
					.equalsIgnoreCase(OdchoziZasilkaModel.COLUMN_CAROVY_KOD)
					|| propertyName.equalsIgnoreCase("P000_PODACI_CISLO")) {

				if (PostmistrCustomizations.isSK()) {
					super.set(propertyName, BarCodeConverter.convertChars(
							(String) value, "SK"));
				} else{
					super.set(propertyName, BarCodeConverter.convertChars(
							(String) value, "CZ"));
				}
			}

			// Every notified change is saved at once; a failure is shown in an exception dialog
			// and the change event is skipped.
			try {
				if(canSave()) {
					put();
				} else {
					System.err.println("OdchoziZasilkaElement.set(String, Object): Zasilka nemuze byt ulozena do databaze, pretoze nema vyplneny vsechny potrebne vlastnosti.");
				}

				this.fireElementChanged(new ElementEvent(this));
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.exception(e);
			}
		}
	}

	/**
	 * Moves the date to the expedition date of the cost centre only when that date lies in the
	 * future; the set goes through the full cascade.
	 */
	private void vyplnDatumExpedice() {

		Object strediskoId = this.get("P002_ID");

		if (strediskoId != null) {

			Date datumExpedice = OdchoziZasilkaAPI
					.getDatumExpedice((Integer) strediskoId);

			if (datumExpedice != null
					&& datumExpedice.after(DateUtil.getDateNow())) {
				this.set("P000_DATUM", datumExpedice);
			}
		}

	}

	public String getBarcode() {
		return gets(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
	}

	public void setBarcode(String barcode) {
		this.set(OdchoziZasilkaModel.COLUMN_CAROVY_KOD, barcode);
	}

	/**
	 * Each field is set separately, so each may recount and save. The postcode set can fill the
	 * city from ZipCodeManager, but the contact's city is set afterwards and wins.
	 */
	@Override
	public void setAdresa(KontaktElement ke) {

		if (ke == null) {
			return;
		}

		set("P000_AD_A900_ID_STAT", ke.get("A900_ID_STAT"));
		set("P000_AD_A001_ULICE", ke.getUliceACislo());
		set("P000_AD_A001_PSC", ke.get("A001_PSC"));
		set("P000_AD_A001_OBEC", ke.get("A001_OBEC"));
		set("P000_AD_A001_OSOBA", ke.get("A001_OSOBA"));
		set("P000_AD_A001_ICO", ke.get("A001_ICO"));

		// Dodaci posta
		set("P000_AD_A001_DODACIPOSTAPSC", ke.get("A001_DODACIPOSTAPSC"));
		set("P000_AD_A001_DODACIPOSTANAZEV", ke.get("A001_DODACIPOSTANAZEV"));

		set("P000_AD_A001_CASTOBCE", ke.get("A001_CASTOBCE"));
		set(OdchoziZasilkaModel.KEY_ADRESAT_TELEFON, ke.get("A001_TELEFON"));
		set(OdchoziZasilkaModel.KEY_ADRESAT_MOBIL, ke.get("A001_MOBIL"));
		set(OdchoziZasilkaModel.KEY_ADRESAT_EMAIL, ke.get("A001_EMAIL"));
		set("P000_AD_A001_NAZEV", ke.get("A001_NAZEV"));
	}

	@Override
	public KontaktElement getAdresa() {

		return super.getAdresat();

	}

	/**
	 * Stores the rows and queues a task on the Swing event thread that fires one change event if
	 * doplnkoveSluzbyChangedFireEvent is true, then clears it; the field starts true, so the first
	 * load fires.
	 */
	public void setDoplnkoveSluzbyEnumeration(
			DoplnkoveSluzbyEnumeration dsEnum) {
		this.doplnkoveSluzbyEnumeration = dsEnum;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (doplnkoveSluzbyChangedFireEvent) {
					fireElementChanged(new ElementEvent(
							OdchoziZasilkaElement.this));
				}
				doplnkoveSluzbyChangedFireEvent = false;
			}
		});
	}

	@Override
	public void setId(Object id) {
		super.set("P000_ID", id);
	}

	/**
	 * Saves the active flag only when it changes, and skips the save for transient elements. In a
	 * multi-piece group some services also pass to the other pieces. The calculator then runs once
	 * with a listener collecting linked services to check or uncheck, which are applied by
	 * recursive calls; a recursive call finding a row already in the requested state saves nothing
	 * but still asks the calculator.
	 */
	public void setSluzbaChecked(DoplnkovaSluzbaElement ds, boolean checked,
			String kodSluzby) {

		if(ds != null) {

			if (kodSluzby == null) {
				kodSluzby = ds.getKod();
			}

			String toStore = checked ? "A" : "N";

			if (!toStore.equals(ds.get("P105_AKTIVNI"))) {
				ds.set("P105_AKTIVNI", toStore);


				try {
					if (!isTransientElement()) {
						ds.put();
					}

					if (isVicekusova()) {

						// 11EMSBO is unchecked again when any piece of the group weighs over 10000
						// g; piece weights must be Double for this check.
						if ("11EMSBO".equals(kodSluzby) && "A".equals(toStore)) {

							// U vicekusovky se sluzba nezaskrtne, pokud je
							// nektera ze zasilek tezsi nez 10 kg

							List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

							for (OdchoziZasilkaElement zasilka : zasilky) {

								if (zasilka.getHmotnost() != null
										&& (Double) zasilka.getHmotnost() > 10000.0) {

									System.out
											.println("Jedna z vicekusovych zasilek je tezsi nez 10 kg a proto nemuzu zaskrtnout Krehce.");
									setSluzbaChecked(kodSluzby, false);
									break;
								}

							}

						} else if ("36CBODR".equals(kodSluzby) ) {

							setSluzbaChecketForChildren("36CBODR", "A".equals(toStore));
						} else if ("DDA".equals(kodSluzby) ) {

							setSluzbaChecketForChildren("DDA", "A".equals(toStore));
						} else if ("DOB".equals(kodSluzby) ) {

							setSluzbaChecketForChildren("DOB", "A".equals(toStore));
						}

					}
					doplnkoveSluzbyChangedFireEvent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// zdrojUdalosti tells the calculator which service triggered the check; with no calculator
		// the method stops after saving.
		Zasilka z = getZasilkaKalkulator();

		ZadaneUdaje zu = getZadaneUdaje();
		zu.zdrojUdalosti = kodSluzby;

		final ArrayList<String> toRemove = new ArrayList<String>();
		final ArrayList<String> toCheck = new ArrayList<String>();

		ZasilkaListener zl = new ZasilkaListener() {

			public void zasilkaChanged(ZasilkaEvent event) {
				// Kalkulator hlasi provazane sluzby, ktere je nutno
				// odznacit nebo oznacit.
				if (event.getEvent() == ZasilkaEvent.ODZNAC_SLUZBU) {
					if (event.getEventVal() instanceof String) {
						toRemove.add((String) event.getEventVal());
					}
				}
				if (event.getEvent() == ZasilkaEvent.OZNAC_SLUZBU) {
					if (event.getEventVal() instanceof String) {
						toCheck.add((String) event.getEventVal());
					}
				}
			}
		};

		if (z == null) {
			return;
		}

		// The listener is attached only for this single pricing run, so the recursive calls below
		// do not feed into these lists.
		z.addZasilkaListener(zl);
		z.getCena(zu);
		z.removeZasilkaListener(zl);

		for (String kod : toCheck) {
			this.setSluzbaChecked(kod, true);
		}
		for (String kod : toRemove) {
			this.setSluzbaChecked(kod, false);
		}
	}

	/**
	 * Creates a new row only when checking a service this shipment lacks; an unknown code gives a
	 * row with a null P912 id. Unchecking a missing service passes a null row, which skips the
	 * save but still runs the linked-service check.
	 */
	public void setSluzbaChecked(String kodSluzby, boolean checked) {
		zasilkaKalkulatorCache = null;

		DoplnkovaSluzbaElement ds = getDoplnkovaSluzba(kodSluzby);

		if (ds == null && checked ) {

			ds = DoplnkovaSluzbaElement.createNewElement();
			ds.set("P000_ID", getId());
			ds.set("P912_ID", PostmistrBasePostAPI
					.getIdDoplnkoveSluzbyByCode(kodSluzby));
			if (doplnkoveSluzbyEnumeration == null) {
				doplnkoveSluzbyEnumeration = new DoplnkoveSluzbyEnumeration(
						getId());
			}
			doplnkoveSluzbyEnumeration.add(ds);

		}
		this.setSluzbaChecked(ds, checked, kodSluzby);
	}

	/**
	 * Runs only for the main shipment of a group. Each other piece borrows this shipment's
	 * listeners, except detail forms and service panels, while the service is set and the piece
	 * recounted; afterwards every listener the piece holds at that point is removed.
	 */
	private void setSluzbaChecketForChildren(String kodSluzby, boolean checked)
			throws Exception {

		if (this.isVicekusova()
				&& this.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {

			List<OdchoziZasilkaElement> zasilky = getVicekusoveZasilky();

			zasilky.remove(this); // sam sebe nenastavuji

			for (OdchoziZasilkaElement zasilka : zasilky) {

				// Zasilce se docasne predaji listenery (krome formularu detailu),
				// po nastaveni sluzby se zase odeberou
				ElementListener[] listeners = this.getElementListeners();
				for (ElementListener listener : listeners) {
					if (!(listener instanceof DetailZasilkyForm) && !(listener instanceof DoplnkoveSluzbyFormFieldPanel)) {
						zasilka.addElementListener(listener);
					}
				}

				zasilka.setSluzbaChecked(kodSluzby, checked);

				zasilka.countVyplatne();
				zasilka.fireElementChanged(new ElementEvent(zasilka));

				listeners = zasilka.getElementListeners();
				for (ElementListener listener : listeners) {
					zasilka.removeElementListener(listener);
				}
			}
		}
	}

	public void setStat(Object stat) {
		set("P000_AD_A900_ID_STAT", stat);

	}

	/**
	 * Each part is set with notification on, so each set may save; clearing P000_PODACI_CISLO
	 * after it had a value also clears the parts inside set.
	 */
	public void vyprazdnitPodaciCislo() throws Exception {

		set("P000_PODACI", null);

		set("P000_PODACI_CISLO", null);

		set("P000_PREFIX", null);
		set("P000_SUFIX", null);
		set("P000_POSTA", null);
		set("P000_KONTRC", null);

	}

	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {
		return OdchoziZasilkaActions.class;
	}

	/**
	 * Address columns copied to every piece of a multi-piece group when one piece changes,
	 * consulted in set.
	 */
	private static Map<String, Boolean> vicekusovaZasilkaSharedColumns = new HashMap<String, Boolean>();

	static {
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_NAZEV", true);
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_OSOBA", true);
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_ULICE", true);
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_OBEC", true);
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_PSC", true);
		vicekusovaZasilkaSharedColumns.put("P000_AD_A001_TELEFON", true);
	}

	/**
	 * Runs the delayed franking on the Timer thread for one piece, keeping only the label-printing
	 * flag.
	 */
	class MyTimerTask extends TimerTask {
		private OdchoziZasilkaElement oze = null;
		private boolean tiskNaStitky;

		MyTimerTask(OdchoziZasilkaElement oze, boolean tiskNaStitky) {
			this.oze = oze;
			this.tiskNaStitky = tiskNaStitky;
		}

		@Override
		public void run() {
			try {
				oze._frankuj(tiskNaStitky);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message keys are looked up with the "OdchoziZasilkaElement." prefix.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage
				.getInstance().getMessage("OdchoziZasilkaElement." + code);
	}

	private static String getMessageWithParams(String code, Object ... params) {
		return PostmistrI18nMessage.getInstance().getMessageWithParams(
				"OdchoziZasilkaElement." + code, params);
	}

	public String getVS() {

		return gets(OdchoziZasilkaModel.VS);
	}

	public void setVS(String vs) {
		this.set(OdchoziZasilkaModel.VS, vs);
	}

	public boolean isVSEmpty() {

		String VS = gets(OdchoziZasilkaModel.VS);

		if (VS == null || VS.trim().isEmpty()) {
			return true;
		}

		return false;

	}

	/**
	 * Without override an existing variable symbol is kept. Only Double or Long submission numbers
	 * are converted: 12345678.0 becomes "12345678"; any other type returns false and leaves the
	 * symbol alone.
	 */
	public boolean setVSFromPodaciCislo(boolean override) {

		if (!override && !isVSEmpty()) {
			return false;
		}

		Object podaciCislo = get("P000_PODACI");

		if (podaciCislo == null) {
			return false;
		}

		String podaciCisloString = null;

		if (podaciCislo instanceof Double) {
			podaciCisloString = String.valueOf(((Double) podaciCislo).longValue());
		} else if (podaciCislo instanceof Long) {
			podaciCisloString = String.valueOf(podaciCislo);
		}

		if (podaciCisloString != null && !podaciCisloString.trim().isEmpty()) {
			this.set("P000_VS", podaciCisloString);
			return true;
		}

		return false;
	}
	
	/**
	 * Dimensions default to 0 when missing or non-numeric, which vicekusovaZasilka reads as not
	 * given.
	 */
	public double getDelka() {

		Object delka = get(OdchoziZasilkaModel.KEY_DELKA);
		return delka instanceof Number ? ((Number) delka).doubleValue() : 0;
	}
	
	public double getSirka() {
		Object sirka = get(OdchoziZasilkaModel.KEY_SIRKA);
		return sirka instanceof Number ? ((Number) sirka).doubleValue() : 0;
	}
	
	public double getVyska() {
		Object vyska = get(OdchoziZasilkaModel.KEY_VYSKA);
		return vyska instanceof Number ? ((Number) vyska).doubleValue() : 0;
	}

	//Stav zásilky
	public StavZasilky getStavZasilky(){
		return StavZasilkyAPI.getStavZasilkyById(geti("P000_P137_ID"));
	}

	//Stav uhrazení
	public String getStavUhrazeni(){
		return gets("P000_STAVUHRAZENI");
	}

	//Stav doručení
	public String getStavDoruceni(){
		return gets("P916_ID");
	}

	/**
	 * A null branch is ignored, so earlier delivery-office values stay.
	 */
	public void setDodaciPosta(PostaABalikomat dodaciPosta){
		if (dodaciPosta != null) {
			set("P000_AD_A001_DODACIPOSTANAZEV",dodaciPosta.getMesto());
			set("P000_AD_A001_DODACIPOSTAPSC",dodaciPosta.getPsc());
		}
	}

	public String getPscDodaciPosty(){
		return gets("P000_AD_A001_DODACIPOSTAPSC");
	}

	public String getCastObce() {
		return gets("P000_AD_A001_CASTOBCE");
	}

	public String getCisloOrientacni() {
		return gets("P000_AD_A001_CISO");
	}

	/**
	 * Vraci z ulice prvni cislo (cislo popisne)
	 */
	public String getCisloPopisne() {

		String cisloPopisne = null;

		String ulice = gets("P000_AD_A001_ULICE");
		Pattern p = Pattern.compile("-?\\d+");

		if (ulice != null) {
			Matcher m = p.matcher(ulice);
			if (m.find()) {
				cisloPopisne = m.group();
			}
		}

		return cisloPopisne;
	}

	public String getMesto() {
		return gets("P000_AD_A001_OBEC");
	}

	public String getOkres() {
		return gets("P000_AD_A001_OKRES");
	}

	public String getUlice() {
		return gets("P000_AD_A001_ULICE");
	}

	public String getPsc() {
		return gets("P000_AD_A001_PSC");
	}

	public String getICO() {
		return gets("P000_AD_A001_ICO");
	}

	public void setOrderNumber(String orderNumber) {

		set("P000_CISLO_ZASILKY", orderNumber);
	}

	public String getOrderNumber() {
		return gets("P000_CISLO_ZASILKY");
	}

	public void setSortingCode(String sortingCode){
		set("P000_SORTING_CODE", sortingCode);
	}

	public Integer getPocetColli() {
		return  geti("P000_POCET_COLLI");
	}

	public void setPocetColli(Integer pocetColli) {
		set("P000_POCET_COLLI", pocetColli);
	}

	public void setNumberOfColli(Integer numberOfColli){
		set(OdchoziZasilkaModel.KEY_NUMBER_OF_COLLI, numberOfColli);
	}
	
	public Integer getNumberOfColli(){
		return super.geti(OdchoziZasilkaModel.KEY_NUMBER_OF_COLLI);
	}
	
	public String getPoznamka() {
		return gets("P000_OD_A001_POZNAMKA");
	}

	@Override
	public String getPrideleneCislo() {
		return gets("P000_PRIDELENE_CISLO");
	}

	public String getReferencniCislo() {
		return gets(OdchoziZasilkaModel.KEY_REFERENCNI_CISLO);
	}

	/**
	 * Whether the price of this shipment was recounted, as stored in P000_RECOUNTED_PRICE.
	 */
	public boolean isZasilkaPrepocitana() {
		return getB("P000_RECOUNTED_PRICE");
	}

	public void setZasilkaPrepocitana(boolean zasilkaPrepocitana) {
		setB("P000_RECOUNTED_PRICE", zasilkaPrepocitana);
	}

	public void setOdkazSvozovehoProtokolu(String odkazSvozovehoProtokolu) {
		this.set("P000_ODKAZSVOZOVEHOPROTOKOLU", odkazSvozovehoProtokolu);
	}

	public String getOdkazSvozovehoProtokolu() {
		return gets("P000_ODKAZSVOZOVEHOPROTOKOLU");
	}

	public void setStavDoruceni(String stav) {
		this.set(OdchoziZasilkaModel.STAV, stav);
	}
	
	public Integer getPocetPalet() {
		return geti("P000_POCET_PALET");
	}
	
	public void setPocetPalet(Integer pocetPalet) {
		set("P000_POCET_PALET", pocetPalet);
	}

	public void setCodeOfDigitalMark(String codeOfDigitalMark){
		set("P000_CODEOFDIGITALMARK", codeOfDigitalMark);
	}

	public String getCodeOfDigitalMark(){
		return gets("P000_CODEOFDIGITALMARK");
	}

}
