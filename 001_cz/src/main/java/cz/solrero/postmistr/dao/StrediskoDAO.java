/*
 * Loads every StrediskoElement ordered by P002_SECONDNAME through a HibernateTemplate built on the
 * current session's factory, and returns them as the children of a new DefaultElement.
 */
package cz.solrero.postmistr.dao;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StrediskoDAO extends AbstractHibernateDAOImpl {

	public DefaultElement getStrediska() {
		DefaultElement rootElement = new DefaultElement();
		
		SessionFactory sf =  getCurrentSession().getSessionFactory();
		HibernateTemplate ht = new HibernateTemplate(sf);
		
		List  l = ht.find("from cz.solrero.postmistr.model.StrediskoElement se order by P002_SECONDNAME");
        // setElements is called only when find returned an ArrayList; any other List type leaves
        // the root without that call.
        if(l instanceof ArrayList) {
        	rootElement.setElements((ArrayList)l);
        }
		return rootElement;
	}

}
