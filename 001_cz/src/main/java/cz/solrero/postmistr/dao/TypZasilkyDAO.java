/*
 * Looks up the id of a TypZasilkyElement by its zkratka, using a HibernateTemplate on the current
 * session's factory.
 */
package cz.solrero.postmistr.dao;

import cz.solrero.postmistr.model.TypZasilkyElement;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TypZasilkyDAO extends AbstractHibernateDAOImpl {


	public Integer getIdZasilkyByNazev(String zkratka){
		SessionFactory sf =  getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        List<TypZasilkyElement> list = ht.find("from TypZasilkyElement typZasilkyElement where typZasilkyElement.zkratka=?", zkratka);
        // Returns the id of the first match, or null when no row has that zkratka.
        if (list != null && list.size()>=1){
        	return list.get(0).getId();
        }
		return null;
	}
	
}
