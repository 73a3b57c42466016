/*
 * Lists, reads and merges data box rows through the shared WsdsDAOSupport transaction helpers.
 */
package cz.solrero.wsds.dao.impl;

import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.dao.DataBoxDAO;

import java.util.List;

/**
 * Hibernate access to the data box accounts (L001).
 */
public class DataBoxDAOImpl extends WsdsDAOSupport implements DataBoxDAO {

	public List<DataBoxEntity> allDataBoxes() {
		// IS NULL is needed because <> 'A' is unknown for null and would drop the row; 'A' is the
		// mark DataBoxServiceImpl.delete writes.
		return list("FROM DataBoxEntity b WHERE b.deleted IS NULL OR b.deleted <> 'A' ORDER BY b.id");
	}

	public DataBoxEntity getDataBox(Integer id) {
		return find(DataBoxEntity.class, id);
	}

	public DataBoxEntity merge(DataBoxEntity dataBox) {
		return store(dataBox);
	}
}
