/*
 * Holds the fixed catalogue of colour-setting codes, each with a default colour and a localized
 * label, in one lazily created shared instance. Three parallel arrays list the codes, default
 * colours and labels by index, and the constructor folds them into two maps keyed by code. Callers
 * get array copies or read-only map views, so they cannot alter the catalogue.
 * NastaveniBarevEnumeration reads the codes and defaults, and the renderer reads the labels.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NastaveniBarev {

	public static final String KONTROLA_ADRESY_SPRAVNA = "kontrolaAdresy.spravna";
	public static final String KONTROLA_ADRESY_CHYBNA = "kontrolaAdresy.chybna";
	public static final String KONTROLA_ADRESY_NEZKONTROLOVANO = "kontrolaAdresy.nezkontrolovano";
	public static final String KONTROLA_ADRESY_NELZE_OVERIT = "kontrolaAdresy.nelzeOverit";

	public static final String NEODBYTNA_BG = "neodbytnaBG";
	public static final String VRACENA_BG = "vracenaBG";
	public static final String ZTRACENA_BG = "ztracenaBG";
	public static final String ULOZENA_BG = "ulozenaBG";
	public static final String DORUCENA_BG = "dorucenaBG";

	public static final String DORUCENA_FG = "dorucenaFG";
	public static final String NEVPLACENA_DOBIRKA_FG = "nevplacenaDobirkaFG";
	public static final String VPLACENA_DOBIRKA_FG = "vplacenaDobirkaFG";

	public static final String SELECTED_CELL_BG = "selectedCellBG";
	public static final String SELECTED_CELL_FG = "selectedCellFG";
	public static final String UZAVRENY_ZAZNAM_FG = "uzavrenyZaznamFG";
	public static final String SELECTED_ROW_FG = "selectedRowFG";
	public static final String SELECTED_ROW_BG = "selectedRowBG";


	public static final String UNREAD_DATABOX_MESSAGE_FG = "unreadDZ";
	public static final String READ_DATABOX_MESSAGE_FG = "readDZ";

	public static final String VICEKUSOVA_ZASILKA = "vicekusovaZasilka";
	public static final String VICEKUSOVA_HLAVNI = "vicekusovaZasilkaHlavni";
	public static final String PREPOCITANA_CENA_ZASILKY = "prepocitanaCenaZasilky";

	private static NastaveniBarev instance = null;

	/**
	 * Master order of the codes. Index i here must match index i in vychoziBarvy and popisky, so a
	 * new code needs an entry at the same position in all three arrays. Otherwise the init loops
	 * pair the wrong values or run past the end of a shorter array.
	 */
	private final String[] kodyNastaveni =
	{SELECTED_ROW_BG, SELECTED_ROW_FG, UZAVRENY_ZAZNAM_FG, SELECTED_CELL_BG,
		SELECTED_CELL_FG, VPLACENA_DOBIRKA_FG, NEVPLACENA_DOBIRKA_FG,
		DORUCENA_FG, DORUCENA_BG, ULOZENA_BG, ZTRACENA_BG, VRACENA_BG, NEODBYTNA_BG,
		KONTROLA_ADRESY_NEZKONTROLOVANO, KONTROLA_ADRESY_CHYBNA, KONTROLA_ADRESY_SPRAVNA,
		KONTROLA_ADRESY_NELZE_OVERIT, UNREAD_DATABOX_MESSAGE_FG, READ_DATABOX_MESSAGE_FG,
		VICEKUSOVA_ZASILKA, VICEKUSOVA_HLAVNI, PREPOCITANA_CENA_ZASILKY
	};

	private Map<String, Color> vychoziNastaveniBarev = new HashMap<String, Color>();

	/**
	 * Default colour per code, by index, where null means no default. For example, index 0
	 * (SELECTED_ROW_BG) gets (215, 215, 230), index 18 (READ_DATABOX_MESSAGE_FG) gets black, and
	 * index 21 (PREPOCITANA_CENA_ZASILKY) gets null.
	 */
	private final Color[] vychoziBarvy =
	{new Color(215, 215, 230), Color.black, new Color(125, 125, 125),
		new Color(43, 60, 93), Color.white, null, null, null, null, null, null,
		null, null, null, null, null, null, null, Color.black,
		new Color(102, 0, 204), Color.blue.brighter().brighter(), null};

	private Map<String, String> nastaveniBarevPopisky = new HashMap<String, String>();

	/**
	 * Labels are fetched through the static getMessage once, when the instance is built, so later
	 * language changes are not reflected here.
	 */
	private final String[] popisky =
	{getMessage(SELECTED_ROW_BG), getMessage(SELECTED_ROW_FG),
		getMessage(UZAVRENY_ZAZNAM_FG),
		getMessage(SELECTED_CELL_BG), getMessage(SELECTED_CELL_FG),
		getMessage(VPLACENA_DOBIRKA_FG), getMessage(NEVPLACENA_DOBIRKA_FG),
		getMessage(DORUCENA_FG), getMessage(DORUCENA_BG), getMessage(ULOZENA_BG),
		getMessage(ZTRACENA_BG), getMessage(VRACENA_BG), getMessage(NEODBYTNA_BG),
		getMessage(KONTROLA_ADRESY_NEZKONTROLOVANO),
		getMessage(KONTROLA_ADRESY_CHYBNA), getMessage(KONTROLA_ADRESY_SPRAVNA),
		getMessage(KONTROLA_ADRESY_NELZE_OVERIT),
		getMessage(UNREAD_DATABOX_MESSAGE_FG), getMessage(READ_DATABOX_MESSAGE_FG),
		getMessage(VICEKUSOVA_ZASILKA), getMessage(VICEKUSOVA_HLAVNI),
		getMessage(PREPOCITANA_CENA_ZASILKY)};

	/**
	 * Creation waits for the first call, when InstanceHolder is initialized. Class initialization
	 * runs once, so every caller gets the same instance.
	 */
	public static NastaveniBarev getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		static final NastaveniBarev instance = new NastaveniBarev();

	}

	/**
	 * Field initializers, including the three arrays, run before this body, so both maps are
	 * filled from complete arrays.
	 */
	private NastaveniBarev() {
		initializePopisky();
		initializeVychoziNastaveni();
	}

	public String[] getKodyNastaveni() {
		return Arrays.copyOf(kodyNastaveni, kodyNastaveni.length);
	}

	public Color[] getVychoziBarvy() {
		return Arrays.copyOf(vychoziBarvy, vychoziBarvy.length);
	}

	public Map<String, Color> getVychoziNastaveniBarev() {
		return Collections.unmodifiableMap(vychoziNastaveniBarev);
	}

	/**
	 * Returns null both for an unknown code and for a code whose default is null, so the two cases
	 * cannot be told apart here.
	 */
	public Color getVychoziBarvu(String kodNastaveni) {
		return getVychoziNastaveniBarev().get(kodNastaveni);
	}

	public String[] getPopisky() {
		return Arrays.copyOf(popisky, popisky.length);
	}

	public Map<String, String> getNastaveniBarevPopisky() {
		return Collections.unmodifiableMap(nastaveniBarevPopisky);
	}

	/**
	 * Returns null for a code that is not in the catalogue.
	 */
	public String getPopisNastaveni(String kodNastaveni) {
		return nastaveniBarevPopisky.get(kodNastaveni);
	}

	private void initializeVychoziNastaveni() {
		for (int i = 0; i < kodyNastaveni.length; i++) {
			vychoziNastaveniBarev.put(kodyNastaveni[i], vychoziBarvy[i]);
		}
	}

	private void initializePopisky() {
		for (int i = 0; i < kodyNastaveni.length; i++) {
			nastaveniBarevPopisky.put(kodyNastaveni[i], popisky[i]);
		}
	}

	/**
	 * Builds the resource key by prefixing the class name, so neodbytnaBG becomes
	 * NastaveniBarev.neodbytnaBG.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
		        "NastaveniBarev." + code);
	}
}
