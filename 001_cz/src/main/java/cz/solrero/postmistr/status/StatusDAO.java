/*
 * Loads status entities through named Hibernate queries. Each method begins a transaction on the
 * current session, runs its query and commits before returning the result.
 */
package cz.solrero.postmistr.status;

import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class StatusDAO extends AbstractHibernateDAOImpl {

    public List<StatusEntity> getAllStatuses() {
        List<StatusEntity> statuses = null;
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery("QUERY_LOAD_ALL_STATUSES");
        if (query != null) {
            // The raw list from Hibernate is returned as a typed list without any check of element
            // types.
            statuses = query.list();
        }
        getCurrentSession().getTransaction().commit();
        return statuses;
    }


    public StatusEntity getStatusByName(String name) {
        StatusEntity status = null;
        getCurrentSession().beginTransaction();
        Query query = getCurrentSession().getNamedQuery("QUERY_LOAD_STATUS_BY_NAME").
                setParameter("name", name);
        if (query != null) {
            // Gives null when no row matches; Hibernate's uniqueResult throws if more than one row
            // matches the name.
            status = (StatusEntity) query.uniqueResult();
        }
        getCurrentSession().getTransaction().commit();
        return status;
    }
}
