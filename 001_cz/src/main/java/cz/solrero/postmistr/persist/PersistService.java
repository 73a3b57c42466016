/*
 * Declares the persistence calls the postmistr UI uses: reading pausal types, optionally for one
 * zasilka, loading and storing one prepayment, and fetching the strediska as a DefaultElement.
 */
package cz.solrero.postmistr.persist;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.model.TypPausalu;

import java.util.List;

public interface PersistService {
	List<TypPausalu> getTypyPausalu();
	List<TypPausalu> getTypyPausalu(Object zasilkaId);
	PredplneniProTypZasilky getPausal(Object typZasilkyId, Object strediskoId);
	
	void store(PredplneniProTypZasilky predplneni);
	
	DefaultElement getStrediska();
}
