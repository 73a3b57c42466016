/*
 * Supplies the children of an account node as a list fetched in init from
 * PoukazkyService.getBankovniUcty(). getSize and getElementAt read only that list, so init must
 * have loaded it before they are called.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.poukazky.PoukazkyService;

import java.util.List;

public class PoukazkyAccountEnumerationDBImpl extends AbstractElementEnumeration {

	List<PoukazkaAccountElement> poukUcty = null;

	public PoukazkyAccountEnumerationDBImpl(Element parent, ElementFilter[] filtrs) {
		super( parent, filtrs);
	}

	public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException {
		// Sorting is not supported: every comparator is rejected with this exception.
		throw new UnsupportedComparatorException ();
	}

	@Override
	public Object getElementAt(int index) {
		PoukazkaAccountElement poukUcet = poukUcty.get(index);
		return poukUcet;
	}

	@Override
	public int getSize() {
		return poukUcty.size();
	}

	@Override
	public void init() {
		System.out.println("PoukazkyAccountEnumerationDBImpl.init()");
		
		// A failed load is only printed; the list then stays null, and getSize or getElementAt
		// would throw NullPointerException.
		try {
			poukUcty = PoukazkyService.getBankovniUcty();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


} // end of class PoukazkyAccountEnumerationDBImpl
