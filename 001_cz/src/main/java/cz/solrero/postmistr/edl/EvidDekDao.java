/*
 * A lazily created shared instance. getPolozkyBezSazby returns an empty list for null or empty
 * input; otherwise it asks the API for template items without rates at the date of the first slip.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.TypPolozky;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvidDekDao {
	private static EvidDekDao instance = null;

	public static EvidDekDao getInstance() {
		if (instance == null) {
			instance = new EvidDekDao();
		}
		return instance;
	}

	public List<PolozkaEvidencnihoListkuElement> getPolozkyBezSazby(List<EvidencniListekElement> listky) {
		List<PolozkaEvidencnihoListkuElement> result = new ArrayList<PolozkaEvidencnihoListkuElement>();
		if (listky == null || listky.size() == 0)
			return result;

		// Only the first slip's P301_DATUM is used, as the date for the whole list.
		Date datum = listky.get(0).getD("P301_DATUM");
		// nejprve konkretizuji sablony pro sluzby bez sazeb
		EvidencniADekadniListkyAPI.getPolozkyZeSablony(datum, TypPolozky.BEZ_SAZEB, null);

		return result;
	}
}
