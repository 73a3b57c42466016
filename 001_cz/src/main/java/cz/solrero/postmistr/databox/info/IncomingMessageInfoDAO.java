/*
 * Hibernate data access for the extra info records of incoming messages; save and delete are
 * passed on to the base DAO.
 */
package cz.solrero.postmistr.databox.info;

import cz.solrero.postmistr.databox.event.IncomingMessageEventEntity;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;

public class IncomingMessageInfoDAO extends AbstractHibernateDAOImpl {

    public IncomingMessageInfoDAO() {
    }



    public void saveOrUpdate(IncomingMessageEventEntity info) throws Exception {
        super.saveOrUpdate(info);
    }



    public void delete(IncomingMessageEventEntity info) throws Exception {
        super.delete(info);
    }
   


    /**
     * Opens a transaction on the current session, binds the value to positional parameter 0 of the
     * named query, lists the rows and commits. If looking up the query throws
     * ObjectNotFoundException, it returns null instead.
     */
    public List<IncomingMessageInfoEntity> getNamedQuery(String query, Object parameter) {
        List<IncomingMessageInfoEntity> vysledek = null;
        getCurrentSession().beginTransaction();
        Query result = null;
        try {
            result = getCurrentSession().getNamedQuery(query).setParameter(0, parameter);
        } catch (ObjectNotFoundException e) {
            return null;
        }
        if (result != null) {
            vysledek = (List<IncomingMessageInfoEntity>) result.list();
        }
        getCurrentSession().getTransaction().commit();
        return vysledek;
    }
}
