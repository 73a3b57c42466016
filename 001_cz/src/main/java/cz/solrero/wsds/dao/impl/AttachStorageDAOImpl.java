/*
 * Keeps attachment storage records, creating an empty one on first request when the table has
 * none.
 */
package cz.solrero.wsds.dao.impl;

import cz.solrero.wsds.bo.AttachStorageEntity;
import cz.solrero.wsds.dao.AttachStorageDAO;

/**
 * Hibernate access to the attachment storages (L004).
 */
public class AttachStorageDAOImpl extends WsdsDAOSupport implements AttachStorageDAO {

	public AttachStorageDAOImpl() {
	}

	public AttachStorageEntity getDefaultAttachStorage() {
		// With several rows, the lowest id is the default; the record returned is the merged,
		// managed copy.
		AttachStorageEntity storage = first("FROM AttachStorageEntity s ORDER BY s.id");
		if (storage == null) {
			storage = store(new AttachStorageEntity());
		}
		return storage;
	}

	public void put(AttachStorageEntity storage) {
		store(storage);
	}
}
