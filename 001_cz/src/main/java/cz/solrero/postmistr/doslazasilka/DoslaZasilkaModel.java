/*
 * Defines the property model for incoming mail records. init registers each column as an
 * ElementProperty with a localized caption, a type, an optional pick list and some flags, then
 * fixes which columns tables show. A few properties, captions and flags depend on customization
 * checks, on whether users are authenticated and on KodZasilkyService. refresh later swaps in
 * freshly built pick lists for the hand-over worker and state columns, and getInstance hands out
 * one lazily created shared model. The public keys are the column names that the element's header
 * filters and its bulk state update also use.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.ZasilkaModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.tools.SPConfigure;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Model Dosla zasilka
 */
public class DoslaZasilkaModel extends ZasilkaModel {

	/**
	 * Column key of the worker the mail is handed to; the element's header filter and the table
	 * columns use it too, and refresh rebuilds its pick list.
	 */
	public static String K_RUKAM_PRACOVNIK = "P000_A001_ID_K_RUKAM";
    public static String NOTIFIKACE_DATUM =  "P000_NOTIFIKACE_DATUM";
    /**
     * Column holding the mail state; predatKZatrideni in the element both matches on this column
     * and writes it.
     */
    public static final String KEY_STAV_ZASILKY = "P000_P137_ID";
    public static final String KEY_UZIVATEL_VYTVORIL = "P000_S010_ID_VYTVORIL";
	public static final String KEY_STATUS = "P000_P140_ID";
	public static final String KEY_NOTE = "P000_POZNAMKA";
	public static final String KEY_PRIDELENE_CISLO = "P000_PRIDELENE_CISLO";
	public static final String KEY_STREDISKO = "P002_ID_DOSLAKOMU";
    public static final String KEY_MAIL_TYPE = "P911_ID_TYP_ZASILKY";

