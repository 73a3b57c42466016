/*
 * Reads and writes shipment state entities. Reads run the named queries of StavZasilky inside a
 * transaction that each method begins and commits on the current session. Saves and deletes go
 * through a HibernateTemplate built over that session's factory, not through the session's own
 * transaction.
 */
package cz.solrero.postmistr.stav;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StavZasilkyDao extends AbstractHibernateDAOImpl {


    /**
     * A null state is ignored, so nothing is deleted.
     */
    public void removeStav(StavZasilky stav) {
        if (stav != null) {
            SessionFactory sf = getCurrentSession().getSessionFactory();
            HibernateTemplate ht = new HibernateTemplate(sf);
            ht.delete(stav);
        }
    }

    /**
     * saveOrUpdate inserts a state whose id is null, which draws a new id from the sequence, and
     * updates one that already has an id.
     */
    public void storeStav(StavZasilky stav) {
        SessionFactory sf = getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        ht.saveOrUpdate(stav);
    }

    public List<StavZasilky> getAllStates() {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(StavZasilky.KEY_QUERY_LOAD_ALL);
        List<StavZasilky> states =  query.list();
        getCurrentSession().getTransaction().commit();
        return states;
    }

    /**
     * The type is bound to a LIKE condition, so an Integer such as 1 is matched against the stored
     * type.
     */
    public List<StavZasilky> getStatesByType(Integer type) {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(StavZasilky.KEY_QUERY_LOAD_BY_TYPE);
        query.setParameter("type", type);
        List<StavZasilky> states =  query.list();
        getCurrentSession().getTransaction().commit();
        return states;
    }

    /**
     * Several rows may match, because LIKE is used and the query has no ORDER BY. The first row
     * returned is taken, and null is returned when the list is empty.
     */
    public StavZasilky getStateByNameAndType(String name, Integer type) {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(StavZasilky.KEY_QUERY_LOAD_BY_NAME_AND_TYPE);
        query.setParameter("type", type);
        query.setParameter("name", name);
        List<StavZasilky> states =  query.list();
        getCurrentSession().getTransaction().commit();
        if (states.isEmpty()) {
            return null;
        }
        return states.get(0);
    }

     /**
      * Gives null when no row has the id; the id condition uses equality, so at most one row
      * matches.
      */
     public StavZasilky getStateById(Integer id) {
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery(StavZasilky.KEY_QUERY_LOAD_BY_ID);
        query.setParameter("id", id);
        StavZasilky state = (StavZasilky) query.uniqueResult();
        getCurrentSession().getTransaction().commit();
        return state;
    }

    /**
     * Runs a given HQL string through a HibernateTemplate and returns the raw, untyped result
     * list.
     */
    private List getStav(String query) {
        SessionFactory sf = getCurrentSession().getSessionFactory();
        HibernateTemplate ht = new HibernateTemplate(sf);
        return ht.find(query);
    }
}
