/*
 * Lists, as children of a PredplneniElement, the services returned by
 * PredplneniAPI.getDoplnkoveSluzby for its P002_ID and P911_ID, each carrying its pre-filled flag.
 * Any other parent gets only what the base init adds.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;

import java.util.List;

public class PredplneniDoplnkovychSluzebEnumeration extends DefaultElementEnumeration {
	public PredplneniDoplnkovychSluzebEnumeration(Element parent, ElementFilter[] filter) {
        super(parent, filter);
	}

	@Override
	public void init() {
		// The base init runs first, and the services are appended after whatever it adds.
		super.init();

		Element parent = getParent();
		if (parent != null && parent instanceof PredplneniElement) {
			PredplneniElement predplneniElement = (PredplneniElement)parent;
			
			addDoplnkoveSluzby(predplneniElement);
		}
	}
	
	private void addDoplnkoveSluzby(PredplneniElement predplneniElement) {
		if(predplneniElement == null)
			return;
		
		// A null P911_ID makes getDoplnkoveSluzby throw IllegalArgumentException, which propagates
		// out of init.
		List<DoplnkovaSluzbaElement> doplnkoveSluzby = PredplneniAPI.getDoplnkoveSluzby(predplneniElement.geti("P002_ID"), predplneniElement.geti("P911_ID"));
		
		for (DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzby) {
			if(doplnkovaSluzba == null)
					continue;
			
			add(doplnkovaSluzba);
		}
	}
}
