/*
 * Implements PersistService purely by delegation to two DAOs that are injected through bean-style
 * setters. getStrediska goes to the StrediskoDAO, and every other method goes to the
 * TypPausaluDao, each returning the DAO's result unchanged. Both DAOs must be set before the
 * matching methods run, because each call reads its DAO with no fallback.
 */
package cz.solrero.postmistr.persist;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.dao.StrediskoDAO;
import cz.solrero.postmistr.dao.TypPausaluDao;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.model.TypPausalu;

import java.util.List;

public class PersistServiceImpl implements PersistService {
	TypPausaluDao typPausaluDao;
	StrediskoDAO strediskoDAO;
	
	public TypPausaluDao getTypPausaluDao() {
		return typPausaluDao;
	}
	public void setTypPausaluDao(TypPausaluDao typPausaluDao) {
		this.typPausaluDao = typPausaluDao;
	}

	public StrediskoDAO getStrediskoDAO() {
		return strediskoDAO;
	}
	public void setStrediskoDAO(StrediskoDAO strediskoDao) {
		strediskoDAO = strediskoDao;
	}
	/**
	 * Reads the DAO through its getter rather than the field, so a subclass that overrides
	 * getTypPausaluDao changes every delegating call.
	 */
	public List<TypPausalu> getTypyPausalu() {
		return getTypPausaluDao().getTypyPausalu();
	}
	
	public List<TypPausalu> getTypyPausalu(Object zasilkaId) {
		return getTypPausaluDao().getTypyPausalu(zasilkaId);
	}
	public PredplneniProTypZasilky getPausal(Object typZasilkyId, Object strediskoId) {
		return getTypPausaluDao().getPausal(typZasilkyId, strediskoId);
	}
	public void store(PredplneniProTypZasilky predplneni) {
		getTypPausaluDao().store(predplneni);	
	}
	public DefaultElement getStrediska() {
		return getStrediskoDAO().getStrediska();
	}
}
