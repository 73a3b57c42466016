/*
 * Implements the event DAO on the Hibernate base class. The list queries run the named queries
 * declared on IncomingMessageEventEntity and bind their single positional parameter. Delete and
 * saveOrUpdate delegate to the superclass.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;

public class IncomingMessageEventDAOImpl extends AbstractHibernateDAOImpl implements IncomingMessageEventDAO {

    /**
     * @inheritDoc
     */
    public List<IncomingMessageEventEntity> allEvents() throws Exception {
        return getNamedQuery(IncomingMessageEventEntity.KEY_LOAD_ALL);
    }

    /**
     * @inheritDoc
     */
    public List<IncomingMessageEventEntity> allEventsByType(String type) throws Exception {
        return getNamedQuery(IncomingMessageEventEntity.KEY_LOAD_BY_TYPE, type);
    }

    /**
     * @inheritDoc
     */
    public List<IncomingMessageEventEntity> allEventsByMessageId(Object messageId) throws Exception {
        return getNamedQuery(IncomingMessageEventEntity.KEY_LOAD_BY_MESSAGE, messageId);
    }

    /**
     * @inheritDoc
     */
    public void delete(IncomingMessageEventEntity event) throws Exception {
        super.delete(event);
    }

    /**
     * @inheritDoc
     */
    public IncomingMessageEventEntity get(Object id) throws Exception {
        // The id must be an Integer; any other type fails the cast before the query runs.
        return (IncomingMessageEventEntity)getNamedQueryUniqueResult(IncomingMessageEventEntity.KEY_LOAD_BY_ID,(Integer)id) ;
    }

        /**
     * @inheritDoc
     */
    public void saveOrUpdate(IncomingMessageEventEntity event) throws Exception {
        super.saveOrUpdate(event);
    }

    /**
     * Begins a transaction on the current session, binds parameter to position 0 of the named
     * query, lists the results and commits. If ObjectNotFoundException is thrown while the query
     * is built, null is returned before the commit is reached.
     */
    private List<IncomingMessageEventEntity> getNamedQuery(String query, Object parameter) {
        List<IncomingMessageEventEntity> vysledek = null;
        Query result = null;
        getCurrentSession().beginTransaction();

        try {
            result = getCurrentSession().getNamedQuery(query).setParameter(0, parameter);
        } catch (ObjectNotFoundException e) {
            return null;
        }

        if (result != null) {
            vysledek = result.list();
        }

        getCurrentSession().getTransaction().commit();

        return vysledek;
    }

}
