/*
 * Adapts VydejovePoukazkyEnumerationDBImpl to the SeznamBase cursor. next() advances the
 * enumeration and keeps the current element, get() converts that element through
 * PoukazkyService.create, and first() reinitialises and resets the enumeration. Calling get()
 * before a successful next() passes null to create.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.poukapi.PoukazkaBaseData;
import cz.solrero.poukapi.SeznamBase;

public class LazySeznamDB extends SeznamBase<PoukazkaBaseData> {
	
	private VydejovePoukazkyEnumerationDBImpl enumerace;
	private VydejovaPoukazkaElement temp;
	
	public LazySeznamDB(VydejovePoukazkyEnumerationDBImpl enumerace) {
		this.enumerace=enumerace;
		init();
	}
	
	public void init() {
		enumerace.setImmediateChildren(true);
		enumerace.init();
	}
	
	public boolean next() {
		if(enumerace.hasMoreElements()) {
			temp= (VydejovaPoukazkaElement) enumerace.nextElement();
			return true;
		}
		return false;
	}

	public void first() {
		init();
		enumerace.reset();
	}

	@Override
	public PoukazkaBaseData get() {
		return PoukazkyService.create(temp);
	}
	
}
