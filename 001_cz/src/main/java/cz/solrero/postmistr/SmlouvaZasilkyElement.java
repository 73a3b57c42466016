/*
 * Property-backed element for a contract record whose values are stored under P011_ keys. It saves
 * itself through the settings API and derives the expected lengths of its district and customer
 * numbers from its sender type.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

public class SmlouvaZasilkyElement extends DefaultPropertyElement {

	@Override
	public Object getId() {
		return get("P011_ID");
	}

	@Override
	public void setId(Object id) {
		super.set("P011_ID", id);
	}

	public void put() throws Exception {
		PostmistrAPI.getNastaveniAPI().put(this);
	}

	/**
	 * A missing or unrecognized value gives ' ', and a String gives its first character, so "AB"
	 * yields 'A'.
	 */
	public char getTypPodavatele() {

		Object o = get("P011_TYP_POD");
		if (o == null)
			return ' ';
		if (o instanceof Character) {
			return (Character) o;
		}
		if (o instanceof String && ((String) o).length() > 0) {
			return ((String) o).charAt(0); // neni presne, ale snad to bude
											// stacit
		}
		return ' '; // unknown
	}

	public String getCisloObvodu() {
		Object o = get("P011_OBVOD");
		if (o instanceof String) {
			return o.toString();
		}
		return null;
	}

	public String getCisloPodavatele() {
		Object o = gets("P011_ZAKCIS");
		if (o instanceof String) {
			return o.toString();
		}
		return null;
	}

	public int getDelkaCisloObvodu() {
		return FormatCisla.getDelkaCislaObvodu(getTypPodavatele());
	}

	public int getDelkaCisloPodavatele() {
		return FormatCisla.getDelkaZakaznickehoCisla(getTypPodavatele());
	}
}
