/*
 * Filter that matches elements whose P000_P137_ID property equals the given state's id.
 */
package cz.solrero.postmistr.stav;

import cz.solrero.explorer.search.ElementPropertyFilter;

public class StavZasilkyElementFilter extends ElementPropertyFilter {

	public StavZasilkyElementFilter(StavZasilky stav) {
		setPropertyName("P000_P137_ID");
		setWhat(stav.getId());
	}

}