	/**
	 * Builds the message key by adding the class prefix, so getMessage("datum") looks up
	 * "DoslaZasilkaModel.datum".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DoslaZasilkaModel." + code);
	}

	/**
	 * nazev tabulky: p000koresp
	 */
	@Override
	public void init() {
        this.setModelName("doslaZasilkaModel");
		// Settings after each add apply to the property just added; this primary key is also
		// registered as the model id and is flagged not for use in copy.
		p = this.add(new ElementProperty("P000_ID", getMessage("id"), Integer.class));
		p.setPrimaryKey(true);
		this.setId("P000_ID");
		p.setUseInCopy(false);
		//datum
		p = this.add(new ElementProperty("P000_DATUM", getMessage("datum"), Date.class));
		p.setUseInCopy(false);
		p.setSwitchable(true);
		//typ
		p = this.add(new ElementProperty("P000_TYP", getMessage("typ"), String.class));
		// Default type "DZ" matches the element's getTypeCode and the type condition in its bulk
		// state update.
		p.setDefaultValue("DZ");
		p = this.add(new ElementProperty("P000_OD_A001_NAZEV",
				getMessage("odesilatel"), String.class));
		p.setSwitchable(false);
		// Sender name is chosen from contacts, cannot be switched (unlike the date) and becomes
		// the name column further down.
		p.setPickList( PickListFactory.getChooseContactPickList());
		p = this.add(new ElementProperty("P000_OD_A001_OSOBA",
				getMessage("osoba"), String.class));
		p = this.add(new ElementProperty("P000_OD_A001_ULICE",
				getMessage("ulice"), String.class));
		p = this.add(new ElementProperty("P000_OD_A001_OBEC",
				getMessage("obec"), String.class));
		p = this.add(new ElementProperty("P000_OD_A001_PSC",
				 getMessage("psc"), String.class));
		p = this.add(new ElementProperty("P000_OD_A900_ID_STAT",
				 getMessage("stat"), Integer.class));
		// Default comes from the "default.country" setting, with "CZ" passed as the fallback
		// value.
		p.setDefaultValue(SPConfigure.getConfig().get("default.country","CZ"));
        p.setPickList(PickListFactory.countryPickList(false));
		p = this.add(new ElementProperty(KEY_STREDISKO,
				 getMessage("stredisko"), Integer.class));
        p.setPickList(PickListFactory.strediskoPickList(false));
        p = this.add(new ElementProperty(
                KEY_MAIL_TYPE,
                getMessage("typZasilky"),
                Integer.class));
        p.setPickList(PickListFactory.typZasilkyDoslePickList(false));
		// Under the customization check the caption uses the ".trinec" variant of the key, so
		// "DoslaZasilkaModel.jednaciCislo.trinec" replaces "DoslaZasilkaModel.jednaciCislo".
		String propertyCaptionKey="jednaciCislo";
		if(PostmistrCustomizations.isTrineckeZelezarny()){
			propertyCaptionKey = "jednaciCislo.trinec" ;
		}
		p = this.add(
                new ElementProperty(KEY_PRIDELENE_CISLO,
                        getMessage(propertyCaptionKey), String.class) );
		p = this.add(new ElementProperty(K_RUKAM_PRACOVNIK,
				 getMessage("kRukam"), Integer.class));
		p.setPickList(PickListFactory.kRukamPickList());
		p =  this.add(new ElementProperty("P000_DRUH_ZASILKY",
				 getMessage("druhZasilky"), String.class));
		p.setPickList(PickListFactory.druhZasilkyPickList());
		p.setUseInCopy(false);
		p =  this.add(new ElementProperty("P913_ID",
				 getMessage("druhZasilkyId"), Integer.class));

		// Closing reference is shown but not editable.
		p =  this.add(new ElementProperty("P000_UZAVERKA",
				 getMessage("uzaverka"), Integer.class));
		p.setEditable(false);

        // Barcode column shares its key with the outgoing model and has a fixed Czech caption
        // instead of a message key.
        p =  this.add(new ElementProperty(OdchoziZasilkaModel.COLUMN_CAROVY_KOD,
				 "Čárový kód", String.class));

		p =  this.add(new ElementProperty("P000_VYRIDIL",
				getMessage("vyridil"), String.class));

		p =  this.add(new ElementProperty("P000_VYRIZENO_DNE",
				getMessage("vyrizenoDne"), Date.class));
		p =  this.add(new ElementProperty("P000_VYRIZENO",
				getMessage("vyrizeno"), Boolean.class));
		p =  this.add(new ElementProperty("P000_PREDANO_K_VYRIZENI",
				getMessage("predanoKVyrizeni"), Boolean.class));
		p =  this.add(new ElementProperty("P000_VYRIDIT_DO",
				 getMessage("vyriditDo"), Date.class));
		p =  this.add(new ElementProperty("P000_OD_A001_Telefon",
				getMessage("telefon"), String.class));
		p =  this.add(new ElementProperty("P000_PODACI_CISLO",
				getMessage("podaciCislo"), String.class));
		p =  this.add(new ElementProperty("P000_POSTA",
				getMessage("podaciPosta"), String.class));
		p =  this.add(new ElementProperty("P000_DATUM_ODESLANO",
				getMessage("odeslano"), Date.class));
		p =  this.add(new ElementProperty("P000_ZPRAVA_PRO_PRIJEMCE",
				getMessage("zpravaProPrijemce"), String.class));
		p =  this.add(new ElementProperty("P000_ZNACKA",
				getMessage("znacka"), String.class));
		p =  this.add(new ElementProperty(KEY_NOTE,
				getMessage("popisZasilky"), String.class));
        p =  this.add(new ElementProperty("P000_CASTKA",
                getMessage("castka"), Number.class));

        // Caption key is looked up directly; it is the same key that
        // getMessage("posledniNotifikace") would build.
        p = this.add(new ElementProperty(DoslaZasilkaModel.NOTIFIKACE_DATUM,
        		PostmistrI18nMessage.getInstance().getMessage("DoslaZasilkaModel.posledniNotifikace"), Date.class));

        p = this.add(new ElementProperty( DoslaZasilkaModel.KEY_STAV_ZASILKY,
        		PostmistrI18nMessage.getInstance().getMessage("DoslaZasilkaModel.stavZasilky"), Integer.class));
        // State choices are limited to incoming mail states; refresh rebuilds this same list.
        p.setPickList(PickListFactory.stavZasilkyPickList(true,StavZasilky.TYPE_DOSLA_POSTA));

        // Creator column is read-only, excluded from copy and made visible only when
        // PostmistrConfiguration reports authentication, which is also the condition for the
        // element's creator filter.
        p = this.add(new ElementProperty(DoslaZasilkaModel.KEY_UZIVATEL_VYTVORIL,
                getMessage("uzivatel.vytvoril"),
                Number.class));
        p.setUseInCopy(false);
        p.setEditable(false);
        p.setPickList(PickListFactory.getUserPickList(true));
		boolean visible=false;
		if(PostmistrConfiguration.isAuthenticated()){
			visible=true;
		}
        p.setVisible(visible);

		// Status property and its pick list are registered only under this customization.
		if(PostmistrCustomizations.isTrineckeZelezarny()){

			p = this.add(new ElementProperty(KEY_STATUS,
				getMessage("status"),
				Number.class));
		    p.setPickList(PickListFactory.getStatusPickList(true));
		}

        p= this.add(new ElementProperty(ZasilkaModel.KOD_ZASILKY_KEY, getMessage("kod_zasilky"),String.class));
        p.setUseInCopy(false);
        p.setEditable(false);
		// Under another customization a hidden, read-only date column is added; it is not in the
		// table column list below.
		if(PostmistrCustomizations.isEltodo()){
			p = this.add(new ElementProperty("P000_OD_A001_OSLOVENI", "Přeneseno", Date.class));
			p.setEditable(false);
			p.setVisible(false);
		}

        // zobrazeni nazvu v tabulkach
        get("P000_OD_A001_NAZEV").setNameColumn(true);
		// Arrays.asList gives a fixed-size list, so it is copied into a LinkedList to allow the
		// parcel code column to be appended below.
		List<String> columns = new LinkedList<String>(Arrays.asList(new String[]{
				"P000_ID",
				"P000_DATUM",
				"P000_OD_A001_NAZEV",
				"P000_OD_A001_OSOBA",
				"P000_OD_A001_ULICE",
				"P000_OD_A001_OBEC",
				"P000_OD_A001_PSC",
                "P911_ID_TYP_ZASILKY",
				"P000_PRIDELENE_CISLO",
				K_RUKAM_PRACOVNIK,
				"P000_DRUH_ZASILKY",
				"P000_CASTKA",
				"P000_UZAVERKA",
				"P002_ID_DOSLAKOMU",
				"P000_PODACI_CISLO",
				"P000_POSTA",
				"P000_DATUM_ODESLANO",
				OdchoziZasilkaModel.COLUMN_CAROVY_KOD,
				"P000_ZPRAVA_PRO_PRIJEMCE",
				"P000_POZNAMKA",
                DoslaZasilkaModel.NOTIFIKACE_DATUM,
                DoslaZasilkaModel.KEY_STAV_ZASILKY,
                DoslaZasilkaModel.KEY_UZIVATEL_VYTVORIL,
				DoslaZasilkaModel.KEY_STATUS
                }));
		// Parcel code column goes last and only when KodZasilkyService enables codes for incoming
		// mail.
		if (KodZasilkyService.isUseInGoing()){
			columns.add(ZasilkaModel.KOD_ZASILKY_KEY);
		}
		// toArray with an empty array allocates one sized to the list: the 24 listed names give 24
		// elements, or 25 with the parcel code column.
		String[] columnsArray = new String[0];
		columnsArray = columns.toArray(columnsArray);
		setTableColumns(columnsArray);
	}

	/**
	 * Shared model returned by getInstance, created on its first call.
	 */
	private static ElementPropertyModel instance;

	/**
	 * Rebuilds the worker and state pick lists from PickListFactory; every other property keeps
	 * the list set in init.
	 */
	@Override
	public void refresh() {
		ElementProperty kRukamroperty = this.get(K_RUKAM_PRACOVNIK);
		ElementPickList kRukamPickList = PickListFactory.refreshKRukamPickList();
		kRukamroperty.setPickList(kRukamPickList);

		ElementProperty stavProperty = this.get(DoslaZasilkaModel.KEY_STAV_ZASILKY);
		stavProperty.setPickList(PickListFactory.stavZasilkyPickList(true,StavZasilky.TYPE_DOSLA_POSTA)) ;
	};

	/**
	 * The first call creates the model and later calls return that same object.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new DoslaZasilkaModel();
		}
		return instance;
	}

}
