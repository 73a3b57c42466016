/*
 * Maps status keys from response items to stored messages, each holding an id string, the key, a
 * display text and a MessageType. The table lives in one static map that stays null until the
 * first getMessage call, which creates the map and then fills it through createMessages, one
 * createMessage call per entry. getMessageValue builds on getMessage and turns a miss into the key
 * itself. Entries are stored by key, not by id, so when the same key is registered more than once,
 * the later call replaces the earlier entry. Calling code therefore sees only the last
 * registration for each key.
 */
package cz.solrero.postmistr.napi;

import java.util.HashMap;
import java.util.Map;

public class StatusResponseItemMessageValue 
{
	/**
	 * Shared by every call, and null means the table is not built yet. It is keyed by the key
	 * string. createMessage is the only code that writes to it, so every value is a MessageValue.
	 * Once built, it is never reset or rebuilt.
	 */
	private static Map messages = null;	
	
	/**
	 * Holds one table row. The constructor sets all four fields and nothing reassigns them
	 * afterwards. Only the text and the type have getters. The id and key stay inside the entry,
	 * while lookup goes through the map key instead.
	 */
	static class MessageValue {
		private String id;
		private String key;
		private String message;	
		private MessageType type;
		
		/**
		 * Stores the arguments exactly as given, with no checks. Every createMessage call passes
		 * string literals and a MessageType constant.
		 */
		public MessageValue(String id, String key, String message, MessageType type) {
			this.id = id;
			this.key = key;
			this.message = message;
			this.type = type;
		}
		
		/**
		 * Returns the text exactly as registered, including the trailing blanks that some entries
		 * carry, such as ids 177 to 179 and 201.
		 */
		public String getMessage() {
			return this.message;
		}
		
		/**
		 * Gives the severity of the entry. The table uses MessageType.INFO and MessageType.ERROR,
		 * and the value comes only from the fourth createMessage argument, never from the id range
		 * or the key prefix.
		 */
		public MessageType getType() {
			return this.type;
		}
	}

	/**
	 * Looks up a message by its key; the message table is built on first use.
	 * 
	 * @param key message key
	 * @return the message, or null when the key is unknown
	 */
	public static MessageValue getMessage(String key)
	{
		// Builds the table lazily. The first lookup sees null and fills the map, and every later
		// lookup goes straight to the get below.
		if (messages == null) {
			// The map must exist before createMessages runs, because each createMessage call puts
			// into it. With the two lines in the other order, the first put would throw a
			// NullPointerException.
			messages = new HashMap();
			createMessages();
		}
		// HashMap.get returns null both for an unknown key and for a null key, so both cases take
		// the null branch. For example, get("OK") finds the id 1 entry and get("NO_SUCH_KEY")
		// yields null. The cast below is needed because the raw map hands back Object. It cannot
		// fail, since every stored value is a MessageValue.
		Object obj = messages.get(key);
		if (obj == null)
			return null;
		else
			return (MessageValue) obj;
	}

	/**
	 * Get message description to user as string
	 *
	 * @param key message key
	 * @return the message text, or the key itself when it is unknown
	 */
	public static String getMessageValue(String key)
	{
		// Falls back to the key when getMessage finds nothing. An unregistered key such as
		// "UNKNOWN_X" comes back unchanged, while "TRANSMISSION_CLOSED" yields its stored text. A
		// null key also misses and so returns null. Because repeated keys keep only their last
		// entry, the text returned for such a key is the text of its last registration.
		MessageValue r = getMessage(key);
		return (r == null) ? key : r.getMessage();
	}

	/**
	 * Puts by key, so a call whose key is already present replaces the earlier entry, and that
	 * earlier id can no longer be reached. For example, BAD_PREFIX is registered with id 137 and
	 * then with id 140, so getMessage("BAD_PREFIX") returns the id 140 entry.
	 */
	private static void createMessage(String id, String key, String message, MessageType type) { messages.put(key, new MessageValue(id, key, message, type)); }

