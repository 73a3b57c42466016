/*
 * Holds a fixed catalogue of named services and exposes it as a read-only map keyed by name. Each
 * entry is a DoplnkovaSluzbaComparable built from a key name, one or more code strings, an
 * accented label and an integer. An instance-initialiser block of an anonymous
 * HashMapValueComparable subclass fills the map once, when the class is initialised, and nothing
 * here changes it afterwards. Callers reach it only through getDoplnkoveSluzby, whose values come
 * back sorted by the entries' natural ordering rather than in HashMap order, because the backing
 * map overrides values() to build a TreeSet.
 */
package cz.solrero.postmistr.dts;

import java.util.Collections;
import java.util.Map;

/**
 * Supplies the concrete catalogue for DoplnkoveSluzbyProvider by returning the shared static map
 * below; instances hold no state of their own, so every instance returns a view of the same
 * entries.
 */
public class DoplnkoveSluzbyProviderImpl extends DoplnkoveSluzbyProvider
{
	/**
	 * Static and final, so the table is built once and shared. The HashMapValueComparable type is
	 * what makes values() sorted, so a plain HashMap here would change the order callers see. Two
	 * values that compare equal collapse to one in the TreeSet, so a new entry must compare
	 * distinct from the existing ones or it will be missing from values() while still being found
	 * by get.
	 */
	private static final HashMapValueComparable<String, DoplnkovaSluzba> kodySluzeb = new HashMapValueComparable<String, DoplnkovaSluzba>()
	{
		{
			// The inner braces are an initializer that runs each put in order; a repeated key
			// would overwrite the earlier entry, so keys must stay distinct. In most calls the
			// same string is passed as map key and first constructor argument, followed by the
			// codes array, the accented label and the integer.
			put("Krehce", new DoplnkovaSluzbaComparable("Krehce",
							new String[] { "11C", "11Z", "11EMSBO" },
							"Křehce",
							Integer.valueOf(1014)));
			put("Do vlastnich rukou", new DoplnkovaSluzbaComparable(
					"Do vlastnich rukou", new String[] { "08Z", "01C",
							"01EMSBO", "01EMSDR" }, "Do vlastních rukou",
					Integer.valueOf(1020)));
			put("Vyhradne do vlastnich rukou", new DoplnkovaSluzbaComparable(
					"Vyhradne do vlastnich rukou", new String[] { "08C",
							"01Z", "08EMS", "08EMSDR" }, "Výhradně do vlastních rukou",
					Integer.valueOf(1002)));
			put("Prevzeti u odesilatele", new DoplnkovaSluzbaComparable(
					"Prevzeti u odesilatele", new String[] { "17CE", "17C",
							"17EMSBO" },
					"Převzetí u odesílatele", Integer.valueOf(1022)));
			put("Dodejka", new DoplnkovaSluzbaComparable("Dodejka",
							new String[] { "03Z", "03C", "03EMSBO", "03EMSDR" },
							"Dodejka",
							Integer.valueOf(1010)));
			put("Datovy soubor", new DoplnkovaSluzbaComparable(
					"Datovy soubor", new String[] { "90C", "90Z", "90EMSBO" },
					"Datový soubor", Integer.valueOf(1013)));
			put("Neskladne", new DoplnkovaSluzbaComparable("Neskladne",
							new String[] { "10Z", "10CBO", "10C", "10BOC",
									"10EMSBO" }, "Neskladné",
							Integer.valueOf(1023)));
			// This is a separate entry from Neskladne: get("Neskladne") never returns it, and its
			// code 10CB is not in Neskladne's array, so it appears as its own value with its own
			// integer.
			put("Neskladne II", new DoplnkovaSluzbaComparable("Neskladne II",
							new String[] { "10CB" }, "Neskladné II",
							Integer.valueOf(1019)));
			put("Prodlouzeni odberni lhuty", new DoplnkovaSluzbaComparable(
					"Prodlouzeni odberni lhuty", new String[] { "30C", "30Z",
							"30EMSBO" }, "Prodloužení odběrní lhůty",
					Integer.valueOf(1003)));
			put("Vice baliku BO", new DoplnkovaSluzbaComparable(
					"Vice baliku BO", new String[] { "28CBO" },
					"Více balíků BO", Integer.valueOf(1012)));
			put("Neukladat", new DoplnkovaSluzbaComparable("Neukladat",
							new String[] { "20C" },
							"Neukládat",
							Integer.valueOf(1011)));
			put("Pilne", new DoplnkovaSluzbaComparable("Pilne",
							new String[] { "15C" }, "Pilně",
							Integer.valueOf(1018)));
			put("Uredne plombovano", new DoplnkovaSluzbaComparable(
					"Uredne plombovano", new String[] { "19C" },
					"Úředně plombováno", Integer.valueOf(1025)));
			put("Ulozit jen 3 dny", new DoplnkovaSluzbaComparable(
					"Ulozit jen 3 dny", new String[] { "21C" },
					"Uložit jen 3 dny",
					Integer.valueOf(1008)));
			put("Ulozit jen 10 dni", new DoplnkovaSluzbaComparable(
					"Ulozit jen 10 dni", new String[] { "22C" },
					"Uložit jen 10 dní",
					Integer.valueOf(1015)));
			put("Terminovana vyplata postovni poukazky" ,new DoplnkovaSluzbaComparable(
					"Terminovana vyplata postovni poukazky", new String[] { "28C" },
					"Termínovaná výplata poštovní poukázky",
					Integer.valueOf(1024)));
			put("Zvlastni zachazeni pri vydavani" ,new DoplnkovaSluzbaComparable(
					"Zvlastni zachazeni pri vydavani", new String[] { "33C", "33EMSBO" },
					"Zvláštní zacházení při vydávání",
					Integer.valueOf(1026)));
			put("Fotokopie stvrzeni prevzeti", new DoplnkovaSluzbaComparable(
					"Fotokopie stvrzeni prevzeti", new String[] { "35C" },
					"Fotokopie stvrzení převzetí",
					Integer.valueOf(1004)));
			put("Nevracet (vlozit do schranky)", new DoplnkovaSluzbaComparable(
					"Nevracet (vlozit do schranky)", new String[] { "41C" },
					"Nevracet (vložit do schránky)",
					Integer.valueOf(1000)));
			put("Nevkladat do schranky", new DoplnkovaSluzbaComparable(
					"Nevkladat do schranky", new String[] { "42C" },
					"Nevkládat do schránky",
					Integer.valueOf(1007)));
			put("Firma", new DoplnkovaSluzbaComparable("Firma", new String[] {
					"36C", "36CBODR" }, "Firma", Integer.valueOf(1017)));
			put("Odpovedna zasilka", new DoplnkovaSluzbaComparable(
					"Odpovedna zasilka", new String[] { "37C" },
					"Odpovědní zásilka",
					Integer.valueOf(1001)));
			put(
					"Avizo SMS",
					new DoplnkovaSluzbaComparable("Avizo SMS", new String[] {
							"38C", "38EMSBO" }, "Avizo SMS",
							Integer.valueOf(1005)));
			put("Zkraceni ulozni doby", new DoplnkovaSluzbaComparable(
					"Zkraceni ulozni doby", new String[] { "46C" },
					"Zkrácení úložní doby",
					Integer.valueOf(1009)));
			put("Nedosilat", new DoplnkovaSluzbaComparable("Nedosilat",
							new String[] { "47C" }, "Nedosílat",
							Integer.valueOf(1016)));
			put("Ulozit jen 7 dni", new DoplnkovaSluzbaComparable(
					"Ulozit jen 7 dni", new String[] { "40C" },
					"Uložit jen 7 dní",
					Integer.valueOf(1021)));
			put("Dorucit v Ne/svatek", new DoplnkovaSluzbaComparable(
					"Dorucit v Ne/svatek", new String[] { "39C", "39EMSBO" },
					"Doručit v Ne/svátek", Integer.valueOf(1006)));
			put("Avizo email", new DoplnkovaSluzbaComparable("Avizo email",
					new String[] { "38CE" }, "Avizo email",
					Integer.valueOf(1027)));
			put("Avizo SMS+email", new DoplnkovaSluzbaComparable(
					"Avizo SMS+email", new String[] { "38CSE" },
					"Avizo SMS+email", Integer.valueOf(1028)));
			put("Avizo odesilatel SMS", new DoplnkovaSluzbaComparable(
					"Avizo odesilatel SMS", new String[] { "52SMS", "52SMSBO" },
					"Avizo odesílatel SMS", Integer.valueOf(1029)));
			put("Avizo odesilatel email", new DoplnkovaSluzbaComparable(
					"Avizo odesilatel email", new String[] { "52EM", "52EMBO" },
					"Avizo odesílatel email", Integer.valueOf(1030)));
			put("Garantovane dodani v pr.dny a sobotu",
					new DoplnkovaSluzbaComparable(
							"Garantovane dodani v pr.dny a sobotu",
							new String[] { "91GSO" },
							"Garantované dodání v pr.dny a sobotu",
							Integer.valueOf(1031)));
			put("Garantovane dodani v nedeli a svatek",
					new DoplnkovaSluzbaComparable(
							"Garantovane dodani v nedeli a svatek",
							new String[] { "91GNE" },
							"Garantované dodání v neděli a svátek",
							Integer.valueOf(1032)));
			// This key, like "Vrácení zboží" and "Zboží" below, contains accented characters, so
			// get needs the exact accented string; an unaccented spelling returns null.
			put("Vyzvednuti zásilky treti osobou",
					new DoplnkovaSluzbaComparable(
							"Vyzvednuti zásilky treti osobou",
							new String[] { "92VZTO" },
							"Vyzvednutí zásilky třetí osobou",
							Integer.valueOf(1033)));
			put("Overeni udaju", new DoplnkovaSluzbaComparable(
					"Overeni udaju ", new String[] { "93OU" },
					"Ověření údajů",
					Integer.valueOf(1034)));
			put("Uredni psani", new DoplnkovaSluzbaComparable(
					"Uredni psani", new String[] { "56C" },
					"Úřední psaní",
					Integer.valueOf(1035)));
			put("Uredni psani standard", new DoplnkovaSluzbaComparable(
					"Uredni psani standard", new String[] { "57C" },
					"Úřední psaní standard",
					Integer.valueOf(1036)));
			put("Neprodluzovat ulozni dobu", new DoplnkovaSluzbaComparable(
					"Neprodluzovat ulozni dobu", new String[] { "16C" },
					"Neprodlužovat úložní dobu",
					Integer.valueOf(1037)));
			
			// From here the integers start at 2010, and several codes are lowercase words instead
			// of the number-letter form used above; the map treats both alike, as plain strings in
			// the array.
			put("Zpetna zasilka", new DoplnkovaSluzbaComparable(
					"Zpetna zasilka", new String[] { "reverse_order" },
					"Zpětná zásilka",
					Integer.valueOf(2010)));
			put("Paleta", new DoplnkovaSluzbaComparable(
					"Paleta", new String[] { "68C" },
					"Paleta",
					Integer.valueOf(2011)));
			put("Prima zasilka", new DoplnkovaSluzbaComparable(
					"Prima zasilka", new String[] { "direct_shipment" },
					"Přímá zásilka",
					Integer.valueOf(2012)));
			put("Overeni totoznosti", new DoplnkovaSluzbaComparable(
					"Overeni totoznosti", new String[] { "verifing_identity" },
					"Ověření totožnosti",
					Integer.valueOf(2013)));
			put("Dokumnty zpet", new DoplnkovaSluzbaComparable(
					"Dokumnty zpet", new String[] { "return_documents" },
					"Dokumenty zpět",
					Integer.valueOf(2014)));
			put("Vymenna zasilka", new DoplnkovaSluzbaComparable(
					"Vymenna zasilka", new String[] { "exchange_shipment" },
					"Výměnná zásilka",
					Integer.valueOf(2015)));
			put("Pripojisteni zasilek", new DoplnkovaSluzbaComparable(
					"Pripojisteni zasilek", new String[] { "additional_insurance" },
					"Připojištění zásilek",
					Integer.valueOf(2016)));
			put("Donos", new DoplnkovaSluzbaComparable(
					"Donos", new String[] { "personal_delivery" },
					"Donos",
					Integer.valueOf(2017)));			
			put("Odnos", new DoplnkovaSluzbaComparable(
					"Odnos", new String[] { "wrap_disposal" },
					"Odnos",
					Integer.valueOf(2018)));
			// Code 36C is also listed under Firma, so anything scanning the values for a code will
			// meet two entries carrying it.
			put("Potvrzeni dokumentu pri dodani", new DoplnkovaSluzbaComparable(
					"Potvrzeni dokumnetu pri dodani", new String[] { "36C" },
					"Potvrzení dokumentů při dodání",
					Integer.valueOf(2019)));
			put("Dorucovani dopoledni pochuzkou - A", new DoplnkovaSluzbaComparable(
					"Dorucovani dopoledni pochuzkou - A", new String[] { "DDA" },
					"Doručování dop. - A",
					Integer.valueOf(2020)));
			put("Dorucovani odpoledni pochuzkou - B", new DoplnkovaSluzbaComparable(
					"Dorucovani odpoledni pochuzkou - B", new String[] { "DOB" },
					"Doručování odp. - B",
					Integer.valueOf(2021)));
			put("Vrácení zboží", new DoplnkovaSluzbaComparable(
					"Vrácení zboží", new String[] { "V1" },
					"Vrácení zboží",
					Integer.valueOf(2022)));
			// Insertion order is not kept by the HashMap, so where a put sits in this block has no
			// effect on its position in values(), which follows the comparable ordering.
			put("Zboží", new DoplnkovaSluzbaComparable(
					"Zboží", new String[] { "45Z" },
					"Zboží",
					Integer.valueOf(2023)));
		}
	};

	/**
	 * Wraps the shared map in Collections.unmodifiableMap, so put, remove and clear through the
	 * result throw UnsupportedOperationException and the static table stays intact for all
	 * callers. The wrapper reads through to the backing map, so its values() comes from the
	 * overridden method: iterating the result's values yields entries in DoplnkovaSluzbaComparable
	 * order, not hash order.
	 */
	@Override
	public Map<String, DoplnkovaSluzba> getDoplnkoveSluzby()
	{
		return Collections.unmodifiableMap(kodySluzeb);
	}
}
