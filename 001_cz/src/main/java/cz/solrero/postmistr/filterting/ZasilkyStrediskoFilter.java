/*
 * Restricts outgoing shipments to a set of cost centres, in memory by centre id and in SQL by an
 * IN list on P002_ID. Centre elements and their ids are kept in two parallel lists, appended
 * together by the constructor and addStredisko, so duplicates stay duplicated.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;

import java.util.ArrayList;
import java.util.List;

public class ZasilkyStrediskoFilter extends BasicElementFilter {
	
	private List<StrediskoElement> strediska = new ArrayList<StrediskoElement>();
	
	// Id stredisek; null hodnoty se do dotazu nezahrnuji
	private List<Object> strediskaId = new ArrayList<Object>();
	
	public ZasilkyStrediskoFilter(StrediskoElement... strediska) {
		for (int i=0; i<strediska.length; i++) {
			this.strediska.add(strediska[i]);
			this.strediskaId.add(strediska[i].getId());
		}
	}
	
	public void addStredisko(StrediskoElement stredisko) {
		this.strediska.add(stredisko);
		this.strediskaId.add(stredisko.getId());		
	}

	public void removeStredisko(StrediskoElement stredisko) {
		this.strediska.remove(stredisko);
		this.strediskaId.remove(stredisko.getId());
	}

	public boolean accept(Element element) {
		if (element instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)element;
			// Compares the shipment's centre id against the centre ids, as the query does.
			if (strediskaId.contains(zasilka.getStrediskoId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getQuery() {
		// Null ids are skipped and the rest keep their order, duplicates included: ids 1, null, 5
		// give 'P002_ID IN (1, 5)'. With no non-null id the result is an empty string.
		StringBuilder where = new StringBuilder();
		boolean isStarted = false;
		for (Object strediskoId : strediskaId) {
			
			if (strediskoId == null) {
				continue;
			}
			
			if (!isStarted) {
				where.append("P002_ID IN (" + strediskoId);
				isStarted = true;
			} else {
				where.append(", " + strediskoId);
			}
		}
		if (isStarted) {
			where.append(")");
		}
		return where.toString();
	}

	
}