	/**
	 * Registers the whole table in source order. The order matters because, for repeated keys, the
	 * last registration wins. Ids rise through the list but are not contiguous, and id 243 appears
	 * twice. A second call would put the same entries again and leave the map with the same final
	 * contents.
	 */
	private static void createMessages() {
		// OK is typed INFO. The first block mixes severities, so a caller has to read getType
		// instead of inferring severity from the position of an entry in the table.
		createMessage("1","OK","Vše v pořádku", MessageType.INFO);
		createMessage("2","INTERNAL_APPLICATION_ERROR","Interní chyba aplikace", MessageType.ERROR);
		createMessage("3","UNAUTHORIZED_ACCESS","Login není evidován k uvedenému číslu podavatele", MessageType.ERROR);
		createMessage("10","INVALID_CUSTOMER_ID","Neplatné technologické čislo", MessageType.ERROR);
		createMessage("11","INVALID_LOCATION","Neplatné podací místo", MessageType.ERROR);
		createMessage("12","INVALID_POST_CODE","Neplatné PSČ podací pošty", MessageType.ERROR);
		createMessage("13","INVALID_TRANSMISSION_DATE","Chybné datum podání (menší než aktuální datum)", MessageType.ERROR);
		createMessage("14","TRANSMISSION_OPENED","Podání otevřeno", MessageType.ERROR);
		createMessage("15","TRANSMISSION_CLOSED","Podání již bylo uzavřeno", MessageType.ERROR);
		// TRANSMISSION_UNFINISHED and BATCH_UNFINISHED carry the same text but distinct keys, so
		// both stay in the map. Equal texts never merge entries; only equal keys do.
		createMessage("16","TRANSMISSION_UNFINISHED","Zpracování ješte není ukončeno", MessageType.ERROR);
		createMessage("17","BATCH_CLOSED","Dávka uzavřena", MessageType.ERROR);
		createMessage("18","BATCH_UNFINISHED","Zpracování ješte není ukončeno", MessageType.ERROR);
		createMessage("19","BATCH_INVALID","V dávce se vyskytují chybné záznamy", MessageType.ERROR);
		createMessage("20","TRANSMISSION_NOT_EXISTS","Podání neexistuje", MessageType.ERROR);
		// PARTIALLY_ACCEPTED is typed INFO, like OK, even though the entries around it are errors.
		createMessage("21","PARTIALLY_ACCEPTED","Částečně přijato", MessageType.INFO);
		// INVALID_PARCEL_CODE is first registered here with id 100. It is registered again for ids
		// 160, 161, 164, 205, 254, 255, 330 and 374, and only the last of these, id 374, survives
		// in the map.
		createMessage("100","INVALID_PARCEL_CODE","Neplatné ID zásilky", MessageType.ERROR);
		// DUPLICATE_PARCEL_CODE is registered for ids 101, 144 and 256. The id 256 entry,
		// registered last, is the one lookup returns.
		createMessage("101","DUPLICATE_PARCEL_CODE","Duplicitní ID zásilky v rámci 13-ti měsíců", MessageType.ERROR);
		// FULL_SEQUENCE is registered again later with id 143 and the same text. Lookup returns
		// the id 143 entry, and this id 102 entry is replaced.
		createMessage("102","FULL_SEQUENCE","Vyčerpaná řada podacích čísel", MessageType.ERROR);
		// INVALID_PREFIX is registered for ids 103, 187, 225, 310 and 311. The id 311 entry wins
		// because it is put last.
		createMessage("103","INVALID_PREFIX","Neznámý typ zásilky", MessageType.ERROR);
		// INVALID_WEIGHT is registered for ids 104, 173 and 223, and only the id 223 entry remains
		// after createMessages returns.
		createMessage("104","INVALID_WEIGHT","Hmotnost mimo povolený rozsah", MessageType.ERROR);
		// INVALID_PRICE is registered for ids 105, 178, 262 and 264, so lookup returns the id 264
		// entry. INVALID_PRICE_AND_AMOUNT (id 179) is a separate key and is not affected.
		createMessage("105","INVALID_PRICE","Udaná cena mimo povolený rozsah", MessageType.ERROR);
		// INVALID_AMOUNT is registered for ids 106, 176, 177 and 202, and the id 202 entry is the
		// one kept.
		createMessage("106","INVALID_AMOUNT","Dobírka mimo povolený rozsah", MessageType.ERROR);
		createMessage("107","INVALID_CURRENCY","Neplatná měna dobírkové částky", MessageType.ERROR);
		// MISSING_VS is registered again with id 258, which replaces this id 108 entry.
		createMessage("108","MISSING_VS","Neuveden variabilní symbol poukázky", MessageType.ERROR);
		createMessage("109","INVALID_WIDTH","Šířka mimo povolený rozsah", MessageType.ERROR);
		createMessage("110","INVALID_HEIGHT","Výška mimo povolený rozsah", MessageType.ERROR);
		createMessage("111","INVALID_LENGTH","Délka mimo povolený rozsah", MessageType.ERROR);
		createMessage("112","ILLEGAL_COMBINATION_SERVICE","Nepovolená kombinace doplňkových služeb", MessageType.ERROR);
		// The bare key MISSING_REQUIRED_SERVICE is registered here with id 113 and twice more with
		// id 243, and the second id 243 call wins. Keys such as "MISSING_REQUIRED_SERVICE
		// 20/22/1U" are different strings and keep their own entries.
		createMessage("113","MISSING_REQUIRED_SERVICE","Neuvedena alespoň jedna povinná doplňková služba", MessageType.ERROR);
		createMessage("114","MISSING_SURNAME","Neuvedeno příjmení fyzické osoby", MessageType.ERROR);
		createMessage("115","MISSING_COMPANY_NAME","Neuveden název právnické osoby", MessageType.ERROR);
		createMessage("116","UNKNOWN_CITY","Neznámá obec adresáta", MessageType.ERROR);
		createMessage("117","UNKNOWN_ZIP_CODE","Neznámé PSČ adresáta", MessageType.ERROR);
		createMessage("118","MISSING_PHONE_NUMBER","Neuvedeno telefonní číslo", MessageType.ERROR);
		// INVALID_ADRESS differs by one letter from INVALID_ADDRESS (id 309), so lookup compares
		// them as different strings and neither replaces the other. INVALID_ADRESS itself is
		// registered for ids 119, 141, 142, 150, 155, 247, 248 and 257, and lookup returns id 257.
		createMessage("119","INVALID_ADRESS","Adresa odesílatele není vhodná pro produkt Nadrozměrná zásilka (adresa obsahuje údaj P.O.Box nebo Poste restante)", MessageType.ERROR);
		// INVALID_DENSITY is registered again with id 174, which replaces this id 120 entry.
		createMessage("120","INVALID_DENSITY","Objemová hmotnost mimo povolený rozsah", MessageType.ERROR);
		createMessage("121","BAD_WEIGHT","Hmotnost není číslo", MessageType.ERROR);
		createMessage("122","BAD_PRICE","Udaná cena není číslo", MessageType.ERROR);
		createMessage("123","BAD_AMOUNT","Dobírka není číslo", MessageType.ERROR);
		// MISSING_AMOUNT is registered again with id 268, which replaces this id 124 entry.
		createMessage("124","MISSING_AMOUNT","Neuvedena částka dobírky", MessageType.ERROR);
		// The key includes the space and the service numbers, so a caller must pass
		// "MISSING_REQUIRED_SERVICE 20/22/1U" exactly as written. The bare
		// MISSING_REQUIRED_SERVICE resolves to a different entry, and any other spacing misses and
		// gets the key back from getMessageValue.
		createMessage("125","MISSING_REQUIRED_SERVICE 20/22/1U","Neuvedena povinná služba 20 ani 22 ani 1U", MessageType.ERROR);
		createMessage("126","MISSING_REQUIRED_SERVICE 37/38","Neuvedena povinná služba 37 ani 38", MessageType.ERROR);
		createMessage("127","MISSING_REQUIRED_SERVICE 42/43/44","Neuvedena povinná služba 42 ani 43 ani 44", MessageType.ERROR);
		createMessage("128","MISSING_PREFIX","Neuveden typ zásilky", MessageType.ERROR);
		createMessage("129","INVALID_WEIGHT_FOR_SERVICE_11","Hmotnost mimo povolený rozsah služby 11", MessageType.ERROR);
		createMessage("130","MISSING_PRICE","Neuvedena částka udané ceny", MessageType.ERROR);
		createMessage("131","MISSING_AMOUNT_TYPE","Neuveden typ dobírky", MessageType.ERROR);
		createMessage("132","BAD_VS","Variabilní symbol poukázky není číslo", MessageType.ERROR);
		createMessage("133","BAD_WIDTH","Šířka není celé číslo", MessageType.ERROR);
		createMessage("134","BAD_HEIGHT","Výška není celé číslo", MessageType.ERROR);
		createMessage("135","BAD_LENGTH","Délka není celé číslo", MessageType.ERROR);
		// MISSING_REQUIRED_PHONE_NUMBER is registered again with id 159, which replaces this id
		// 136 entry. getMessageValue for this key therefore returns the id 159 text.
		createMessage("136","MISSING_REQUIRED_PHONE_NUMBER","Není uveden povinný údaj - telefonní číslo adresáta", MessageType.ERROR);
		// BAD_PREFIX is put again three lines below with id 140 and identical text, so only the id
		// 140 entry is reachable.
		createMessage("137","BAD_PREFIX","Zásilku tohoto typu nelze na uvedenou adresu odeslat", MessageType.ERROR);
		createMessage("138","MISSING_REQUIRED_PHONE_NUMBER_OR_EMAIL","Není uveden povinný údaj - telefonní číslo nebo e-mail adresáta", MessageType.ERROR);
		// The digits inside this key are part of the string. The key is unique in the table, so
		// this entry stays.
		createMessage("139","INVALID_ADRESS_FOR_AMOUNT_OVER_20000","Zásilku tohoto typu s dobírkou vetší než 20 000 Kč nelze na uvedenou adresu odeslat", MessageType.ERROR);
		createMessage("140","BAD_PREFIX","Zásilku tohoto typu nelze na uvedenou adresu odeslat", MessageType.ERROR);
		createMessage("141","INVALID_ADRESS","Adresa je vhodná pouze pro produkt Na poštu", MessageType.ERROR);
		createMessage("142","INVALID_ADRESS","Adresu nelze zvolit (adresa obsahuje údaj P.O.Box Poste restante nebo Na poštu)", MessageType.ERROR);
		createMessage("143","FULL_SEQUENCE","Vyčerpaná řada podacích čísel", MessageType.ERROR);
		createMessage("144","DUPLICATE_PARCEL_CODE","Duplicitní zásilka", MessageType.ERROR);
		createMessage("145","INVALID_PARCEL_CODE_CONTROL","Nesouhlasí kontrolní číslo v ID zásilky", MessageType.ERROR);
		createMessage("146","MISSING_REQUIRED_MRN_CODE","Neuveden MRN kód", MessageType.ERROR);
		createMessage("147","INVALID_MRN_CODE_CONTROL","Neplatný kód MRN", MessageType.ERROR);
		createMessage("150","INVALID_ADRESS","Adresa je vhodná pouze pro produkt Na poštu", MessageType.ERROR);
		createMessage("155","INVALID_ADRESS","Adresát není vhodný pro produkt Nadrozměrná zásilka (nevyplněn mobil nebo telefon)", MessageType.ERROR);
		createMessage("156","MISSING_REQUIRED_SERVICE 14/19","Neuvedena povinná služba 14", MessageType.ERROR);
		createMessage("159","MISSING_REQUIRED_PHONE_NUMBER","Nevyplněn variabilní symbol zásilky", MessageType.ERROR);
		createMessage("160","INVALID_PARCEL_CODE","Neuvedeno ID odpovědné zásilky", MessageType.ERROR);
		createMessage("161","INVALID_PARCEL_CODE","Neuvedeno ID zásilky", MessageType.ERROR);
		createMessage("164","INVALID_PARCEL_CODE","Nesouhlasí technologické číslo s ID zásilky", MessageType.ERROR);
		createMessage("165","BAD_ADDRESSEE","Chybný adresát", MessageType.ERROR);
		createMessage("166","BAD_QUANTITY_PARCEL_NUMBER","Nepovolený počet VK", MessageType.ERROR);
		createMessage("168","MISSING_HEIGHT","Neuvedena výška", MessageType.ERROR);
		createMessage("169","MISSING_WIDTH","Neuvedena šířka", MessageType.ERROR);
		createMessage("170","MISSING_LENGTH","Neuvedena délka", MessageType.ERROR);
		createMessage("171","MISSING_PALETTS_NUMBER","Počet palet mimo povolený rozsah", MessageType.ERROR);
		createMessage("173","INVALID_WEIGHT","Součet fyzických hmotností celé vícekusové zásilky mimo povolený rozsah", MessageType.ERROR);
		createMessage("174","INVALID_DENSITY","Součet objemových hmotností celé vícekusové zásilky mimo povolený rozsah", MessageType.ERROR);
		createMessage("176","INVALID_AMOUNT","Napočtená dobírka u hlavní zásilky je nad povolený rozsah", MessageType.ERROR);
		// This id 177 entry is later replaced by id 202 under the same INVALID_AMOUNT key, so its
		// text cannot be reached through getMessage.
		createMessage("177","INVALID_AMOUNT","Limit pro uložení zásilky na Výdejním místě je pro Dobírku max. 50.000,- Kč. Zásilka bude uložena na poště, která je Výdejnímu místu nadřízená.  ", MessageType.ERROR);
		// This id 178 entry is later replaced under INVALID_PRICE by ids 262 and 264. The id 179
		// entry on the next line has its own key and stays.
		createMessage("178","INVALID_PRICE","Limit pro uložení zásilky na Výdejním místě je pro Udanou cenu a Dobírku max. 50.000,- Kč. Zásilka bude uložena na poště, která je Výdejnímu místu nadřízená.  ", MessageType.ERROR);
		createMessage("179","INVALID_PRICE_AND_AMOUNT","Limit pro uložení zásilky na Výdejním místě je pro Udanou cenu a Dobírku max. 50.000,- Kč. Zásilka bude uložena na poště, která je Výdejnímu místu nadřízená.  ", MessageType.ERROR);
		// INVALID_PHONE_NUMBER is registered again as id 184, and INVALID_EMAIL as id 185. Each
		// pair has identical text, so lookup returns ids 184 and 185.
		createMessage("182","INVALID_PHONE_NUMBER","Neplatný formát telefonního čísla", MessageType.ERROR);
		createMessage("183","INVALID_EMAIL","Neplatný formát e-mailu", MessageType.ERROR);
		createMessage("184","INVALID_PHONE_NUMBER","Neplatný formát telefonního čísla", MessageType.ERROR);
		createMessage("185","INVALID_EMAIL","Neplatný formát e-mailu", MessageType.ERROR);
		createMessage("186","MISSING_REQUIRED_SERVICE 4","Musí být vybraná služba Dobírka Pk A ", MessageType.ERROR);
		createMessage("187","INVALID_PREFIX","Nepovolená kombinace doplňkových služeb", MessageType.ERROR);
		createMessage("188","MISSING_SENDER_EMAIL","Neuveden povinný údaj e-mail odesílatele", MessageType.ERROR);
		createMessage("189","MISSING_REQUIRED_MOBIL_NUMBER","Není uveden povinný údaj - telefonní číslo nebo mobil adresáta", MessageType.ERROR);
		createMessage("190","INVALID_SIGN_NUMBER","Neuveden počet dokumentů určených k podpisu", MessageType.ERROR);
		createMessage("191","INVALID_SERVICE_36","Nepovolená kombinace adresy do Balíkomatu a služby 36 (Potvrzení dokumentace při dod.)", MessageType.ERROR);
		createMessage("192","INVALID_SERVICE_37","Nepovolená kombinace adresy do Balíkomatu a služby 37 (Ověření údajů při dod.)", MessageType.ERROR);
		createMessage("193","INVALID_SERVICE_38","Nepovolená kombinace adresy do Balíkomatu a služby 38 (Předání inf. z dod.)", MessageType.ERROR);
		// INVALID_ADDRESS_ADDRESSEE_DOCUMENT is registered for ids 194, 345 and 346, so lookup
		// returns the id 346 entry.
		createMessage("194","INVALID_ADDRESS_ADDRESSEE_DOCUMENT","Zásilku tohoto typu nelze na uvedenou adresu adresáta dokumentů odeslat (obsahuje údaj Na poštu)", MessageType.ERROR);
		// MISSING_REQUIRED_ADDRESSEE_DOCUMENT is registered again with id 344 and the same text,
		// which replaces this id 195 entry.
		createMessage("195","MISSING_REQUIRED_ADDRESSEE_DOCUMENT","Adresát dokumentů neuveden", MessageType.ERROR);
		createMessage("196","MISSING_REQUIRED_MOBIL_OR_EMAIL","Není uveden povinný údaj - mobilní telefonní číslo nebo e-mail adresáta", MessageType.ERROR);
		// INVALID_ZPRO_ORDER_NUMBER is registered again with id 350 and the same text, so lookup
		// returns id 350.
		createMessage("197","INVALID_ZPRO_ORDER_NUMBER","Nesprávný formát čísla objednávky ZPRO", MessageType.ERROR);
		createMessage("198","INVALID_PARTNER_CODE","Váš kód partnera neodpovídá zadanému kódu objednávky", MessageType.ERROR);
		// INVALID_ORDER_NUMBER is registered for ids 199, 200, 201 and 224. Only the id 224 entry
		// is left in the map.
		createMessage("199","INVALID_ORDER_NUMBER","Neexistující číslo objednávky", MessageType.ERROR);
		createMessage("200","INVALID_ORDER_NUMBER","Objednávka s tímto číslem byla stornována", MessageType.ERROR);
		createMessage("201","INVALID_ORDER_NUMBER","K číslu objednávky již existuje přiřazená zásilka,číslo objednávky nelze použít  ", MessageType.ERROR);
		createMessage("202","INVALID_AMOUNT","Dobírková částka je vyšší než celková cena objednávky", MessageType.ERROR);
		createMessage("203","MISSING_REQUIRED_ZPRO_ORDER_NUMBER","Neuvedeno číslo objednávky ZPRO", MessageType.ERROR);
		createMessage("204","INVALID_VS_PARCEL","Variabilní symbol není číslo", MessageType.ERROR);
		createMessage("205","INVALID_PARCEL_CODE","Zadané ID zásilky není v rozmezí vaší přidělené číselné řady", MessageType.ERROR);
		// MISSING_PARCEL_CUSTOM_GOOD is registered again with id 222, which replaces this id 206
		// entry.
		createMessage("206","MISSING_PARCEL_CUSTOM_GOOD","Neuvedena data celní prohlášky", MessageType.ERROR);
		createMessage("207","MISSING_CATEGORY_CUSTOM_DECALARATION","Neuvedena kategorie zásilky", MessageType.ERROR);
		createMessage("208","MISSING_CURRENCY_CUSTOM_DECALARATION","Neuvedena měna celní hodnoty", MessageType.ERROR);
		// INVALID_QUANTITY_CUSTOM_GOOD is later registered as id 355, and
		// INVALID_WEIGHT_CUSTOM_GOOD (id 211) as id 356. Both of these earlier entries are
		// replaced.
		createMessage("209","INVALID_QUANTITY_CUSTOM_GOOD","Množství celního obsahu mimo povolený rozsah", MessageType.ERROR);
		createMessage("210","MISSING_QUANTITY_CUSTOM_GOOD","Neuvedeno množství celního obsahu", MessageType.ERROR);
		createMessage("211","INVALID_WEIGHT_CUSTOM_GOOD","Hmotnost celního obsahu mimo povolený rozsah", MessageType.ERROR);
		createMessage("212","MISSING_WEIGHT_CUSTOM_GOOD","Neuvedena hmotnost celního obsahu", MessageType.ERROR);
		createMessage("213","MISSING_PRICE_CUSTOM_GOOD","Neuvedena celní hodnota položky", MessageType.ERROR);
		createMessage("214","MISSING_ISO_CUSTOM_GOOD","Neuvedena země původu zboží", MessageType.ERROR);
		createMessage("215","MISSING_HS_CODE_CUSTOM_GOOD","Neuveden tarifní kód", MessageType.ERROR);
		createMessage("216","MISSING_CONTENT_CUSTOM_GOOD","Neuveden popis obsahu zboží", MessageType.ERROR);
		// INVALID_PRICE_CURRENCY is replaced by id 352, and INVALID_AMOUNT_CURRENCY on the next
		// line by id 316.
		createMessage("217","INVALID_PRICE_CURRENCY","Nesouhlasí měna udané ceny", MessageType.ERROR);
		createMessage("218","INVALID_AMOUNT_CURRENCY","Nesouhlasí měna dobírky", MessageType.ERROR);
		createMessage("219","MISSING_ADDRESSEE_ZIP_CODE","PSČ adresáta musí být vyplněno", MessageType.ERROR);
		// MISSING_ADDRESSEE_CITY is registered again with id 259, which replaces this id 220
		// entry.
		createMessage("220","MISSING_ADDRESSEE_CITY","Obec adresáta musí být vyplněna", MessageType.ERROR);
		// INVALID_WEIGHT_CUSTOM_GOOD_SUMMARY is registered again with id 265 and the same text, so
		// lookup returns id 265.
		createMessage("221","INVALID_WEIGHT_CUSTOM_GOOD_SUMMARY","Celková hmotnost zboží je vyšší než hmotnost uvedená u zásilky", MessageType.ERROR);
		createMessage("222","MISSING_PARCEL_CUSTOM_GOOD","Neuvedena zásilka k položkám obsahu zboží", MessageType.ERROR);
		createMessage("223","INVALID_WEIGHT","Váhové rozmezí je mimo povolený rozsah", MessageType.ERROR);
		createMessage("224","INVALID_ORDER_NUMBER","Číslo objednávky nelze použít, ještě nedošlo k jejímu odeslání  ", MessageType.ERROR);
		createMessage("225","INVALID_PREFIX","Nesouhlasí typ zásilky s typem produktu dané dávky", MessageType.ERROR);
		// INVALID_CONTENT_CUSTOM_GOOD is registered again with id 420, which replaces this id 226
		// entry.
		createMessage("226","INVALID_CONTENT_CUSTOM_GOOD","Celní hodnota položky je mimo povolený rozsah", MessageType.ERROR);
		createMessage("227","INVALID_CUSTOM_GOOD_NUMBER","Počet položek celního obsahu mimo povolený rozsah", MessageType.ERROR);
		createMessage("228","MISSING_REQUIRED_VOUCHER_PRICE","Neuvedena částka", MessageType.ERROR);
		createMessage("230","MISSING_REQUIRED_PAYDAY","Termín výplaty není uveden", MessageType.ERROR);
		// INVALID_PAYDAY is put twice in a row, so the id 232 entry on the next line replaces this
		// id 231 entry.
		createMessage("231","INVALID_PAYDAY","Termín výplaty je mimo povolené rozmezí 365 dní", MessageType.ERROR);
		createMessage("232","INVALID_PAYDAY","Termín výplaty není platné datum", MessageType.ERROR);
		createMessage("240","MISSING_REQUIRED_SERVICE 3/32/33","Neuvedena povinná služba 3 ani 32 ani 33", MessageType.ERROR);
		createMessage("241","MISSING_REQUIRED_SERVICE_10","Neuvedena služba 10", MessageType.ERROR);
		createMessage("242","MISSING_REQUIRED_SERVICE 1A/1B","Neuvedena povinná služba 1A ani 1B", MessageType.ERROR);
		// Both calls use id 243 and the same key, so the map keeps only the text from the second
		// call.
		createMessage("243","MISSING_REQUIRED_SERVICE","Neuvedeny dispozice pro nakládání se zásilkou", MessageType.ERROR);
		createMessage("243","MISSING_REQUIRED_SERVICE","Neuveden způsob vrácení zásilky (ekonom./let.)", MessageType.ERROR);
		createMessage("245","MISSING_RETURN_NUMBER_DAYS","Neuveden počet dní pro vrácení zásilky", MessageType.ERROR);
		createMessage("246","INVALID_RETURN_NUMBER_DAYS","Počet dní pro vrácení zásilky mimo povolený rozsah", MessageType.ERROR);
		createMessage("247","INVALID_ADRESS","Nepovolená provozovna pro adresu typu Balíkovna", MessageType.ERROR);
		createMessage("248","INVALID_ADRESS","Adresa je vhodná pouze pro produkt balík do Balíkovny", MessageType.ERROR);
		// MISSING_REQUIRED_EMAIL is registered again with id 327 and identical text, so lookup
		// returns id 327.
		createMessage("250","MISSING_REQUIRED_EMAIL","Není uveden povinný údaj e-mail adresáta", MessageType.ERROR);
		createMessage("252","MISSING_REQUIRED_FIRST_NAME_ADDRESSEE_DOCUMENT","Neuvedeno jméno adresáta dokumentů", MessageType.ERROR);
		// INFO_INEXACT_ADDRESS is typed INFO although it sits among errors. Severity comes only
		// from the fourth argument.
		createMessage("253","INFO_INEXACT_ADDRESS","Nepřesná (nejednoznačná) adresa", MessageType.INFO);
		createMessage("254","INVALID_PARCEL_CODE","Chybné ID čárového kódu", MessageType.ERROR);
		createMessage("255","INVALID_PARCEL_CODE","Chybné ID čárového kódu", MessageType.ERROR);
		createMessage("256","DUPLICATE_PARCEL_CODE","Duplicitní ID čárového kódu", MessageType.ERROR);
		createMessage("257","INVALID_ADRESS","Adresa je vhodná pouze pro vnitrostátní zásilky", MessageType.ERROR);
		createMessage("258","MISSING_VS","Nevyplněn variabilní symbol", MessageType.ERROR);
		createMessage("259","MISSING_ADDRESSEE_CITY","Není uveden povinný údaj - město adresáta", MessageType.ERROR);
		createMessage("260","MISSING_ADDRESSEE_STREET","", MessageType.ERROR);
		createMessage("261","MISSING_SIZE_CATEGORY","Neuvedena rozměrová kategorie zásilky", MessageType.ERROR);
		createMessage("262","INVALID_PRICE","Udaná cena mimo povolený rozsah", MessageType.ERROR);
		createMessage("263","INFO_SPECIAL_PACKAGING_REQUEST","Pozor – požadavek na speciální balení zásilky", MessageType.INFO);
		createMessage("264","INVALID_PRICE","Službu Cenný obsah je možné zvolit až od 10 tis. Kč", MessageType.ERROR);
		createMessage("265","INVALID_WEIGHT_CUSTOM_GOOD_SUMMARY","Celková hmotnost zboží je vyšší než hmotnost uvedená u zásilky", MessageType.ERROR);
		// INVALID_HS_CODE_CUSTOM_GOOD is registered again with id 360, which replaces this id 266
		// entry. INVALID_HS_CODE (id 419) is a different key.
		createMessage("266","INVALID_HS_CODE_CUSTOM_GOOD","Nesprávný formát tarifního kódu", MessageType.ERROR);
		// This key puts an underscore before the service numbers, while the neighbouring keys use
		// a space. Lookup needs the exact string, so the two styles never match each other.
		createMessage("267","MISSING_REQUIRED_SERVICE_4/5/41","K dobírkové částce neuvedena dopl. sl. Dobírka", MessageType.ERROR);
		createMessage("268","MISSING_AMOUNT","K dopl. sl. Dobírka neuvedena dobírková částka", MessageType.ERROR);
		createMessage("269","MRN_CODE_ALREADY_USED","MRN již bylo použito", MessageType.ERROR);
		createMessage("275","INVALID_MASTER_PARCEL_CODE_CONTROL","Nesouhlasí kontrolní číslo v ID řídící zásilky", MessageType.ERROR);
		createMessage("276","INVALID_MASTER_PARCEL_CODE","Nesouhlasí technologické číslo s ID řídící zásilky", MessageType.ERROR);
		createMessage("277","MISSING_MASTER_PARCEL_CODE","Neuvedeno ID řídící zásilky", MessageType.ERROR);
		createMessage("278","MISSING_PARCEL_CODE","Neuvedeno ID zásilky", MessageType.ERROR);
		createMessage("279","MISSING_SEQUENCE","Neuvedeno pořadí zásilky v rámci VK III", MessageType.ERROR);
		createMessage("280","MISSING_QUANTITY","Neuveden celkový počet zásilek v rámci VK III", MessageType.ERROR);
		createMessage("281","INVALID_PARCEL/MASTER_CODE","Nesouhlasí ID zásilky s ID řídící zásilky", MessageType.ERROR);
		createMessage("282","INVALID_BANK_CODE","Neplatný kód banky", MessageType.ERROR);
		createMessage("283","INVALID_BANK_ACCOUNT","Chybný účet nebo předčíslí", MessageType.ERROR);
		createMessage("284","MISSING_REQUIRED_SERVICE 3/32/33/44","Neuvedena povinná služba 3 ani 32 ani 33 ani 44", MessageType.ERROR);
		createMessage("285","MISSING_REQUIRED_SERVICE 20/22","Neuvedena povinná služba 20 ani 22", MessageType.ERROR);
		createMessage("300","MISSING_ADDRESSEE","Adresát neuveden", MessageType.ERROR);
		createMessage("301","INFO_CITY_CHANGED","V adrese byl upraven údaj obec dle zadaného psč  ", MessageType.INFO);
		createMessage("302","MISSING_ADDRESS","Nepovolená kombinace adresy a subjektu", MessageType.ERROR);
		createMessage("303","INFO_INVALID_BIRTH_DAY","Neplatný formát data narození", MessageType.INFO);
		createMessage("304","INFO_INVALID_MOBIL_NUMBER","Mobil - neplatné telefonní číslo", MessageType.INFO);
		createMessage("305","INFO_INVALID_TELEPHONE_NUMBER","Telefon - neplatné telefonní číslo", MessageType.INFO);
		createMessage("306","INFO_INVALID_PREFIX_ACCOUNT","Předčíslí není číslo", MessageType.INFO);
		createMessage("307","INFO_INVALID_ACCOUNT","Účet není číslo", MessageType.INFO);
		createMessage("308","INFO_INVALID_BANK_CODE","Banka není číslo", MessageType.INFO);
		createMessage("309","INVALID_ADDRESS","Chybná adresa - neexistující PSČ nebo obec", MessageType.ERROR);
		createMessage("310","INVALID_PREFIX","Neplatný typ zásilky", MessageType.ERROR);
		createMessage("311","INVALID_PREFIX","Nesouhlasí typ zásilky s ID zásilky", MessageType.ERROR);
		// INFO_CANCEL_SERVICE_29 is registered again with id 425, which replaces this id 312
		// entry.
		createMessage("312","INFO_CANCEL_SERVICE_29","Zrušena služba 29 - nepovolená služba pro typ adresy Poste restante /P.O:Box", MessageType.INFO);
		createMessage("313","INFO_INVALID_WEIGHT","Hmotnost není číslo", MessageType.INFO);
		createMessage("314","INFO_INVALID_PRICE","Udaná cena není číslo", MessageType.INFO);
		createMessage("315","INFO_INVALID_AMOUNT","Dobírka není číslo", MessageType.INFO);
		createMessage("316","INVALID_AMOUNT_CURRENCY","Nesouhlasí měna dobírkove částky", MessageType.ERROR);
		createMessage("317","INFO_INVALID_SPEC_SYMBOL","Specifický symbol není číslo", MessageType.INFO);
		createMessage("318","INFO_CANCEL_SERVICE_27","Zrušena služba 27 - nepovolená služba pro adresáta s PSČ Výdejního místa", MessageType.INFO);
		createMessage("319","INVALID_SERVICE_18","Nepovolená kombinace adresy a služby Doruč v So", MessageType.ERROR);
		createMessage("320","INVALID_SERVICE_19","Nepovolená kombinace adresy a služby Doruč v Ne/sv", MessageType.ERROR);
		createMessage("321","INFO_CANCEL_SERVICE_30","Zrušena služba 30 - nepovolená služba u produktu Balík Do ruky nad 31,5 kg  ", MessageType.INFO);
		createMessage("322","INFO_CANCEL_SERVICE_31","Zrušena služba 31 - nepovolená služba u produktu Balík Do ruky nad 31,5 kg  ", MessageType.INFO);
		createMessage("323","INFO_CANCEL_SERVICE_47","Zrušena služba 47 - nepovolená služba u produktu Balík Do ruky do 31,5 kg  ", MessageType.INFO);
		createMessage("324","INFO_SERVICE_29+47","Zásilku s výškou nad 150cm nelze podat jako Balík Do ruky se sl.47, ale musí být využit Balík Nadrozměr v kategorii NZ 2  ", MessageType.INFO);
		// INFO_CANCEL_SERVICE_34 is later replaced by id 341, and INFO_CANCEL_SERVICE_45 on the
		// next line by id 343.
		createMessage("325","INFO_CANCEL_SERVICE_34","Zrušena služba 34 - nesprávný formát telefonního čísla", MessageType.INFO);
		createMessage("326","INFO_CANCEL_SERVICE_45","Zrušena služba 45 - nesprávný formát telefonního čísla nebo emailu", MessageType.INFO);
		createMessage("327","MISSING_REQUIRED_EMAIL","Není uveden povinný údaj e-mail adresáta", MessageType.ERROR);
		createMessage("328","INFO_CANCEL_SERVICE_25","Zrušena služba 25 - neuvedena povinná služba 24 k této službě", MessageType.INFO);
		createMessage("329","MISSING_REQUIRED_PARCEL_CODE","Neuvedeno ID zásilky", MessageType.ERROR);
		createMessage("330","INVALID_PARCEL_CODE","Nepovolené ID zásilky", MessageType.ERROR);
		// MISSING_PALETTS_NUMBER is registered for ids 171 and 331, so lookup returns the id 331
		// entry.
		createMessage("331","MISSING_PALETTS_NUMBER","Neuveden počet palet", MessageType.ERROR);
		createMessage("332","INFO_CANCEL_PALETTS_NUMBER","Počet palet není celé číslo", MessageType.INFO);
		createMessage("333","INFO_CANCEL_WIDTH","Šířka není celé číslo", MessageType.INFO);
		createMessage("334","INFO_CANCEL_HEIGHT","Výška není celé číslo", MessageType.INFO);
		createMessage("335","INFO_CANCEL_LENGTH","Délka není celé číslo", MessageType.INFO);
		createMessage("336","MISSING_REQUIRED_PRICE","Neuvedena částka udané ceny", MessageType.ERROR);
		createMessage("337","INVALID_AMOUNT_TYPE","Neuveden typ dobírky", MessageType.ERROR);
		createMessage("338","INFO_CANCEL_VS_VOUCHER","Variabilní symbol poukázky není číslo", MessageType.INFO);
		// INVALID_SERVICE_COMBINATION is registered for ids 339, 404 and 405, and the id 405 entry
		// is kept.
		createMessage("339","INVALID_SERVICE_COMBINATION","Nepovolená kombinace doplňkových služeb", MessageType.ERROR);
		createMessage("340","INVALID_MRN_CODE","Neplatný kód MRN", MessageType.ERROR);
		createMessage("341","INFO_CANCEL_SERVICE_34","Zrušena služba 34 - nesprávný formát telefonního čísla", MessageType.INFO);
		createMessage("342","INFO_CANCEL_SERVICE_46","Zrušena služba 46 - nesprávný formát e-mailu", MessageType.INFO);
		createMessage("343","INFO_CANCEL_SERVICE_45","Zrušena služba 45 - nesprávný formát telefonního čísla nebo e-mailu", MessageType.INFO);
		createMessage("344","MISSING_REQUIRED_ADDRESSEE_DOCUMENT","Adresát dokumentů neuveden", MessageType.ERROR);
		createMessage("345","INVALID_ADDRESS_ADDRESSEE_DOCUMENT","Chybná adresa adresáta dokumentů - neexistující PSČ nebo obec", MessageType.ERROR);
		createMessage("346","INVALID_ADDRESS_ADDRESSEE_DOCUMENT","Nepřesná adresa adresáta dokumentů - nenalezen objekt", MessageType.ERROR);
		createMessage("347","INF0_CANCEL_MOBIL_OR_EMAIL_ADDRESSEE_DOCUMENT","Mobil - neplatné telefonní číslo nebo e-mail adresáta dokumentů", MessageType.INFO);
		createMessage("348","INFO_CANCEL_CUST_CARD_NUMBER","Nesprávný formát zákaznické karty", MessageType.INFO);
		createMessage("349","INFO_CANCEL_CUST_CARD_NUMBER_ADDRESSEE_DOCUMENT","Nesprávný formát zákaznické karty adresáta dokumentů", MessageType.INFO);
		createMessage("350","INVALID_ZPRO_ORDER_NUMBER","Nesprávný formát čísla objednávky ZPRO", MessageType.ERROR);
		createMessage("351","INFO_ADD_REQUIRED_SERVICE_75","Doplněna povinná služba 75 k číslu objednávky ZPRO", MessageType.INFO);
		createMessage("352","INVALID_PRICE_CURRENCY","Nesouhlasí měna udané ceny", MessageType.ERROR);
		// INVALID_CATEGORY_CUSTOM_DECALARATION is registered again with id 413, which replaces
		// this id 353 entry.
		createMessage("353","INVALID_CATEGORY_CUSTOM_DECALARATION","Nesprávný formát kategorie zásilky", MessageType.ERROR);
		createMessage("354","INVALID_CURRENCY_CUSTOM_DECALARATION","Nesprávný formát měny celní hodnoty", MessageType.ERROR);
		createMessage("355","INVALID_QUANTITY_CUSTOM_GOOD","Nesprávný formát množství celního obsahu", MessageType.ERROR);
		createMessage("356","INVALID_WEIGHT_CUSTOM_GOOD","Nesprávný formát hmotnosti celního obsahu", MessageType.ERROR);
		createMessage("357","INVALID_PRICE_CUSTOM_GOOD","Nesprávný formát hodnoty celní položky", MessageType.ERROR);
		// INVALID_ISO_CUSTOM_GOOD is put twice in a row, so the id 359 entry on the next line
		// replaces this id 358 entry.
		createMessage("358","INVALID_ISO_CUSTOM_GOOD","Neexistující země původu zboží", MessageType.ERROR);
		createMessage("359","INVALID_ISO_CUSTOM_GOOD","Nesprávný formát země původu zboží", MessageType.ERROR);
		createMessage("360","INVALID_HS_CODE_CUSTOM_GOOD","Nesprávný formát tarifního kódu", MessageType.ERROR);
		createMessage("361","MISSING_REQUIRED_SERVICE_43/44","Neuvedena povinná služba č. 43 nebo č. 44 k datům celní prohlášky", MessageType.ERROR);
		// INFO_CANCEL_PRICE is put twice in a row, so the id 363 entry on the next line replaces
		// this one.
		createMessage("362","INFO_CANCEL_PRICE","Částka není číslo", MessageType.INFO);
		createMessage("363","INFO_CANCEL_PRICE","Příliš velká částka", MessageType.INFO);
		createMessage("364","INFO_CANCEL_PERSONAL_IDENTIFICATION_NUMBER","Neplatný formát rodného čísla", MessageType.INFO);
		// INVALID_ADDRESSEE is registered again with id 410, which replaces this id 365 entry.
		// BAD_ADDRESSEE (id 165) has the same text but is a separate key and stays.
		createMessage("365","INVALID_ADDRESSEE","Chybný adresát", MessageType.ERROR);
		// All three calls share INVALID_RESPONSIBLE_CONSIGNMENT_NUMBER, so only the id 368 entry
		// remains.
		createMessage("366","INVALID_RESPONSIBLE_CONSIGNMENT_NUMBER","Hodnota počet odpovědních zásilek je mimo povolený rozsah  ", MessageType.ERROR);
		createMessage("367","INVALID_RESPONSIBLE_CONSIGNMENT_NUMBER","Nesprávný formát počtu odpovědních zásilek", MessageType.ERROR);
		createMessage("368","INVALID_RESPONSIBLE_CONSIGNMENT_NUMBER","Počet odpovědních zásilek při vyplnění ID zásilky nelze importovat", MessageType.ERROR);
		createMessage("369","INFO_CANCEL_SERVICE_1A/1B","Zrušena služba 1A/1B - nepovolená ke službě 40", MessageType.INFO);
		// INFO_CANCEL_SERVICE_1A is registered for ids 370, 382 and 387, and
		// INFO_CANCEL_SERVICE_1B for ids 371, 377 and 388. Lookup returns ids 387 and 388. The
		// combined keys for 1A/1B and 1A+1B are distinct strings.
		createMessage("370","INFO_CANCEL_SERVICE_1A","Zrušena služba 1A – nepovolená ke službě 40", MessageType.INFO);
		createMessage("371","INFO_CANCEL_SERVICE_1B","Zrušena služba 1B – nepovolena k PSČ adresáta", MessageType.INFO);
		createMessage("372","INVALID_TARE_WEIGHT","Hmotnost obalu je mimo povolený rozsah", MessageType.ERROR);
		createMessage("373","INVALID_NUMBER_CLOSURE","Duplicitní číslo uzávěru", MessageType.ERROR);
		createMessage("374","INVALID_PARCEL_CODE","Duplicitní ID zásilky v rámci souboru", MessageType.ERROR);
		createMessage("375","INVALID_TIMING","Nesprávný předstih podání", MessageType.ERROR);
		createMessage("376","INFO_CANCEL_SERVICE_1A+1B","Zrušena služba 1A a 1B - nepovolená kombinace doplňkových služeb", MessageType.INFO);
		createMessage("377","INFO_CANCEL_SERVICE_1B","Zrušena služba 1B", MessageType.INFO);
		createMessage("378","INVALID_PREFIX_COMBINATION","Zásilka je chybně přiřazena k ID tiskové šablony", MessageType.ERROR);
		createMessage("379","PARCEL_DOES_NOT_MEET_THE_REQUIREMENTS_FORM","Parametry zásilky nesplňují podmínky požadovaného formuláře", MessageType.ERROR);
		createMessage("380","NO_CONTRACT_SERVICE_RETURN_RECEIPT","K formuláři není sjednána smlouva ke službě Dodejka", MessageType.ERROR);
		createMessage("381","INFO_CANCEL_SERVICE_1B_ADD_SERVICE_1A","Služba 1B není povolena k PSČ adresáta, nahrazena službou 1A ", MessageType.INFO);
		createMessage("382","INFO_CANCEL_SERVICE_1A","Zrušena služba 1A – nepovolena k PSČ adresáta", MessageType.INFO);
		createMessage("383","INVALID_CUSTOMER_CARD_NUMBER","Chybné číslo zákaznické karty", MessageType.ERROR);
		createMessage("384","BAD_FORMAT_RETURN_NUMBER_DAYS","Neplatný formát počtu dní pro vrácení zásilky", MessageType.ERROR);
		createMessage("385","INFO_ADD_SERVICE_1B","Přiřazena služba 1B Doruč. 13-19 hod", MessageType.INFO);
		createMessage("386","INFO_ADD_SERVICE_1A","Přiřazena služba 1A Doruč. 8-14 hod", MessageType.INFO);
		createMessage("387","INFO_CANCEL_SERVICE_1A","Zrušena služba 1A Doruč. 8-14 hod - nepovolena se službou 1B", MessageType.INFO);
		createMessage("388","INFO_CANCEL_SERVICE_1B","Zrušena služba 1B Doruč. 13-19 hod - nepovolena se službou 1A", MessageType.INFO);
		createMessage("389","INFO_CANCEL_SERVICE_1V","Zrušena nepovolená služba 1V - Vrácení zboží", MessageType.INFO);
		createMessage("390","INFO_ADDRESSEE_TO_LONG","Adresát mimo rozsah 40 znaků pro přenos ke zpracování Pk B", MessageType.INFO);
		createMessage("391","INFO_MISSING_PART_CITY_SERVICE_DELIVERY_ON_SUNDAY/HOLIDAY_MAY_NOT_BE_REALIZED","Neuvedena část obce - sl. Gar. čas dodání v Ne/Sv nemusí být realizována", MessageType.INFO);
		createMessage("392","NFO_CANCEL_SERVICE_9","Zrušena nepovolená služba 9 prioritně", MessageType.INFO);
		createMessage("393","INFO_ADD_SERVICE_9","Přiřazena služba 9 prioritně", MessageType.INFO);
		createMessage("394","INFO_CANCEL_SERVICE_1E","Zrušena služba 1E - neuveden kontaktní údaj adresáta", MessageType.INFO);
		createMessage("395","INFO_CANCEL_SERVICE_5B","Zrušena služba 5B - neuveden kontaktní údaj adresáta", MessageType.INFO);
		createMessage("396","INFO_CANCEL_SERVICE_5C","Zrušena služba 5C - neuveden kontaktní údaj adresáta", MessageType.INFO);
		createMessage("397","INFO_CANCEL_SERVICE_5D","Zrušena služba 5D - neuveden kontaktní údaj adresáta", MessageType.INFO);
		createMessage("398","INFO_CANCEL_SERVICE_5B_AND_5C","Zrušena služba 5B a 5C - nepovolená kombinace doplňkových služeb", MessageType.INFO);
		createMessage("399","INFO_CANCEL_SERVICE_5B_AND_5D","Zrušena služba 5B a 5D - nepovolená kombinace doplňkových služeb", MessageType.INFO);
		createMessage("400","INFO_CANCEL_SERVICE_5C_AND_5D","Zrušena služba 5C a 5D - nepovolená kombinace doplňkových služeb", MessageType.INFO);
		// This entry is typed INFO, like the other entries that report a value the system replaced
		// or cancelled rather than rejected.
		createMessage("401","INFO_INVALID_CATEGORY_CUSTOM_DECALARATION","Uvedena nepovolená kategorie zásilky - nahrazena kategorií Dokumenty'", MessageType.INFO);
		createMessage("402","INVALID_SUBISO_COUNTRY","Neexistující nebo nesprávný členský stát", MessageType.ERROR);
		createMessage("403","NO_CONTRACT_SERVICE_41","Pro tech. číslo a produkt nesjednána služba bezdokladová dobírka", MessageType.ERROR);
		createMessage("404","INVALID_SERVICE_COMBINATION","Nepovolená kombinace doplňkových služeb – rozměr zásilky", MessageType.ERROR);
		createMessage("405","INVALID_SERVICE_COMBINATION","Nepovolená kombinace doplňkových služeb – rozměr zásilky a sl.11 (Křehce)", MessageType.ERROR);
		createMessage("406","INFO_ADD_SERVICE_1D","Přiřazena služba 1D – cenný obsah", MessageType.INFO);
		createMessage("407","INFO_CANCEL_SERVICE_1D","Zrušena služba 1D", MessageType.INFO);
		createMessage("408","INFO_ADDRESS_WAS_MODIFIED","Adresa není přesná, byla upravena", MessageType.INFO);
		createMessage("409","INVALID_ADDRESSE_ZIP_CODE","Chybný formát PSČ adresáta", MessageType.ERROR);
		createMessage("410","INVALID_ADDRESSEE","Nesouhlasí země určení s VDD", MessageType.ERROR);
		createMessage("411","INCORECT_NUMBER_OF_RECEIVED_PARCELS","Nepořízeny všechny zásilky k VDD", MessageType.ERROR);
		// INFO_HS_CODE_WAS_MODIFIED is registered again with id 421, which replaces this id 412
		// entry.
		createMessage("412","INFO_HS_CODE_WAS_MODIFIED","Upraven tarifní kód na max. počet 6-ti znaků", MessageType.INFO);
		createMessage("413","INVALID_CATEGORY_CUSTOM_DECALARATION","Nepovolená kategorie zásilky – dárek – jde pouze o zboží/komodity zasílané mezi dvěma fyzickými osobami", MessageType.ERROR);
		createMessage("414","MISSING_DOCUMENT_TYPE","Neuveden typ dokumentu", MessageType.ERROR);
		createMessage("415","DUPLICIT_DOCUMENT_TYPE","Duplicitní typ dokumentu", MessageType.ERROR);
		createMessage("416","MISSING_LOCATION_NAME","Název podacího místa musí být vyplněn", MessageType.ERROR);
		createMessage("417","INFO_INVALID_IC_FORMAT","Nesprávný formát IČ", MessageType.INFO);
		createMessage("418","INFO_INVALID_IC_FORMAT_ADDRESSEE_DOCUMENT","Nesprávný formát IČ adresáta dokumentů", MessageType.INFO);
		createMessage("419","INVALID_HS_CODE","Neplatný tarifní kód", MessageType.ERROR);
		createMessage("420","INVALID_CONTENT_CUSTOM_GOOD","Neplatný popis celního obsahu", MessageType.ERROR);
		createMessage("421","INFO_HS_CODE_WAS_MODIFIED","Tarifní kód upraven dle popisu celního obsahu", MessageType.INFO);
		createMessage("422","INFO_CONTENT_CUSTOM_GOOD_WAS_MODIFIED","Popis celního obsahu upraven dle tarifního kódu", MessageType.INFO);
		createMessage("423","INFO_NON_EXISTENT_ZIP_CODE_REPLACED","Neexistující PSČ nahrazeno konstantou", MessageType.INFO);
		// INFO_CANCEL_SERVICE_40 is registered for ids 424, 426 and 427, so lookup returns the id
		// 427 entry.
		createMessage("424","INFO_CANCEL_SERVICE_40","Zrušena služba 40 - neuveden kontaktní údaj adresáta", MessageType.INFO);
		createMessage("425","INFO_CANCEL_SERVICE_29","Zrušena dopl. sl. 29 – neuveden kontaktní údaj", MessageType.INFO);
		createMessage("426","INFO_CANCEL_SERVICE_40","Zrušena služba 40 – nepovolena se sl. 29", MessageType.INFO);
		createMessage("427","INFO_CANCEL_SERVICE_40","Zrušena služba 40 – zásilka Poste restante/P.O.Box", MessageType.INFO);
		createMessage("428","INFO_CANCEL_SERVICE_7K","Zrušena služba 7K - nesjednaná služba pro zákaznické řešení", MessageType.INFO);
		createMessage("429","INFO_NOTIFICIATON_WAS_MODIFIED","Služba avizování přiřazena dle kontaktních údajů", MessageType.INFO);
		// This is the last registration, so no later call can replace it. When createMessages
		// returns, the table is complete and getMessage goes on with the lookup that triggered the
		// build.
		createMessage("430","INFO_ADDRESS_CHANGED","adresní údaj Poštovní přihrádka nahrazen údajem P.O.Box", MessageType.INFO);
	}}
