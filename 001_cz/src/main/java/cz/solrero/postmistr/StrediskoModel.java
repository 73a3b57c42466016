/*
 * Defines the schema of the unit properties: keys, display labels, value types, the primary key,
 * which properties are hidden or hidden by default, which one serves as the element name, and the
 * table column order. StrediskoElement takes its model from getInstance, so every element shares
 * the single instance created there. The KEY_ constants are also the keys that StrediskoElement's
 * getters and setters read and write.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

/**
 * Property model Strediska
 */
public class StrediskoModel extends ElementPropertyModel {

	/**
	 * Holds the same key as StrediskoElement.STREDISKO_NAZEV, so both names refer to one property.
	 */
	public static final String KEY_SECONDNAME = "P002_SECONDNAME";
	public static final String KEY_USE_PRIDELENA_CISLA_VLASTNIKA = "P002_PRIDELENA_CIS_VLASTNIKA"; //jestli se pouzivaji cisla vlastnika 
	public static final String KEY_BARCODE_PREFIX = "P002_BARCODE_PREFIX"; //prefix k variabilnimu symbolu
	public static final String KEY_AUTOMATIC_IMPORT_TEMPLATE = "P002_AUTOMATIC_IMPORT_TEMPLATE"; //sablona automatickeho importu
	/**
	 * Key of the discount-card id that StrediskoElement reads and writes through getDiscountCardId
	 * and setDiscountCardId.
	 */
	public static final String KEY_SLEVOVA_KARTA_ID = "P002_P138_ID";
	public static final String KEY_JMENO_ODESILATELE = "P002_JMENOODESILATELE";
	public static final String KEY_PRIJMENI_ODESILATELE = "P002_PRIJMENIODESILATELE";
	public static final String KEY_CISLOVANI_DOSLA = "P002_CISLOVANI_DOSLA";
	public static final String KEY_CISLOVANI_ODCHOZI = "P002_CISLOVANI_ODCHOZI";
	
	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	static ElementPropertyModel instance;

