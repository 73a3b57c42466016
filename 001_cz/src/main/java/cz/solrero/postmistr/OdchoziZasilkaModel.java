/*
 * Describes every column of the outgoing mail table as an ElementPropertyModel: a shared instance,
 * a key constant for each column, and an init method that registers one ElementProperty per column
 * and then fixes which columns the table shows and in what order. Each property is set up right
 * after it is added, by calling setters on the field p, which always holds the property added
 * last. Labels come from the i18n lookup in getMessage, and several properties and table columns
 * depend on customization flags and configuration read while init runs. refresh only rebuilds the
 * pick list of the mail-state property.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.ValueModifier;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PodaciCisloCellRenderer;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.RozmerValueModifier;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.SPMaskFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model for outgoing mail rows, building on ZasilkaModel, which supplies the inherited p cursor
 * and KOD_ZASILKY_KEY used in init.
 */
public class OdchoziZasilkaModel extends ZasilkaModel {

	/**
	 * Column key of the item number; it is not passed to add in init, so it has no property of its
	 * own in this model.
	 */
	public static String COLUMN_CISLO_ZASILKY = "P000_REPID";
	public static String COLUMN_PRODUKTOVA_SKUPINA = "P000_REP_TYP";
	
	/**
	 * Both state-name keys below get read-only properties in init but are left out of the table
	 * column list.
	 */
	public static String ENGLISH_NAME_STATE_KEY = "ENGLISH_NAME_STATE";
	public static String ISO_CODE_STATE_KEY = "ISO_CODE_STATE";
	/**
	 * Extra-services column; init gives it a custom table editor but makes it read-only and
	 * unsortable.
	 */
	public static String DOPLNKOVE_SLUZBY = "DOPLNKOVE_SLUZBY";
	
	/**
	 * Shared model created lazily by getInstance; it stays null until the first call.
	 */
	private static ElementPropertyModel instance;
	
	public static String STAV = "P000_STAV";
	public static String KONSTANTNI_SYMBOL = "P000_KS";
	public static String SPECIFICKY_SYMBOL = "P000_SS";
    /**
     * Mail-type column; the currency rules of the declared-value and cash-on-delivery columns look
     * up this key to choose their modifier.
     */
    public static String ID_TYPU_ZASILKY = "P911_ID_TYP_ZASILKY";
	public static String STAV_DATUM = "P000_STAV_DATUMZMENY";
	public static String STAV_NEKONTROLOVAT = "P000_STAV_NEKONTROLOVAT";
	public static String NOTIFIKACE_DATUM = "P000_NOTIFIKACE_DATUM";
	/**
	 * Date column; it can be switched on and off in the table and is not copied.
	 */
	public static String KEY_DATE = "P000_DATUM";
	public static String DATUM_UHRAZENO = "P000_DATUM_UHRAZENO";
	public static String CISLO_OBJEDNAVKY = "P000_CISLO_OBJEDNAVKY";
    public static String COLUMN_CAROVY_KOD = "P000_PREDMET";
    public static String HMOTNOST = "P000_HMOTNOST";
    public static String ROZMER = "P000_ROZMER";
    public static String UDANA = "P000_UDANA";
    public static String DOBIRKA = "P000_DOBIRKA";
    public static String DOBIRKOVA_POUKAZKA = "P910_ID_DOBIRKA";
    public static String ID = "P000_ID";
    public static String PODACI_CISLO = "P000_PODACI_CISLO";
    
    /**
     * Parent-row key for multi-piece mail; in init it is hidden and not copied, yet it is still
     * listed as a table column.
     */
    public static String KEY_VICEKUSOVKA_PARENT = "P000_ID_PARENT";
    /**
     * Keys starting with KEY_ that do not also start with P000_, such as this one, are not added
     * as properties in init, so get on them returns no column of this model.
     */
    public static String KEY_VICEKUSOVKA_HMOTNOST = "KEY_VICEKUSOVKA_HMOTNOST";
    public static String KEY_VICEKUSOVKA_CENA = "KEY_VICEKUSOVKA_CENA";
    public static String KEY_VICEKUSOVKA_UDANA_CENA = "KEY_VICEKUSOVKA_UDANA_CENA";
    public static String KEY_VICEKUSOVKA_PORADI = "KEY_VICEKUSOVKA_PORADI";
    public static String KEY_VICEKUSOVKA_POCET = "KEY_VICEKUSOVKA_POCET";
    
