/*
 * Supplies the fixed set of additional services for voucher payouts, each stored under a key with
 * its service code and a localized label. The map is built once, during class initialization,
 * using getMessage for the labels, and getDoplnkoveSluzby hands out a read-only view of it.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.postmistr.dts.DoplnkovaSluzba;
import cz.solrero.postmistr.dts.DoplnkoveSluzbyProvider;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DoplnkoveSluzbyVydajPoukazkyProviderImpl extends DoplnkoveSluzbyProvider {

	/**
	 * Every entry wraps exactly one service code; "28C" is the date service that the form field
	 * reads on refresh.
	 */
	private static final Map<String, DoplnkovaSluzba> kodySluzeb = new HashMap<String, DoplnkovaSluzba>() {
		{
			put("dodejka", new DoplnkovaSluzba("dodejka", new String[]{"03C"}, getMessage("dodejka")));
			put("neukladat", new DoplnkovaSluzba("neukladat", new String[]{"20C"}, getMessage("neukladat")));
			put("nevyplacetPred", new DoplnkovaSluzba("nevyplacetPred", new String[]{"28C"}, getMessage("nevyplacet.pred")));
			put("vyhradneDoVlastnichRukou", new DoplnkovaSluzba("vyhradneDoVlastnichRukou", new String[]{"08C"}, getMessage("vyhradne.do.rukou")));
			put("doVlastnichRukou", new DoplnkovaSluzba("doVlastnichRukou", new String[]{"08_2C"}, getMessage("do.vlastnich.rukou")));
			put("nedosilat", new DoplnkovaSluzba("nedosilat", new String[]{"47C"}, getMessage("nedosilat")));
			put("datovySoubor", new DoplnkovaSluzba("datovySoubor", new String[]{"90C"}, getMessage("datovy.soubor")));
		}
	};

	@Override
	public Map<String, DoplnkovaSluzba> getDoplnkoveSluzby() {
		// The returned view stops callers from changing the shared static map.
		return Collections.unmodifiableMap(kodySluzeb);
	}


	/**
	 * Builds the key from the simple class name and the code, for example
	 * "DoplnkoveSluzbyVydajPoukazkyProviderImpl.dodejka".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(DoplnkoveSluzbyVydajPoukazkyProviderImpl.class.getSimpleName() + "." + code);
	}

}
