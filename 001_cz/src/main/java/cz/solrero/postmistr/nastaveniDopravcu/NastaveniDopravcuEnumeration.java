/*
 * Lists carrier rows for the settings element. On init it loads every carrier from the settings
 * API and keeps only rows whose name exactly equals one of the two literals below. It then serves
 * those rows by index. Any attempt to sort is refused with an exception.
 */
package cz.solrero.postmistr.nastaveniDopravcu;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.List;

public class NastaveniDopravcuEnumeration extends AbstractElementEnumeration {

	/**
	 * This is null until init runs, so getSize and getElementAt depend on init having been called
	 * first.
	 */
	List<DopravceElement> seznamDopravcu;
	
	public NastaveniDopravcuEnumeration(Element parent, ElementFilter[] filter) {
		super(parent, filter);
		
	}

	public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException { 
		throw new UnsupportedComparatorException();
	}
	
	@Override
	public Object getElementAt(int index) {
		DopravceElement dopravce = seznamDopravcu.get(index);
		return dopravce;
	}

	@Override
	public int getSize() {
		return seznamDopravcu.size();
	}

	@Override
	public void init() {
		try {
			seznamDopravcu = PostmistrAPI.getNastaveniAPI().getSeznamDopravcu();
			for (int i=0;i<seznamDopravcu.size();i++){
				// Removes by index and steps back, so the row shifted into place is
				// checked too.
				if ((!seznamDopravcu.get(i).getDopravceName().equals("PPL"))&&(!seznamDopravcu.get(i).getDopravceName().equals("InTime"))) {
					// For example, take rows r1, r2, r3 where only r2 is kept. r1 at index 0 is
					// removed, i steps back to 0 and checks r2, which stays. Then r3 at index 1 is
					// removed.
					seznamDopravcu.remove(i);
					i--;
				}
			}
		} catch (Exception e) {
			// A failing API call is only printed, so the list may be left null or only partly
			// filtered.
			e.printStackTrace();
		}
	}

}
