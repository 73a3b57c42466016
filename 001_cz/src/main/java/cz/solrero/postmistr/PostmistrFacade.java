/*
 * Holds one PersistService, which is set and read through a plain setter and getter with no other
 * logic.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.persist.PersistService;

public class PostmistrFacade  {

    private PersistService persistenceService;

	public PersistService getPersistenceService() {
		return persistenceService;
	}

	public void setPersistenceService(PersistService persistenceService) {
		this.persistenceService = persistenceService;
	}

}
