package cz.solrero.wsds.dao;

import cz.solrero.wsds.bo.DataBoxEntity;

import java.util.List;

/**
 * Access to the data box accounts (L001).
 */
public interface DataBoxDAO {

	/** Boxes whose L001_DELETED is not 'A', by id. */
	List<DataBoxEntity> allDataBoxes();

	/**
	 * Unlike allDataBoxes(), this takes no account of the deleted flag.
	 */
	DataBoxEntity getDataBox(Integer id);

	/** Inserts or overwrites the box; returns the stored instance. */
	DataBoxEntity merge(DataBoxEntity dataBox);
}
