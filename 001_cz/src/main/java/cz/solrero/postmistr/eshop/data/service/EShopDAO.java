/*
 * Exposes the inherited Hibernate save-or-update, delete and load-by-id operations for elements,
 * each method passing its arguments straight to the superclass.
 */
package cz.solrero.postmistr.eshop.data.service;

import cz.solrero.explorer.Element;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

public class EShopDAO extends AbstractHibernateDAOImpl {

	public void saveOrUpdate(Element order) throws Exception {
		super.saveOrUpdate(order);	
	}

	public void delete(Element order) throws Exception {
		super.delete(order);	
	}

	@Override
	public Object get(Object id, Class objectClass) {
		return super.get(id, objectClass);
	}
	
}