    public static String KEY_VICEKUSOVKA_PODACI_HLAVNI_PODACI_CISLO = "KEY_VICEKUSOVKA_PODACI_HLAVNI_PODACI_CISLO";
    public static String KEY_NAZVY_ZASKRTNUTYCH_SLUZEB_ODSTAVEC = "KEY_NAZVY_ZASKRTNUTYCH_SLUZEB_ODSTAVEC";
    /**
     * Addressee keys; the name column also gets the contact pick list and is marked as the name
     * column in init.
     */
    public static String KEY_ADRESAT_NAZEV = "P000_AD_A001_NAZEV";
    public static String KEY_ADRESAT_ULICE = "P000_AD_A001_ULICE";
    public static String KEY_ADRESAT_OBEC = "P000_AD_A001_OBEC";
    public static String KEY_ADRESAT_PSC = "P000_AD_A001_PSC";
    public static String KEY_ADRESAT_EMAIL = "P000_AD_A001_EMAIL";
    public static String KEY_ADRESAT_TELEFON = "P000_AD_A001_TELEFON";
    public static String KEY_ADRESAT_MOBIL = "P000_AD_A001_MOBIL";
    /**
     * Like KEY_VICEKUSOVKA_HMOTNOST, this key has no property in this model.
     */
    public static String KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS = "KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS";
    
    public static String VS = "P000_VS";
    public static String KEY_ZAKAZNICKE_CISLO = "KEY_ZAKAZNICKE_CISLO";
    public static String KEY_CISLO_OBVODU = "KEY_CISLO_OBVODU";
    public static String KEY_REFERENCNI_CISLO = "P000_REFERENCNI_CISLO";
    
    public static String KEY_VICEKUSOVKA_CELKOVYPOCET_PALET = "KEY_VICEKUSOVKA_CELKOVY_POCET_PALET";
    
    public static String KEY_ODESILATEL_NAZEV = "P000_OD_A001_NAZEV";
    public static String KEY_ODESILATEL_ULICE = "P000_OD_A001_ULICE";
    public static String KEY_ODESILATEL_OBEC = "P000_OD_A001_OBEC";
    public static String KEY_ODESILATEL_PSC = "P000_OD_A001_PSC";
    
    public static String KEY_NUMBER_OF_COLLI = "KEY_NUMBER_OF_COLLI_PRINT_FORMAT";
    public static String KEY_CELKOVY_POCET_COLLI_PRINT_FORMAT = "KEY_CELKOVY_POCET_COLLI_PRINT_FORMAT";
    
    public static String KEY_NAZEV_ZASILKY = "KEY_NAZEV_ZASILKY";
    public static String KEY_BAR_CODE_IN_TIME = "KEY_BAR_CODE";
    
    public static String KEY_DOPLN_SLUZ_DOBIRKA = "KEY_DOPLN_SLUZ_DOBIRKA";
    
    public static String KEY_DELKA = "P000_DELKA";
    public static String KEY_SIRKA = "P000_SIRKA";
    public static String KEY_VYSKA = "P000_VYSKA";
    
    public static String KEY_PRIDELENE_CISLO = "P000_PRIDELENE_CISLO";
    
    /**
     * Mail-state column; its pick list is built in init and built again in refresh.
     */
    public static final String KEY_STAV_ZASILKY = "P000_P137_ID";
    public static final String KEY_UZIVATEL_VYTVORIL = "P000_S010_ID_VYTVORIL";
    public static final String KEY_UZIVATEL_ZPRACOVAVA = "P000_S010_ID_ZPRACOVAVA";
    /**
     * Delivery post office PSC and name; init attaches the post-office pick lists to them only
     * when the SK customization is off.
     */
    public static final String KEY_DODACI_POSTA_PSC = "P000_AD_A001_DODACIPOSTAPSC";
    public static final String KEY_DODACI_POSTA_NAZEV = "P000_AD_A001_DODACIPOSTANAZEV";
    /**
     * Kept as a String property rather than Date; it is read-only and not copied.
     */
    public static final String KEY_AUTOMATICKE_ZPRACOVANI_DATUM_VYFRANKOVANI = "P000_FRANKDATE";
    
    public static final String KEY_POZNAMKA = "P000_POZNAMKA";
    /**
     * Number of pieces; together with the next three keys it is shown only when the same three
     * customization checks used in init pass.
     */
    public static final String KEY_POCET_COLLI = "P000_POCET_COLLI";
    public static final String KEY_CISLO_ZASILKY_PRO_INTIME = "P000_CISLO_ZASILKY";
    public static final String KEY_SORTING_CODE = "P000_SORTING_CODE";
    public static final String KEY_PODACI_CISLO_PRO_ODPOVEDNI_ZASILKU = "P000_PODACICISLO_ODPZAS";
    public static final String KEY_STREDISKO = "P002_ID";
    public static final String KEY_RECOUNTED_PRICE = "P000_RECOUNTED_PRICE";
    
    public static final String KEY_MENA = "P000_MENA";
    
    public static final String KEY_TYP_PRODUKTU = "KEY_TYP_PRODUKTU";
    
    public static final String KEY_SMS_AVIZO_OZNACENI = "KEY_SMS_AVIZO_OZNACENI";
    public static final String KEY_SMS_AVIZO_TELEFON = "KEY_SMS_AVIZO_TELEFON";
    public static final String KEY_SMS_AVIZO_ANO = "KEY_SMS_AVIZO_ANO";
    public static final String KEY_SMS_AVIZO_STAT = "KEY_SMS_AVIZO_STAT";
    
