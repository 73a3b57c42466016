/*
 * Hibernate DAO for Config objects: each method takes the session factory of the current session,
 * wraps it in a new HibernateTemplate and runs one delete, save-or-update or query.
 */
package cz.solrero.tools.configuration;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ConfigDao extends AbstractHibernateDAOImpl {

	
	public void removeConfig( Config configuration ){
        // A null configuration is ignored rather than passed to delete.
        if (configuration != null) {
        	SessionFactory sf = this.getCurrentSession().getSessionFactory();
        	HibernateTemplate ht = new HibernateTemplate(sf);
        	ht.delete(configuration); 
        }		
	}
	
    public void storeConfig(Config configuration) {
    	SessionFactory sf = this.getCurrentSession().getSessionFactory();
    	HibernateTemplate ht = new HibernateTemplate(sf);
    	ht.saveOrUpdate(configuration); 
    }
    
    public List getConfig(String query){
    	SessionFactory sf = this.getCurrentSession().getSessionFactory();
    	HibernateTemplate ht = new HibernateTemplate(sf);
    	// The query string goes to HibernateTemplate.find unchanged, with no parameters bound.
    	List l = ht.find(query);
		return l;
    }

}