	/**
	 * Each add returns the registered property, and p keeps it so its flags can be adjusted
	 * straight after registration.
	 */
	public void init() {

		setModelName("strediskoModel");
		
		p = add(new ElementProperty("P002_ID","ID",String.class));
		// The id property is the primary key; StrediskoElement stores its id under this same key.
		p.setPrimaryKey(true);
		p = add(new ElementProperty("P011_ID","ID Smlouva",String.class));
		p = add(new ElementProperty("P011_ID_STRED","ID Smlouva středisko",String.class));

		// Marked not switchable; the address name is also the first table column below.
		p = add(new ElementProperty("P002_A001_NAZEV","Název pro adresu",String.class));
		p.setSwitchable(false);
		add(new ElementProperty("P002_A001_PRIJMENI","Příjmení",String.class));
		add(new ElementProperty("P002_A001_JMENO","Jméno",String.class));
		add(new ElementProperty("P002_A001_ORGJEDNOTKA","Org. jednotka",String.class));
		p = add(new ElementProperty("P002_A001_OSOBA","Osoba",String.class));
		p.setDefaultVisible(false);
		add(new ElementProperty("P002_A001_TITULPRED","Titul před",String.class));
		add(new ElementProperty("P002_A001_TITULZA","Titul za",String.class));
		add(new ElementProperty("P002_A001_OSLOVENI","Oslovení",String.class));
		add(new ElementProperty("P002_A001_ULICE","Ulice",String.class));
		add(new ElementProperty("P002_A001_CISO","Č.o.",String.class));
		add(new ElementProperty("P002_A001_CISP","Č.p.",String.class));
		add(new ElementProperty("P002_A001_OBEC","Obec",String.class));
		add(new ElementProperty("P002_A001_CASTOBCE","Část obce",String.class));
		add(new ElementProperty("P002_A001_KRAJ","Kraj",String.class));
		add(new ElementProperty("P002_A001_OKRES","Okres",String.class));
		add(new ElementProperty("P002_A001_PSC","PSČ",String.class));
		add(new ElementProperty("P002_A900_ID_STAT","Stát",String.class));
		add(new ElementProperty("P002_A001_LOCATION_ID","Location Id",Integer.class));
		add(new ElementProperty("P002_A001_POSTA","Pošta",String.class));
		add(new ElementProperty("P002_A001_EMAIL","E-mail",String.class));
		add(new ElementProperty("P002_A001_REP","REP",String.class));
		add(new ElementProperty("P002_A001_WWW","WWW",String.class));
		p = add(new ElementProperty("P002_A001_TELEFON","Telefon",String.class));
		p.setDefaultVisible(false);
		add(new ElementProperty("P002_A001_TELEFONDOMU","Tel.domů",String.class));
		add(new ElementProperty("P002_A001_TELEFONZAM","Tel.zam.",String.class));
		add(new ElementProperty("P002_A001_MOBIL","Mobil",String.class));
		add(new ElementProperty("P002_A001_FAX","Fax",String.class));
		add(new ElementProperty("P002_A001_ICQ","ICQ",String.class));
		add(new ElementProperty("P002_A001_UCET","účtu",String.class));
		add(new ElementProperty("P002_A001_UCET_NAZEV","Název účtu",String.class));
		add(new ElementProperty("P002_A001_UCET_ABO","ABO",String.class));
		add(new ElementProperty("P002_A001_UCET_IBAN","IBAN",String.class));
		add(new ElementProperty("P002_A903_ID","Kód banky",Integer.class));
		add(new ElementProperty("P002_A001_RODNECISLO","RČ",String.class));
		add(new ElementProperty("P002_A001_DATUMNAROZENI","Datum narození",String.class));
		add(new ElementProperty("P002_A001_PREZDIVKA","Přezdívka",String.class));
		p = add(new ElementProperty("P002_A001_ICO","IČO",String.class));
		p.setDefaultVisible(false);
		add(new ElementProperty("P002_A001_DIC","DIČ",String.class));
		add(new ElementProperty("P002_A001_POZNAMKA","Poznámka",String.class));
		add(new ElementProperty("P002_A001_HASH","Hash",String.class));
		p = add(new ElementProperty("P002_A001_KODZNAK","Kód",String.class));
		p = add(new ElementProperty("P002_A001_KODCISLO","Kód číslo",Integer.class));
		add(new ElementProperty("P002_R_PSCPOSTA","PSČ podací pošty",String.class));
		add(new ElementProperty("P002_R_NAZEVPOSTA","Název podací pošty",String.class));
		add(new ElementProperty("P002_POUZSMLOUVLAST","Použít smlouvu vlastníka",String.class));
		add(new ElementProperty("P002_POUZIVAUVER","Úvěr",String.class));
		add(new ElementProperty("P002_UVERSMLOUVY" ,"Úvěr smlouvy",String.class));
		add(new ElementProperty("P002_ODESILATVLASTNIK"  ,"Odeslat jménem vlastníka",String.class));
		// This property must be registered before the get(KEY_SECONDNAME) call below, which looks
		// it up by key to mark it as the name column.
		add(new ElementProperty(KEY_SECONDNAME ,"Název",String.class));
		add(new ElementProperty("P002_EXPORTOVATEPAVLASTNIK"  ,"Export EPA jménem vlastníka",String.class));
		add(new ElementProperty(KEY_BARCODE_PREFIX, "Prefix čárového symbolu", String.class));
		
		get(KEY_SECONDNAME).setNameColumn(true);

		// The properties from here on are hidden with setVisible(false), unlike the earlier ones,
		// which are at most hidden by default. Some of them are still listed in the table columns
		// below.
		p = add(new ElementProperty(KEY_USE_PRIDELENA_CISLA_VLASTNIKA, "Přidělená čísla", String.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_AUTOMATIC_IMPORT_TEMPLATE,"Šablona importu",String.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_SLEVOVA_KARTA_ID,"Slevová karta id",Integer.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_JMENO_ODESILATELE, "Jméno odesílatele", String.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_PRIJMENI_ODESILATELE, "Příjmení odesílatele", String.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_CISLOVANI_DOSLA, "Číslování došlá", Integer.class));
		p.setVisible(false);
		p = add(new ElementProperty(KEY_CISLOVANI_ODCHOZI, "Číslování odchozí", Integer.class));
		p.setVisible(false);

		// Sets the table column order. It includes the hidden assigned-numbers, barcode-prefix and
		// import-template keys.
		setTableColumns( new String[] { "P002_A001_NAZEV", "P002_A001_OBEC", "P002_A001_ULICE", "P002_A001_CISO",
				"P002_A001_CISP", "P002_A001_PSC", "P002_A001_EMAIL",
				"P002_A001_POZNAMKA", "P002_A001_OSOBA","P002_A001_PSC","P002_A001_TELEFON",
				"P002_A001_ICO","P002_A001_KODCISLO","P002_A001_KODZNAK",
				"P002_R_PSCPOSTA","P002_R_NAZEVPOSTA","P002_A001_LOCATION_ID", KEY_USE_PRIDELENA_CISLA_VLASTNIKA,
				KEY_BARCODE_PREFIX, KEY_AUTOMATIC_IMPORT_TEMPLATE});
	}
	
	public static ElementPropertyModel getInstance() {
		// A second call returns the instance created by the first, so every element shares one
		// model.
		if (instance == null) {
			instance = new StrediskoModel();
		}
		return instance;
	}
	

}
