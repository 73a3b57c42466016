package cz.solrero.wsds.dao;

import cz.solrero.wsds.bo.AttachStorageEntity;

/**
 * Access to the attachment storages (L004).
 */
public interface AttachStorageDAO {

	/** The storage with the lowest id; created (without folder) when there is none. */
	AttachStorageEntity getDefaultAttachStorage();

	/**
	 * Inserts or updates the storage row.
	 */
	void put(AttachStorageEntity storage);
}