    public static final String KEY_ODKAZSVOZOVEHOPROTOKOLU = "P000_ODKAZSVOZOVEHOPROTOKOLU";
    public static final String KEY_POCET_PALET = "P000_POCET_PALET";
    
    /**
     * The digital mark code is hidden, while the cumulative register next to it is visible and
     * labelled as the mark's ID.
     */
    public static final String KEY_KOD_DIGITALNI_ZNAMKY = "P000_CODEOFDIGITALMARK";
    public static final String KEY_KUMULATIVNI_REGISTR = "P000_KUMULATIVNIREGISTR";
    
    /**
     * Both response keys are added as properties only when the SK customization is off.
     */
    public static final String KEY_RESPONSE_STATE = "P000_RESPONSE_STATE";
    public static final String KEY_RESPONSE_TEXT = "P000_RESPONSE_TEXT";
    
	public static final String KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE = "KEY_HMOTNOST_V_ZAVISLOSTI_NA_HMOTNOSTNI_JEDNOTCE";
    
	/**
	 * Returns the shared model, building it on the first call when instance is still null; every
	 * later call returns that same object.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new OdchoziZasilkaModel();
		}
		return instance;
	}

	/**
	 * Registers all columns in order and ends by setting the table column list, so any property
	 * named in that list must be added earlier in this method.
	 */
	public void init() {
		setModelName("odchoziZasilkyMain");

		// The primary key column cannot be edited and is not copied, so a copied row never carries
		// the source row's ID; setId tells the model which key identifies a row.
		p = add(new ElementProperty("P000_ID", "ID", Integer.class));
		p.setPrimaryKey(true);
		p.setEditable(false);
		p.setUseInCopy(false);
		setId("P000_ID");
		p = add(new ElementProperty(KEY_DATE, getMessage("OdchoziZasilkaModel.datum"), Date.class));
		p.setSwitchable(true);
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_TYP", getMessage("OdchoziZasilkaModel.typ"), String.class));
		// A new row gets the value "Z" in the type column unless it is set otherwise.
		p.setDefaultValue("Z");
		
		p = add(new ElementProperty("P000_AD_A001_NAZEV", getMessage("OdchoziZasilkaModel.adresat.nazev"), String.class));
		p.setSwitchable(false);
		// Lets the addressee name be filled from the contact pick list; the name column cannot be
		// switched off.
		p.setPickList(PickListFactory.getChooseContactPickList());
		p = add(new ElementProperty("P000_AD_A001_OSOBA", getMessage("OdchoziZasilkaModel.adresat.osoba"), String.class));
		p = add(new ElementProperty("P000_AD_A001_ULICE", getMessage("OdchoziZasilkaModel.adresat.ulice"), String.class));
		p = add(new ElementProperty("P000_AD_A001_CISO", getMessage("OdchoziZasilkaModel.adresat.cisloOrientacni"), String.class));
		p = add(new ElementProperty("P000_AD_A001_CISP", getMessage("OdchoziZasilkaModel.adresat.cisloPopisne"), String.class));
		p = add(new ElementProperty("P000_AD_A001_OBEC", getMessage("OdchoziZasilkaModel.adresat.obec"), String.class));
		p = add(new ElementProperty("P000_AD_A001_CASTOBCE", getMessage("OdchoziZasilkaModel.adresat.castobec"), String.class));
		p = add(new ElementProperty("P000_AD_A001_PSC", getMessage("OdchoziZasilkaModel.adresat.psc"), String.class));
		p = add(new ElementProperty("P000_AD_A001_EMAIL", getMessage("OdchoziZasilkaModel.adresat.email"), String.class));
		
		p = add(new ElementProperty(KEY_ADRESAT_TELEFON, getMessage("OdchoziZasilkaModel.adresat.telefon"), String.class));
		p = add(new ElementProperty(KEY_ADRESAT_MOBIL, getMessage("OdchoziZasilkaModel.adresat.mobil"), String.class));
		
		p = add(new ElementProperty("P000_AD_A001_ICO", "IČO", String.class));
		p = add(new ElementProperty("P000_AD_A900_ID_STAT", getMessage("OdchoziZasilkaModel.adresat.stat"), String.class));
		// The addressee country defaults to the configured default.country and falls back to "CZ"
		// when that entry is absent; the pick list offers the countries.
		p.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
		p.setPickList(PickListFactory.countryPickList(false));
		
		p = add(new ElementProperty("P000_OD_A001_NAZEV", getMessage("OdchoziZasilkaModel.odesilatel.nazev"), String.class));
		p = add(new ElementProperty("P000_OD_A001_OSOBA", getMessage("OdchoziZasilkaModel.odesilatel.osoba"), String.class));
		p = add(new ElementProperty("P000_OD_A001_ULICE", getMessage("OdchoziZasilkaModel.odesilatel.ulice"), String.class));
		p = add(new ElementProperty("P000_OD_A001_OBEC", getMessage("OdchoziZasilkaModel.odesilatel.obec"), String.class));
		p = add(new ElementProperty("P000_OD_A001_CASTOBCE", getMessage("OdchoziZasilkaModel.odesilatel.castObce"), String.class));
		p = add(new ElementProperty("P000_OD_A001_PSC", getMessage("OdchoziZasilkaModel.odesilatel.psc"), String.class));
		p = add(new ElementProperty("P000_OD_A900_ID_STAT", getMessage("OdchoziZasilkaModel.odesilatel.stat"), String.class));
		
		p = add(new ElementProperty("P000_OD_A001_EMAIL", getMessage("OdchoziZasilkaModel.odesilatel.email"), String.class));
		p = add(new ElementProperty("P000_OD_A001_TELEFON", getMessage("OdchoziZasilkaModel.odesilatel.telefon"), String.class));
		
		// The five sender account properties are added without assigning p, so a setter called
		// after them would still change the sender phone property; assign p first when configuring
		// one of them.
		add(new ElementProperty("P000_OD_A001_UCET", getMessage("OdchoziZasilkaModel.odesilatel.ucet"), String.class));
		add(new ElementProperty("P000_OD_A001_UCET_NAZEV", getMessage("OdchoziZasilkaModel.odesilatel.nazevUctu"), String.class));
		add(new ElementProperty("P000_OD_A001_UCET_ABO", getMessage("OdchoziZasilkaModel.odesilatel.abo"), String.class));
		add(new ElementProperty("P000_OD_A001_UCET_IBAN", getMessage("OdchoziZasilkaModel.odesilatel.iban"), String.class));
		add(new ElementProperty("P000_OD_A903_ID", getMessage("OdchoziZasilkaModel.odesilatel.kodBanky"), Integer.class));
		
		// The two response columns exist only outside the SK customization, yet the column list at
		// the end still names them in every case.
		if (!PostmistrCustomizations.isSK()) {
			add(new ElementProperty(KEY_RESPONSE_STATE, "NAPI - Stav", String.class));
			add(new ElementProperty(KEY_RESPONSE_TEXT, "NAPI - Stav textově", String.class));
		}
		
		// The label of the assigned-number column comes from one of two message keys, and a
		// customization check picks the second one.
		String columnName ="OdchoziZasilkaModel.jednaciCislo";
		if (PostmistrCustomizations.isTrineckeZelezarny()) {
			columnName ="OdchoziZasilkaModel.jednaciCislo.trinec";
		}
		
		add(new ElementProperty(KEY_PRIDELENE_CISLO, getMessage(columnName), String.class));
		add(new ElementProperty(COLUMN_CAROVY_KOD, "Čárový kód", String.class));
		p = add(new ElementProperty(VS, getMessage("OdchoziZasilkaModel.variabilniSymbol"), String.class));
		// The variable symbol takes only whole digits, up to 10, held as a String, and a copy does
		// not carry it over.
		p.setMaskFormatter(SPMaskFormatter.celeCisloAsString(10));
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_HMOTNOST", "Hmotnost", Number.class));
		// Marks the value as a weight, which the Column class can use for its unit handling.
		p.setDruhHodnoty(Column.DRUH_HMOTNOST);
		p = add(new ElementProperty(ROZMER, "Rozměr", Number.class));
		// Dimension values pass through the shared RozmerValueModifier instance.
		p.setValueModifier(RozmerValueModifier.getInstance());
		// The amount is read-only here; the model never lets a user type it.
		p = add(new ElementProperty("P000_CASTKA", getMessage("OdchoziZasilkaModel.castka"), Number.class));
		p.setEditable(false);
		p = add(new ElementProperty(KEY_STREDISKO, getMessage("OdchoziZasilkaModel.stredisko"), Integer.class));
		p.setPickList(PickListFactory.strediskoPickList(false));

		// The declared value is capped at 1000000 and shown with the crown finance modifier by
		// default.
		p = add(new ElementProperty("P000_UDANA", getMessage("OdchoziZasilkaModel.udanaCena"), Integer.class));
		p.setMaxValue(new Integer(1000000));
		p.setValueModifier(ValueModifier.FINANCE_NAKORUNU);
		// A euro modifier is tied to type 2144 and country SK; each euro rule gets its own
		// modifier object, created again before the 2145 rule, so the two rules never share
		// conditions on one instance.
		ValueModifier euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2144));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2145));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		
		// Mail type picked from the outgoing-type list; the rules above refer to it only by key,
		// so its place after them does not matter.
		p = add(new ElementProperty(ID_TYPU_ZASILKY, getMessage("OdchoziZasilkaModel.typZasilky"), Integer.class));
		p.setPickList(PickListFactory.typZasilkyOdchoziPickList(false));
		
		// Cash on delivery defaults to the crown modifier; the rules below switch it to zloty for
		// type 2134 with PL and to euro for types 2134, 2142, 2143, 2144 and 2145 with SK.
		p = add(new ElementProperty(DOBIRKA, getMessage("OdchoziZasilkaModel.dobirka"), Number.class));
		p.setValueModifier(ValueModifier.FINANCE_NAKORUNU);
		ValueModifier zloty = ValueModifier.createNewZlotyModifier();
		p.addDependentModifierProperty(zloty, ID_TYPU_ZASILKY, new Integer(2134));
		p.addDependentModifierProperty(zloty, "P000_AD_A900_ID_STAT", "PL");
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2134));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2142));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2143));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2144));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
		euro = ValueModifier.createNewEuroModifier();
		// The rules for types 2156 and 2154 register only the mail type and add no country
		// condition, unlike the rules around them.
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2156));
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2154));
		euro = ValueModifier.createNewEuroModifier();
		p.addDependentModifierProperty(euro, ID_TYPU_ZASILKY, new Integer(2145));
		p.addDependentModifierProperty(euro, "P000_AD_A900_ID_STAT", "SK");
	
		// Cash-on-delivery slip type, chosen from its own pick list.
		p = add(new ElementProperty("P910_ID_DOBIRKA", getMessage("OdchoziZasilkaModel.dobirkovaPoukazka"), Integer.class));
		p.setPickList(PickListFactory.typDobirkovePoukazkyPickList(false));
		// The posting number and its prefix, post, check symbol and suffix parts are hidden and
		// never copied, so a copied row needs a fresh posting number.
		p = add(new ElementProperty(PODACI_CISLO, getMessage("OdchoziZasilkaModel.podaciCislo"), String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_PREFIX", getMessage("OdchoziZasilkaModel.prefix"), String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_POSTA", getMessage("OdchoziZasilkaModel.posta"), String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_KONTRC", getMessage("OdchoziZasilkaModel.kontrolniSymbol"), String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		// The visible posting column edits through PodaciCisloCellEditor, which draws numbers from
		// the PostmistrCislovani2 instance, and draws them with PodaciCisloCellRenderer at a width
		// of 117.
		p = add(new ElementProperty("P000_PODACI", getMessage("OdchoziZasilkaModel.podaci"), Integer.class));
		p.setUseInCopy(false);
		PodaciCisloCellEditor editor = new PodaciCisloCellEditor(); 
		editor.setPodaciCisloSource(PostmistrCislovani2.getInstance());
		p.setTableCellEditor(editor);
		p.setTableCellRenderer(new PodaciCisloCellRenderer());
		p.setWidth(117);
		
		p = add(new ElementProperty("P000_SUFIX", getMessage("OdchoziZasilkaModel.sufix"), String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		
		p = add(new ElementProperty(DOPLNKOVE_SLUZBY, getMessage("OdchoziZasilkaModel.doplnkoveSluzby"), String.class));
		// A custom editor is set, yet setEditable(false) below leaves the column read-only, and
		// the column cannot be sorted.
		DoplnkoveSluzbyTableEditor dsCombo = new DoplnkoveSluzbyTableEditor(); 
		p.setTableCellEditor(dsCombo);
		p.setEditable(false);
		p.setSortable(false);
		// The closing, payment state and delivery state columns are read-only and not copied, so a
		// copy starts without them.
		p = add(new ElementProperty("P000_UZAVERKA", getMessage("OdchoziZasilkaModel.uzaverka"), Integer.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty(KEY_POZNAMKA, getMessage("OdchoziZasilkaModel.poznamka"), String.class));
		p = add(new ElementProperty("P000_STAVUHRAZENI", getMessage("OdchoziZasilkaModel.stavUhrazeni"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty("P000_KS", getMessage("OdchoziZasilkaModel.konstatniSymbol"), String.class));
		// The constant symbol accepts up to 4 digits and the specific symbol up to 10, both held
		// as Strings.
		p.setMaskFormatter(SPMaskFormatter.celeCisloAsString(4));
		p = add(new ElementProperty("P000_SS", getMessage("OdchoziZasilkaModel.specifickySymbol"), String.class));
		p.setMaskFormatter(SPMaskFormatter.celeCisloAsString(10));	
		// The delivery state is shown through its pick list but cannot be edited.
		p = add(new ElementProperty("P916_ID", getMessage("OdchoziZasilkaModel.stavDoruceni"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p.setPickList(PickListFactory.stavDoruceniPickList(false));
		p = add(new ElementProperty(ENGLISH_NAME_STATE_KEY, "Anglicky", String.class));
		p.setEditable(false);
		p = add(new ElementProperty(ISO_CODE_STATE_KEY, "ISO", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("P000_A001_ID_K_RUKAM", getMessage("OdchoziZasilkaModel.k.rukam"), Integer.class));
		p.setPickList(PickListFactory.kRukamPickList());
		// The e-shop reference (an ID chosen from a pick list) and the e-shop ID string share one
		// label key and are both read-only.
		p = add(new ElementProperty("P000_L101_ID", getMessage("OdchoziZasilkaModel.eshopId"), Integer.class));
		p.setEditable(false);
		p.setPickList(PickListFactory.eshopPickList(true));
		p = add(new ElementProperty("P000_ESHOP_ID", getMessage("OdchoziZasilkaModel.eshopId"), String.class));
		p.setEditable(false);
		// The state, its change date, the no-check flag and the notification date are read-only
		// and not copied.
		p = add(new ElementProperty(STAV, getMessage("OdchoziZasilkaModel.stav"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty(STAV_DATUM, getMessage("OdchoziZasilkaModel.datumPosledniZmenyStavu"), Date.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty(STAV_NEKONTROLOVAT, getMessage("OdchoziZasilkaModel.kontrolovatStav"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p = add(new ElementProperty(NOTIFIKACE_DATUM, getMessage("OdchoziZasilkaModel.datumPosledniNotifikace"), Date.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		
		// The payment date is the one date column here that a user can edit; it is still not
		// copied.
		p = add(new ElementProperty(DATUM_UHRAZENO, getMessage("OdchoziZasilkaModel.datumUhrady"), Date.class));
		p.setEditable(true);
		p.setUseInCopy(false);
		
		p = add(new ElementProperty(KEY_STAV_ZASILKY, getMessage("OdchoziZasilkaModel.stavZasilky"), Integer.class));
		// The mail-state pick list is limited to states of the outgoing-mail type; refresh
		// rebuilds it the same way.
		p.setPickList(PickListFactory.stavZasilkyPickList(true, StavZasilky.TYPE_ODCHOZI_POSTA));
		p.setUseInCopy(false);
		
		p = add(new ElementProperty(KEY_VICEKUSOVKA_PARENT, "vicekusova_zasilka_parent", Integer.class));
		p.setVisible(false);
		p.setUseInCopy(false);

		// Length, width and height are editable, visible and copied to a new row.
		p = add(new ElementProperty(KEY_DELKA, getMessage("OdchoziZasilkaModel.delka"), Number.class));
		p.setEditable(true);
		p.setVisible(true);
		p.setUseInCopy(true);	
		
		p = add(new ElementProperty(KEY_SIRKA, getMessage("OdchoziZasilkaModel.sirka"), Number.class));
		p.setEditable(true);
		p.setVisible(true);
		p.setUseInCopy(true);

		p = add(new ElementProperty(KEY_VYSKA, getMessage("OdchoziZasilkaModel.vyska"), Number.class));
		p.setEditable(true);
		p.setVisible(true);
		p.setUseInCopy(true);
		
		// The creator is a read-only user pick and is not copied; it is shown only when
		// PostmistrConfiguration reports authentication.
		p = add(new ElementProperty(KEY_UZIVATEL_VYTVORIL, getMessage("OdchoziZasilkaModel.uzivatel.vytvoril"), Number.class));
		p.setUseInCopy(false);
		p.setEditable(false);
		p.setPickList(PickListFactory.getUserPickList(true));
		
		boolean userVisible = false;
		if (PostmistrConfiguration.isAuthenticated()) {
			userVisible = true;
		}
		p.setVisible(userVisible);
		
		// userVisible stays true only if authentication is on and the customization check also
		// passes; for example, authenticated with the check false gives a visible creator but a
		// hidden processor.
		if (!PostmistrCustomizations.isTrineckeZelezarny()) {
			userVisible = false;
		}
		
		// Unlike the creator, the processor is copied to a new row.
		p = add(new ElementProperty(KEY_UZIVATEL_ZPRACOVAVA, getMessage("OdchoziZasilkaModel.uzivatel.zpracovava"), Number.class));
		p.setUseInCopy(true);
		p.setEditable(false);
		p.setPickList(PickListFactory.getUserPickList(true));
		p.setVisible(userVisible);
		
		p = add(new ElementProperty(KEY_DODACI_POSTA_PSC, getMessage("OdchoziZasilkaModel.dodaciPosta.psc"), String.class));
		p.setUseInCopy(true);
		// Outside the SK customization the post-office PSC and name come from pick lists; with SK
		// both are plain text.
		if (!PostmistrCustomizations.isSK()) {
			p.setPickList(PickListFactory.getPSCPostyPickList());	
		}
		
		p = add(new ElementProperty(KEY_DODACI_POSTA_NAZEV, getMessage("OdchoziZasilkaModel.dodaciPosta.nazev"), String.class));
		p.setUseInCopy(true);
		if (!PostmistrCustomizations.isSK()) {
			p.setPickList(PickListFactory.getNazevPostyPickList());	
		}
		
		p = add(new ElementProperty(KEY_AUTOMATICKE_ZPRACOVANI_DATUM_VYFRANKOVANI, getMessage("OdchoziZasilkaModel.automatickeZpracovani.datumVyfrankovani"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		
		
		// This flag hides or shows the four pieces and consignment columns below; the same three
		// checks decide at the end whether those columns enter the table list.
		boolean inTimeSloupceVisible = false;
		if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isAtax()) {
			inTimeSloupceVisible = true;
		}
		
		p = add(new ElementProperty(KEY_POCET_COLLI, getMessage("OdchoziZasilkaModel.pocetColli"), Integer.class));
		p.setEditable(true);
		p.setUseInCopy(true);
		// Default given as the String "1" although the property type is Integer; the number of
		// pallets below does the same.
		p.setDefaultValue("1");
		p.setVisible(inTimeSloupceVisible);

		// The consignment number is editable but not copied, and the sorting code is read-only.
		p = add(new ElementProperty(KEY_CISLO_ZASILKY_PRO_INTIME, getMessage("OdchoziZasilkaModel.cisloZasilkyIntime"), String.class));
		p.setEditable(true);
		p.setUseInCopy(false);
		p.setVisible(inTimeSloupceVisible);
		
		
		p = add(new ElementProperty(KEY_SORTING_CODE, getMessage("OdchoziZasilkaModel.sortingCode"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p.setVisible(inTimeSloupceVisible);
		
		p = add(new ElementProperty(KEY_REFERENCNI_CISLO, getMessage("OdchoziZasilkaModel.jednaciCislo.inTime"), String.class));
		p.setEditable(true);
		p.setUseInCopy(false);
		p.setVisible(inTimeSloupceVisible);
		
		// The recounted price is always visible and read-only; the collection record link is
		// editable but not copied.
		p = add(new ElementProperty(KEY_RECOUNTED_PRICE, getMessage("OdchoziZasilkaModel.recountedPrice"), String.class));
		p.setEditable(false);
		p.setUseInCopy(false);
		p.setVisible(true);
		
		p = add(new ElementProperty(KEY_ODKAZSVOZOVEHOPROTOKOLU, getMessage("OdchoziZasilkaModel.odkazSvozovehoProtokolu"), String.class));
		p.setEditable(true);
		p.setUseInCopy(false);
		p.setVisible(true);
		
		p = add(new ElementProperty(KEY_POCET_PALET, getMessage("OdchoziZasilkaModel.pocetPalet"), Integer.class));
		p.setEditable(true);
		p.setUseInCopy(true);
		p.setDefaultValue("1"); 
		p.setVisible(true);
		
		// The mark code is stored but hidden, and it is not in the table column list.
		p = add(new ElementProperty(KEY_KOD_DIGITALNI_ZNAMKY, "codeOfDigitalMark", String.class));
		p.setVisible(false);
		p.setUseInCopy(false);
		
		p = add(new ElementProperty(KEY_KUMULATIVNI_REGISTR, "ID digitální známky", String.class));
		p.setVisible(true);
		p.setUseInCopy(false);
		
		// KOD_ZASILKY_KEY is inherited; the column is read-only, not copied, and enters the table
		// only when KodZasilkyService.isUseOutGoing returns true.
		p = add(new ElementProperty(KOD_ZASILKY_KEY, getMessage("OdchoziZasilkaModel.kod_zasilky"), String.class));
		p.setUseInCopy(false);
		p.setEditable(false);
		
		
		// The kind of mail is chosen from a pick list; the P913_ID column next to it has no pick
		// list and is left out of the table list.
		p = add(new ElementProperty("P000_DRUH_ZASILKY", getMessage("OdchoziZasilkaModel.druhZasilky"), String.class));
		p.setPickList(PickListFactory.druhZasilkyPickList());
		
		p = add(new ElementProperty("P913_ID", getMessage("OdchoziZasilkaModel.druhZasilkyId"), Integer.class));

		// the mail a split piece was taken from (rozdelitZasilku)
		p = add(new ElementProperty("P000_PORADI", "Pořadí", Integer.class));
		// Hidden and read-only, so only code can set the split-piece order.
		p.setEditable(false);
		p.setVisible(false);
		
		get("P000_AD_A001_NAZEV").setNameColumn(true);

		// skrytý sloupec s datem přenesení (P000_OD_A001_OSLOVENI)
		if (PostmistrCustomizations.isEltodo()) {
			// The hidden transfer-date column exists only under this customization and never
			// enters the table list.
			p = add(new ElementProperty("P000_OD_A001_OSLOVENI", "Přeneseno", Date.class));
			p.setEditable(false);
			p.setVisible(false);
		}
		
		// Sets the order of the table columns; a key left out here still has a property but is not
		// a table column, for example ENGLISH_NAME_STATE_KEY.
		List<String> columns = new ArrayList<String>();
		columns.add(KEY_DATE);
		columns.add("P000_AD_A001_NAZEV");
		columns.add("P000_AD_A001_OSOBA");
		columns.add("P000_AD_A001_ULICE");
		columns.add("P000_AD_A001_OBEC");
		columns.add("P000_AD_A001_CASTOBCE");
		columns.add("P000_AD_A001_PSC");
		columns.add("P000_AD_A900_ID_STAT");
		columns.add("P000_HMOTNOST");
		// The literal "P000_ROZMER" is the same value as ROZMER.
		columns.add("P000_ROZMER");
		columns.add("P000_UDANA");
		columns.add(ID_TYPU_ZASILKY);
		columns.add(DOBIRKA);
		columns.add("P910_ID_DOBIRKA");
		columns.add(DOPLNKOVE_SLUZBY);
		columns.add("P000_CASTKA");
		columns.add(VS);
		columns.add(KEY_STREDISKO);
		columns.add("P000_PODACI");
		columns.add(PODACI_CISLO);
		columns.add("P000_SUFIX");
		columns.add("P000_PREFIX");
		columns.add("P000_KONTRC");
		columns.add("P000_POSTA");
		columns.add("P000_KS");
		columns.add("P000_SS");
		columns.add("P000_UZAVERKA");
		columns.add("P916_ID");
		columns.add("P000_STAVUHRAZENI");
		columns.add(KEY_POZNAMKA);
		columns.add("P000_AD_A001_EMAIL");
		columns.add(KEY_PRIDELENE_CISLO);
		columns.add(COLUMN_CAROVY_KOD);
		columns.add("P000_A001_ID_K_RUKAM");
		columns.add("P000_ID");
		columns.add(STAV);
		// The e-shop reference column joins the table only when the e-shop module is on; the
		// P000_ESHOP_ID string column is never listed.
		if(PostmistrCustomizations.isEshopModuleEnabled()) {
			columns.add("P000_L101_ID");
		}
		columns.add(NOTIFIKACE_DATUM);
		columns.add(DATUM_UHRAZENO);
		columns.add(KEY_ADRESAT_TELEFON);
		columns.add(KEY_ADRESAT_MOBIL);
		columns.add(KEY_VICEKUSOVKA_PARENT);
		columns.add(KEY_DELKA);
		columns.add(KEY_SIRKA);
		columns.add(KEY_VYSKA);
		columns.add(KEY_STAV_ZASILKY);
		columns.add(KEY_UZIVATEL_VYTVORIL);
		columns.add(KEY_UZIVATEL_ZPRACOVAVA);
		columns.add(KEY_DODACI_POSTA_NAZEV);
		columns.add(KEY_DODACI_POSTA_PSC);
		// The same condition as the flag in init, so these four columns enter the table exactly
		// when their properties are visible.
		if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isAtax()) {
			columns.add(KEY_POCET_COLLI);
			columns.add(KEY_CISLO_ZASILKY_PRO_INTIME);
			columns.add(KEY_SORTING_CODE);
			columns.add(KEY_REFERENCNI_CISLO);
		}
		
		// The franking date column is listed only under one of these three checks.
		if (PostmistrCustomizations.isEasyLife() || PostmistrCustomizations.isFrankMachineModuleEnabled() || PostmistrCustomizations.isDevelopVersion()) {
			columns.add(KEY_AUTOMATICKE_ZPRACOVANI_DATUM_VYFRANKOVANI);
		}
		columns.add(KEY_RECOUNTED_PRICE);
		
		columns.add(KEY_ODKAZSVOZOVEHOPROTOKOLU);
		columns.add(KEY_POCET_PALET);
		
		// The cumulative register column is listed only under one of these three checks.
		if (PostmistrCustomizations.isEDMCzechVersion() || PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isAtax()) {
			columns.add(KEY_KUMULATIVNI_REGISTR);
		}
		if (KodZasilkyService.isUseOutGoing()) {
			columns.add(KOD_ZASILKY_KEY);
		}
		columns.add("P000_DRUH_ZASILKY");
		
		// Listed under every customization, although the two properties are added only outside SK.
		columns.add(KEY_RESPONSE_STATE);
		columns.add(KEY_RESPONSE_TEXT);
		
		
		// Turns the list into the String array that setTableColumns takes; the order of the list
		// is the order of the columns.
		setTableColumns(columns.toArray(new String[0]));
	}

	/**
	 * Builds the outgoing-type state pick list again from the factory and sets it on the state
	 * property, replacing the list set in init; init must have run first, since get looks the
	 * property up by key.
	 */
	public void refresh() {
		ElementProperty stavProperty = get(KEY_STAV_ZASILKY);
		stavProperty.setPickList(PickListFactory.stavZasilkyPickList(true, StavZasilky.TYPE_ODCHOZI_POSTA));
	}
	
	/**
	 * Returns the text of the message key from the shared PostmistrI18nMessage instance; it is
	 * static, so init can call it while adding each property.
	 */
	private static String getMessage(String aKey) {
		return PostmistrI18nMessage.getInstance().getMessage(aKey);
	}


}
