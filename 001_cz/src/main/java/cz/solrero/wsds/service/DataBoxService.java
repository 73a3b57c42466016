package cz.solrero.wsds.service;

import cz.solrero.wsds.bo.DataBoxEntity;

import java.util.List;

/**
 * Data box accounts: stored boxes and the box-level calls of the data-box service.
 */
public interface DataBoxService {

	/** Boxes not marked deleted. */
	List<DataBoxEntity> allDataBoxes() throws Exception;

	/**
	 * Stored box by id, or null for a null id. In DataBoxServiceImpl the id's toString must parse
	 * as an integer.
	 */
	DataBoxEntity dataBox(Object id) throws Exception;

	/** Inserts a box without id, otherwise overwrites the stored one. */
	void mergeAndPut(DataBoxEntity dataBox) throws Exception;

	/** Marks the box deleted (its messages keep pointing to it). */
	void delete(DataBoxEntity dataBox) throws Exception;

	/** True when the box's login and password are accepted by the data-box service. */
	boolean checkDataBox(DataBoxEntity dataBox);

	/** Searches boxes matching the filled fields of the criteria, through the given stored box. */
	List<OwnerInfo> findDataBoxOwners(Object dataBoxId, OwnerInfo criteria) throws Exception;

	/** Owner of the given stored box as the service reports it for its login. */
	OwnerInfo getOwnerInfoFromLogin(Object dataBoxId) throws Exception;
}
