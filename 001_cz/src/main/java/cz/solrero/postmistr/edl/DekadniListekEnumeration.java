/*
 * Builds the children of a decade element. On init it takes the DekadniListekElement from its
 * parent, unless one was set directly, and loads every evidence slip for that element's centres.
 * It keeps the slips the element accepts and merges those that share a code into compound
 * elements. The compounds are added in order of date, then of numeric code.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DekadniListekEnumeration extends DefaultElementEnumeration {

	private DekadniListekElement dekadniListek;

	public DekadniListekEnumeration(Element parent, ElementFilter[] filter) {
		super(parent, filter);
	}

	public void init() {
		// A decade set through setDekadniListek takes precedence over the parent. If neither
		// supplies one, init returns before super.init and the enumeration stays empty.
		if (dekadniListek == null) {
			Element parent = getParent();
			if (parent != null && parent instanceof DekadniListekElement)
				dekadniListek = (DekadniListekElement) parent;
			if (dekadniListek == null)
				return;
		}
		super.init();

		List<StrediskoElement> stredisko = dekadniListek.getStredisko();
		// A null list is reported on standard error and nothing is loaded; an empty list is still
		// passed to the API.
		if (stredisko == null) {
			System.err.println("Dekadni listek nema prideleno stredisko. Koncim...");
			return;
		}

		// ziskam evidencni listky
		List<EvidencniListekElement> evidListky = EvidencniADekadniListkyAPI.getEvidencneListky(stredisko);

		List<EvidencniListekElement> resultListky = new ArrayList<EvidencniListekElement>();

		// bereme pouze ty evl, ktere se vztahuji k tento dekade
		for (EvidencniListekElement ele : evidListky) {
			if (dekadniListek.accept(ele)) {

				resultListky.add(ele);
			}
		}
		// Filtering runs before merging, so a compound element holds only slips from this decade.
		List<EvidencniListekCompoundElement> resultListky2 = mergeByKod(resultListky);
		add(resultListky2.toArray(new EvidencniListekCompoundElement[0]));
	}

	/**
	 * Zkombinuje EVL se stejnym kodem do jednoho EvidencniListekCompoundElement
	 * Zachova poradi podle data a podle kodu
	 */
	private List<EvidencniListekCompoundElement> mergeByKod(List<EvidencniListekElement> evListky) {
		// Groups slips by getKod in a HashMap. Each compound takes its code and date from the
		// first slip with that code in input order; later slips with the same code are only added
		// to its composition.
		HashMap<Object, EvidencniListekCompoundElement> resultMap = new HashMap<Object, EvidencniListekCompoundElement>();
		for (int i = 0; i < evListky.size(); i++) {
			EvidencniListekElement el = evListky.get(i);
			Object kod = el.getKod();
			EvidencniListekCompoundElement resEl = resultMap.get(kod);
			if (resEl == null) {
				resEl = new EvidencniListekCompoundElement();
				resEl.set("P301_KOD_EVL", kod);
				resEl.set("P301_DATUM", el.get("P301_DATUM"));
				resultMap.put(kod, resEl);
			}
			resEl.getComposition().add(el);
		}
		// The map's iteration order is arbitrary, so the order is rebuilt by insertion. Each
		// compound goes before the first placed element with a later date, or with the same date
		// and a larger code when both codes parse as non-negative integers. For example, with
		// [A(day 5, code 7)] already placed, B(day 5, code 3) is inserted at index 0. Codes that
		// do not parse skip this tie-break, and a compound with no date is appended at the end.
		Collection<EvidencniListekCompoundElement> kolekce = resultMap.values();
		ArrayList<EvidencniListekCompoundElement> navrat = new ArrayList<EvidencniListekCompoundElement>();
		for (EvidencniListekCompoundElement evidencniListekCompoundElement : kolekce) {
			boolean found = false;
			Date datum = evidencniListekCompoundElement.getDatum();
			for (int i = 0; i < navrat.size(); i++) {
				if (!found && datum != null && navrat.get(i).getDatum() != null
						&& datum.before(navrat.get(i).getDatum())) {
					navrat.add(i, evidencniListekCompoundElement);
					// Blocks any further insertion of the same compound in this pass, since the
					// list has just grown and the later indices have shifted.
					found = true;
				}
				if (!found && datum != null && navrat.get(i).getDatum() != null
						&& (datum.equals(navrat.get(i).getDatum()))) {
					int kod1 = -1;
					int kod2 = -1;
					Object kod = evidencniListekCompoundElement.getKod();
					try {
						kod1 = Integer.parseInt(navrat.get(i).getKod().toString());
						kod2 = Integer.parseInt(kod.toString());
						if (kod2 < kod1 && kod1 >= 0 && kod2 >= 0) {
							navrat.add(i, evidencniListekCompoundElement);
							found = true;
						}

					} catch (Exception e) {
					}
				}

			}
			if (!found)
				navrat.add(evidencniListekCompoundElement);
		}

		return navrat;
	}

	public DekadniListekElement getDekadniListek() {
		return dekadniListek;
	}

	public void setDekadniListek(DekadniListekElement dekadniListek) {
		this.dekadniListek = dekadniListek;
	}

}
