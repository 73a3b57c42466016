/*
 * Collects the configuration keys that identify header filters, a static set of the keys shown by
 * default, and a small value object pairing a filter id with its display text. The keys fall into
 * groups by prefix: NastaveniOdchozi, Nastaveni.filter.dosleZasilky and OutgoingMessages.
 * getDefaultVisibility answers from the static set alone, and the descriptor instances never
 * consult it.
 */
package cz.solrero.postmistr.filterting;

import java.util.HashSet;
import java.util.Set;

public class HeaderFilterDescriptor {
	
	/**
	 * Klice filtru.
	 */
	public final static String KEY_ODCHOZI_DATUM_FILTER = "NastaveniOdchoziElement.datumFilter";
	public final static String KEY_ODCHOZI_TYP_ZASILEK_FILTER = "NastaveniOdchozi.typZasilekFilter";
	public final static String KEY_ODCHOZI_STREDISKO_FILTER = "NastaveniOdchozi.strediskoFilter";
	public final static String KEY_ODCHOZI_WORKER_FILTER = "NastaveniOdchozi.workerFilter";
	public final static String KEY_ODCHOZI_ESHOP_FILTER = "NastaveniOdchozi.eshopFilter";
	public final static String KEY_ODCHOZI_STAV_ZASILKY_FILTER = "NastaveniOdchozi.stavZasilkyFilter";
	public final static String KEY_ODCHOZI_ZPRACOVAL_UZIVATEL = "NastaveniOdchozi.userProcessed";
	public final static String KEY_ODCHOZI_VYTVORIL_UZIVATEL = "NastaveniOdchozi.userCreated";
	public final static String KEY_ODCHOZI_ADRESAT = "NastaveniOdchozi.adresatFilter";
	public final static String KEY_ODCHOZI_ODESILATEL = "NastaveniOdchozi.odesilatelFilter";
	/**
	 * KEY_ODCHOZI_ADRESAT, ODESILATEL and PODACI_CISLO are also left out of the default set, so
	 * getDefaultVisibility returns false for them.
	 */
	public final static String KEY_ODCHOZI_PODACI_CISLO = "NastaveniOdchozi.podaciCisloElementFilter";
	
	public final static String KEY_DOSLA_DATUM_FILTER = "Nastaveni.filter.dosleZasilky.datumFilter";
	public final static String KEY_DOSLA_TYP_ZASILKY = "Nastaveni.filter.dosleZasilky.typZasilky";
	public final static String KEY_DOSLA_STREDISKO = "Nastaveni.filter.dosleZasilky.stredisko";
	public final static String KEY_DOSLA_PRACOVNIK = "Nastaveni.filter.dosleZasilky.pracovnik";
	public final static String KEY_DOSLA_STAV = "Nastaveni.filter.dosleZasilky.stav";
	public final static String KEY_DOSLA_STATUS = "Nastaveni.filter.dosleZasilky.status";
	public final static String KEY_DOSLA_VYTVORIL = "Nastaveni.filter.dosleZasilky.userCreated";
	/**
	 * KEY_DOSLA_PODACI_CISLO, ADRESAT, ODESILATEL and DRUH_ZASILKY are the DOSLA keys never added
	 * below, so those filters start hidden.
	 */
	public final static String KEY_DOSLA_PODACI_CISLO = "Nastaveni.filter.dosleZasilky.podaciCislo";
	public final static String KEY_DOSLA_ADRESAT = "Nastaveni.filter.dosleZasilky.adresat";
	public final static String KEY_DOSLA_ODESILATEL = "Nastaveni.filter.dosleZasilky.odesilatel";
	public final static String KEY_DOSLA_DRUH_ZASILKY = "Nastaveni.filter.dosleZasilky.druhZasilk";

	public final static String KEY_DATOVESCHRANKY_OUTGOING_PRACOVNIK = "OutgoingMessages.pracovnik";

	public final static String KEY_VYDEJOVE_POUKAZKY_TYP = "NastaveniOdchozi.vydejovePoukazky.datum";  
	public final static String KEY_VYDEJOVE_POUKAZKY_DATUM = "NastaveniOdchozi.vydejovePoukazky.typPoukazky";
	public final static String KEY_VYDEJOVE_POUKAZKY_STREDISKO = "NastaveniOdchozi.vydejovePoukazky.stredisko";
	
	/**
	 * Mnozina klicu filtrah, ktere se maji ve filtrech zobrazovat defaultne
	 */
	public static Set<String> defaultneViditelneFiltry = new HashSet<String>();

	static {
		// Runs once when the class loads, so all 16 keys are present before any call to
		// getDefaultVisibility. The set is public and not read-only, so other code can still add
		// or remove keys later and change those answers.
		defaultneViditelneFiltry.add(KEY_ODCHOZI_DATUM_FILTER);
		defaultneViditelneFiltry.add(KEY_ODCHOZI_TYP_ZASILEK_FILTER);
		defaultneViditelneFiltry.add(KEY_ODCHOZI_STAV_ZASILKY_FILTER);
		defaultneViditelneFiltry.add(KEY_ODCHOZI_ZPRACOVAL_UZIVATEL);
		defaultneViditelneFiltry.add(KEY_ODCHOZI_VYTVORIL_UZIVATEL);

		defaultneViditelneFiltry.add(KEY_DOSLA_DATUM_FILTER);
		defaultneViditelneFiltry.add(KEY_DOSLA_TYP_ZASILKY);
		defaultneViditelneFiltry.add(KEY_DOSLA_STREDISKO);
		defaultneViditelneFiltry.add(KEY_DOSLA_PRACOVNIK);
		defaultneViditelneFiltry.add(KEY_DOSLA_STAV);
		defaultneViditelneFiltry.add(KEY_DOSLA_STATUS);
		defaultneViditelneFiltry.add(KEY_DOSLA_VYTVORIL);

		// The only OutgoingMessages key, and it is visible by default.
		defaultneViditelneFiltry.add(KEY_DATOVESCHRANKY_OUTGOING_PRACOVNIK);
		
		defaultneViditelneFiltry.add(KEY_VYDEJOVE_POUKAZKY_TYP);
		defaultneViditelneFiltry.add(KEY_VYDEJOVE_POUKAZKY_DATUM);
		defaultneViditelneFiltry.add(KEY_VYDEJOVE_POUKAZKY_STREDISKO);

	}

	/**
	 * ID filtru.
	 */
	private String filterId = null;
	
	/**
	 * Textovy popis filtru.
	 */
	private String text = null;
	
	/**
	 * Stores both values as given, with no null check. The id here has no effect on default
	 * visibility.
	 */
	public HeaderFilterDescriptor(String filterId, String text) {
		super();
		this.filterId = filterId;
		this.text = text;
	}

	/**
	 * Vraci ID filtru.
	 * @return String ID filtru.
	 */
	public String getFilterId() {
		return filterId;
	}

	/**
	 * Nastavuje ID filtru.
	 * @param filterId String nove ID filtru.
	 */
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	/**
	 * Vraci text descriptoru filtru.
	 * @return String filter description text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Nastavuje novy popisny text filtru.
	 * @param text String filter text.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Vraci informaci o default viditelnosti filtru.
	 * @param filterId ID filtru jehoz default viditelnost metoda vraci.
	 * @return <code>true</code> jestlize je filtr defaultne viditelny;
	 *         <code>false</code> jinak. 
	 */
	public static boolean getDefaultVisibility(String filterId) {
		// The guard keeps a null id answering false even if a null key were put into the public
		// set. Example: KEY_DOSLA_STAV gives true, while KEY_DOSLA_ADRESAT gives false.
		if (filterId != null) {
			if (defaultneViditelneFiltry.contains(filterId)) return true;
		}
		return false;
	}
}
